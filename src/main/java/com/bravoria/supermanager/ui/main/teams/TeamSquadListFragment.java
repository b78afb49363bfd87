/*
 * Displays a user team's squad in a list, counts the pending squad changes for the current
 * matchday, and lets the user sell a player, fill an empty slot through a trade screen, or cancel
 * one or all pending changes. The host calls showTeamPlayers with the player list, which sorts it,
 * stores it in players, updates the change counter and cancel button, and builds the adapter;
 * every later action reads that stored list. Sell and cancel requests go through ApiRetriever with
 * this fragment as the callback, and each success, failure or error callback hides the loading
 * view that the request path showed. Successful requests and a confirmed trade result ask
 * MainActivity to refresh the team.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.CancelPlayerRequest;
import com.bravoria.supermanager.api.requests.ChangePlayerRequestNew;
import com.bravoria.supermanager.api.responses.ChangePlayerResponse;
import com.bravoria.supermanager.managers.PopupsManager;
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.teams.adapters.TeamPlayerListSquadAdapter;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment itself is handed to the adapter for row clicks and to ApiRetriever for the results
 * of the sell, cancel-one and cancel-all requests, so it needs a MainActivity host when those
 * callbacks fire.
 */
public class TeamSquadListFragment extends SuperManagerFragment implements TeamPlayerListSquadAdapter.Callback,
        ApiRetriever.DoChangePlayerNewCallback, ApiRetriever.DoCancelChangePlayerCallback,
        ApiRetriever.DoCancelAllChangePlayerCallback {

    private View rootView;
    private RecyclerView listPlayers;
    private LinearLayout linearLoadingContent;
    private TextView txtMatchdayChanges;
    private Button btnCancel;

    /**
     * Null until showTeamPlayers runs; loadTeamPlayers and showButtonCancelChanges iterate it
     * without a null check, so they depend on that call having happened first.
     */
    private ArrayList<Player> players;
    private TeamPlayerRealm teamPlayerRealm;
    private TeamPlayerListSquadAdapter teamPlayerListSquadAdapter;

    /**
     * Position buckets filled by loadTeamPlayers from players; they start empty and only reflect
     * the squad after that method runs.
     */
    private ArrayList<Player> bases = new ArrayList<>();
    private ArrayList<Player> pivots = new ArrayList<>();
    private ArrayList<Player> aleros = new ArrayList<>();

    /**
     * Only the team id goes into the arguments; the TeamPlayerRealm itself is looked up again in
     * onCreateView, so this key and the one read there must match.
     */
    public static TeamSquadListFragment newInstance(TeamPlayerRealm teamPlayerRealm) {
        TeamSquadListFragment teamSquadListFragment = new TeamSquadListFragment();

        Bundle args = new Bundle();
        args.putInt("Team", teamPlayerRealm.getIdUserTeam());
        teamSquadListFragment.setArguments(args);

        return teamSquadListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team_squad_list, container, false);
        // Reloads the team from persistence by the id stored in newInstance; getArguments() is
        // assumed non-null because the fragment is expected to be built through newInstance.
        teamPlayerRealm = persistenceController.getTeamPlayerRealmById(getArguments().getInt("Team"));
        bindUi();
        setListeners();
        return rootView;
    }

    private void bindUi() {
        // Views
        listPlayers = rootView.findViewById(R.id.listPlayers);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);
        txtMatchdayChanges = rootView.findViewById(R.id.txtMatchdayChanges);
        btnCancel = rootView.findViewById(R.id.btnCancel);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listPlayers.setLayoutManager(linearLayoutManager);

        // Hands the root view to the base class so its loading and connection views can be bound
        // before any request is made.
        bindLoadingApi(rootView);
    }

    private void setListeners() {
        btnCancel.setOnClickListener(v -> showCancelDialog());
    }

    /**
     * A change is either a player marked "new" or an "empty" slot whose player is not resting. For
     * example, with two "new" players and one "empty" non-resting slot, changesNumber is 3.
     */
    private void loadInformation(ArrayList<Player> players) {
        int changesNumber = 0;

        for (Player player : players) {
            if (player.getStatusTeamSquad().equals("new")) {
                changesNumber++;
            }
            if (player.getStatusTeamSquad().equals("empty") && !player.getFisicStatus().equals("rest")) {
                changesNumber++;
            }
        }

        // Teams flagged as new use a fixed scale (0 grey, 1 to 9 white, 10 or more red), while
        // other teams compare against the competition's allowed changes. With getPossibleChanges()
        // at 3, counts of 1 or 2 are white and 3 or more are red.
        if (teamPlayerRealm.isNew()) {
            switch (changesNumber) {
                case 0:
                    btnCancel.setVisibility(View.GONE);
                    txtMatchdayChanges.setTextColor(ContextCompat.getColor(getContext(), R.color.interfaceGrey300));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    showButtonCancelChanges();
                    txtMatchdayChanges.setTextColor(ContextCompat.getColor(getContext(), R.color.interfaceWhite));
                    break;
                default:
                    showButtonCancelChanges();
                    txtMatchdayChanges.setTextColor(ContextCompat.getColor(getContext(), R.color.brandRed));
                    break;
            }
            // New teams get a text without the allowed-changes limit, because their colour scale
            // does not depend on it.
            txtMatchdayChanges.setText(getString(R.string.matchday_changes_new,
                    smPref.getCompetition().getActualJourney(), changesNumber));
        } else {
            if (changesNumber == 0) {
                btnCancel.setVisibility(View.GONE);
                txtMatchdayChanges.setTextColor(ContextCompat.getColor(getContext(), R.color.interfaceGrey300));
            } else if (changesNumber < smPref.getCompetition().getPossibleChanges()) {
                showButtonCancelChanges();
                txtMatchdayChanges.setTextColor(ContextCompat.getColor(getContext(), R.color.interfaceWhite));
            } else {
                showButtonCancelChanges();
                txtMatchdayChanges.setTextColor(ContextCompat.getColor(getContext(), R.color.brandRed));
            }
            txtMatchdayChanges.setText(getString(R.string.matchday_changes,
                    smPref.getCompetition().getActualJourney(), changesNumber, smPref.getCompetition().getPossibleChanges()));
        }
    }

    /**
     * Reads the players field, not a parameter, so it must run after showTeamPlayers has assigned
     * the list. A single blocked player hides the cancel button even when there are changes to
     * cancel.
     */
    private void showButtonCancelChanges() {
        boolean hasBlockedPlayer = false;
        for (Player player : players) {
            if (player.isBlock()) {
                hasBlockedPlayer = true;
            }
        }
        if (hasBlockedPlayer) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    public void showTeamPlayers(ArrayList<Player> players) {
        // Orders players by the decimal text of their position number, so players of the same
        // position are grouped together in the list.
        Collections.sort(players, (player1, player2) ->
                Integer.toString(player1.getPosition()).compareToIgnoreCase(Integer.toString(player2.getPosition()))
        );

        this.players = players;

        // The loading placeholder is hidden before the counter is computed, so the list area shows
        // content as soon as the data arrives.
        linearLoadingContent.setVisibility(View.GONE);
        loadInformation(this.players);

        // A new adapter is built on every call instead of updating the old one, so each refresh
        // replaces the whole list.
        teamPlayerListSquadAdapter = new TeamPlayerListSquadAdapter(this.players, getContext(), this);
        listPlayers.setAdapter(teamPlayerListSquadAdapter);
    }

    @Override
    public void onPlayerClick(Player player) {
        ((MainActivity) getActivity()).closeSlidingLayout();

        // Logs the player id as text under a generic analytics event before opening the details
        // screen.
        AnalyticsUtils.registerEventGenericId("Jugador_Puntos", "" + player.getIdPlayer(), getContext());

        Intent intent = new Intent(getActivity(), PlayerDetailsActivity.class);
        intent.putExtra("PlayerObject", player);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    public void onSellClick(Player player) {
        showConfirmationSellDialog(player, Player.ACTION_SELL, teamPlayerRealm.getIdUserTeam());
    }

    @Override
    public void onBuyClick(Player player) {
        // Rebuilds the position buckets first, because the counts and the position list put into
        // the intent below are read from them.
        loadTeamPlayers();
        Intent intent = new Intent(getActivity(), TeamTradeEmptyPlayerPreviousActivity.class);
        intent.putExtra("Team", teamPlayerRealm.getIdUserTeam());
        intent.putExtra("Player", player);
        // The extra-community, national and total counts leave out "empty" slots, so they describe
        // only the players actually in the squad.
        intent.putExtra("ExtraCommunityNumber", getExtraCommunityNumber());
        intent.putExtra("NationalNumber", getNationalNumber());
        intent.putExtra("ActualPlayersNumber", getTotalPlayers());
        // Only positions below their player limit are passed on
        ArrayList<Player> playersPosition = new ArrayList<>();
        // With the limits checked here, a squad with 2 bases, 3 pivots and 4 aleros passes on only
        // the 3 pivots.
        if (pivots.size() < 4) {
            playersPosition.addAll(pivots);
        }
        if (aleros.size() < 4) {
            playersPosition.addAll(aleros);
        }
        if (bases.size() < 2) {
            playersPosition.addAll(bases);
        }

        intent.putExtra("PlayersPosition", playersPosition);
        // ACTION_TRADE_PLAYER is matched in onActivityResult to pick up the trade result.
        startActivityForResult(intent, Constants.ACTION_TRADE_PLAYER);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    public void onCancelClick(Player player) {
        // Cancels the single pending change tied to this row; there is no confirmation dialog,
        // unlike the sell and cancel-all paths.
        doCancelChange(player);
    }

    /**
     * Public entry for the host to run the same confirm-then-sell flow with an action and team id
     * chosen by the caller, instead of the ACTION_SELL and own team id used by onSellClick.
     */
    public void tradeEmptyPlayer(Player player, int action, int idUserTeam) {
        showConfirmationSellDialog(player, action, idUserTeam);
    }

    /**
     * Callbacks
     */

    @Override
    public void onDoChangePlayerNewSuccessfully(ChangePlayerResponse changePlayerResponse) {
        ((MainActivity) getActivity()).hideLoading();
        ((MainActivity) getActivity()).updateTeamFragment(changePlayerResponse.getAmount());
        Toast.makeText(getContext(), getString(R.string.successful_sale), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDoChangePlayerNewFailed(ArrayList<Error> errors) {
        ((MainActivity) getActivity()).hideLoading();
        // Server-side failures carry error codes that ErrorsUtils turns into a message, while
        // onDoChangePlayerNewError covers requests that got no usable response.
        Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDoChangePlayerNewError() {
        ((MainActivity) getActivity()).hideLoading();
        Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
    }

    /**
     * Utils
     */

    private void showConfirmationSellDialog(Player playerOriginal, int action, int idUserTeam) {
        // The cancel button does nothing, so the sale request is sent only after the user
        // confirms.
        PopupsManager.showConfirmSellDialog(playerOriginal, getContext(), new PopupsManager.PopupButtonsListener() {
            @Override
            public void onButtonConfirmClick() {
                sellPlayer(playerOriginal, action, idUserTeam);
            }

            @Override
            public void onButtonCancelClick() {
            }
        });
    }

    /**
     * The loading view shown here is hidden by whichever of the three change-player callbacks
     * answers; offline, no request is made and the base class shows its connection state instead
     * of a toast.
     */
    private void sellPlayer(Player player, int action, int idUserTeam) {
        if (isOnline(getContext())) {
            ((MainActivity) getActivity()).showLoading(null);
            ChangePlayerRequestNew changePlayerRequest = new ChangePlayerRequestNew(idUserTeam, player.getIdPlayer(), action);
            ApiRetriever.doChangePlayerNew(changePlayerRequest, this);
        } else {
            showEmptyOrConnection();
        }
    }

    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.cancel_changes));
        builder.setMessage(getString(R.string.cancel_changes_confirm));
        // Cancel-all affects every pending change of the team, so it needs explicit confirmation;
        // the negative button only closes the dialog.
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> doCancelAllChange());
        builder.setNegativeButton(getString(R.string.leave_league_cancel), (dialog, which) -> {
        });
        builder.show();
    }

    private void doCancelAllChange() {
        if (isOnline(getContext())) {
            ((MainActivity) getActivity()).showLoading(null);
            // Sends only the team id; the server decides which pending changes are undone.
            ApiRetriever.doCancelAllChangePlayer(teamPlayerRealm.getIdUserTeam(), this);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        }
    }

    private void doCancelChange(Player player) {
        // The request is built from the player's change id before the connectivity check, so that
        // id must be present even when the device is offline.
        CancelPlayerRequest cancelPlayerRequest = new CancelPlayerRequest(player.getIdUserTeamPlayerChange());
        if (isOnline(getContext())) {
            ((MainActivity) getActivity()).showLoading(null);
            ApiRetriever.doCancelChangePlayer(cancelPlayerRequest, this);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callbacks
     */

    @Override
    public void onDoCancelChangePlayerSuccessfully(ChangePlayerResponse changePlayerResponse) {
        ((MainActivity) getActivity()).hideLoading();
        ((MainActivity) getActivity()).updateTeamFragment(changePlayerResponse.getAmount());
        Toast.makeText(getContext(), getString(R.string.successful_action), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDoCancelChangePlayerFailed(ArrayList<Error> errors) {
        ((MainActivity) getActivity()).hideLoading();
        Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDoCancelChangePlayerError() {
        ((MainActivity) getActivity()).hideLoading();
        Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
    }

    /**
     * Trade utils
     */

    public void loadTeamPlayers() {
        // Also hides the loading placeholder, and rebuilds all three lists from scratch so
        // repeated calls never duplicate players.
        linearLoadingContent.setVisibility(View.GONE);
        bases = new ArrayList<>();
        pivots = new ArrayList<>();
        aleros = new ArrayList<>();

        for (Player player : players) {
            // Players whose position matches none of the three constants go into no bucket and are
            // then left out of every count below.
            switch (player.getPosition()) {
                case Player.POSITION_BASE:
                    bases.add(player);
                    break;
                case Player.POSITION_PIVOT:
                    pivots.add(player);
                    break;
                case Player.POSITION_ALERO:
                    aleros.add(player);
                    break;
            }
        }
    }

    /**
     * Counts extra-community players that fill a real slot across the three buckets. For example,
     * two extra-community pivots, one of them "empty", plus one extra-community base give 2.
     */
    private int getExtraCommunityNumber() {
        int extraCommunity = 0;

        for (Player player : pivots) {
            if (player.isExtraCommunity() && !player.getStatusTeamSquad().equals("empty")) {
                extraCommunity++;
            }
        }
        for (Player player : aleros) {
            if (player.isExtraCommunity() && !player.getStatusTeamSquad().equals("empty")) {
                extraCommunity++;
            }
        }
        for (Player player : bases) {
            if (player.isExtraCommunity() && !player.getStatusTeamSquad().equals("empty")) {
                extraCommunity++;
            }
        }

        return extraCommunity;
    }

    /**
     * Same walk as getExtraCommunityNumber, but counting national players that are not in an
     * "empty" slot.
     */
    private int getNationalNumber() {
        int national = 0;

        for (Player player : pivots) {
            if (player.isNational() && !player.getStatusTeamSquad().equals("empty")) {
                national++;
            }
        }
        for (Player player : aleros) {
            if (player.isNational() && !player.getStatusTeamSquad().equals("empty")) {
                national++;
            }
        }
        for (Player player : bases) {
            if (player.isNational() && !player.getStatusTeamSquad().equals("empty")) {
                national++;
            }
        }

        return national;
    }

    /**
     * A player counts only with a non-null full name and a slot that is not "empty", so
     * placeholder entries without a name are excluded even when their status is set.
     */
    private int getTotalPlayers() {
        int total = 0;

        for (Player player : pivots) {
            if (player.getFullName() != null && !player.getStatusTeamSquad().equals("empty")) {
                total++;
            }
        }
        for (Player player : aleros) {
            if (player.getFullName() != null && !player.getStatusTeamSquad().equals("empty")) {
                total++;
            }
        }
        for (Player player : bases) {
            if (player.getFullName() != null && !player.getStatusTeamSquad().equals("empty")) {
                total++;
            }
        }

        return total;
    }

    /**
     * Callbacks
     */

    @Override
    public void onDoCancelAllChangePlayerSuccessfully(ChangePlayerResponse changePlayerResponse) {
        ((MainActivity) getActivity()).hideLoading();
        ((MainActivity) getActivity()).updateTeamFragment(changePlayerResponse.getAmount());
        Toast.makeText(getContext(), getString(R.string.successful_action), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDoCancelAllChangePlayerFailed(ArrayList<Error> errors) {
        ((MainActivity) getActivity()).hideLoading();
        // Failures keep the current list and only show the mapped error message.
        Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDoCancelAllChangePlayerError() {
        ((MainActivity) getActivity()).hideLoading();
        Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returned result, cancelled ones included, so the row buttons are always
        // active again; teamPlayerListSquadAdapter must already exist, which needs showTeamPlayers
        // to have run.
        teamPlayerListSquadAdapter.setButtonsActive(true);
        // Only a confirmed ACTION_TRADE_PLAYER result from the trade screen refreshes the team. In
        // that case the result data is expected to carry "TradeResult".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.ACTION_TRADE_PLAYER) {
                String response = data.getStringExtra("TradeResult");
                ((MainActivity) getActivity()).updateTeamFragment(response);
            }
        }
    }
}
