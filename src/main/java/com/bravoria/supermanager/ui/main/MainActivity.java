package com.bravoria.supermanager.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.ui.main.news.NewsFragment;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

/**
 * Home of the app: the top bar, the section in frameSection chosen from the section bar, and the
 * sliding panel (frameSliding) that holds the filter panels.
 */
public class MainActivity extends SuperManagerActivity {

    //UI
    private TextView txtTitleBar;
    private TextView txtSectionNews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindUi();
        setListeners();
        if (savedInstanceState == null) {
            loadNews();
        }
    }

    /**
     * Mètode privat per vincular la UI amb el codi
     */
    private void bindUi() {
        txtTitleBar = findViewById(R.id.txtTitleBar);
        txtSectionNews = findViewById(R.id.txtSectionNews);
    }

    /**
     * Mètode privat per definir esdeveniments
     */
    private void setListeners() {
        txtSectionNews.setOnClickListener(view -> loadNews());
    }

    private void loadNews() {
        loadSection(new NewsFragment(), txtSectionNews);
    }

    /**
     * Mètode privat que mostra la secció escollida, la marca a la barra i en posa el títol
     */
    private void loadSection(Fragment fragment, TextView txtSection) {
        txtSectionNews.setSelected(txtSection == txtSectionNews);
        txtTitleBar.setText(txtSection.getText());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameSection, fragment)
                .commit();
    }
}
