/*
 * Shows a paged competition ranking in two lists, the user's own teams and all teams, fetched
 * through ApiRetriever with the current filter values. onCreateView binds the views and sends the
 * first request. Pull-to-refresh resets paging and reloads, and reaching the bottom of the
 * NestedScrollView asks for the next page. The success callback either replaces the stored
 * RankingResponse (page 1) or appends its "all" entries, advances the page and rebuilds both
 * adapters in showRanking. applyFilters, called from outside, stores new filter values, restyles
 * the filter button, rewrites the applied-filter summary and restarts from page 1.
 */
package com.bravoria.supermanager.ui.main.ranking;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bravoria.supermanager.models.Error;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.ui.main.ranking.adapters.RankingPlayersAdapter;
import com.bravoria.supermanager.utils.AnalyticsUtils;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import java.util.ArrayList;

public class RankingGeneralFragment extends SuperManagerFragment implements ApiRetriever.GetRankingCallback{

    private View rootView;
    //UI
    private LinearLayout linearFilters;
    private LinearLayout linearLoadingContent;
    private TextView txtFilter;
    private TextView txtSectionUserTeams;
    private TextView txtSectionAllTeams;
    private ImageView imgFilter;
    private ImageView imgArrowFilter;
    private NestedScrollView scroll;
    private RecyclerView listMyTeams;
    private RecyclerView listAllTeams;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout relativeFilterTeam;
    private TextView txtFilterTeam;
    private TextView  txtFilterApplied;

    //Filters
    private int category = RankingFiltersFragment.FILTER_CATEGORY_POINTS;
    private int type = RankingFiltersFragment.FILTER_TYPE_SEASON;
    /**
     * Null until applyFilters supplies a journey; it is sent as-is with every request and shown in
     * the summary only when type is the journey filter.
     */
    private Integer journey = null;
    private boolean community = false;
    private String team = null;
    //Request
    private boolean isloading = false;
    /**
     * Next page to request. Value 1 makes the success callback replace the stored response instead
     * of appending to it.
     */
    private int page = 1;
    private boolean loadMore = false;
    /**
     * Set when a page comes back with an empty "all" list; it stops scroll-triggered loads until a
     * refresh or applyFilters clears it.
     */
    private boolean allItemsLoaded = false;
    //Model
    private RankingResponse rankingResponse;

    private RankingPlayersAdapter rankingPlayersAdapterMyTeams;
    private RankingPlayersAdapter rankingPlayersAdapterAllTeams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_ranking, container, false);
        AnalyticsUtils.registerEventCompetition("Clasificación_General", true, getContext());
        bindUi();
        setListeners();
        // Called after bindUi and setListeners because the callbacks and the offline path write to
        // the bound views.
        loadRanking();
        return rootView;
    }

    public static RankingGeneralFragment newInstance() {
        return new RankingGeneralFragment();
    }

    //region Utils
    private void bindUi() {
        listMyTeams = rootView.findViewById(R.id.listMyTeams);
        listAllTeams = rootView.findViewById(R.id.listAllTeams);
        linearFilters = rootView.findViewById(R.id.linearFilters);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        linearLoadingContent = rootView.findViewById(R.id.linearLoadingContent);
        imgFilter = rootView.findViewById(R.id.imgFilter);
        txtFilter = rootView.findViewById(R.id.txtFilter);
        imgArrowFilter = rootView.findViewById(R.id.imgArrowFilter);
        scroll = rootView.findViewById(R.id.scroll);
        relativeFilterTeam = rootView.findViewById(R.id.relativeFilterTeam);
        txtFilterTeam = rootView.findViewById(R.id.txtFilterTeam);
        txtSectionUserTeams = rootView.findViewById(R.id.txtSectionUserTeams);
        txtSectionAllTeams = rootView.findViewById(R.id.txtSectionAllTeams);
        txtFilterApplied = rootView.findViewById(R.id.txtFilterApplied);

        listMyTeams.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAllTeams.setLayoutManager(new LinearLayoutManager(getActivity()));
        bindLoadingApi(rootView);
    }

    private void setListeners() {
        // Casts the host to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException on click.
        linearFilters.setOnClickListener(view -> {
            ((MainActivity)getActivity()).loadSliding(2);
        });

        // Resets every paging flag so the next success is treated as page 1 and replaces the
        // accumulated lists.
        swipeRefresh.setOnRefreshListener(() -> {
            isloading = false;
            page = 1;
            loadMore = false;
            allItemsLoaded = false;
            loadRanking();
        });

        scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Fires only at the exact maximum scroll offset: content height minus viewport height.
            // For example, with 3000 px of content in a 1200 px view, it fires at scrollY 1800.
            if (!allItemsLoaded && !isloading && scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {
                loadMore = true;
                isloading = true;
                loadRanking();
            }
        });
    }

    private void loadRanking() {
        if(type == RankingFiltersFragment.FILTER_TYPE_JOURNEY) {
            AnalyticsUtils.registerEventCompetition("Clasificación_Jornada", true, getContext());
        }
        if(category == RankingFiltersFragment.FILTER_CATEGORY_BROKERBASKET) {
            AnalyticsUtils.registerEventCompetition("Clasificación_General_Brokerbasket", true, getContext());
        } else {
            AnalyticsUtils.registerEventCompetition("Clasificación_General", true, getContext());
        }
        if(isOnline(getContext())) {
            // Sends every filter field plus the current page; the answer arrives in one of the
            // GetRankingCallback methods below.
            ApiRetriever.getRanking(smPref.getCompetition().getIdCompetition(), category, type, journey, community, team, page, RankingGeneralFragment.this);
        } else {
            showNoInternet();
        }
    }

    private void showRanking() {
        swipeRefresh.setRefreshing(false);
        // The empty or connection state is used only when both lists are null or empty; if either
        // has entries, both sections are drawn.
        if((rankingResponse.getUser() == null || rankingResponse.getUser().isEmpty()) && (rankingResponse.getAll() == null || rankingResponse.getAll().isEmpty())) {
            showEmptyOrConnection();

        } else {
            linearLoadingContent.setVisibility(View.GONE);
            if(!isOnline(getContext())) Toast.makeText(getContext(),  getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            // When the user's list is empty and a team filter is active, a banner names the team
            // and tells the user to remove the filter. Without a team filter, the user section
            // header is hidden instead.
            if(rankingResponse.getUser().isEmpty()) {
                if(team != null) {
                    relativeFilterTeam.setVisibility(View.VISIBLE);
                    txtFilterTeam.setText(Html.fromHtml(getString(R.string.remove_filter_to_see, team)));
                } else {
                    txtSectionUserTeams.setVisibility(View.GONE);
                    relativeFilterTeam.setVisibility(View.GONE);
                }
            } else {
                relativeFilterTeam.setVisibility(View.GONE);
                txtSectionUserTeams.setVisibility(View.VISIBLE);
            }
            // New adapters are built on every call from the full accumulated lists, so each
            // appended page rebinds both lists.
            rankingPlayersAdapterMyTeams = new RankingPlayersAdapter(rankingResponse.getUser(), getContext(), true, category);
            listMyTeams.setAdapter(rankingPlayersAdapterMyTeams);

            if(rankingResponse.getAll().isEmpty()) {
                txtSectionAllTeams.setVisibility(View.GONE);
            } else {
                txtSectionAllTeams.setVisibility(View.VISIBLE);
            }
            rankingPlayersAdapterAllTeams = new RankingPlayersAdapter(rankingResponse.getAll(), getContext(), false, category);
            listAllTeams.setAdapter(rankingPlayersAdapterAllTeams);
        }
    }
    //endregion

    //region ApiCallbacks
    @Override
    public void onGetRankingSuccessfully(RankingResponse rankingResponse) {
        // Later pages append only the "all" entries; the user list is taken whole from the newest
        // response.
        if(page == 1) {
            this.rankingResponse = rankingResponse;
        } else {
            this.rankingResponse.getAll().addAll(rankingResponse.getAll());
            this.rankingResponse.setUser(rankingResponse.getUser());
        }
        // Advanced after every success, so the next scroll-triggered request asks for the
        // following page.
        page++;
        if (loadMore) loadMore = false;
        showRanking();
        // Reads the parameter, which shadows the field, so only the page just received decides the
        // end. Zero new entries means no more pages.
        if(rankingResponse.getAll().size() == 0) {
            allItemsLoaded = true;
        }
        isloading = false;
    }

    @Override
    public void onGetRankingFailed(ArrayList<Error> errors) {
        // Clearing isloading after a failure lets the next scroll to the bottom retry the same
        // page, because page was not advanced.
        showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
        isloading = false;
    }

    @Override
    public void onGetRankingError() {
        showErrorOrConnection(getString(R.string.error_general));
        isloading = false;
    }
    //endregion

    //region PublicMethods
    public void applyFilters(int category, int type, Integer journey, boolean community, String team) {
        this.category = category;
        this.type = type;
        this.journey = journey;
        this.community = community;
        this.team = team;
        if((this.category == RankingFiltersFragment.FILTER_CATEGORY_POINTS && this.type == RankingFiltersFragment.FILTER_TYPE_SEASON && !this.community && this.team == null)) {
            imgFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.interfaceWhite));
            txtFilter.setText(getString(R.string.filters));
            txtFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.txtWhiteOpacity100));
            imgArrowFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.interfaceWhite));
            linearFilters.setBackgroundResource(R.drawable.bg_filters_style);
        } else {
                imgFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.brandRed));
                txtFilter.setText(getString(R.string.filtered));
                txtFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.interfaceGrey700));
                imgArrowFilter.setColorFilter(ContextCompat.getColor(getContext(), R.color.brandGrey));
                linearFilters.setBackgroundResource(R.drawable.bg_filter_style_completed);
        }
        page = 1;
        allItemsLoaded = false;
        updateTextFilters();
        loadRanking();
    }
    //endregion

    //region Privatemethods
    private void updateTextFilters() {
        // Builds the summary by reading back the TextView text and joining with " | " in a fixed
        // order: category, journey, community, team. For example, brokerbasket with community
        // gives "<brokerbasket> | <community>", and default filters leave it empty.
        txtFilterApplied.setText("");
        if(category == RankingFiltersFragment.FILTER_CATEGORY_BROKERBASKET) {
            txtFilterApplied.setText(getString(R.string.brokerbasket));
        }
        if(type == RankingFiltersFragment.FILTER_TYPE_JOURNEY) {
            if(txtFilterApplied.getText().toString().isEmpty()) {
                txtFilterApplied.setText(getString(R.string.journey_number_large, journey));
            } else {
                txtFilterApplied.setText(txtFilterApplied.getText().toString() + " | " + getString(R.string.journey_number_large, journey));
            }
        }
        if(community){
            if(txtFilterApplied.getText().toString().isEmpty()) {
                txtFilterApplied.setText(getString(R.string.location_your_community));
            } else {
                txtFilterApplied.setText(txtFilterApplied.getText().toString() + " | " + getString(R.string.location_your_community));
            }
        }
        if(team != null) {
            if(txtFilterApplied.getText().toString().isEmpty()) {
                txtFilterApplied.setText(team);
            } else {
                txtFilterApplied.setText(txtFilterApplied.getText().toString() + " | " + team);
            }
        }
    }
    //endregion

}
