/*
 * Shows one stored team in two child fragments placed in separate frames, switching between them
 * by visibility from the TabLayout instead of paging. The team is looked up in persistence by the
 * id in the arguments. The children are created once and found again by container id after
 * recreation. The first onStart starts both API calls, and each callback passes its players,
 * points or error text to the matching child. Sharing first checks the write-storage permission
 * and then hands the work to the points child.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.TeamPoints;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * One of the user's teams, opened from the list: a squad tab (TeamSquadListFragment) and a points
 * tab (TeamPointsFragment), both filled from the API, and the sharing of the points as an image.
 */
public class TeamDetailsFragment extends SuperManagerFragment implements ApiRetriever.GetTeamPlayersCallback,
        ApiRetriever.GetTeamPointsCallback {

    private View rootView;
    private TabLayout tabTeam;
    private View frameSquad, framePoints;
    private TextView txtShare;

    /**
     * This is looked up again in each onCreateView from the "Team" id, so it follows the stored
     * record rather than the object given to newInstance.
     */
    private TeamPlayerRealm teamPlayerRealm;
    /**
     * bindUi always finds or creates both children together, so these fields are set before
     * onStart starts any load.
     */
    private TeamSquadListFragment teamSquadListFragment;
    private TeamPointsFragment teamPointsFragment;
    /**
     * Whether the tabs' views of this view have been filled; they are created after this
     * fragment's own view, so the first load waits for onStart.
     */
    private boolean teamLoaded;

    /**
     * Only the team id goes into the arguments, under "Team", like the tabs' own.
     */
    public static TeamDetailsFragment newInstance(TeamPlayerRealm teamPlayerRealm) {
        TeamDetailsFragment teamDetailsFragment = new TeamDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("Team", teamPlayerRealm.getIdUserTeam());
        teamDetailsFragment.setArguments(args);
        return teamDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team_details, container, false);
        // This relies on the arguments written by newInstance for the id.
        teamPlayerRealm = persistenceController.getTeamPlayerRealmById(getArguments().getInt("Team"));
        // The flag is reset for each new view, so a recreated view, whose children have new views,
        // loads again on the next onStart.
        teamLoaded = false;
        bindUi();
        setListeners();
        return rootView;
    }

    private void bindUi() {
        tabTeam = rootView.findViewById(R.id.tabTeam);
        frameSquad = rootView.findViewById(R.id.frameSquad);
        framePoints = rootView.findViewById(R.id.framePoints);
        txtShare = rootView.findViewById(R.id.txtShare);

        // After recreation the child manager has already restored the children, so they are looked
        // up by container first. Both are created only when the squad child is missing.
        teamSquadListFragment = (TeamSquadListFragment) getChildFragmentManager().findFragmentById(R.id.frameSquad);
        teamPointsFragment = (TeamPointsFragment) getChildFragmentManager().findFragmentById(R.id.framePoints);
        if (teamSquadListFragment == null) {
            teamSquadListFragment = TeamSquadListFragment.newInstance(teamPlayerRealm);
            teamPointsFragment = TeamPointsFragment.newInstance(teamPlayerRealm);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frameSquad, teamSquadListFragment)
                    .add(R.id.framePoints, teamPointsFragment)
                    .commitNow();
        }
        // Applies the selection the TabLayout already holds, because the listener fires only on
        // later changes. A value of -1 (no tab) hides both frames.
        showTab(tabTeam.getSelectedTabPosition());
    }

    private void setListeners() {
        tabTeam.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        txtShare.setOnClickListener(view -> shareTeam());
    }

    /**
     * Tab 0 the squad, tab 1 the points, which can be shared.
     */
    private void showTab(int position) {
        // Any position other than 0 and 1 hides both frames, and the share button always follows
        // the points frame.
        frameSquad.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        framePoints.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        txtShare.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag stops a reload on every later start, such as when the user returns from another
        // screen. loadTeam can still be called directly.
        if (!teamLoaded) {
            teamLoaded = true;
            loadTeam();
            loadTeamPoints();
        }
    }

    /**
     * Loads the squad again; MainActivity calls it after the team's money changed.
     */
    public void loadTeam() {
        // When offline, no request is made and the squad child shows its empty or connection state
        // instead.
        if (isOnline(getContext())) {
            ApiRetriever.getTeamPlayers(teamPlayerRealm.getIdUserTeam(), this);
        } else {
            teamSquadListFragment.showEmptyOrConnection();
        }
    }

    private void loadTeamPoints() {
        if (isOnline(getContext())) {
            ApiRetriever.getTeamPoints(teamPlayerRealm.getIdUserTeam(), this);
        } else {
            teamPointsFragment.showEmptyOrConnection();
        }
    }

    @Override
    public void onGetTeamPlayersSuccessfully(ArrayList<Player> players) {
        teamSquadListFragment.showTeamPlayers(players);
    }

    @Override
    public void onGetTeamPlayersFailed(ArrayList<Error> errors) {
        // ErrorsUtils turns the server's error list into one message for this context.
        teamSquadListFragment.showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
    }

    @Override
    public void onGetTeamPlayersError() {
        teamSquadListFragment.showErrorOrConnection(getString(R.string.error_general));
    }

    @Override
    public void onGetTeamPointsSuccessfully(ArrayList<TeamPoints> teamPoints) {
        teamPointsFragment.loadTeamPoints(teamPoints);
    }

    @Override
    public void onGetTeamPointsFailed(ArrayList<Error> errors) {
        teamPointsFragment.showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
    }

    @Override
    public void onGetTeamPointsError() {
        teamPointsFragment.showErrorOrConnection(getString(R.string.error_general));
    }

    /**
     * The image is written to the shared storage, so the permission is asked first.
     */
    private void shareTeam() {
        // When the permission is already granted, the image is shared at once. Otherwise the
        // request code ACTION_SHARE_IMAGE links the answer back to this action.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            teamPointsFragment.shareTeam();
        } else {
            // The fragment's own requestPermissions is used so that the answer arrives at this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.ACTION_SHARE_IMAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted. Sharing happens only when the
        // single permission asked for is granted; a denial does nothing.
        if (requestCode == Constants.ACTION_SHARE_IMAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            teamPointsFragment.shareTeam();
        }
    }
}
