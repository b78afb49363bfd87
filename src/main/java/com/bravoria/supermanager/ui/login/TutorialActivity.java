/*
 * Shows the team and competition names passed in the starting Intent's "Team" and "Competition"
 * extras, and on Continue opens MainActivity in a fresh task and finishes itself.
 */
package com.bravoria.supermanager.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

/**
 * Welcome shown after the first team is created: names the team and its competition, then opens
 * the main screen as the new root of the app.
 */
public class TutorialActivity extends SuperManagerActivity {

    private TextView txtTeam;
    private TextView txtCompetition;
    private Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // bindUi must run first, because setListeners and loadData use the view fields it fills,
        // which are null until then.
        bindUi();
        setListeners();
        loadData();
    }

    private void bindUi() {
        txtTeam = findViewById(R.id.txtTeam);
        txtCompetition = findViewById(R.id.txtCompetition);
        btnContinue = findViewById(R.id.btnContinue);
    }

    private void setListeners() {
        btnContinue.setOnClickListener(view -> goHome());
    }

    private void loadData() {
        txtTeam.setText(getIntent().getStringExtra("Team"));
        txtCompetition.setText(getIntent().getStringExtra("Competition"));
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task before MainActivity
        // starts, so back from the home screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        finish();
    }
}
