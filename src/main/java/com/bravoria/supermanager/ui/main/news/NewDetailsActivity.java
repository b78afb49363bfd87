/*
 * Shows one stored news item full-screen: onCreate takes the item id from the launching intent and
 * loads that record from the local database. It then binds the views, wires the back arrow and
 * fills in title, relative date, HTML description, author and category, loading the picture only
 * when the record has one.
 */
package com.bravoria.supermanager.ui.main.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.NewRealm;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.bumptech.glide.Glide;

public class NewDetailsActivity extends SuperManagerActivity {

    //Variables
    private NewRealm notice;


    //UI
    private CardView cardImage;
    private ImageView imgNew, imgBack;
    private TextView txtTitle, txtDate, txtDescription, txtAuthor, txtTitleToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_details);

        // The id arrives as an int extra under the key "New"; -1 is the default when the extra is
        // absent and marks a launch with no item.
        int newId = getIntent().getIntExtra("New", -1);
        if(newId != -1)
            notice = persistenceController.getNewRealmById(newId);
        else {
            // With no id the screen closes and returns before bindUi, so showNotice never runs on
            // unbound views.
            onBackPressed();
            return;
        }

        bindUi();
        setListeners();
        showNotice();
    }

    /**
     * Mètode privat per vincular la UI amb el codi
     */
    private void bindUi(){
        cardImage = findViewById(R.id.cardImage);
        imgNew = findViewById(R.id.imgNew);
        imgBack = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        txtDescription = findViewById(R.id.txtDescription);
        txtAuthor = findViewById(R.id.txtAuthor);
        txtTitleToolbar = findViewById(R.id.txtTitleToolbar);
    }

    /**
     * Mètode privat per definir esdeveniments
     */
    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());
    }


    /**
     * Mètode privat que ensenya la notícia de Database Realm
     */
    private void showNotice(){
        txtTitle.setText(notice.getTitle());
        txtDate.setText(GeneralUtils.getRelativeTime(notice.getDate()));
        // The description is parsed as HTML, so its tags become formatting rather than literal
        // text.
        txtDescription.setText(Html.fromHtml(notice.getDescription()));
        txtAuthor.setText(notice.getAuthor());
        txtTitleToolbar.setText(notice.getCategory());

        // The card is only ever switched to visible here; without an image it keeps its layout
        // visibility.
        if(notice.haveImage()){
            cardImage.setVisibility(View.VISIBLE);
            loadImageNew();
        }
    }

    /**
     * Mètode privat que carrega la imatge de la notícia des d'una url amb la llibrería Glide
     */
    private void loadImageNew(){
        // A URL containing the text "null" anywhere is skipped, so no request is made.
        if(!notice.getUrlImage().contains("null")){
            // Glide loads asynchronously and shows the default drawable while loading and again if
            // the load fails.
            Glide.with(this)
                    .load(notice.getUrlImage())
                    .centerCrop()
                    .error(R.drawable.ic_player_default)
                    .placeholder(R.drawable.ic_player_default)
                    .into(imgNew);
        }
    }
}
