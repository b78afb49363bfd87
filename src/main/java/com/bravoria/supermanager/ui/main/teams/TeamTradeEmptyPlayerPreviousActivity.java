/*
 * Lets the user fill one squad slot by buying a player from a stored or freshly fetched list. The
 * list holds players of the given player's position and leaves out every player whose id is in the
 * passed position list. onCreate reads the intent extras, shows the team name and amount, then
 * calls loadPlayers. loadPlayers either fetches from ApiRetriever, whose success callback saves
 * the players and calls showPlayers, or goes straight to showPlayers; the loaded-market date in
 * smPref decides which, and is shared with the refresh gesture and the failure callbacks. A buy
 * passes the rule checks in onBuyClick, then a confirm dialog, then one of two change requests,
 * whose success callback returns the new amount and finishes.
 */
package com.bravoria.supermanager.ui.main.teams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.bravoria.supermanager.persistence.TeamPlayerRealm;
import com.bravoria.supermanager.ui.main.teams.adapters.TeamPlayerTradeListAdapter;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Acts as the callback for the player fetch, for the adapter's row and buy taps, and for both
 * kinds of change request, so every response lands back in this activity.
 */
public class TeamTradeEmptyPlayerPreviousActivity extends SuperManagerActivity implements ApiRetriever.GetPlayersCallback, TeamPlayerTradeListAdapter.Callback, ApiRetriever.DoChangePlayerPreviousCallback, ApiRetriever.DoChangePlayerNewCallback {

    // UI.
    private ImageView imgBack;
    private RecyclerView listPlayers;
    private LinearLayout linearLoadingContent;
    private SwipeRefreshLayout swipeRefresh;
    private TextView txtTeam, txtValueMoney;
    private RelativeLayout relativeLoading;
    private ImageView imgStatus;
    private TextView txtMessageLoading;
    private ProgressBar pbLoading;

    /**
     * Null until showPlayers first runs; the fetch failure callbacks read it to choose between
     * keeping a shown list and showing the full error view.
     */
    private RealmResults<PlayerRealm> playersOptions;
    private TeamPlayerRealm teamPlayerRealm;
    private TeamPlayerTradeListAdapter teamPlayerTradeListAdapter;
    /**
     * The squad entry being filled: its position filters the list, and its squad status picks
     * which change request is sent.
     */
    private Player player;
    /**
     * getActualPlayersId loops over this list, so the PlayersPosition extra must be present.
     */
    private ArrayList<Player> playersPosition;
    /**
     * These three counts default to 0 when the extras are missing; they go to the adapter and
     * drive the checks in onBuyClick.
     */
    private int extraCommunityNumber = 0;
    private int nationalNumber = 0;
    private int actualPlayersNumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_trade_empty_player);

        // Get team .
        teamPlayerRealm = persistenceController.getTeamPlayerRealmById((Integer) getIntent().getSerializableExtra("Team"));
        // The Team extra is cast to Integer and the Player and PlayersPosition extras are cast
        // from Serializable, so the caller must put exactly these types under these keys.
        player = (Player) getIntent().getSerializableExtra("Player");
        playersPosition = (ArrayList<Player>) getIntent().getSerializableExtra("PlayersPosition");
        extraCommunityNumber = getIntent().getIntExtra("ExtraCommunityNumber",0);
        nationalNumber = getIntent().getIntExtra("NationalNumber",0);
        actualPlayersNumber = getIntent().getIntExtra("ActualPlayersNumber",0);

        // Extras are read first and views are bound before showInformation and loadPlayers run,
        // because both write to the views and read teamPlayerRealm, player and playersPosition.
        bindUi();
        setListeners();
        showInformation();
        loadPlayers();
    }

    private void bindUi() {
        this.imgBack = findViewById(R.id.imgBack);
        this.listPlayers = findViewById(R.id.listPlayers);
        this.linearLoadingContent = findViewById(R.id.linearLoadingContent);
        this.swipeRefresh = findViewById(R.id.swipeRefresh);
        this.txtTeam = findViewById(R.id.txtTeam);
        this.txtValueMoney = findViewById(R.id.txtValueMoney);

        // Set response recycler view.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        listPlayers.setLayoutManager(llm);
        // These views form the overlay that showLoading, showMessageAndHide and hideLoading
        // toggle.
        this.relativeLoading = findViewById(R.id.relativeLoading2);
        this.imgStatus = findViewById(R.id.imgStatus2);
        this.txtMessageLoading = findViewById(R.id.txtMessageLoading2);
        this.pbLoading = findViewById(R.id.pbLoading2);

        // Api error and connection view.
        bindLoadingApi();
    }

    private void setListeners() {
        imgBack.setOnClickListener(v -> goBack());

        // Swipe refresh.
        swipeRefresh.setOnRefreshListener(() -> {
            // Reset last market time. Force renew.
            smPref.setLoadedMarketDate(null);
            // With the date cleared, the null check in loadPlayers forces a new request whenever
            // the device is online.
            loadPlayers();
        });
    }

    /* Get players.
    * Shows the stored players while the market is still fresh,
    * otherwise requests them from the Api. Offline, shows the stored ones.*/
    private void loadPlayers() {
        if (isOnline()) {
            // A request is sent when no date is stored, when needRenewMarket reports the stored
            // date as due, or when no players are saved; only if all three fail are the saved
            // players shown.
            if (smPref.getLoadedMarketDate() == null || GeneralUtils.needRenewMarket(smPref.getLoadedMarketDate()) || persistenceController.getPlayersRealm().isEmpty()) {
                // The result arrives in onGetPlayersSuccessfully, onGetPlayersFailed or
                // onGetPlayersError.
                ApiRetriever.getPlayers(smPref.getCompetition().getIdCompetition(), this);
                // The date is stamped when the request is sent, before any response arrives; a
                // failed request clears it again.
                smPref.setLoadedMarketDate(GeneralUtils.getCurrentDate());
            } else {
                showPlayers();
            }
        } else {
            // Offline, showPlayers shows the saved players with a connection toast, or the empty
            // or connection view if none match.
            showPlayers();
        }
    }

    @Override
    public void onGetPlayersSuccessfully(ArrayList<Player> playersRetrived) {
        // Save players & playerStats in database
        persistenceController.savePlayers(playersRetrived);
        // Players and stats are saved before showPlayers so that its query sees the new rows.
        persistenceController.savePlayerStats(playersRetrived);
        showPlayers();
    }

    private void showPlayers() {
        // Stop swipe loader.
        swipeRefresh.setRefreshing(false);

        // Get players options. Results publish to list.
        playersOptions = persistenceController.getPlayersRealmNotOnMyTeam(player.getPosition(), getActualPlayersId());

        // Get realm results.
        if (playersOptions != null && !playersOptions.isEmpty()) {
            // Hide loading view.
            linearLoadingContent.setVisibility(View.GONE);

            // The list is still shown offline, and the toast only warns that it may be stale.
            if (!isOnline()) {
                Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }

            // The adapter is rebuilt on every call, so a refresh replaces the list with the new
            // query results and the current team amount.
            teamPlayerTradeListAdapter = new TeamPlayerTradeListAdapter(playersOptions, player, teamPlayerRealm.getAmount(), extraCommunityNumber, nationalNumber, actualPlayersNumber, this, this);
            listPlayers.setAdapter(teamPlayerTradeListAdapter);
        } else {
            // Show error or connection view.
            showEmptyOrConnection();
        }
    }

    @Override
    public void onGetPlayersFailed(ArrayList<com.bravoria.supermanager.models.Error> errorsArray) {
        // Clears the date stamped when the request was sent, so the next load asks the Api again
        // instead of trusting a failed fetch.
        smPref.setLoadedMarketDate(null);
        // On the first load playersOptions is still null, so a failure shows the full error view;
        // after a list has been shown, it stays and only a toast reports the error.
        if (playersOptions != null && !playersOptions.isEmpty()) {
            Toast.makeText(this, ErrorsUtils.getErrorByCode(errorsArray, this), Toast.LENGTH_LONG).show();
            showPlayers();
        } else {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errorsArray, this));
        }
    }

    @Override
    public void onGetPlayersError() {
        smPref.setLoadedMarketDate(null);
        // Same handling as onGetPlayersFailed, but with the general error text because no error
        // codes are available.
        if (playersOptions != null && !playersOptions.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showPlayers();
        } else {
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

    @Override
    public void onPlayerClick(PlayerRealm playerNew) {
        Intent intent = new Intent(this, PlayerDetailsActivity.class);
        // The Realm object is converted with Player.loadInfo so it can be passed as an intent
        // extra.
        intent.putExtra(Constants.EXTRA_PLAYER_OBJECT, Player.loadInfo(playerNew));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    /**
     * The checks run in order and only the first match shows its dialog. For example,
     * nationalNumber 2, actualPlayersNumber 8 and a non-national player who is also resting gets
     * the national message, not the rest message. Each national pair checked differs by six.
     */
    @Override
    public void onBuyClick(PlayerRealm playerNew, int priceComparable) {
        // With too few nationals in the squad, only national players can be bought.
        if (nationalNumber==0 && actualPlayersNumber==6 && !playerNew.isNational()){
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_national));
        }else if(nationalNumber==1 && actualPlayersNumber==7 && !playerNew.isNational()){
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_national));
        }else if(nationalNumber==2 && actualPlayersNumber==8 && !playerNew.isNational()){
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_national));
        }else if(nationalNumber==3 && actualPlayersNumber==9 && !playerNew.isNational()){
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_national));
        } else if(playerNew.getFisicStatus().equals("rest")){
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_rest));
        }else if(priceComparable == 1){
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_money));
        } else if (playerNew.isExtraCommunity() && extraCommunityNumber >= 2) {
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.cant_buy_extracomunity));
        } else if (playerNew.isBlock()) {
            showCantBuyDialog(getString(R.string.cant_buy_title), getString(R.string.match_player_finished));
        } else {
            // Only a player who passes every check reaches the confirm dialog, so no request is
            // sent without confirmation.
            showConfirmDialog(playerNew);
        }
    }

    private void showCantBuyDialog(String title, String message) {
        PopupsManager.showCantBuyDialog(title, message, this);
    }

    private void showConfirmDialog(PlayerRealm playerNew) {
        // Confirm sends the change request; cancel does nothing and leaves the list as it is.
        PopupsManager.showConfirmEmptyChangeDialog(playerNew, this, new PopupsManager.PopupButtonsListener() {
            @Override
            public void onButtonConfirmClick() {
                doPlayerChange(playerNew);
            }
            @Override
            public void onButtonCancelClick() {

            }
        });
    }

    private void showInformation() {
        txtTeam.setText(teamPlayerRealm.getNameTeam());
        txtValueMoney.setText(teamPlayerRealm.getAmount());
    }

    private Integer[] getActualPlayersId() {
        ArrayList<Integer> playersIds = new ArrayList<>();
        for (Player player : playersPosition) {
            // Collects the ids of the players already in this position, so the query can leave
            // them out of the options.
            playersIds.add(player.getIdPlayer());
        }
        // Converted to an Integer array because getPlayersRealmNotOnMyTeam takes an array.
        return playersIds.toArray(new Integer[playersIds.size()]);
    }

    private void doPlayerChange(PlayerRealm playerNew) {
        if (isOnline()) {
            showLoading(null);
            // A squad status of "normal" sends the new-player request. Any other status sends the
            // previous-player request, which also carries the id from getIdUserTeamPlayerChange.
            // Both send ACTION_BUY.
            if (player.getStatusTeamSquad().equals("normal")) {
                ApiRetriever.doChangePlayerNew(new ChangePlayerRequestNew(teamPlayerRealm.getIdUserTeam(), playerNew.getIdPlayer(), Player.ACTION_BUY), this);
            } else {
                ApiRetriever.doChangePlayerPrevious(new ChangePlayerPreviousRequest(teamPlayerRealm.getIdUserTeam(), playerNew.getIdPlayer(), Player.ACTION_BUY, player.getIdUserTeamPlayerChange()), this);
            }
        } else {
            // Offline, no request is sent and the empty or connection view is shown.
            showEmptyOrConnection();
        }
    }

    @Override
    public void showLoading(String message) {
        pbLoading.setVisibility(View.VISIBLE);
        imgStatus.setVisibility(View.GONE);
        if (message != null) {
            txtMessageLoading.setText(message);
        } else {
            txtMessageLoading.setText(getApplicationContext().getString(R.string.loading_wait));
        }
        relativeLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessageAndHide(String message, boolean success) {
        pbLoading.setVisibility(View.GONE);
        imgStatus.setVisibility(View.VISIBLE);
        if (success) {
            imgStatus.setImageResource(R.drawable.ic_success);
        } else {
            imgStatus.setImageResource(R.drawable.ic_error);
        }
        if (message != null) {
            txtMessageLoading.setText(message);
        } else {
            txtMessageLoading.setText(getString(R.string.error_general));
        }
        // The overlay stays up for 2500 ms so the icon and message can be read, then hides; the
        // activity stays open so the user can retry.
        new Handler().postDelayed(() -> relativeLoading.setVisibility(View.GONE), 2500);
    }

    @Override
    public void hideLoading() {
        relativeLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDoChangePlayerPreviousSuccessfully(ChangePlayerResponse changePlayerResponse) {
        // Return the new amount to the caller.
        hideLoading();

        // The new amount goes back under "TradeResult" with RESULT_OK, where the activity that
        // started this one for a result can read it.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TradeResult", changePlayerResponse.getAmount());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDoChangePlayerNewSuccessfully(ChangePlayerResponse changePlayerResponse) {
        // Return the new amount to the caller.
        hideLoading();

        // Same result as the previous-player path, so the caller gets the same extra whichever
        // request was sent.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TradeResult", changePlayerResponse.getAmount());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDoChangePlayerPreviousFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // The error codes become a readable message through ErrorsUtils, shown with the error
        // icon.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }
    @Override
    public void onDoChangePlayerNewFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoChangePlayerPreviousError() {
        // Used when the request produced no error codes, so the general error text is shown.
        showMessageAndHide(getString(R.string.error_general), false);
    }
    @Override
    public void onDoChangePlayerNewError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }
}
