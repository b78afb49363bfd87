/*
 * Loads the league from local storage by the id in the intent, fills in the title, name and code,
 * then wires the back and share actions. Sharing builds a plain-text ACTION_SEND intent and lets
 * the user pick the target app from a chooser.
 */
package com.bravoria.supermanager.ui.league;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.persistence.LeagueRealm;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

/**
 * Invites friends to a stored league ("LeagueId"): shows its code and shares it with a link
 * carrying "joinLeague=<code>", which SplashActivity reads when the link opens the app. With
 * "FromCreate" it greets the league just created. Closing returns RESULT_OK.
 */
public class LeagueShareActivity extends SuperManagerActivity {

    //UI
    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtLeagueName;
    private TextView txtCode;
    private Button btnShare;

    private LeagueRealm league;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_share);
        // Falls back to -1 when the extra is missing. The lookup has to return a league, since
        // bindUi reads its name and code right away.
        league = persistenceController.getLeagueUserById(getIntent().getIntExtra(Constants.EXTRA_LEAGUE_ID, -1));

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        txtLeagueName = findViewById(R.id.txtLeagueName);
        txtCode = findViewById(R.id.txtCode);
        btnShare = findViewById(R.id.btnShare);

        // The same layout serves both entries; only the title string changes. FromCreate defaults
        // to false, which gives the invite title.
        txtTitle.setText(getIntent().getBooleanExtra(Constants.EXTRA_FROM_CREATE, false) ? R.string.league_created_title : R.string.league_invite_title);
        txtLeagueName.setText(league.getName());
        txtCode.setText(league.getCode());
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> finishOk());
        btnShare.setOnClickListener(view -> shareLeague());
    }

    private void shareLeague() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The code goes in twice: once as plain text and once inside the link string formatted
        // from it.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.league_share_text, league.getName(), league.getCode(),
                getString(R.string.league_link, league.getCode())));
        startActivity(Intent.createChooser(intent, getString(R.string.league_share_chooser)));
    }
}
