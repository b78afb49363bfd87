/*
 * Shows the stored teams in a three-column grid, lets the user pick one, and either returns its id
 * to the caller or, in edit mode, first sends a team change to the server. On creation it reads
 * the "Edit" and "Filter" extras and binds the views. It then asks the API for teams: the
 * competition's teams when preferences hold a competition, all teams otherwise, or none at all
 * when offline. Successful fetches save the list and call showTeams, which always reads teams back
 * from local persistence; failures fall back to whatever is already stored. The picked team is
 * kept in teamSelected, which the click handler, the adapter and both exit paths share.
 */
package com.bravoria.supermanager.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ChangeTeamRequest;
import com.bravoria.supermanager.models.Team;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.persistence.TeamRealm;
import com.bravoria.supermanager.ui.profile.adapters.TeamsAdapter;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import io.realm.RealmResults;

import java.util.ArrayList;

public class TeamSelectorActivity extends SuperManagerActivity implements TeamsAdapter.Callback, ApiRetriever.GetTeamsCallback,
        ApiRetriever.ChangeTeamCallback, ApiRetriever.GetTeamsCompetitionCallback {
    private RecyclerView listTeams;
    private LinearLayout linearLoadingContent;
    private RelativeLayout relativeHeader;
    private Button btnContinue;

    private RealmResults<TeamRealm> teams;
    /**
     * Starts null. It is set from the caller's "Team" extra when the adapter is first built, then
     * by each grid click.
     */
    private TeamRealm teamSelected = null;
    private TextView txtTitle;

    private TeamsAdapter teamsAdapter;

    /**
     * isEdit chooses what the continue button does (server update or plain return); isFilter only
     * changes the title.
     */
    private boolean isEdit, isFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_selector);

        isEdit = getIntent().getBooleanExtra("Edit", false);
        isFilter = getIntent().getBooleanExtra("Filter", false);

        bindUi();
        setListeners();
        // bindUi must run before both of these calls because they use its views. loadData only
        // changes the title, so its order relative to loadTeams does not matter.
        loadData();
        loadTeams();
    }

    private void bindUi() {
        listTeams = findViewById(R.id.listTeams);
        linearLoadingContent = findViewById(R.id.linearLoadingContent);
        relativeHeader = findViewById(R.id.relativeHeader);
        btnContinue = findViewById(R.id.btnContinue);
        txtTitle = findViewById(R.id.txtTitle);

        bindLoadingApi();

        listTeams.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
    }

    private void loadData() {
        if (isFilter) {
            txtTitle.setText(getString(R.string.select_a_team));
        }
    }

    private void setListeners() {
        relativeHeader.setOnClickListener(view -> goBackSlideBottom());

        // Edit mode saves the team on the server and returns only from onChangeTeamSuccessfully;
        // otherwise the choice is returned at once.
        btnContinue.setOnClickListener(view -> {
            if (!isEdit) {
                goBackWithTeam();
            } else {
                doUpdateTeam();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBackSlideBottom();
    }

    /**
     * Hands the chosen team's id back under "Team" with RESULT_OK and closes with a slide-down
     * animation; teamSelected is dereferenced here, so a team must already be picked.
     */
    private void goBackWithTeam() {
        Intent myIntent = new Intent();
        myIntent.putExtra("Team", teamSelected.getIdTeam());
        setResult(RESULT_OK, myIntent);
        finish();
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.slide_out_down_activity);
    }

    private void loadTeams() {
        // When offline the request is skipped and the teams saved earlier are shown.
        if (isOnline()) {
            // A stored competition narrows the request to that competition's teams; each call
            // reports back through its own callback interface on this activity.
            if (smPref.getCompetition() !=null) {
                ApiRetriever.getTeamsCompetition(smPref.getCompetition().getIdCompetition(), this);
            } else {
                ApiRetriever.getTeams(this);
            }
        } else {
            showTeams();
        }
    }

    private void doUpdateTeam() {
        showLoading(null);
        // The loading view stays up until one of the change-team callbacks reports back.
        ApiRetriever.doChangeTeam(new ChangeTeamRequest(teamSelected.getIdTeam()), this);
    }

    @Override
    public void onTeamClick(TeamRealm teamSelected) {
        this.teamSelected = teamSelected;
        // Posting to the list runs the adapter refresh after the current click event has finished,
        // and the highlight then moves to the new team.
        listTeams.post(() -> teamsAdapter.updateStatusTeams(teams, this.teamSelected));
        btnContinue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetTeamsSuccessfully(ArrayList<Team> totalTeams) {
        // A placeholder team with id -1, using the "none" string for both texts, is appended
        // before saving, so the stored list includes a no-team choice.
        totalTeams.add(new Team(-1, getString(R.string.none), getString(R.string.none)));
        persistenceController.saveTeams(totalTeams);
        showTeams();
    }

    /**
     * Rereads teams from persistence. With none stored, it shows the empty or connection state and
     * leaves the adapter untouched. When offline, it also raises a connection toast over the
     * stored list.
     */
    private void showTeams() {
        teams = persistenceController.getTeamsRealm();
        if (teams != null && !teams.isEmpty()) {
            linearLoadingContent.setVisibility(View.GONE);
        } else {
            showEmptyOrConnection();
            return;
        }

        if (!isOnline()) {
            Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        }

        if (teamsAdapter == null) {
            // Looked up once the teams are stored, so the caller's team is found on a first load
            // too. The default of -1 matches the id given to the "none" entry that is appended to
            // every saved list.
            teamSelected = persistenceController.getTeamRealmById(getIntent().getIntExtra("Team", -1));
            teamsAdapter = new TeamsAdapter(teams, teamSelected,this, this);
            listTeams.setAdapter(teamsAdapter);
        } else {
            // Later loads only ask the existing adapter to redraw, so the current selection is
            // kept.
            teamsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetTeamsFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        teams = persistenceController.getTeamsRealm();
        if (teams == null || teams.isEmpty()) {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, this));
        } else {
            Toast.makeText(this, ErrorsUtils.getErrorByCode(errors, this), Toast.LENGTH_LONG).show();
            showTeams();
        }
    }

    @Override
    public void onGetTeamsError() {
        teams = persistenceController.getTeamsRealm();
        if (teams == null || teams.isEmpty()) {
            showErrorOrConnection(getString(R.string.error_general));
        } else {
            Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showTeams();
        }
    }

    @Override
    public void onChangeTeamSuccessfully(User user) {
        smPref.saveUserProfile(user);

        showMessageAndHide(getString(R.string.change_team_success), true);

        goBackWithTeam();
    }

    @Override
    public void onChangeTeamFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onChangeTeamError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onGetTeamsCompetitionSuccessfully(ArrayList<Team> teams) {
        teams.add(new Team(-1, getString(R.string.none), getString(R.string.none)));
        persistenceController.saveTeams(teams);
        showTeams();
    }

    @Override
    public void onGetTeamsCompetitionFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        teams = persistenceController.getTeamsRealm();
        if (teams == null || teams.isEmpty()) {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, this));
        } else {
            Toast.makeText(this, ErrorsUtils.getErrorByCode(errors, this), Toast.LENGTH_LONG).show();
            showTeams();
        }
    }

    @Override
    public void onGetTeamsCompetitionError() {
        teams = persistenceController.getTeamsRealm();
        if (teams == null || teams.isEmpty()) {
            showErrorOrConnection(getString(R.string.error_general));
        } else {
            Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showTeams();
        }
    }
}
