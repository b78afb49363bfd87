/*
 * Lets the user swap one of a team's players for an incoming player, using the team and player
 * whose ids arrive in the launching intent and are read from local persistence. The screen shows
 * the incoming player's details and up to three past journey scores, and lists the team's players
 * of the same position. A player with normal squad status is first sold through doChangePlayerNew,
 * and that call's success callback then buys the incoming player through doChangePlayerPrevious;
 * any other player goes straight to the buy. The team's amount is saved locally after each
 * successful call, and the final success closes the screen with that amount as its result.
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
import com.bravoria.supermanager.ui.main.market.adapters.MarketTradeFromTeamAdapter;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Trade screen for one team: shows the incoming player (extra "PlayerId") with his last three
 * journeys, and lists the players of team "Team" who play the same position. Choosing one sells
 * him and buys the incoming player in his place; the team's new money goes back as "TradeResult".
 */
public class MarketTradeFromTeamActivity extends SuperManagerActivity implements MarketTradeFromTeamAdapter.Callback,
        ApiRetriever.DoChangePlayerNewCallback, ApiRetriever.DoChangePlayerPreviousCallback {

    /**
     * Team being traded, loaded once in onCreate from the "Team" extra; it supplies the user team
     * id for every API request and the roster filtered in showPlayers.
     */
    private TeamPlayerRealm teamPlayerRealm;
    private ImageView imgBack;
    private RecyclerView listPlayers;
    private RelativeLayout relativeNextJoruney;
    /**
     * The First, Second and Third slots show the oldest to the most recent of the last three past
     * journeys; loadPlayerTrade fills them.
     */
    private RelativeLayout relativeProgressFirst;
    private RelativeLayout relativeProgressSecond;
    private RelativeLayout relativeProgressThird;
    private ProgressBar progressFirst;
    private ProgressBar progressSecond;
    private ProgressBar progressThird;
    private TextView txtProgressFirst;
    private TextView txtProgressSecond;
    private TextView txtProgressThird;
    private TextView txtProgressEmptyFirst;
    private TextView txtProgressEmptySecond;
    private TextView txtProgressEmptyThird;
    private TextView txtCompAverage;
    private TextView txtName;
    private TextView txtTeam;
    private TextView txtPrice;
    private TextView txtValueMoney;
    private ImageView imgPlayer;
    private ImageView imgTeamPlayer;
    private ImageView imgTeamOpponent;
    private ImageView imgLocal;
    private ImageView imgPosition;
    private ImageView imgStatus;
    private ImageView imgNational;
    /**
     * Team players that share playerNew's position, rebuilt on each showPlayers call and handed to
     * the adapter.
     */
    private ArrayList<Player> playersOptions;
    private MarketTradeFromTeamAdapter marketTradeFromTeamAdapter;
    /**
     * Incoming player, loaded from the "PlayerId" extra; buyPlayer buys his id, and his position
     * decides which team players are offered.
     */
    private PlayerRealm playerNew;
    private LinearLayout linearLoadingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_from_team);
        // The ids arrive as Integer extras, and both records must be loaded before loadPlayerTrade
        // and showPlayers, which read them without null checks.
        teamPlayerRealm = persistenceController.getTeamPlayerRealmById((Integer) getIntent().getSerializableExtra("Team"));
        playerNew = persistenceController.getPlayerRealmById((Integer) getIntent().getSerializableExtra("PlayerId"));
        // Views must be bound before listeners are set and before the header and list are filled,
        // since those steps use the fields bindUi assigns.
        bindUi();
        setListeners();
        loadPlayerTrade();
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
        txtTeam = findViewById(R.id.txtTeam);
        txtValueMoney = findViewById(R.id.txtValueMoney);
        // A LinearLayoutManager built from a context alone lays the list out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listPlayers.setLayoutManager(linearLayoutManager);
        bindLoadingApi();
    }


    private void setListeners() {
        imgBack.setOnClickListener(v -> goBack());
    }

    /**
     * A player already changed this journey ("empty" or "new") has a pending change, which the
     * buy replaces; any other is sold first.
     */
    private void changePlayer(Player player) {
        if (!isOnline()) {
            showMessageAndHide(getString(R.string.error_connection), false);
        } else if (player.getStatusTeamSquad().equals(Player.STATUS_SQUAD_NORMAL)) {
            showLoading(null);
            // The sell request names the listed player; playerNew is bought only in the success
            // callback, so the two calls run strictly one after the other.
            ApiRetriever.doChangePlayerNew(new ChangePlayerRequestNew(teamPlayerRealm.getIdUserTeam(), player.getIdPlayer(), Player.ACTION_SELL), this);
        } else {
            showLoading(null);
            // The listed player's pending change id is reused as the slot for the buy, so no sell
            // request is sent on this path.
            buyPlayer(player.getIdUserTeamPlayerChange());
        }
    }

    private void buyPlayer(int idUserTeamPlayerChange) {
        // idUserTeamPlayerChange ties the buy to a freed slot; it comes either from the sell
        // response or from the listed player's pending change.
        ApiRetriever.doChangePlayerPrevious(new ChangePlayerPreviousRequest(teamPlayerRealm.getIdUserTeam(), playerNew.getIdPlayer(), Player.ACTION_BUY, idUserTeamPlayerChange), this);
    }

    @Override
    public void onDoChangePlayerNewSuccessfully(ChangePlayerResponse changePlayerResponse) {
        // The amount after the sale is saved before the buy starts, so it stays stored even if the
        // buy then fails or errors.
        persistenceController.updateTeamAmount(changePlayerResponse.getAmount(), teamPlayerRealm.getIdUserTeam());
        buyPlayer(changePlayerResponse.getIdUserTeamPlayerChange());
    }

    @Override
    public void onDoChangePlayerPreviousSuccessfully(ChangePlayerResponse changePlayerResponse) {
        // Only this path calls hideLoading and finishes the activity; the failure and error
        // callbacks leave the user on this screen with a message.
        persistenceController.updateTeamAmount(changePlayerResponse.getAmount(), teamPlayerRealm.getIdUserTeam());
        hideLoading();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TradeResult", changePlayerResponse.getAmount());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDoChangePlayerNewFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // Failed means the API answered with error codes, which are mapped to a message; Error is
        // fully qualified because the simple name would resolve to java.lang.Error.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoChangePlayerPreviousFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoChangePlayerNewError() {
        // Unlike the Failed callbacks, the Error callbacks carry no error list, so a general
        // message is shown.
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onDoChangePlayerPreviousError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    private void loadPlayerTrade() {
        txtTeam.setText(teamPlayerRealm.getNameTeam());
        txtValueMoney.setText(teamPlayerRealm.getAmount());
        txtName.setText(playerNew.getFullName());
        txtPrice.setText(playerNew.getPriceFormat());
        txtCompAverage.setText(playerNew.getCompetitionAverage() + "");
        // National takes precedence over extra-community, and a player with neither has the flag
        // hidden.
        if (playerNew.isNational())
            imgNational.setImageResource(R.drawable.ic_national);
        else if (playerNew.isExtraCommunity())
            imgNational.setImageResource(R.drawable.ic_extracomunity);
        else
            imgNational.setVisibility(View.GONE);
        // A null status would make this String switch throw; any other unlisted value leaves
        // imgStatus as the layout set it, and "recovered" ends hidden just like "fit".
        switch (playerNew.getFisicStatus()) {
            case "fit":
                imgStatus.setVisibility(View.GONE);
                break;
            case "doubtful":
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.drawable.ic_doubtful);
                break;
            case "injured":
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.drawable.ic_injured);
                break;
            case "recovered":
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setVisibility(View.GONE);
                break;
        }
        // Any other position value leaves imgPosition with its layout image.
        switch (playerNew.getPosition()) {
            case PlayerRealm.POSITION_BASE:
                imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            case PlayerRealm.POSITION_ALERO:
                imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            case PlayerRealm.POSITION_PIVOT:
                imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
        }
        loadImagePlayer(playerNew);
        loadImageTeam(playerNew);
        // The stats are copied into an ArrayList, which supports the in-place reverse and remove
        // below.
        List<PlayerStatsRealm> playerStatsRealms = new ArrayList<>();
        playerStatsRealms.addAll(persistenceController.getPlayerStatsRealmById(playerNew.getIdPlayer()));
        // Newest first; a leading entry with a team is the upcoming journey
        Collections.reverse(playerStatsRealms);
        if (!playerStatsRealms.isEmpty() && playerStatsRealms.get(0).getTeam() != null) {
            relativeNextJoruney.setVisibility(View.VISIBLE);
            loadImageTeamOpponent(playerStatsRealms.get(0).getTeam());
            if (playerStatsRealms.get(0).isLocal())
                imgLocal.setVisibility(View.GONE);
            else
                imgLocal.setVisibility(View.VISIBLE);
            // Removing the upcoming journey leaves only past journeys, so index 0 below is the
            // most recent one.
            playerStatsRealms.remove(0);
        } else
            relativeNextJoruney.setVisibility(View.GONE);
        // Slots fill from right to left: index 0 goes to Third, 1 to Second and 2 to First. For
        // example, with two past journeys the First slot hides both its bar and its empty label.
        if (playerStatsRealms.size() > 0) {
            PlayerStatsRealm playerStatsRealm = playerStatsRealms.get(0);
            txtProgressEmptyThird.setVisibility(View.GONE);
            relativeProgressThird.setVisibility(View.VISIBLE);
            // Bar length is the absolute value of the truncated score: -7.6 becomes (int) -7 and
            // then 7, drawn with the brown drawable, while 12.0 gets the green one.
            progressThird.setProgress(Math.abs((int) playerStatsRealm.getPointsJourney()));
            if (playerStatsRealm.getPointsJourney() >= 0)
                progressThird.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            else if (playerStatsRealm.getPointsJourney() == -999) {
                txtProgressEmptyThird.setVisibility(View.VISIBLE);
                relativeProgressThird.setVisibility(View.GONE);
            } else
                progressThird.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            // "###.#" keeps at most one decimal and drops a trailing zero, so 8.46 gives "8.5" and
            // 12.0 gives "12".
            txtProgressThird.setText(new DecimalFormat("###.#").format(playerStatsRealm.getPointsJourney()));
        } else {
            txtProgressEmptyThird.setVisibility(View.GONE);
            relativeProgressThird.setVisibility(View.GONE);
        }
        // The Third slot's rules apply here to the second most recent journey.
        if (playerStatsRealms.size() > 1) {
            PlayerStatsRealm playerStatsRealm = playerStatsRealms.get(1);
            txtProgressEmptySecond.setVisibility(View.GONE);
            relativeProgressSecond.setVisibility(View.VISIBLE);
            progressSecond.setProgress(Math.abs((int) playerStatsRealm.getPointsJourney()));
            if (playerStatsRealm.getPointsJourney() >= 0)
                progressSecond.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            else if (playerStatsRealm.getPointsJourney() == -999) {
                txtProgressEmptySecond.setVisibility(View.VISIBLE);
                relativeProgressSecond.setVisibility(View.GONE);
            } else
                progressSecond.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            txtProgressSecond.setText(new DecimalFormat("###.#").format(playerStatsRealm.getPointsJourney()));
        } else {
            txtProgressEmptySecond.setVisibility(View.GONE);
            relativeProgressSecond.setVisibility(View.GONE);
        }
        // The same rules apply again to the oldest of the three journeys.
        if (playerStatsRealms.size() > 2) {
            PlayerStatsRealm playerStatsRealm = playerStatsRealms.get(2);
            txtProgressEmptyFirst.setVisibility(View.GONE);
            relativeProgressFirst.setVisibility(View.VISIBLE);
            progressFirst.setProgress(Math.abs((int) playerStatsRealm.getPointsJourney()));
            if (playerStatsRealm.getPointsJourney() >= 0)
                progressFirst.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            else if (playerStatsRealm.getPointsJourney() == -999) {
                txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                relativeProgressFirst.setVisibility(View.GONE);
            } else
                progressFirst.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            txtProgressFirst.setText(new DecimalFormat("###.#").format(playerStatsRealm.getPointsJourney()));
        } else {
            txtProgressEmptyFirst.setVisibility(View.GONE);
            relativeProgressFirst.setVisibility(View.GONE);
        }
    }

    private void loadImagePlayer(PlayerRealm playerRealm){
        // Any URL containing the text "null" skips loading and leaves the view's current image;
        // getPhoto must not itself return null, since contains is called on it.
        if (!playerRealm.getPhoto().contains("null"))
            Glide.with(this)
                    .load(playerRealm.getPhoto())
                    .centerCrop()
                    .error(R.drawable.ic_player_default)
                    .placeholder(R.drawable.ic_player_default)
                    .into(imgPlayer);

    }

    private void loadImageTeam(PlayerRealm playerRealm){
        // Uses the same "null" text check as loadImagePlayer, with the empty-team drawable as both
        // placeholder and error image.
        if (!playerRealm.getImageTeam().contains("null"))
            Glide.with(this)
                    .load(playerRealm.getImageTeam())
                    .centerCrop()
                    .error(R.drawable.ic_team_empty)
                    .placeholder(R.drawable.ic_team_empty)
                    .into(imgTeamPlayer);
    }

    private void loadImageTeamOpponent(String url){
        // Called only for the upcoming journey's opponent; url must be non-null because contains
        // is called on it.
        if (!url.contains("null"))
            Glide.with(this)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.ic_team_empty)
                    .placeholder(R.drawable.ic_team_empty)
                    .into(imgTeamOpponent);
    }

    @Override
    public void onPlayerClick(Player item) {
        // The Player is passed in the "PlayerObject" extra, and the slide transition is applied
        // right after startActivity.
        Intent intent = new Intent(this, PlayerDetailsActivity.class);
        intent.putExtra("PlayerObject", item);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    public void onSellClick(Player item) {
        // Nothing is sent until the user confirms, and cancelling leaves the screen unchanged.
        PopupsManager.showConfirmChangeDialog(item.getFullName(), playerNew.getFullName(), this, new PopupsManager.PopupButtonsListener() {
            @Override
            public void onButtonConfirmClick() {
                changePlayer(item);
            }

            @Override
            public void onButtonCancelClick() {

            }
        });
    }

    @Override
    public void onBuyClick(Player item) {

    }

    @Override
    public void onCancelClick(Player item) {

    }

    private void showPlayers() {
        playersOptions = new ArrayList<>();
        for(Player player: teamPlayerRealm.getPlayers())
            if(player.getPosition() == playerNew.getPosition())
                playersOptions.add(player);
        // When no player matches, no adapter is set and showEmptyOrConnection takes over the
        // screen.
        if (playersOptions == null || playersOptions.isEmpty()) {
            showEmptyOrConnection();
            return;
        }
        linearLoadingContent.setVisibility(View.GONE);
        // The list is still shown from local data while offline, alongside a toast, because
        // changePlayer refuses to send any request without a connection.
        if (!isOnline())
            Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        marketTradeFromTeamAdapter = new MarketTradeFromTeamAdapter(playersOptions, this, this);
        listPlayers.setAdapter(marketTradeFromTeamAdapter);
    }
}
