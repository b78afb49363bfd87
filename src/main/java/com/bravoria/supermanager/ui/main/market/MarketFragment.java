/*
 * Shows the market's player list for one position at a time, with license, team and sort filters,
 * and a countdown to the market's close. Players are read from the local database, and an API
 * request fetches and saves fresh ones when the stored load date is missing or stale. Each success
 * or failure callback ends in showPlayers, which queries the database with the current filter
 * fields and feeds the adapter. A Handler reposts a runnable every minute to redraw the countdown;
 * onPause and onDestroy cancel it and onResume restarts it. A player's action button stores that
 * player in playerToTrade, which goTradePlayer and goSellTradePlayer then read.
 */
package com.bravoria.supermanager.ui.main.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.persistence.PersistenceController;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.market.adapters.MarketPlayersAdapter;
import com.bravoria.supermanager.ui.player.PlayerDetailsActivity;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.Constants;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.GeneralUtils;
import com.bravoria.supermanager.utils.MarketUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Receives both the API request's outcome and the list adapter's row, action and banner clicks.
 */
public class MarketFragment extends SuperManagerFragment implements ApiRetriever.GetPlayersCallback, MarketPlayersAdapter.Callback {

    private View rootView;
    private RecyclerView listPlayers;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last query result handed to the adapter; showPlayers replaces it, and the failure callbacks
     * briefly set it to the unfiltered table.
     */
    private RealmResults<PlayerRealm> players;
    private MarketPlayersAdapter marketPlayersAdapter;
    /**
     * Selected position tab; it starts on base, which matches a base-first checkbox state in the
     * layout only if the layout sets it so.
     */
    private int filterPosition = PlayerRealm.POSITION_BASE;
    private LinearLayout linearPosBase;
    private LinearLayout linearPosAlero;
    private LinearLayout linearPosPivot;
    private TextView txtDaysNumber;
    private TextView txtDays;
    private TextView txtHoursNumber;
    private TextView txtHours;
    private TextView txtMinutesNumber;
    private TextView txtMinutes;
    private RelativeLayout relativeCloseMarket;
    private CheckBox cbBase;
    private CheckBox cbAlero;
    private CheckBox cbPivot;
    private TextView txtInfoMarket;
    private LinearLayout linearTimeMarket;
    private LinearLayout linearLoadingContent;
    private LinearLayout linearFilters;
    private TextView txtFilter;

    /**
     * Defaults mean no filter: a null or empty licenseFilter, teamFilter -1 and sortFilter "price"
     * are exactly what applyFilters treats as the unfiltered state.
     */
    private String[] licenseFilter;
    private int teamFilter = -1;
    private String sortFilter = "price";
    private ImageView imgFilter;
    private ImageView imgArrowFilter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Set by onActionClick and read later by the two trade methods, which fail if they run before
     * any action click.
     */
    private PlayerRealm playerToTrade;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here so it exists before onCreateView reaches loadPlayers, which reads from it.
        persistenceController = new PersistenceController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Indicamos el layout que pintará el fragment
        rootView = inflater.inflate(R.layout.fragment_main_market, container, false);

        // Views must be bound first, because loadPlayers can call showPlayers synchronously and it
        // touches swipeRefresh and listPlayers.
        bindUi();
        setListeners();
        loadPlayers();
        loadMarketClose();

        return rootView;

    }

    public static MarketFragment newInstance() {
        return new MarketFragment();
    }

    private void bindUi() {
        linearFilters = rootView.findViewById(R.id.linearFilters);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);
        listPlayers = rootView.findViewById(R.id.listPlayers);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        linearPosBase = rootView.findViewById(R.id.linearPosBase);
        linearPosAlero = rootView.findViewById(R.id.linearPosAlero);
        linearPosPivot = rootView.findViewById(R.id.linearPosPivot);
        relativeCloseMarket = rootView.findViewById(R.id.relativeCloseMarket);
        txtDaysNumber = rootView.findViewById(R.id.txtDaysNumber);
        txtDays = rootView.findViewById(R.id.txtDays);
        txtHoursNumber = rootView.findViewById(R.id.txtHoursNumber);
        txtHours = rootView.findViewById(R.id.txtHours);
        txtMinutesNumber = rootView.findViewById(R.id.txtMinutesNumber);
        txtMinutes = rootView.findViewById(R.id.txtMinutes);
        cbBase = rootView.findViewById(R.id.cbBase);
        cbAlero = rootView.findViewById(R.id.cbAlero);
        cbPivot = rootView.findViewById(R.id.cbPivot);
        txtInfoMarket = rootView.findViewById(R.id.txtInfoMarket);
        linearTimeMarket = rootView.findViewById(R.id.linearTimeMarket);
        imgFilter = rootView.findViewById(R.id.imgFilter);
        txtFilter = rootView.findViewById(R.id.txtFilter);
        imgArrowFilter = rootView.findViewById(R.id.imgArrowFilter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listPlayers.setLayoutManager(mLayoutManager);// La lista se muestra en vertical

        bindLoadingApi(rootView);
    }


    private void setListeners() {
        linearPosBase.setOnClickListener(view -> changePositionFilter(PlayerRealm.POSITION_BASE));
        linearPosAlero.setOnClickListener(view -> changePositionFilter(PlayerRealm.POSITION_ALERO));
        linearPosPivot.setOnClickListener(view -> changePositionFilter(PlayerRealm.POSITION_PIVOT));
        // Hands filter editing to the host's sliding panel with argument 1; the cast requires the
        // host activity to be a MainActivity.
        linearFilters.setOnClickListener(view -> ((MainActivity) getActivity()).loadSliding(1));
        swipeRefresh.setOnRefreshListener(() -> {
            // Clearing the stored date makes the check in loadPlayers fail, so a pull to refresh
            // always goes to the network when online.
            smPref.setLoadedMarketDate(null);
            loadPlayers();
        });

    }

    private void loadPlayers() {
        if (isOnline(getContext())) {
            // The stored list is reused only when all three hold: a load date exists, it does not
            // yet need renewing, and the table has players; a missing date or an empty table
            // forces a request.
            if (smPref.getLoadedMarketDate() != null && !GeneralUtils.needRenewMarket(smPref.getLoadedMarketDate()) && !persistenceController.getPlayersRealm().isEmpty()) {
                showPlayers();
            } else {
                ApiRetriever.getPlayers(smPref.getCompetition().getIdCompetition(), this);
                // The load date is stamped when the request is sent, so the renewal check counts
                // from the request time; a failed request clears it again.
                smPref.setLoadedMarketDate(GeneralUtils.getCurrentDate());
            }
        } else {
            // Offline, whatever the database holds is shown, which may be nothing and then falls
            // to the empty state.
            showPlayers();
        }


    }


    @Override
    public void onGetPlayersSuccessfully(ArrayList<Player> playerList) {
        // Saving comes before showPlayers so its database query already sees the new players.
        persistenceController.savePlayers(playerList);
        persistenceController.savePlayerStats(playerList);
        showPlayers();
    }

    private void showPlayers() {
        // Stops the pull-to-refresh spinner on every path, including the empty one.
        swipeRefresh.setRefreshing(false);
        //Actualizamos la lista de jugadores con los nuevos datos de la BD
        if (filterPosition == PlayerRealm.POSITION_ALERO) {
            // Each redraw logs one event for the selected tab; any value other than alero or base
            // is logged as pivots.
            AnalyticsUtils.registerEventCompetition("Mercado_Aleros", true, getContext());
        } else if (filterPosition == PlayerRealm.POSITION_BASE) {
            AnalyticsUtils.registerEventCompetition("Mercado_Bases", true, getContext());
        } else {
            AnalyticsUtils.registerEventCompetition("Mercado_P\u00edvots", true, getContext());
        }
        // Re-queried on every redraw, so a change to any of the four filter fields shows up here.
        this.players = persistenceController.getPlayersRealmFiltered(filterPosition, licenseFilter, teamFilter, sortFilter);

        if (players == null || players.isEmpty()) {
            showEmptyOrConnection();
        } else {
            linearLoadingContent.setVisibility(View.GONE);
            // A non-empty list while offline comes from stored data, so the toast warns it may be
            // out of date.
            if (!isOnline(getContext())) {
                Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
            // The adapter is built once and then only receives new results, so scroll position and
            // the existing view are kept.
            if (marketPlayersAdapter == null) {
                marketPlayersAdapter = new MarketPlayersAdapter(players, getContext(), this);
                listPlayers.setAdapter(marketPlayersAdapter);
            } else {
                marketPlayersAdapter.updateData(players);
            }

        }

    }

    @Override
    public void onGetPlayersFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // Clearing the date makes the next loadPlayers call retry the request instead of trusting
        // the cache.
        smPref.setLoadedMarketDate(null);
        // The unfiltered table decides between a full error screen and a toast over stored data;
        // showPlayers then re-queries with the filters and may still reach the empty state.
        this.players = persistenceController.getPlayersRealm();
        if (players == null || players.isEmpty()) {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
        } else {
            Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
            showPlayers();
        }
    }

    @Override
    public void onGetPlayersError() {
        // Same recovery as onGetPlayersFailed, but with the generic error text since no error list
        // is given.
        smPref.setLoadedMarketDate(null);
        this.players = persistenceController.getPlayersRealm();
        if (players == null || players.isEmpty()) {
            showErrorOrConnection(getString(R.string.error_general));
        } else {
            Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showPlayers();
        }
    }

    @Override
    public void onPlayerClick(PlayerRealm player) {
        AnalyticsUtils.registerEventGenericId("Jugador_Puntos", String.valueOf(player.getIdPlayer()), getContext());
        Intent in = new Intent(getActivity(), PlayerDetailsActivity.class);
        // The details screen gets only the player's id under the key "Player".
        in.putExtra("Player", player.getIdPlayer());
        startActivity(in);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    @Override
    public void onActionClick(PlayerRealm player) {
        // Remembered so the trade or sell method called after the host's panel, opened with
        // argument 5, knows which player to use.
        this.playerToTrade = player;
        ((MainActivity) getActivity()).loadSlidingWithParam(5, player);

    }

    @Override
    public void onBannerClick() {
        Uri uri = Uri.parse("https://www.endesabasketlover.com/");
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }

    private void changePositionFilter(int newPosition) {
        filterPosition = newPosition;
        // The three checkboxes act as one exclusive choice; a value outside the three constants
        // still sets filterPosition and redraws but leaves the boxes unchanged.
        switch (newPosition) {
            case PlayerRealm.POSITION_BASE:
                cbBase.setChecked(true);
                cbAlero.setChecked(false);
                cbPivot.setChecked(false);
                break;
            case PlayerRealm.POSITION_ALERO:
                cbBase.setChecked(false);
                cbAlero.setChecked(true);
                cbPivot.setChecked(false);
                break;
            case PlayerRealm.POSITION_PIVOT:
                cbBase.setChecked(false);
                cbAlero.setChecked(false);
                cbPivot.setChecked(true);
                break;
        }

        showPlayers();

    }


    public void resetFilters() {
        // Goes through applyFilters rather than only resetting fields, so the filter header
        // styling and the list both return to the default state.
        licenseFilter = null;
        teamFilter = -1;
        sortFilter = "price";
        applyFilters(licenseFilter, teamFilter, sortFilter);
    }

    public void applyFilters(String[] licenseFilter, int teamFilter, String sortFilter) {
        this.licenseFilter = licenseFilter;
        this.teamFilter = teamFilter;
        this.sortFilter = sortFilter;

        // For example, an empty license array, team -1 and sort "price" give the plain style,
        // while team 12 alone, or sort other than "price", gives the highlighted filtered style.
        if ((licenseFilter != null && licenseFilter.length > 0) || teamFilter != -1 || !sortFilter.equals("price")) {
            imgFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.brandRed));
            txtFilter.setText(getString(R.string.filtered));
            txtFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.interfaceGrey700));
            imgArrowFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.brandGrey));
            linearFilters.setBackgroundResource(R.drawable.bg_filter_style_completed);
        } else {
            imgFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.interfaceWhite));
            txtFilter.setText(getString(R.string.filters));
            txtFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.txtWhiteOpacity100));
            imgArrowFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.interfaceWhite));
            linearFilters.setBackgroundResource(R.drawable.bg_filters_style);
        }

        // The list is redrawn with the new fields even when nothing changed.
        showPlayers();

    }

    private void loadMarketClose() {

        // The timer starts only if the market is open when the view is created or the fragment
        // resumes. The first refresh is drawn right away below.
        if (MarketUtils.isMarketOpened(getContext())) {
            startTimerCloseMarket();
        }

        updateMessageTimeMarketClose();

    }


    private void updateMessageTimeMarketClose() {
        // Each part of the countdown comes from its own MarketUtils call, read on every refresh.
        if (MarketUtils.isMarketOpened(getContext())) {
            int daysBeforeClose = MarketUtils.getDaysBeforeClose(getContext());
            txtDaysNumber.setText(Integer.toString(daysBeforeClose));
            // For example, 0 days hides the day text, 1 shows the singular word and 3 the plural;
            // once hidden, this branch does not make them visible again.
            if (daysBeforeClose <= 0) {
                txtDaysNumber.setVisibility(View.GONE);
                txtDays.setVisibility(View.GONE);
            } else if (daysBeforeClose <= 1) {
                txtDays.setText(getString(R.string.day));
            } else {
                txtDays.setText(getString(R.string.days));
            }

            int hoursBeforeClose = MarketUtils.getHoursBeforeClose(getContext());
            txtHoursNumber.setText(Integer.toString(hoursBeforeClose));
            // Unlike days, hours are shown again once the count rises above zero.
            if (hoursBeforeClose <= 0) {
                txtHoursNumber.setVisibility(View.GONE);
                txtHours.setVisibility(View.GONE);
            } else {
                txtHoursNumber.setVisibility(View.VISIBLE);
                txtHours.setVisibility(View.VISIBLE);
            }
            // Zero takes the singular word too, but in that case the hour views are already
            // hidden.
            if (hoursBeforeClose <= 1) {
                txtHours.setText(getString(R.string.hour));
            } else {
                txtHours.setText(getString(R.string.hours));
            }

            int minutesBeforeClose = MarketUtils.getMinutesBeforeClose(getContext());
            txtMinutesNumber.setText(Integer.toString(minutesBeforeClose));
            // Minutes are always visible; 0 or 1 uses the short singular word and anything higher
            // the plural.
            if (minutesBeforeClose <= 1) {
                txtMinutes.setText(getString(R.string.minut_short));
            } else {
                txtMinutes.setText(getString(R.string.minutes_short));
            }
        } else {
            // Once closed, the countdown row is hidden and only the finished message remains.
            txtInfoMarket.setText(getString(R.string.market_finished));
            linearTimeMarket.setVisibility(View.GONE);
        }
    }

    private void startTimerCloseMarket() {
        // The runnable reposts itself, so updates continue every 60000 ms (one minute) until its
        // callbacks are removed.
        runnable = () -> {
            updateMessageTimeMarketClose();
            handler.postDelayed(runnable, 60000L);
        };

        handler.postDelayed(runnable, 60000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the previous runnable before loadMarketClose posts a new one stops the timer
        // started in onCreateView from running beside the one started here.
        handler.removeCallbacks(runnable);
        loadMarketClose();
    }

    //Se destruye el runnable para evitar al salir
    @Override
    public void onPause() {
        // Stops the repeating countdown refresh; onResume draws the countdown again and restarts
        // it.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Also removed here so no queued refresh runs against the fragment's views after it is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public void goTradePlayer(int teamOrigin) {
        // Needs playerToTrade set by an earlier onActionClick; the player id and the given origin
        // team travel as extras.
        Intent in = new Intent(getActivity(), MarketTradePlayerActivity.class);
        in.putExtra("PlayerId", playerToTrade.getIdPlayer());
        in.putExtra("Team", teamOrigin);
        // Both trade screens use ACTION_TRADE_PLAYER, so the code cannot tell their results apart.
        startActivityForResult(in, Constants.ACTION_TRADE_PLAYER);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

    public void goSellTradePlayer(int teamOrigin) {
        // The sell flow opens a different screen with the same two extras and the same
        // playerToTrade precondition.
        Intent in = new Intent(getActivity(), MarketTradeFromTeamActivity.class);
        in.putExtra("PlayerId", playerToTrade.getIdPlayer());
        in.putExtra("Team", teamOrigin);
        startActivityForResult(in, Constants.ACTION_TRADE_PLAYER);
        getActivity().overridePendingTransition(R.anim.slide_enter_right_left, R.anim.slide_exit_right_left);
    }

}
