/*
 * Lets the user pick which of their teams in the current competition should take a given player,
 * from a list shown in the host's sliding panel. When online, teams are fetched from the API and
 * saved, then always read back from local storage. Offline, or when the fetch fails, the stored
 * copy is shown if there is one. Tapping a team runs the signing rules in a fixed order and ends
 * in one of three ways: a refusal dialog, a confirm dialog that sends a buy request, or a hand-off
 * to MainActivity with the team id. idCompetition and idUserTeamChange are set before the
 * asynchronous calls so their callbacks can use them.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ChangePlayerRequestNew;
import com.bravoria.supermanager.api.responses.ChangePlayerResponse;
import com.bravoria.supermanager.managers.PopupsManager;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.TeamPlayer;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.teams.adapters.TeamSelectorChangePlayerAdapter;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.realm.RealmResults;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Serves as the callback for the teams fetch, for taps on the team list and for the buy request.
 */
public class TeamSelectorChangePlayerFilter extends SuperManagerFragment implements ApiRetriever.GetTeamsCompetitionUserCallback, TeamSelectorChangePlayerAdapter.Callback, ApiRetriever.DoChangePlayerNewCallback {

    /**
     * The host's panel and the player named in the arguments, looked up again each time the view
     * is created.
     */
    private SlidingUpPanelLayout slidingLayout;
    private View rootView;
    private RecyclerView listTeamsUser;
    private TeamSelectorChangePlayerAdapter teamSelectorChangePlayerAdapter;
    private PlayerRealm playerChange;
    private RealmResults<TeamPlayerRealm> teamsUser;
    private TextView txtCancel;
    private ProgressBar progressLoading;
    private int idCompetition;
    /**
     * Id of the team the last buy request was sent for; the success callback updates that team's
     * money, so it must be set before the request goes out.
     */
    private int idUserTeamChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_team_selector_change_player, container, false);
        // Assumes the fragment was created through newInstance, since the arguments must be
        // present to read the player id.
        playerChange = persistenceController.getPlayerRealmById(getArguments().getInt("Player"));
        bindUi();
        setListeners();
        loadTeamsPlayer();
        return rootView;
    }


    /**
     * Only the player's id goes into the arguments, so the fragment can be rebuilt by the system.
     */
    public static TeamSelectorChangePlayerFilter newInstance(PlayerRealm player) {
        TeamSelectorChangePlayerFilter f = new TeamSelectorChangePlayerFilter();
        Bundle args = new Bundle();
        args.putInt("Player", player.getIdPlayer());
        f.setArguments(args);
        return f;
    }


    private void bindUi() {
        listTeamsUser = rootView.findViewById(R.id.listTeamsUser);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        progressLoading = rootView.findViewById(R.id.progressLoading);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listTeamsUser.setLayoutManager(mLayoutManager);
        // Registering the list as the panel's scrollable view lets the panel take the list's
        // scroll position into account when handling drags.
        slidingLayout = getActivity().findViewById(R.id.slidingLayout);
        slidingLayout.setScrollableView(listTeamsUser);
    }

    private void setListeners() {
        txtCancel.setOnClickListener(v -> {
            ((MainActivity) getActivity()).closeSlidingLayout();
        });
    }

    /**
     * Also sets idCompetition, which showTeamsPlayer and the failure callbacks reuse for their
     * local queries.
     */
    private void loadTeamsPlayer() {
        idCompetition = smPref.getCompetition().getIdCompetition();
        if (isOnline(getContext())) {
            ApiRetriever.getTeamsCompetitionUser(idCompetition, true, this);
        } else {
            showTeamsPlayer();
        }
    }

    @Override
    public void onGetTeamsCompetitionUserSuccessfully(ArrayList<TeamPlayer> listTeamsPlayer) {
        // Saving first and then reading back means the list always shows the stored rows, in the
        // same form as in offline mode.
        persistenceController.saveTeamsPlayer(listTeamsPlayer);
        showTeamsPlayer();
    }

    /**
     * Builds the adapter once and afterwards only swaps its data. Cached teams are still listed
     * offline, with a connection toast on top; with nothing stored it falls through to
     * showEmptyOrConnection.
     */
    private void showTeamsPlayer() {
        teamsUser = persistenceController.getTeamsPlayerByCompetition(idCompetition);

        if (teamsUser != null && !teamsUser.isEmpty()) {
            progressLoading.setVisibility(View.GONE);
            if (!isOnline(getContext())) {
                Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
            if (teamSelectorChangePlayerAdapter == null) {
                teamSelectorChangePlayerAdapter = new TeamSelectorChangePlayerAdapter(teamsUser, playerChange, this);
                listTeamsUser.setAdapter(teamSelectorChangePlayerAdapter);
            } else {
                teamSelectorChangePlayerAdapter.updateData(teamsUser);
            }
        } else {
            showEmptyOrConnection();
        }
    }

    @Override
    public void onGetTeamsCompetitionUserFailed(ArrayList<com.bravoria.supermanager.models.Error> listErrorsRetrieve) {
        // When the request fails but teams are stored, the mapped server error is shown as a toast
        // over the cached list; with nothing stored the same message goes to
        // showErrorOrConnection.
        teamsUser = persistenceController.getTeamsPlayerByCompetition(idCompetition);

        if (teamsUser != null && !teamsUser.isEmpty()) {
            Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(listErrorsRetrieve, getContext()), Toast.LENGTH_LONG).show();
            showTeamsPlayer();
        } else {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(listErrorsRetrieve, getContext()));
        }
    }

    @Override
    public void onGetTeamsCompetitionUserError() {
        // Same fallback as a failed response, but with the general error text, since no server
        // message is available.
        teamsUser = persistenceController.getTeamsPlayerByCompetition(idCompetition);

        if (teamsUser != null && !teamsUser.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showTeamsPlayer();
        } else {
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

    @Override
    public void onTeamClick(TeamPlayerRealm team) {
        int extraCommunityNumber = getExtraCommunityNumber(team);
        int nationalsNumber = getNationalNumber(team);
        int totalPlayers = getTotalPlayers(team);
        // Prices and money arrive as strings with dots as thousands separators, so "1.250.000"
        // becomes 1250000. BigInteger keeps large amounts exact, and any other non-digit character
        // would make the parse throw.
        BigInteger playerPrice = new BigInteger(playerChange.getPriceFormat().replace(".", ""));
        BigInteger teamAmount = new BigInteger(team.getAmount().replace(".", ""));
        // compareTo gives 1 only when the price is above the team's money, so an exactly equal
        // amount still passes.
        int resultComparePrice = playerPrice.compareTo(teamAmount);

        // The first matching rule decides, in this order: already signed, nationals quota,
        // resting, price, extra-community cap, then free place. In each listed nationals pair,
        // nationals plus the open places of a ten-place squad add up to four; one national among
        // seven players, for example, leaves three places, and there a non-national is refused.
        // The totals count only players with a full name.
        if (alreadyHaveOnTeam(team)) {
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.player_already_signed));
        } else if (((nationalsNumber == 0 && totalPlayers == 6) || (nationalsNumber == 1 && totalPlayers == 7)
                || (nationalsNumber == 2 && totalPlayers == 8) || (nationalsNumber == 3 && totalPlayers == 9))
                && !playerChange.isNational()) {
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_national));
        } else if (playerChange.getFisicStatus().equals("rest")) {
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_rest));
        } else if (resultComparePrice == 1) {
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_money));
        } else if (playerChange.isExtraCommunity() && extraCommunityNumber >= 2) {
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_extracomunity));
        } else if (haveEmptyPosition(team)) {
            showConfirmDialog(playerChange, team);
        } else {
            ((MainActivity) getActivity()).closeSlidingLayoutTeamSelectorChangePlayer(team.getIdUserTeam());
        }
    }

    /**
     * Only confirming sends the request; cancelling just closes the dialog with nothing changed.
     */
    private void showConfirmDialog(PlayerRealm playerNew, TeamPlayerRealm teamPlayer) {
        PopupsManager.showConfirmEmptyChangeDialog(playerNew, getActivity(), new PopupsManager.PopupButtonsListener() {
            @Override
            public void onButtonConfirmClick() {
                doPlayerChange(playerNew, teamPlayer);
            }

            @Override
            public void onButtonCancelClick() {

            }
        });
    }

    private void showCantBuyDialog(String title, String message) {
        PopupsManager.showCantBuyDialog(title, message, getContext());
    }

    private int getExtraCommunityNumber(TeamPlayerRealm team) {
        int extracommunity = 0;
        for (Player player : team.getPlayers()) {
            if (player.isExtraCommunity()) {
                extracommunity++;
            }
        }
        return extracommunity;
    }

    private int getNationalNumber(TeamPlayerRealm team) {
        int nationals = 0;
        for (Player player : team.getPlayers()) {
            if (player.isNational()) {
                nationals++;
            }
        }
        return nationals;
    }

    /**
     * Counts only entries with a full name, so entries without one are not taken as signed
     * players.
     */
    private int getTotalPlayers(TeamPlayerRealm team) {
        int total = 0;
        for (Player player : team.getPlayers()) {
            if (player.getFullName() != null)
                total++;
        }
        return total;
    }

    /**
     * Matches by player id and scans the whole list even after a hit.
     */
    private boolean alreadyHaveOnTeam(TeamPlayerRealm team) {
        boolean alreadyHave = false;
        for (Player player : team.getPlayers()) {
            if (player.getIdPlayer() == playerChange.getIdPlayer())
                alreadyHave = true;
        }
        return alreadyHave;
    }

    /**
     * Allows at most two bases and four aleros or pivots, counting every entry with the same
     * position; three pivots, for example, leave room for one more. Any other position value
     * returns false.
     */
    private boolean haveEmptyPosition(TeamPlayerRealm team) {
        int playersWithThisPos = 0;
        for (Player player : team.getPlayers()) {
            if (player.getPosition() == playerChange.getPosition())
                playersWithThisPos++;
        }
        boolean canChange = false;
        switch (playerChange.getPosition()) {
            case PlayerRealm.POSITION_BASE:
                canChange = playersWithThisPos < 2;
                break;
            case PlayerRealm.POSITION_ALERO:
            case PlayerRealm.POSITION_PIVOT:
                canChange = playersWithThisPos < 4;
                break;
        }
        return canChange;
    }

    /**
     * Offline, nothing is sent and only a toast appears. Online, the host's loading view stays up
     * until one of the three change callbacks hides it.
     */
    private void doPlayerChange(PlayerRealm playerNew, TeamPlayerRealm teamPlayer) {
        if (isOnline(getContext())) {
            ((MainActivity) getActivity()).showLoading(null);
            idUserTeamChange = teamPlayer.getIdUserTeam();
            ApiRetriever.doChangePlayerNew(new ChangePlayerRequestNew(idUserTeamChange, playerNew.getIdPlayer(), Player.ACTION_BUY), this);
        } else {
            Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the team's new money and closes the panel.
     */
    @Override
    public void onDoChangePlayerNewSuccessfully(ChangePlayerResponse changePlayerResponse) {
        persistenceController.updateTeamAmount(changePlayerResponse.getAmount(), idUserTeamChange);
        ((MainActivity) getActivity()).hideLoading();
        ((MainActivity) getActivity()).closeSlidingLayout();
        Toast.makeText(getContext(), getString(R.string.successful_purchase), Toast.LENGTH_LONG).show();
    }

    /**
     * The panel stays open on failure, so the user can pick another team.
     */
    @Override
    public void onDoChangePlayerNewFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        ((MainActivity) getActivity()).hideLoading();
        Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDoChangePlayerNewError() {
        ((MainActivity) getActivity()).hideLoading();
        Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
    }

}
