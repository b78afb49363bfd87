/*
 * Shows one player from the user's team who is to be replaced, and a list of candidate players to
 * buy in his place. onCreate reads the team id, the outgoing player, the team's players at his
 * position and the squad counts from the intent. It then fills the header from the stored team and
 * player and loads the candidates. Candidates are always read from the local store, which is
 * refreshed from the API first when the device is online and the stored market date is missing,
 * due for renewal, or no players are stored. A purchase passes onBuyClick's checks and a confirm
 * dialog, then goes out as one of two change requests. Either success returns the team's new money
 * to the caller with RESULT_OK and finishes.
 */
package com.bravoria.supermanager.ui.main.teams;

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
import com.bravoria.supermanager.ui.main.teams.adapters.TeamPlayerTradeListAdapter;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.views.SuperManagerActivity;
import com.bumptech.glide.Glide;

import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the callback for four sources: the player fetch, clicks from the candidate list adapter,
 * and the two kinds of change request.
 */
public class TeamTradePlayerActivity extends SuperManagerActivity implements ApiRetriever.GetPlayersCallback, TeamPlayerTradeListAdapter.Callback,
        ApiRetriever.DoChangePlayerNewCallback, ApiRetriever.DoChangePlayerPreviousCallback {

    private ImageView imgPlayer,imgTeamPlayer,imgTeamOpponent,imgLocal,imgPosition,imgStatus,imgBack,imgNational;
    private TextView txtName,txtTeam,txtValueMoney,txtStatus,txtPrice,txtCompAverage, txtProgressEmptyFirst,
            txtProgressEmptySecond,txtProgressEmptyThird, txtProgressFirst, txtProgressSecond,txtProgressThird;
    private ProgressBar progressFirst, progressSecond, progressThird;
    private RelativeLayout relativeNextJoruney, relativeProgressFirst, relativeProgressSecond, relativeProgressThird;
    private RecyclerView listPlayers;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout linearLoadingContent;
    /**
     * Candidates from the last showPlayers call, or null before the first call. The fetch failure
     * callbacks test it to decide between keeping the list with a toast and showing the error
     * view.
     */
    private RealmResults<PlayerRealm> playersOptions;
    private TeamPlayerTradeListAdapter teamPlayerTradeListAdapter;
    /**
     * Read from the store by the id in the "Team" extra. Supplies the team name, its money and the
     * user team id sent with a change request.
     */
    private TeamPlayerRealm teamPlayerRealm;
    private Player player;
    /**
     * Must be present in the intent, because getActualPlayersId iterates it without a null check.
     * Its ids are excluded from the candidate query.
     */
    private ArrayList<Player> playersPosition;
    /**
     * The three counts default to 0 when the extra is absent. They feed the buying rules in
     * onBuyClick and are passed on to the adapter.
     */
    private int extraCommunityNumber = 0;
    private int nationalNumber = 0;
    private int actualPlayersNumber = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_trade_player);

        // The intent fields must be read before bindUi's successors run, because showInformation
        // and loadPlayerTrade dereference teamPlayerRealm and player directly.
        teamPlayerRealm = persistenceController.getTeamPlayerRealmById((Integer) getIntent().getSerializableExtra("Team"));
        player = (Player) getIntent().getSerializableExtra("Player");
        playersPosition = (ArrayList<Player>) getIntent().getSerializableExtra("PlayersPosition");
        extraCommunityNumber = getIntent().getIntExtra("ExtraCommunityNumber",0);
        nationalNumber = getIntent().getIntExtra("NationalNumber",0);
        actualPlayersNumber = getIntent().getIntExtra("ActualPlayersNumber",0);
        // Views are bound before listeners are set and before any method writes to them.
        bindUi();
        setListeners();
        showInformation();
        loadPlayers();
        loadPlayerTrade();
    }

    private void bindUi(){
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
        txtStatus = findViewById(R.id.txtStatus);
        // Vertical list for the candidates.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listPlayers.setLayoutManager(linearLayoutManager);

        bindLoadingApi();
    }

    private void showInformation(){
        txtTeam.setText(teamPlayerRealm.getNameTeam());
        txtValueMoney.setText(teamPlayerRealm.getAmount());
    }

    private void setListeners(){
        imgBack.setOnClickListener(view -> goBack());
        swipeRefresh.setOnRefreshListener(this::loadPlayers);
    }

    private void loadPlayerTrade(){
        txtName.setText(player.getFullName());
        txtPrice.setText(player.getPriceFormated());
        // Concatenating with an empty string turns the number into text.
        txtCompAverage.setText(player.getCompetitionAverage()+"");

        // National takes precedence over extra-community when both flags are set. Only a player
        // with neither flag loses the icon.
        if (player.isNational()){
            imgNational.setImageResource(R.drawable.ic_national);
        }else if (player.isExtraCommunity()){
            imgNational.setImageResource(R.drawable.ic_extracomunity);
        }else{
            imgNational.setVisibility(View.GONE);
        }

        // Statuses not listed here leave imgStatus and txtStatus as the layout defines them.
        // "doubtful" and "injured" change only the image, not its visibility. Only "rest" forces
        // both the icon and the status text to be visible.
        switch (player.getFisicStatus()){
            case "fit":{
                imgStatus.setVisibility(View.GONE);
                break;
            }
            case "doubtful":{
                imgStatus.setImageResource(R.drawable.ic_doubtful);
                break;
            }
            case "injured":{
                imgStatus.setImageResource(R.drawable.ic_injured);
                break;
            }
            case "recovered":{
                imgStatus.setVisibility(View.GONE);
                break;
            }
            case "rest":{
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.drawable.ic_rest);
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.setText(getString(R.string.status_player_rest));
                break;
            }
        }

        // A position outside the three constants keeps the layout's default image.
        switch (player.getPosition()){
            case Player.POSITION_ALERO:{
                imgPosition.setImageResource(R.drawable.ic_position_alero);
                break;
            }
            case Player.POSITION_BASE:{
                imgPosition.setImageResource(R.drawable.ic_position_base);
                break;
            }
            case Player.POSITION_PIVOT:{
                imgPosition.setImageResource(R.drawable.ic_position_pivot);
                break;
            }
        }

        loadImagePlayer(player);
        loadImageTeam(player);

        // The stats are copied into a plain list, so reversing the order and removing entries act
        // on the copy rather than on the store's result. Example: stored [J1, J2, J3, next]
        // becomes [next, J3, J2, J1].
        List<PlayerStatsRealm> playerStatsRealmList = new ArrayList<>();
        playerStatsRealmList.addAll(persistenceController.getPlayerStatsRealmById(player.getIdPlayer()));
        Collections.reverse(playerStatsRealmList);

            // The first entry with an opponent team is the next journey, not a played one
            if (!playerStatsRealmList.isEmpty() && playerStatsRealmList.get(0).getTeam() != null && !playerStatsRealmList.get(0).getTeam().contains("null")){
                relativeNextJoruney.setVisibility(View.VISIBLE);
                loadImageTeamOpponent(playerStatsRealmList.get(0).getTeam());
                // The marker is hidden for a local match and shown for an away one.
                if (playerStatsRealmList.get(0).isLocal()){
                    imgLocal.setVisibility(View.GONE);
                }else{
                    imgLocal.setVisibility(View.VISIBLE);
                }

                // After removal, index 0 is the most recent played journey. In the example above,
                // J3 fills the third bar, J2 the second and J1 the first.
                playerStatsRealmList.remove(0);
            }else{
                relativeNextJoruney.setVisibility(View.GONE);
            }

        // The third bar shows the latest journey. The bar length uses the absolute value and the
        // colour carries the sign: -12.7 gives (int) -12, so a length of 12 with the brown
        // drawable and the text "-12.7". The value -999 marks a journey with no score: the empty
        // text is shown and the bar is hidden, even though setProgress already ran with 999.
        // "###.#" keeps at most one decimal, so 12.0 shows as "12" and 12.34 as "12.3".
        if (playerStatsRealmList.size() > 0){
            PlayerStatsRealm playerStatsRealm = playerStatsRealmList.get(0);
            txtProgressEmptyThird.setVisibility(View.GONE);
            relativeProgressThird.setVisibility(View.VISIBLE);
            progressThird.setProgress(Math.abs((int)playerStatsRealm.getPointsJourney()));
            if (playerStatsRealm.getPointsJourney() >= 0) {
                progressThird.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            } else if (playerStatsRealm.getPointsJourney() == -999) {
                txtProgressEmptyThird.setVisibility(View.VISIBLE);
                relativeProgressThird.setVisibility(View.GONE);
            } else {
                progressThird.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            }
            DecimalFormat decimalFormat = new DecimalFormat("###.#");
            txtProgressThird.setText(decimalFormat.format(playerStatsRealm.getPointsJourney()));
        }else{
            // With no played journey, both the bar and the empty text are hidden.
            txtProgressEmptyThird.setVisibility(View.GONE);
            relativeProgressThird.setVisibility(View.GONE);
        }

        // Same as above for the second most recent journey, which needs at least two entries.
        if (playerStatsRealmList.size() > 1){
            PlayerStatsRealm playerStatsRealm = playerStatsRealmList.get(1);
            txtProgressEmptySecond.setVisibility(View.GONE);
            relativeProgressSecond.setVisibility(View.VISIBLE);
            progressSecond.setProgress(Math.abs((int)playerStatsRealm.getPointsJourney()));
            if (playerStatsRealm.getPointsJourney() >= 0) {
                progressSecond.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            } else if (playerStatsRealm.getPointsJourney() == -999) {
                txtProgressEmptySecond.setVisibility(View.VISIBLE);
                relativeProgressSecond.setVisibility(View.GONE);
            } else {
                progressSecond.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            }
            DecimalFormat decimalFormat = new DecimalFormat("###.#");
            txtProgressSecond.setText(decimalFormat.format(playerStatsRealm.getPointsJourney()));
        }else{
            txtProgressEmptySecond.setVisibility(View.GONE);
            relativeProgressSecond.setVisibility(View.GONE);
        }

        // Same as above for the third most recent journey, shown in the first bar. With fewer than
        // three entries, the bars are hidden from the left.
        if (playerStatsRealmList.size() > 2){
            PlayerStatsRealm playerStatsRealm = playerStatsRealmList.get(2);
            txtProgressEmptyFirst.setVisibility(View.GONE);
            relativeProgressFirst.setVisibility(View.VISIBLE);
            progressFirst.setProgress(Math.abs((int)playerStatsRealm.getPointsJourney()));
            if (playerStatsRealm.getPointsJourney() >= 0) {
                progressFirst.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_green_ligth));
            } else if (playerStatsRealm.getPointsJourney() == -999) {
                txtProgressEmptyFirst.setVisibility(View.VISIBLE);
                relativeProgressFirst.setVisibility(View.GONE);
            } else {
                progressFirst.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item_player_brown_ligth));
            }
            DecimalFormat decimalFormat = new DecimalFormat("###.#");
            txtProgressFirst.setText(decimalFormat.format(playerStatsRealm.getPointsJourney()));
        }else{
            txtProgressEmptyFirst.setVisibility(View.GONE);
            relativeProgressFirst.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, or when the stored market is still current, the stored players are shown without a
     * request.
     */
    private void loadPlayers(){
        if (isOnline()){
            if (smPref.getLoadedMarketDate() == null || GeneralUtils.needRenewMarket(smPref.getLoadedMarketDate())
                    || persistenceController.getPlayersRealm().isEmpty()){
                // The answer arrives in onGetPlayersSuccessfully, onGetPlayersFailed or
                // onGetPlayersError.
                ApiRetriever.getPlayers(smPref.getCompetition().getIdCompetition(),this);
                // The date is stored when the request is sent, not when it succeeds. A failed
                // fetch clears it again, so the next load requests the players once more.
                smPref.setLoadedMarketDate(GeneralUtils.getCurrentDate());
            }else{
                showPlayers();
            }
        }else{
            showPlayers();
        }
    }

    private void loadImagePlayer(Player player) {
        // The default image is shown while the photo loads and also if loading fails.
        Glide.with(this).load(player.getPhotoPath()).centerCrop().error(R.drawable.ic_player_default).placeholder(R.drawable.ic_player_default).into(imgPlayer);
    }

    private void loadImageTeam(Player player) {
        Glide.with(this).load(player.getImageTeam()).centerCrop().error(R.drawable.ic_team_empty).placeholder(R.drawable.ic_team_empty).into(imgTeamPlayer);
    }

    private void loadImageTeamOpponent(String image) {
        Glide.with(this).load(image).centerCrop().error(R.drawable.ic_team_empty).placeholder(R.drawable.ic_team_empty).into(imgTeamOpponent);
    }

    @Override
    public void onGetPlayersSuccessfully(ArrayList<Player> players) {
        // Players and their stats are saved before showPlayers, so the store query there already
        // sees the new data.
        persistenceController.savePlayers(players);
        persistenceController.savePlayerStats(players);
        showPlayers();
    }

    private void showPlayers() {
        // Stops the pull-to-refresh spinner whether the load came from a swipe or from onCreate.
        swipeRefresh.setRefreshing(false);
        // Candidates share the outgoing player's position, and the ids of playersPosition are
        // passed for exclusion.
        playersOptions = persistenceController.getPlayersRealmNotOnMyTeam(player.getPosition(),getActualPlayersId());

        if (playersOptions != null && !playersOptions.isEmpty()){
            linearLoadingContent.setVisibility(View.GONE);
            // Offline, the list comes from the store, and a connection toast is shown with it.
            if (!isOnline()) {
                Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
            // A new adapter replaces the previous one on every call. It receives the team's money
            // and the squad counts, from which it derives the priceComparable value passed back to
            // onBuyClick.
            teamPlayerTradeListAdapter = new TeamPlayerTradeListAdapter(playersOptions,player,teamPlayerRealm.getAmount(),
                    extraCommunityNumber,nationalNumber,actualPlayersNumber, this,this);
            listPlayers.setAdapter(teamPlayerTradeListAdapter);
        }else{
            showEmptyOrConnection();
        }
    }

    @Override
    public void onGetPlayersFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        smPref.setLoadedMarketDate(null);
        // On the first load playersOptions is still null, so a failure there shows the error view
        // instead of an empty list.
        if (playersOptions != null && !playersOptions.isEmpty()){
            Toast.makeText(this, ErrorsUtils.getErrorByCode(errors,this), Toast.LENGTH_LONG).show();
            showPlayers();
        }else{
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors,this));
        }
    }

    @Override
    public void onGetPlayersError() {
        smPref.setLoadedMarketDate(null);
        // Same choice as onGetPlayersFailed, but with the general error message.
        if (playersOptions != null && !playersOptions.isEmpty()){
            Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showPlayers();
        }else{
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

    /**
     * Keeps the order of playersPosition and any duplicate ids. An empty list yields an empty
     * array.
     */
    private Integer[] getActualPlayersId(){
        ArrayList<Integer> playersIds = new ArrayList<>();
        for (Player actualPlayer: playersPosition) {
            playersIds.add(actualPlayer.getIdPlayer());
        }
        return playersIds.toArray(new Integer[playersIds.size()]);
    }

    /**
     * The buying rules of TeamTradeEmptyPlayerPreviousActivity; priceComparable is the adapter's
     * comparison with the team's money, 1 when the player costs more.
     */
    @Override
    public void onBuyClick(PlayerRealm playerRealm, int priceComparable) {
        // With too few nationals in the squad (0 of 6, 1 of 7, 2 of 8, 3 of 9), only nationals.
        if (!playerRealm.isNational() && nationalNumber <= 3 && actualPlayersNumber == nationalNumber + 6) {
            showCantBuyDialog(R.string.cant_buy_national);
        } else if (playerRealm.getFisicStatus().equals("rest")) {
            showCantBuyDialog(R.string.cant_buy_rest);
        } else if (priceComparable == 1) {
            showCantBuyDialog(R.string.cant_buy_money);
        } else if (playerRealm.isExtraCommunity() && extraCommunityNumber >= 2) {
            showCantBuyDialog(R.string.cant_buy_extracomunity);
        } else if (playerRealm.isBlock()) {
            showCantBuyDialog(R.string.match_player_finished);
        } else {
            // Only confirming sends the change. Cancel closes the dialog and leaves the list as it
            // is.
            PopupsManager.showConfirmChangeDialog(player.getFullName(), playerRealm.getFullName(), this, new PopupsManager.PopupButtonsListener() {
                @Override
                public void onButtonConfirmClick() {
                    changePlayer(playerRealm);
                }

                @Override
                public void onButtonCancelClick() {
                }
            });
        }
    }

    private void showCantBuyDialog(int message) {
        PopupsManager.showCantBuyDialog(getString(R.string.cant_buy_title), getString(message), this);
    }

    /**
     * The same change request as TeamTradeEmptyPlayerPreviousActivity: a "normal" player goes
     * through the new-change request, any other status fills his pending change.
     */
    private void changePlayer(PlayerRealm playerRealm) {
        // Offline, no request is sent and the empty or connection view is shown instead.
        if (isOnline()) {
            // The loading state stays until one of the change callbacks hides it.
            showLoading(null);
            if (player.getStatusTeamSquad().equals(Player.STATUS_SQUAD_NORMAL)) {
                ApiRetriever.doChangePlayerNew(new ChangePlayerRequestNew(teamPlayerRealm.getIdUserTeam(), playerRealm.getIdPlayer(), Player.ACTION_BUY), this);
            } else {
                // The pending change is identified by the outgoing player's user team change id.
                ApiRetriever.doChangePlayerPrevious(new ChangePlayerPreviousRequest(teamPlayerRealm.getIdUserTeam(), playerRealm.getIdPlayer(),
                        Player.ACTION_BUY, player.getIdUserTeamPlayerChange()), this);
            }
        } else {
            showEmptyOrConnection();
        }
    }

    /**
     * The caller reads the team's new money from "TradeResult".
     */
    private void returnTradeResult(ChangePlayerResponse changePlayerResponse) {
        // Shared by both success callbacks, so both kinds of change return the same result extra.
        hideLoading();
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Constants.EXTRA_TRADE_RESULT, changePlayerResponse.getAmount());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDoChangePlayerNewSuccessfully(ChangePlayerResponse changePlayerResponse) {
        returnTradeResult(changePlayerResponse);
    }

    @Override
    public void onDoChangePlayerPreviousSuccessfully(ChangePlayerResponse changePlayerResponse) {
        returnTradeResult(changePlayerResponse);
    }

    @Override
    public void onDoChangePlayerNewFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // On failure no result is set and the activity stays open with the candidate list.
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoChangePlayerPreviousFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showMessageAndHide(ErrorsUtils.getErrorByCode(errors, this), false);
    }

    @Override
    public void onDoChangePlayerNewError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onDoChangePlayerPreviousError() {
        showMessageAndHide(getString(R.string.error_general), false);
    }

    @Override
    public void onPlayerClick(PlayerRealm playerRealm) {
        Intent intent = new Intent(this, PlayerDetailsActivity.class);
        // The realm object is converted into a serializable Player for the extra. No result is
        // expected back from the details screen.
        intent.putExtra(Constants.EXTRA_PLAYER_OBJECT, Player.loadInfo(playerRealm));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }
}
