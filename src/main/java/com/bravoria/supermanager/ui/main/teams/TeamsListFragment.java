/*
 * Lists the user's teams in the selected competition and lets the user open one or create a new
 * one. When online, teams are fetched from the API and saved in the local store. The list shown is
 * always read back from the store by competition id, so an offline load shows what was saved
 * earlier. Pull-to-refresh and a successful team creation both rerun the same load. Tapping a team
 * hands it to the hosting MainActivity, which switches to the team details section.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.teams.adapters.TeamsUserAdapter;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import io.realm.RealmResults;

import java.util.ArrayList;

public class TeamsListFragment extends SuperManagerFragment implements TeamsUserAdapter.Callback, ApiRetriever.GetTeamsCompetitionUserCallback {

    private View rootView;
    private RecyclerView listTeams;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout linearLoadingContent;
    private Button btnCreateTeam;
    private RealmResults<TeamPlayerRealm> teamsUser;
    private TeamsUserAdapter teamsUserAdapter;
    /**
     * Overwritten from preferences at the start of every load. showTeamsPlayer and the failure
     * callbacks use the value from the latest load.
     */
    private int idCompetition = Constants.DEFAULT_COMPETITION_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_teams_list, container, false);
        bindUi();
        loadTeamsPlayer();
        setListeners();
        return rootView;
    }

    /**
     * Takes no arguments, so the fragment carries no state from its creator.
     */
    public static TeamsListFragment newInstance() {
        return new TeamsListFragment();
    }

    private void bindUi(){
        listTeams = rootView.findViewById(R.id.listTeams);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);
        btnCreateTeam = rootView.findViewById(R.id.btnCreateTeam);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listTeams.setLayoutManager(linearLayoutManager);
        bindLoadingApi(rootView);
    }

    private void setListeners(){
        btnCreateTeam.setOnClickListener(view -> openCreateTeam());
        swipeRefresh.setOnRefreshListener(this::loadTeamsPlayer);
    }

    private void loadTeamsPlayer(){
        idCompetition = smPref.getCompetition().getIdCompetition();
        if (isOnline(getContext())){
            // The answer arrives in one of the three GetTeamsCompetitionUserCallback methods.
            ApiRetriever.getTeamsCompetitionUser(idCompetition,false,this);
        }else{
            showTeamsPlayer();
        }
    }

    @Override
    public void onGetTeamsCompetitionUserSuccessfully(ArrayList<TeamPlayer> listTeamsPlayer) {
        // Saved before showing, so the store query in showTeamsPlayer sees the fresh teams.
        persistenceController.saveTeamsPlayer(listTeamsPlayer);
        showTeamsPlayer();
    }

    private void showTeamsPlayer() {
        // Ends the spinner for swipe refreshes and for the refresh started after a team is
        // created.
        swipeRefresh.setRefreshing(false);
        teamsUser = persistenceController.getTeamsPlayerByCompetition(idCompetition);
        if (teamsUser != null && !teamsUser.isEmpty()){
            linearLoadingContent.setVisibility(View.GONE);
            if (!isOnline(getContext())) {
                Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
            // The adapter is created once per list view and only fed new results afterwards, so
            // refreshes keep the same adapter on the list.
            if (listTeams.getAdapter() == null){
                teamsUserAdapter = new TeamsUserAdapter(teamsUser,getContext(),this);
                listTeams.setAdapter(teamsUserAdapter);
            }else{
                teamsUserAdapter.updateData(teamsUser);
            }
        }else{
            // Also reached after a successful fetch that returns no teams for this competition.
            showEmptyOrConnection();
        }
    }

    @Override
    public void onGetTeamsCompetitionUserFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // Stored teams, if any, are kept on screen with the error as a toast. Without them, the
        // error view is shown.
        teamsUser = persistenceController.getTeamsPlayerByLeague(idCompetition);
        if (teamsUser != null && !teamsUser.isEmpty()){
            Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors,getContext()), Toast.LENGTH_LONG).show();
            showTeamsPlayer();
        }else{
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors,getContext()));
        }
    }

    @Override
    public void onGetTeamsCompetitionUserError() {
        // Same choice as the failed callback, using the general error message.
        teamsUser = persistenceController.getTeamsPlayerByLeague(idCompetition);
        if (teamsUser != null && !teamsUser.isEmpty()){
            Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showTeamsPlayer();
        }else{
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

    @Override
    public void onTeamClick(TeamPlayerRealm teamPlayerRealm) {
        // The event is logged before navigating. The host must be a MainActivity, since the cast
        // fails for any other activity.
        AnalyticsUtils.registerEventCompetition("Equipos_Equipo",true,getContext());
        ((MainActivity)getActivity()).changeFragmentSection(TeamDetailsFragment.newInstance(teamPlayerRealm),Constants.SECTION_BAR_TEAM);
        ((MainActivity)getActivity()).updateTeamBar(teamPlayerRealm);
    }

    private void openCreateTeam(){
        Intent intent = new Intent(getContext(), TeamCreateActivity.class);
        // The request code ACTION_CREATE_TEAM must match the case handled in onActivityResult.
        startActivityForResult(intent,Constants.ACTION_CREATE_TEAM);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left,R.anim.slide_exit_right_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or other results are ignored, and only the request codes listed below are
        // handled.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // Team created: reload the list
                case Constants.ACTION_CREATE_TEAM:{
                    // Posted so the spinner is set once the view is laid out, and the load after it
                    // so an offline load can clear it. Setting refreshing programmatically does not
                    // call the refresh listener, hence the explicit load.
                    swipeRefresh.post(() -> {
                        swipeRefresh.setRefreshing(true);
                        loadTeamsPlayer();
                    });
                    break;
                }
            }
        }
    }
}
