/*
 * Shows one team player next to the cached market players who could replace him, and carries out
 * the swap through two server calls made one after the other. onCreate reads the team and player
 * ids from the intent, fills the player card from the local cache and lists candidates from cached
 * players only. A swipe refresh is the only path that can fetch the market from the server;
 * fetched players and stats are saved, and then the list is rebuilt. Confirming a candidate sends
 * a sell request, and the change id in its response feeds a buy request for the candidate. The
 * team amount is saved after each step.
 */
package com.bravoria.supermanager.ui.main.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.requests.ChangePlayerPreviousRequest;
import com.bravoria.supermanager.api.requests.ChangePlayerRequestNew;
import com.bravoria.supermanager.api.responses.ChangePlayerResponse;
import com.bravoria.supermanager.managers.PopupsManager;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.persistence.PlayerStatsRealm;
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.ui.main.market.adapters.MarketPlayerTradeListAdapter;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.bumptech.glide.Glide;

import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen for swapping one player of a team for another market player of the same position. It
 * shows the outgoing player's card and recent form, then lists the candidates from the local
 * cache. Confirming a candidate sells the outgoing player and buys the candidate in his place; the
 * team's new money goes back as "TradeResult".
 */
public class MarketTradePlayerActivity extends SuperManagerActivity implements ApiRetriever.GetPlayersCallback,
        MarketPlayerTradeListAdapter.Callback, ApiRetriever.DoChangePlayerNewCallback, ApiRetriever.DoChangePlayerPreviousCallback {

    /**
     * The user's team, looked up once in onCreate; it supplies the name, the amount shown and
     * passed to the adapter, the ids to leave out of the candidates, and the user team id for both
     * trade requests.
     */
    private TeamPlayerRealm teamPlayerRealm;
    /**
     * The outgoing player whose card fills the top of the screen; his position picks the
     * candidates and his id is the one sold.
     */
    private PlayerRealm player;
    private ImageView imgPlayer;
    private ImageView imgTeamPlayer;
    private ImageView imgTeamOpponent;
    private ImageView imgLocal;
    private ImageView imgPosition;
    private ImageView imgStatus;
    private ImageView imgNational;
    private TextView txtName;
    private TextView txtPrice;
    private ProgressBar progressFirst;
    private ProgressBar progressSecond;
    private ProgressBar progressThird;
    private TextView txtProgressFirst;
    private TextView txtProgressSecond;
    private TextView txtProgressThird;
    private TextView txtProgressEmptyFirst;
    private TextView txtProgressEmptySecond;
    private TextView txtProgressEmptyThird;
    private RelativeLayout relativeProgressFirst;
    private RelativeLayout relativeProgressSecond;
    private RelativeLayout relativeProgressThird;
    private RelativeLayout relativeNextJoruney;
    private TextView txtCompAverage;
    private ImageView imgBack;
    private RecyclerView listPlayers;
    private LinearLayout linearLoadingContent;
    private SwipeRefreshLayout swipeRefresh;
    private MarketPlayerTradeListAdapter marketPlayerTradeListAdapter;
    /**
     * The candidates last shown; the failure callbacks read it to choose between a full error view
     * (nothing listed) and a toast over the list.
     */
    private RealmResults<PlayerRealm> playersOptions;
    private TextView txtTeam;
    private TextView txtValueMoney;
    /**
     * Set in changePlayer and read in onDoChangePlayerNewSuccessfully, because the sell callback
     * does not carry the candidate to buy.
     */
    private PlayerRealm playerIn;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_team_trade_player);

        // The extras are cast to Integer, so the caller must put both ids as Integer values under
        // "Team" and "PlayerId".
        teamPlayerRealm = persistenceController.getTeamPlayerRealmById((Integer) getIntent().getSerializableExtra("Team"));
        player = persistenceController.getPlayerRealmById((Integer) getIntent().getSerializableExtra("PlayerId"));
        // Views must be bound before loadPlayerTrade and showPlayers write into them.
        bindUi();
        setListeners();
        loadPlayerTrade();
        // At start the list comes from the cache only; no market request is made here, even when
        // the cache is empty.
        showPlayers();

    }


    private void bindUi() {

        imgPlayer = findViewById(R.id.imgPlayer);
        imgTeamPlayer = findViewById(R.id.imgTeamPlayer);
        imgTeamOpponent = findViewById(R.id.imgTeamOpponent);
        imgLocal = findViewById(R.id.imgLocal);
        imgPosition = findViewById(R.id.imgPosition);
        imgStatus = findViewById(R.id.imgStatus);
        imgNational = findViewById(R.id.imgNational);
        txtName = findViewById(R.id.txtName);
        txtPrice = findViewById(R.id.txtPrice);
        progressFirst = findViewById(R.id.progressFirst);
        progressSecond = findViewById(R.id.progressSecond);
        progressThird = findViewById(R.id.progressThird);
        txtProgressFirst = findViewById(R.id.txtProgressFirst);
        txtProgressSecond = findViewById(R.id.txtProgressSecond);
        txtProgressThird = findViewById(R.id.txtProgressThird);
        txtProgressEmptyFirst = findViewById(R.id.txtProgressEmptyFirst);
        txtProgressEmptySecond = findViewById(R.id.txtProgressEmptySecond);
        txtProgressEmptyThird = findViewById(R.id.txtProgressEmptyThird);
        relativeProgressFirst = findViewById(R.id.relativeProgressFirst);
        relativeProgressSecond = findViewById(R.id.relativeProgressSecond);
        relativeProgressThird = findViewById(R.id.relativeProgressThird);
        relativeNextJoruney = findViewById(R.id.relativeNextJoruney);
        txtCompAverage = findViewById(R.id.txtCompAverage);
        imgBack = findViewById(R.id.imgBack);
        listPlayers = findViewById(R.id.listPlayers);
        linearLoadingContent = findViewById(R.id.linearLoadingContent);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        txtTeam = findViewById(R.id.txtTeam);
        txtValueMoney = findViewById(R.id.txtValueMoney);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listPlayers.setLayoutManager(linearLayoutManager);

        // The base class's showLoading and showMessageAndHide calls made later in this class run
        // after this call.
        super.bindLoadingApi();
    }

    private void setListeners() {

        imgBack.setOnClickListener(v -> goBack());

        // A pull to refresh is the only trigger for loadPlayers and so for a network fetch of the
        // market.
        swipeRefresh.setOnRefreshListener(() -> loadPlayers());

    }

    private void loadPlayerTrade(){
        txtTeam.setText(teamPlayerRealm.getNameTeam());
        txtValueMoney.setText(teamPlayerRealm.getAmount());

        txtName.setText(player.getFullName());
        txtPrice.setText(player.getPriceFormat());
        // Concatenation turns the average into its plain string form.
        txtCompAverage.setText(player.getCompetitionAverage() + "");

        // A national player gets the national icon, otherwise an extra-community one gets its own
        // icon; a player who is neither has the flag hidden.
        if (player.isNational()) {
            imgNational.setImageResource(R.drawable.ic_national);
        } else if (player.isExtraCommunity()) {
            imgNational.setImageResource(R.drawable.ic_extracomunity);
        } else {
            imgNational.setVisibility(View.GONE);
        }

        // A status that matches none of these cases leaves the icon as the layout sets it.
        switch (player.getFisicStatus()) {
            case "fit": {
                imgStatus.setVisibility(View.GONE);
                break;
            }
            case "doubtful": {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.drawable.ic_doubtful);
                break;
            }
            case "injured": {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.drawable.ic_injured);
                break;
            }
            case "recovered": {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setVisibility(View.GONE);
                break;
            }
        }

        // The icon is only set for the three known positions; any other value leaves the layout's
        // default image.
        switch (player.getPosition()){
            case PlayerRealm.POSITION_BASE: {
                imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            }
            case PlayerRealm.POSITION_ALERO:  {
                imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            }
            case PlayerRealm.POSITION_PIVOT: {
                imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
            }
        }

        loadImagePlayer(player);
        loadImageTeam(player);



        // Newest stats first; an entry with a team is the upcoming match
        ArrayList<PlayerStatsRealm> playerStats = new ArrayList<>();
        playerStats.addAll(persistenceController.getPlayerStatsRealmById(player.getIdPlayer()));
        Collections.reverse(playerStats);
        // Only the newest entry is tested for a team; if it has one it fills the next-match panel
        // and is removed, so the remaining list holds played matches only.
        if (!playerStats.isEmpty() && playerStats.get(0).getTeam() != null) {

            relativeNextJoruney.setVisibility(View.VISIBLE);
            loadImageTeamOpponent(playerStats.get(0).getTeam());
            // The home marker is hidden for a home match and shown for an away one.
            if (playerStats.get(0).isLocal()) {
                imgLocal.setVisibility(View.GONE);
            } else {
                imgLocal.setVisibility(View.VISIBLE);
            }

            playerStats.remove(0);
        } else {
            relativeNextJoruney.setVisibility(View.GONE);
        }


        // The three slots are filled in reverse: index 0 goes to the "Third" views, 1 to "Second",
        // 2 to "First". Example: reversed stats [E(with team), D, C, B, A] lose E to the
        // next-match panel, then D fills Third, C fills Second, B fills First, and A is not shown.
        if (playerStats.size() > 0) {
            PlayerStatsRealm stat = playerStats.get(0);
            txtProgressEmptyThird.setVisibility(View.GONE);
            relativeProgressThird.setVisibility(View.VISIBLE);

            // The bar length is the whole-number size of the points and the colour carries the
            // sign: -7.8 casts to -7 and shows a bar of 7 in the brown drawable.
            progressThird.setProgress(Math.abs((int) stat.getPointsJourney()));
            if (stat.getPointsJourney() >= 0) {
                progressThird.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            } else if (stat.getPointsJourney() == -999) {
                txtProgressEmptyThird.setVisibility(View.VISIBLE);
                relativeProgressThird.setVisibility(View.GONE);
            } else {
                progressThird.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            }
            // The pattern keeps at most one decimal and drops a trailing zero: 12.34 shows as
            // "12.3" and 5.0 as "5".
            txtProgressThird.setText(new DecimalFormat("###.#").format(stat.getPointsJourney()));
        } else {
            // With no stat for this slot both the bar and the empty label are hidden, so the slot
            // takes no space.
            txtProgressEmptyThird.setVisibility(View.GONE);
            relativeProgressThird.setVisibility(View.GONE);
        }

        // Same rules as the slot above, for the second-newest played match.
        if (playerStats.size() > 1) {
            PlayerStatsRealm stat = playerStats.get(1);
            txtProgressEmptySecond.setVisibility(View.GONE);
            relativeProgressSecond.setVisibility(View.VISIBLE);

            progressSecond.setProgress(Math.abs((int) stat.getPointsJourney()));
            if (stat.getPointsJourney() >= 0) {
                progressSecond.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            } else if (stat.getPointsJourney() == -999) {
                txtProgressEmptySecond.setVisibility(View.VISIBLE);
                relativeProgressSecond.setVisibility(View.GONE);
            } else {
                progressSecond.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            }
            txtProgressSecond.setText(new DecimalFormat("###.#").format(stat.getPointsJourney()));
        } else {
            txtProgressEmptySecond.setVisibility(View.GONE);
            relativeProgressSecond.setVisibility(View.GONE);
        }


        // Same rules again, for the third-newest played match.
        if (playerStats.size() > 2) {
            PlayerStatsRealm stat = playerStats.get(2);
            txtProgressEmptyFirst.setVisibility(View.GONE);
            relativeProgressFirst.setVisibility(View.VISIBLE);
            progressFirst.setProgress(Math.abs((int) stat.getPointsJourney()));

            if (stat.getPointsJourney() >= 0) {
                progressFirst.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            } else if (stat.getPointsJourney() == -999) {
                txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                relativeProgressFirst.setVisibility(View.GONE);
            } else {
                progressFirst.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            }
            txtProgressFirst.setText(new DecimalFormat("###.#").format(stat.getPointsJourney()));

        } else {
            txtProgressEmptyFirst.setVisibility(View.GONE);
            relativeProgressFirst.setVisibility(View.GONE);
        }

    }


    private void loadPlayers() {
        if (isOnline()) {
            // A request is sent when no load date is stored, when GeneralUtils.needRenewMarket
            // says the stored date is stale, or when no players are cached; otherwise, and
            // whenever offline, the cached list is shown.
            if (smPref.getLoadedMarketDate() == null || GeneralUtils.needRenewMarket(smPref.getLoadedMarketDate()) ||
                    persistenceController.getPlayersRealm().isEmpty()) {
                ApiRetriever.getPlayers(smPref.getCompetition().getIdCompetition(), this);
                // The load date is stored as soon as the request is sent, not when its result
                // arrives; a failed request clears it again.
                smPref.setLoadedMarketDate(GeneralUtils.getCurrentDate());
            } else {
                showPlayers();
            }
        } else {
            showPlayers();
        }

    }

    private void loadImagePlayer(PlayerRealm player) {
        // The default player image covers both the wait and a failed load, so the card never shows
        // an empty photo view.
        Glide.with(this)
                .load(player.getPhoto())
                .centerCrop()
                .error(R.drawable.ic_player_default)
                .placeholder(R.drawable.ic_player_default)
                .into(imgPlayer);
    }

    private void loadImageTeam(PlayerRealm player) {
        Glide.with(this)
                .load(player.getImageTeam())
                .centerCrop()
                .error(R.drawable.ic_team_empty)
                .placeholder(R.drawable.ic_team_empty)
                .into(imgTeamPlayer);
    }

    private void loadImageTeamOpponent(String urlImageTeamOpponent) {
        Glide.with(this)
                .load(urlImageTeamOpponent)
                .centerCrop()
                .error(R.drawable.ic_team_empty)
                .placeholder(R.drawable.ic_team_empty)
                .into(imgTeamOpponent);
    }

    @Override
    public void onGetPlayersSuccessfully(ArrayList<Player> players) {
        // Players and their stats are both saved before the list is rebuilt, so candidate rows and
        // any later read of stats see the same fetch.
        persistenceController.savePlayers(players);
        persistenceController.savePlayerStats(players);
        showPlayers();
    }

    private void showPlayers() {
        // Stops the refresh spinner on each path through this method, including the one that ends
        // in the empty view.
        swipeRefresh.setRefreshing(false);
        // Candidates are limited to the same position as the outgoing player, leaving out the
        // team's own players and the outgoing one.
        ArrayList<Integer> idPlayers = new ArrayList<>();
        idPlayers.add(player.getIdPlayer());
        for (Player teamPlayer : teamPlayerRealm.getPlayers()) {
            idPlayers.add(teamPlayer.getIdPlayer());
        }
        // The team's ids are gathered from the team object each time, so a rebuilt list reflects
        // the team as stored at that moment.
        playersOptions = persistenceController.getPlayersRealmNotOnMyTeam(player.getPosition(), idPlayers.toArray(new Integer[0]));


        // With no candidates the base class's empty or connection view is shown and the list
        // adapter is left as it was.
        if (playersOptions == null || playersOptions.isEmpty()) {
            showEmptyOrConnection();
        } else {
            linearLoadingContent.setVisibility(View.GONE);
            if (!isOnline()) {
                // Offline, the list still shows from the cache, with a toast saying the data could
                // not be refreshed.
                Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
            // A new adapter is built on each call, passing the outgoing player and the team's
            // amount along with this activity for both callbacks.
            marketPlayerTradeListAdapter = new MarketPlayerTradeListAdapter(playersOptions, player, teamPlayerRealm.getAmount(), this, this);
            listPlayers.setAdapter(marketPlayerTradeListAdapter);
        }

    }

    @Override
    public void onGetPlayersFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // Clearing the date makes the next refresh send a request again instead of trusting a
        // cache that was not renewed.
        smPref.setLoadedMarketDate(null);
        // Without a list on screen the error replaces the content; with one, a toast is shown and
        // the list is rebuilt from the cache, which also stops the spinner.
        if (playersOptions == null || playersOptions.isEmpty()) {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, this));
        } else {
            Toast.makeText(this, ErrorsUtils.getErrorByCode(errors, this), Toast.LENGTH_LONG).show();
            showPlayers();
        }

    }

    @Override
    public void onGetPlayersError() {
        smPref.setLoadedMarketDate(null);
        // Same handling as onGetPlayersFailed, with the general error text since no server errors
        // are given.
        if (playersOptions == null || playersOptions.isEmpty()) {
            showErrorOrConnection(getString(R.string.error_general));
        } else {
            Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showPlayers();
        }
    }

    @Override
    public void onBuyClick(PlayerRealm playerSelectedToTrade) {
        // Nothing is sent until the user confirms; cancelling only closes the prompt with no
        // change.
        PopupsManager.showConfirmChangeDialog(player.getFullName(), playerSelectedToTrade.getFullName(), this, new PopupsManager.PopupButtonsListener() {
            @Override
            public void onButtonCancelClick() {

            }

            @Override
            public void onButtonConfirmClick() {
                changePlayer(playerSelectedToTrade);
            }

        });
    }

    /**
     * Offline, no request is made and only the connection message is shown.
     */
    private void changePlayer(PlayerRealm newPlayer) {
        if (isOnline()) {
            playerIn = newPlayer;
            showLoading(null);
            // The first step only sells the outgoing player; the buy follows in
            // onDoChangePlayerNewSuccessfully once the server answers.
            ApiRetriever.doChangePlayerNew(new ChangePlayerRequestNew(teamPlayerRealm.getIdUserTeam(), player.getIdPlayer(), Player.ACTION_SELL), this);
        } else {
            showMessageAndHide(getString(R.string.error_connection), false);
        }
    }

    /**
     * The sale is done: the candidate is bought into the slot it left.
     */
    @Override
    public void onDoChangePlayerNewSuccessfully(ChangePlayerResponse changePlayerResponse) {
        // The amount after the sale is saved before the buy is sent, so if the buy fails the
        // stored amount still matches the completed sale.
        persistenceController.updateTeamAmount(changePlayerResponse.getAmount(), teamPlayerRealm.getIdUserTeam());
        // The change id from the sale response ties this buy to the slot the sold player left.
        ApiRetriever.doChangePlayerPrevious(new ChangePlayerPreviousRequest(teamPlayerRealm.getIdUserTeam(), playerIn.getIdPlayer(), Player.ACTION_BUY, changePlayerResponse.getIdUserTeamPlayerChange()), this);
    }

    @Override
    public void onDoChangePlayerPreviousSuccessfully(ChangePlayerResponse changePlayerResponse) {
        // The amount after the buy overwrites the one saved after the sale.
        persistenceController.updateTeamAmount(changePlayerResponse.getAmount(), teamPlayerRealm.getIdUserTeam());
        hideLoading();
        Intent returnIntent = new Intent();
        // The caller receives the team's final amount under "TradeResult" with RESULT_OK; on any
        // failure the screen stays open and no result is set.
        returnIntent.putExtra("TradeResult", changePlayerResponse.getAmount());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDoChangePlayerNewFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // A failed sale shows the server's mapped error; nothing is stored and playerIn keeps the
        // candidate until the next attempt.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoChangePlayerPreviousFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // A failed buy comes after a successful sale, so the sale and its saved amount are already
        // in place when this message shows.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoChangePlayerNewError() {
        // Used when the sell call ends without server errors to show; the general message is shown
        // instead.
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onDoChangePlayerPreviousError() {
        // Same general message for the buy step, which also comes after a completed sale.
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onPlayerClick(PlayerRealm player) {
        Intent intent = new Intent(this, PlayerDetailsActivity.class);
        // The details screen receives only the player's id under "Player".
        intent.putExtra("Player", player.getIdPlayer());
        startActivity(intent);
        // The slide animation runs when the details screen opens on top of this one.
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }
}
