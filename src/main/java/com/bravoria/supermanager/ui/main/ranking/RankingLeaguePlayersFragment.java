/*
 * Shows the ranking of a private or public league's players, fetched page by page from the API
 * with the current category, period and journey filters. onCreateView reads the league id from the
 * arguments, loads the league from persistence and requests page 1. The success callback starts or
 * extends rankingResponse, and showRanking rebuilds the adapter from it. Scrolling to the bottom
 * of the NestedScrollView asks for the next page, pull-to-refresh restarts from page 1, and
 * MainActivity calls applyFilters with the values chosen in RankingLeaguePlayersFilterFragment.
 */
package com.bravoria.supermanager.ui.main.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.responses.RankingResponse;
import com.bravoria.supermanager.persistence.LeagueRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.ranking.adapters.RankingLeaguePlayersAdapter;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import java.util.ArrayList;

public class RankingLeaguePlayersFragment extends SuperManagerFragment implements ApiRetriever.GetRankingTeamsLeagueCallback{

    private View rootView;
    private RankingResponse rankingResponse;
    private RecyclerView listPlayersLeague;
    private SwipeRefreshLayout swipeRefresh;
    private RankingLeaguePlayersAdapter rankingLeaguePlayersAdapter;
    private LinearLayout linearFilters,linearLoadingContent;

    private ImageView imgFilter, imgArrowFilter;
    private TextView txtFilter,txtFilterApplied;

    /**
     * These start at the same values as the filter panel's defaults, so the first load and a reset
     * panel agree.
     */
    private int category = RankingLeaguePlayersFilterFragment.FILTER_CATEGORY_POINTS;
    private int type = RankingLeaguePlayersFilterFragment.FILTER_TYPE_SEASON;
    private Integer journey = null;

    private int leagueId;
    private LeagueRealm league;

    /**
     * page is the next page to request, and allItemsLoaded is set once a page comes back empty.
     * isloading blocks repeated scroll-triggered requests while one is in flight.
     */
    private NestedScrollView scroll;
    private boolean isloading = false;
    private int page = 1;
    private boolean loadMore = false;
    private boolean allItemsLoaded = false;


    public RankingLeaguePlayersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_ranking_league_players, container, false);
        // The arguments must hold the "League" id that newInstance stores. The league is then
        // loaded by that id because only the id is kept in the bundle.
        leagueId = (Integer) getArguments().getSerializable("League");
        league = persistenceController.getLeagueUserById(leagueId);
        AnalyticsUtils.registerEventDouble(
                "Mis_Ligas_Privada",
                true,
                String.valueOf(leagueId),
                getContext());

        bindUi();
        setListeners();
        loadRankingTeams();
        return rootView;
    }

    public static RankingLeaguePlayersFragment newInstance(LeagueRealm league) {
        RankingLeaguePlayersFragment rankingLeaguePlayersFragment = new RankingLeaguePlayersFragment();
        Bundle args = new Bundle();
        args.putSerializable("League", league.getIdLeague());
        rankingLeaguePlayersFragment.setArguments(args);
        return rankingLeaguePlayersFragment;
    }

    private void bindUi() {
        linearFilters = rootView.findViewById(R.id.linearFilters);
        listPlayersLeague = rootView.findViewById(R.id.listPlayersLeague);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);

        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);

        imgFilter = rootView.findViewById(R.id.imgFilter);
        txtFilter = rootView.findViewById(R.id.txtFilter);
        imgArrowFilter = rootView.findViewById(R.id.imgArrowFilter);

        scroll = rootView.findViewById(R.id.scroll);
        txtFilterApplied = rootView.findViewById(R.id.txtFilterApplied);

        listPlayersLeague.setLayoutManager(new LinearLayoutManager(getContext()));

        bindLoadingApi(rootView);
    }

    private void setListeners(){
        // Asks the host activity to open its sliding panel; the filter fragment's apply later
        // arrives back here through applyFilters.
        linearFilters.setOnClickListener(v -> {
            ((MainActivity)getActivity()).loadSliding(4);
        });

        // Clearing all paging state makes the next response replace the list rather than append to
        // it.
        swipeRefresh.setOnRefreshListener(() -> {
            isloading = false;
            page = 1;
            loadMore = false;
            allItemsLoaded = false;
            loadRankingTeams();
        });

        // Load the next page once the scroll reaches the bottom
        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // This holds only when the view is scrolled exactly to the bottom. For example, with
            // content 3000 px tall in a 1200 px viewport, it fires at scrollY 1800.
            if(!allItemsLoaded && !isloading && (scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() ))){
                loadMore = true;
                isloading = true;
                loadRankingTeams();
            }
        });

    }

    private void loadRankingTeams() {
        if(isOnline(getContext())){
            ApiRetriever.getRankingTeamsLeague(smPref.getCompetition().getIdCompetition(), category, type, journey, league,page ,this);
        } else {
            showNoInternet();
        }
    }

    /**
     * The empty state is shown only when both the user list and the full list are null or empty.
     * The adapter is built from the full list alone.
     */
    private void showRanking(){
        swipeRefresh.setRefreshing(false);
        if((rankingResponse.getUser() == null || rankingResponse.getUser().isEmpty())
                && (rankingResponse.getAll() == null || rankingResponse.getAll().isEmpty())) {
            showEmptyOrConnection();
        } else {
            linearLoadingContent.setVisibility(View.GONE);
            if(!isOnline(getContext())){
                Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
            // A fresh adapter is made on each response and given the accumulated list, so appended
            // pages appear without a separate notify call.
            rankingLeaguePlayersAdapter = new RankingLeaguePlayersAdapter(rankingResponse.getAll(),getContext(), category, smPref.getUserProfile().getNameProfile(), league.isPrivate());
            listPlayersLeague.setAdapter(rankingLeaguePlayersAdapter);
        }
    }

    @Override
    public void onGetRankingTeamsLeagueSuccessfully(RankingResponse rankingResponse) {
        // Page 1 replaces the response, while later pages append their rows to the stored full
        // list. For example, after pages 1 and 2 of 20 rows each, the adapter receives 40 rows.
        if(page == 1){
            this.rankingResponse = rankingResponse;
        }else{
            this.rankingResponse.getAll().addAll(rankingResponse.getAll());
        }
        // Advanced after every success, so the next scroll requests the following page.
        page++;
        if (loadMore) {
            loadMore = false;
        }
        showRanking();
        // An empty page means the server has no more rows, and this stops further scroll loading
        // until a refresh or a new filter.
        if(rankingResponse.getAll().size() == 0){
            allItemsLoaded = true;
        }
        // isloading is cleared here, after a failed page or by a refresh, so scroll loading goes
        // on once a page has answered.
        isloading = false;
    }

    @Override
    public void onGetRankingTeamsLeagueFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        showErrorOrConnection(ErrorsUtils.getErrorByCode(errors,getContext()));
        isloading = false;
    }

    @Override
    public void onGetRankingTeamsLeagueError() {
        showErrorOrConnection(getString(R.string.error_general));
        isloading = false;
    }

    /**
     * Turns the filter button white only when the defaults are in effect (points and season),
     * whatever the journey; anything else uses the highlighted style. Paging restarts at page 1,
     * so the first response replaces the old list.
     */
    public void applyFilters(int category, int type, Integer journey){
        this.category = category;
        this.type = type;
        this.journey = journey;
        if(this.category == RankingLeaguePlayersFilterFragment.FILTER_CATEGORY_POINTS && this.type == RankingLeaguePlayersFilterFragment.FILTER_TYPE_SEASON){
            imgFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.interfaceWhite));
            txtFilter.setText(getString(R.string.filters));
            txtFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.txtWhiteOpacity100));
            imgArrowFilter.setColorFilter(ContextCompat.getColor(getContext(),R.color.interfaceWhite));
            linearFilters.setBackgroundResource(R.drawable.bg_filters_style);

        } else {
            imgFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.brandRed));
            txtFilter.setText(getString(R.string.filtered));
            txtFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.interfaceGrey700));
            imgArrowFilter.setColorFilter(ContextCompat.getColor(getContext(),R.color.brandGrey));
            linearFilters.setBackgroundResource(R.drawable.bg_filter_style_completed);
        }
        page = 1;
        allItemsLoaded = false;
        updateTextFilters();
        loadRankingTeams();
    }

    /**
     * Builds the summary from scratch each time. For example, broker basket with journey 5 gives
     * the broker basket label, then " | ", then the journey label formatted with 5, while points
     * with season leaves it empty.
     */
    private void updateTextFilters(){
        txtFilterApplied.setText("");
        if(category == RankingLeaguePlayersFilterFragment.FILTER_CATEGORY_BROKERBASKET){
            txtFilterApplied.setText(getString(R.string.brokerbasket));
        }

        if(type == RankingLeaguePlayersFilterFragment.FILTER_TYPE_JOURNEY){
            if(txtFilterApplied.getText().toString().isEmpty()){
                txtFilterApplied.setText( getString(R.string.journey_number_large, journey));
            } else {
                txtFilterApplied.setText( txtFilterApplied.getText().toString()  + " | "+ getString(R.string.journey_number_large, journey));
            }
        }
    }

    /**
     * Reads from the league loaded in onCreateView, so it needs the view to have been created
     * first.
     */
    public int getIdLeague(){
        return league.getIdLeague();
    }
}
