/*
 * Drives a chain of asynchronous calls whose callbacks this activity implements. First comes a
 * create or join request, then a fetch of the user's teams for that league, then an optional
 * request to enter the chosen teams. A failure of the first call shows a message and leaves the
 * screen open for another try. Any failure after that still ends through finishLeague, because the
 * league is already stored. The created flag, set by the create callback, later decides whether
 * the share screen opens.
 */
package com.bravoria.supermanager.ui.league;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.AddTeamsLeagueRequest;
import com.bravoria.supermanager.api.requests.CreateLeagueRequest;
import com.bravoria.supermanager.api.requests.JoinLeagueRequest;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.models.LeagueUser;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import java.util.ArrayList;

/**
 * Creates a league in the current competition or joins one by its code (prefilled from the code a
 * link stored at start-up). The league is stored, the user's teams are entered into it, and the
 * screen returns RESULT_OK; a created league opens LeagueShareActivity first.
 */
public class LeagueTypeActivity extends SuperManagerActivity implements ApiRetriever.CreateLeagueCallback,
        ApiRetriever.JoinLeagueCallback, ApiRetriever.GetTeamsUserCallback, ApiRetriever.AddTeamsLeagueCallback {

    //UI
    private ImageView imgBack;
    private EditText editLeagueName;
    private Switch switchPrivate;
    private Button btnCreate;
    private EditText editCode;
    private Button btnJoin;

    /**
     * Set by leagueReady and read later by the dialog and by finishLeague, so it is non-null in
     * every callback that follows a create or join success.
     */
    private LeagueUser league;
    private boolean created = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_type);

        bindUi();
        setListeners();
    }

    private void bindUi() {
        imgBack = findViewById(R.id.imgBack);
        editLeagueName = findViewById(R.id.editLeagueName);
        switchPrivate = findViewById(R.id.switchPrivate);
        btnCreate = findViewById(R.id.btnCreate);
        editCode = findViewById(R.id.editCode);
        btnJoin = findViewById(R.id.btnJoin);

        // Only a code left by a link is prefilled. It is cleared after a successful join, so a
        // later visit starts with the field empty.
        if (smPref.getCodeJoinLeague() != null) {
            editCode.setText(smPref.getCodeJoinLeague());
        }
        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(view -> goBack());
        btnCreate.setOnClickListener(view -> createLeague());
        btnJoin.setOnClickListener(view -> joinLeague());
    }

    private void createLeague() {
        // A blank or whitespace-only name does nothing: no request is sent and no error is shown.
        // The league goes into the competition currently stored in preferences.
        String name = editLeagueName.getText().toString().trim();
        if (!name.isEmpty()) {
            GeneralUtils.hideSoftKeyboard(this);
            showLoading(null);
            ApiRetriever.createLeague(new CreateLeagueRequest(name, switchPrivate.isChecked()),
                    smPref.getCompetition().getIdCompetition(), this);
        }
    }

    private void joinLeague() {
        // Same guard as createLeague: a blank code sends nothing.
        String code = editCode.getText().toString().trim();
        if (!code.isEmpty()) {
            GeneralUtils.hideSoftKeyboard(this);
            showLoading(null);
            ApiRetriever.joinLeague(new JoinLeagueRequest(code), this);
        }
    }

    /**
     * Stores the league and asks for the user's teams to enter into it.
     */
    private void leagueReady(LeagueUser league) {
        this.league = league;
        // The league is saved before the teams request, so it stays stored even when the teams
        // step fails.
        persistenceController.saveUserLeague(league);
        ApiRetriever.getTeamsUser(league.getLeague().getIdLeague(), this);
    }

    private void showTeamsDialog(ArrayList<TeamPlayer> teams) {
        // Every team starts checked. Both arrays are indexed like teams, and the multi-choice
        // listener updates checked in place, so the positive button reads the final choice.
        String[] names = new String[teams.size()];
        boolean[] checked = new boolean[teams.size()];
        for (int i = 0; i < teams.size(); i++) {
            names[i] = teams.get(i).getNameTeam();
            checked[i] = true;
        }
        // The dialog cannot be cancelled, so the user has to enter teams or choose later. Both
        // paths end in finishLeague, the first one through the add-teams callbacks.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.league_teams_title))
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(getString(R.string.league_teams_enter), (dialog, which) -> {
                    // Only checked teams are sent. With none checked, the request still goes out
                    // with an empty list.
                    ArrayList<Integer> idUserTeams = new ArrayList<>();
                    for (int i = 0; i < teams.size(); i++) {
                        if (checked[i]) idUserTeams.add(teams.get(i).getIdUserTeam());
                    }
                    showLoading(null);
                    ApiRetriever.addTeamsLeague(new AddTeamsLeagueRequest(league.getIdUserLeague(), idUserTeams), this);
                })
                .setNegativeButton(getString(R.string.league_teams_later), (dialog, which) -> finishLeague())
                .setCancelable(false)
                .show();
    }

    /**
     * A created league goes on to its share screen; either way the list behind reloads.
     */
    private void finishLeague() {
        // The share screen starts before finishOk, so it opens on top while this activity's result
        // goes back to the caller.
        if (created) {
            Intent intent = new Intent(this, LeagueShareActivity.class);
            intent.putExtra(Constants.EXTRA_LEAGUE_ID, league.getLeague().getIdLeague());
            intent.putExtra(Constants.EXTRA_FROM_CREATE, true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
        }
        finishOk();
    }

    @Override
    public void onCreateLeagueSuccessfully(LeagueUser league) {
        // Set before leagueReady, because finishLeague may run from any callback after it.
        created = true;
        leagueReady(league);
    }

    @Override
    public void onCreateLeagueFailed(ArrayList<Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onCreateLeagueError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onJoinLeagueSuccessfully(LeagueUser league) {
        // The stored link code is consumed only on success, so a failed join keeps it for the next
        // attempt.
        smPref.setCodeJoinLeague(null);
        leagueReady(league);
    }

    @Override
    public void onJoinLeagueFailed(ArrayList<Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onJoinLeagueError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onGetTeamsUserSuccessfully(ArrayList<TeamPlayer> teams) {
        // Loading is hidden here because the dialog waits for the user; the add request shows it
        // again.
        hideLoading();
        if (teams.isEmpty()) {
            finishLeague();
        } else {
            showTeamsDialog(teams);
        }
    }

    @Override
    public void onGetTeamsUserFailed(ArrayList<Error> errors) {
        Toast.makeText(this, ErrorsUtils.getErrorByCode(errors, this), Toast.LENGTH_LONG).show();
        finishLeague();
    }

    @Override
    public void onGetTeamsUserError() {
        Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
        finishLeague();
    }

    @Override
    public void onAddTeamsLeagueSuccessfully() {
        finishLeague();
    }

    @Override
    public void onAddTeamsLeagueFailed(ArrayList<Error> errors) {
        Toast.makeText(this, ErrorsUtils.getErrorByCode(errors, this), Toast.LENGTH_LONG).show();
        finishLeague();
    }

    @Override
    public void onAddTeamsLeagueError() {
        Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
        finishLeague();
    }
}
