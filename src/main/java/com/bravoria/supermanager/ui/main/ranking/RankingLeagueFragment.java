/*
 * Lists the user's leagues for the current competition and lets the user open a joined league's
 * player ranking, share an invite, leave a league or start creating or joining one. Fetched
 * leagues are reordered so sponsored ones move forward, saved through persistenceController, then
 * read back as RealmResults for display. When offline or when a request fails, the stored copy is
 * shown instead. Leaving a league, and an OK result from the create/join or invite screens, both
 * trigger a reload.
 */
package com.bravoria.supermanager.ui.main.ranking;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.bravoria.supermanager.api.requests.LeaveLeagueRequest;
import com.bravoria.supermanager.managers.PopupsManager;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.models.LeagueUser;
import com.bravoria.supermanager.persistence.LeagueRealm;
import com.bravoria.supermanager.ui.league.LeagueShareActivity;
import com.bravoria.supermanager.ui.league.LeagueTypeActivity;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.ranking.adapters.RankingLeaguesAdapter;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

public class RankingLeagueFragment extends SuperManagerFragment implements RankingLeaguesAdapter.Callback, ApiRetriever.GetUserLeaguesCallback, ApiRetriever.DoLeaveLeagueCallback{

    private View rootView;
    //UI
    private Button btnCreateOrJoin;
    private RecyclerView listLeagues;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout linearLoadingContent;

    private RankingLeaguesAdapter rankingLeaguesAdapter;
    /**
     * Re-read from persistence in showLeagues and in the failure callbacks; the adapter is given
     * this result.
     */
    private RealmResults<LeagueRealm> leaguesUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_league_ranking, container, false);
        AnalyticsUtils.registerEventCompetition("Mis_Ligas_Listado", true, getContext());
        bindUi();
        setListeners();
        loadLeagues();
        return rootView;
    }

    public static RankingLeagueFragment newInstance() {
        return new RankingLeagueFragment();
    }

    //region Utils
    private void bindUi() {
        btnCreateOrJoin = rootView.findViewById(R.id.btnCreateOrJoin);
        listLeagues = rootView.findViewById(R.id.listLeagues);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listLeagues.setLayoutManager(linearLayoutManager);
        bindLoadingApi(rootView);
    }

    private void setListeners() {
        btnCreateOrJoin.setOnClickListener(view -> {
            startCreateJoinLeague();
        });

        swipeRefresh.setOnRefreshListener(() -> {
            loadLeagues();
        });
    }

    /**
     * When offline no request is made; the stored leagues are shown directly.
     */
    private void loadLeagues() {
        if(isOnline(getContext())) {
            ApiRetriever.getUserLeagues(smPref.getCompetition().getIdCompetition(), this);
        } else {
            showLeagues();
        }
    }

    /**
     * The loading overlay shown on MainActivity is hidden again in each of the three leave
     * callbacks. When offline, the API is not called and the empty or connection state is shown.
     */
    private void exitLeague(LeagueRealm league) {
        if(isOnline(getContext())) {
            ((MainActivity)getActivity()).showLoading(null);
            ApiRetriever.doLeaveLeague(new LeaveLeagueRequest(league.getIdUserLeague()), this);
        } else {
            showEmptyOrConnection();
        }
    }

    //endregion

    //region AdapterCallbacks
    @Override
    public void onLeagueClick(LeagueRealm league) {
        // Only leagues the user has joined open the player ranking; any other league shows the
        // sponsor information dialog.
        if (league.isUserJoined()) {
            ((MainActivity) getActivity()).changeFragmentSection(RankingLeaguePlayersFragment.newInstance(league), Constants.SECTION_BAR_LEAGUE);
            ((MainActivity) getActivity()).updateLeagueTitle(league);
        } else {
            PopupsManager.showCantBuyDialog(getString(R.string.league_sponsor_title), getString(R.string.league_sponsor_info), getActivity());
        }
    }

    @Override
    public void onOptionsLeagueClick(LeagueRealm league) {
        showOptionsDialog(league);
    }
    //endregion

    //region ApiCallbacks
    @Override
    public void onGetUserLeaguesSuccessfully(ArrayList<LeagueUser> leagueUsers) {
        // Moves each sponsored league to index 0 while iterating. For example, [A, S, C] becomes
        // [S, A, C]. With several sponsors, the last one visited ends up first.
        for (LeagueUser leagueUser : leagueUsers) {
            if(leagueUser.getLeague().isSponsor()) {
                Collections.swap(leagueUsers, leagueUsers.indexOf(leagueUser), 0);
            }
        }
        persistenceController.saveUserLeagues(leagueUsers);
        showLeagues();
    }
    /**
     * Stops the refresh indicator on every path, including the offline one. The empty or
     * connection state is shown only when nothing is stored.
     */
    private void showLeagues() {
        swipeRefresh.setRefreshing(false);
        leaguesUser = persistenceController.getLeaguesUser();
        if((leaguesUser == null || leaguesUser.isEmpty())) {
            showEmptyOrConnection();
        } else {
            linearLoadingContent.setVisibility(View.GONE);
            if(!isOnline(getContext())) Toast.makeText(getContext(),  getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            // The adapter is created once per list view and after that only given new results.
            if(listLeagues.getAdapter() == null) {
                rankingLeaguesAdapter = new RankingLeaguesAdapter(leaguesUser, getContext(), this, smPref.getUserProfile());
                listLeagues.setAdapter(rankingLeaguesAdapter);
            } else {
                rankingLeaguesAdapter.updateData(leaguesUser);
            }
        }
    }

    @Override
    public void onGetUserLeaguesFailed(ArrayList<Error> errors) {
        // Falls back to the stored leagues: the error fills the screen only if none are stored;
        // otherwise it appears as a toast over the cached list.
        leaguesUser = persistenceController.getLeaguesUser();
        if(leaguesUser == null || leaguesUser.isEmpty()) {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
        } else {
            Toast.makeText(getContext(),ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
            showLeagues();
        }
    }

    @Override
    public void onGetUserLeaguesError() {
        leaguesUser = persistenceController.getLeaguesUser();
        if(leaguesUser == null || leaguesUser.isEmpty()) {
            showErrorOrConnection(getString(R.string.error_general));
        } else {
            Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showLeagues();
        }
    }

    @Override
    public void onDoLeaveLeagueSuccessfully() {
        ((MainActivity)getActivity()).hideLoading();
        Toast.makeText(getContext(), getString(R.string.leave_league_success), Toast.LENGTH_LONG).show();
        // Posted to the view's message queue so the indicator turns on in a later UI pass;
        // showLeagues turns it off when the reload ends.
        swipeRefresh.post(() -> {
            swipeRefresh.setRefreshing(true);
        });
        loadLeagues();
    }

    @Override
    public void onDoLeaveLeagueFailed(ArrayList<Error> errors) {
        ((MainActivity)getActivity()).hideLoading();
        showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
    }

    @Override
    public void onDoLeaveLeagueError() {
        ((MainActivity)getActivity()).hideLoading();
        Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
    }
    //endregion

    //region privateMethods
    private void showOptionsDialog(LeagueRealm league) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        // Item 0 opens the invite screen, and any other index goes to the leave confirmation.
        mBuilder.setItems(R.array.league_options, (dialogInterface, i) -> {
          if(i == 0) {
              openInvite(league);
          } else {
              leaveLeague(league);
          }
        });
        mBuilder.setTitle(league.getName());
        mBuilder.create().show();
    }

    private void openInvite(LeagueRealm league) {
        Intent i = new Intent(getContext(), LeagueShareActivity.class);
        i.putExtra("LeagueId", league.getIdLeague());
        i.putExtra("FromCreate", false);
        // Uses the same request code as create/join, so an OK result from the share screen also
        // reloads the list in onActivityResult.
        startActivityForResult(i, Constants.ACTION_CREATE_LEAGUE);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    private void leaveLeague(LeagueRealm league) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(getString(R.string.leave_league_title, league.getName()));
        alertDialog.setMessage(getString(R.string.leave_league_message));
        // The league is left only through the positive button; the negative button just dismisses
        // the dialog.
        alertDialog.setPositiveButton(getString(R.string.leave_league), (dialog, which) -> {
            exitLeague(league);
        });
        alertDialog.setNegativeButton(getString(R.string.leave_league_cancel), ((dialog, which) -> {}));
        alertDialog.show();
    }

    public void startCreateJoinLeague() {
        AnalyticsUtils.registerEventCompetition("Mis_Ligas_Generic", true, getContext());
        Intent i = new Intent(getContext(), LeagueTypeActivity.class);
        startActivityForResult(i, Constants.ACTION_CREATE_LEAGUE);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }
    //endregion

    //region Overrides
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for an OK result carrying ACTION_CREATE_LEAGUE, which covers both the
        // create/join flow and the invite screen.
        if(resultCode == Activity.RESULT_OK && requestCode == Constants.ACTION_CREATE_LEAGUE) {
           loadLeagues();
        }
    }

    //endregion

}
