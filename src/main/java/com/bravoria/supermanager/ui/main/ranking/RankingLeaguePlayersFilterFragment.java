/*
 * Provides the filter panel for a league's player ranking, where the user picks a category (points
 * or broker basket) and a period (whole season or one journey). Row clicks update two checkbox
 * pairs and three filter fields, and choosing the journey period or tapping the journey field
 * opens a picker. The picker's journey list comes from the API once per fragment, is saved through
 * persistenceController, and is then read back from local storage. Apply sends the three filter
 * values to MainActivity, and reset restores the defaults and tells MainActivity too.
 */
package com.bravoria.supermanager.ui.main.ranking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.api.responses.JourneysResponse;
import com.bravoria.supermanager.persistence.JourneyRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import io.realm.RealmResults;

import java.util.ArrayList;

public class RankingLeaguePlayersFilterFragment extends SuperManagerFragment implements ApiRetriever.GetJourneysCallback{

    private View rootView;

    private CheckBox cbPoints,cbSeason,cbJourney,cbBrokerBasket;
    private LinearLayout linearPoints,linearSeason,linearJourney,linearBrokerBasket;
    private Button btnApply;
    private RelativeLayout relativeJourney;
    private EditText editJourney;
    private TextView txtReset;

    /**
     * Shared with RankingLeaguePlayersFragment, which uses these values as its defaults and to
     * decide whether its filter button shows the filtered style.
     */
    public static final int FILTER_CATEGORY_POINTS = 1;
    public static final int FILTER_CATEGORY_BROKERBASKET = 2;

    public static final int FILTER_TYPE_SEASON = 1;
    public static final int FILTER_TYPE_JOURNEY = 2;

    /**
     * These defaults match what resetFilters restores; filterJourney stays null until a journey is
     * picked in the dialog.
     */
    private int filterCategory = FILTER_CATEGORY_POINTS;
    private int filterType = FILTER_TYPE_SEASON;
    private Integer filterJourney = null;

    /**
     * Reread from persistence on every show, and the dialog maps the tapped row index straight
     * into this list.
     */
    private RealmResults<JourneyRealm> journeys;

    /**
     * Set only by a successful fetch, so after a failure the next tap tries the API again.
     */
    private boolean journeysLoaded = false;
    /**
     * Dialog labels are built on the first dialog and again after a fetch saves journeys, and
     * reused in between.
     */
    private String[] journeysSelector;

    public RankingLeaguePlayersFilterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_players_league_ranking_filters, container, false);

        bindUi();
        setListeners();
        return rootView;
    }

    public static RankingLeaguePlayersFilterFragment newInstance() {
        return new RankingLeaguePlayersFilterFragment();
    }

    private void bindUi() {
        linearPoints = rootView.findViewById(R.id.linearPoints);
        cbPoints = rootView.findViewById(R.id.cbPoints);
        linearBrokerBasket = rootView.findViewById(R.id.linearBrokerBasket);
        cbBrokerBasket = rootView.findViewById(R.id.cbBrokerBasket);
        btnApply = rootView.findViewById(R.id.btnApply);
        txtReset = rootView.findViewById(R.id.txtReset);
        linearJourney = rootView.findViewById(R.id.linearJourney);
        cbJourney = rootView.findViewById(R.id.cbJourney);
        linearSeason = rootView.findViewById(R.id.linearSeason);
        cbSeason = rootView.findViewById(R.id.cbSeason);
        relativeJourney = rootView.findViewById(R.id.relativeJourney);
        editJourney = rootView.findViewById(R.id.editJourney);
    }

    private void setListeners(){
        linearPoints.setOnClickListener(v -> changeCategoryFilter(FILTER_CATEGORY_POINTS));
        linearBrokerBasket.setOnClickListener(v -> changeCategoryFilter(FILTER_CATEGORY_BROKERBASKET));

        linearSeason.setOnClickListener(v -> changeTypeFilter(FILTER_TYPE_SEASON));
        // Choosing the journey period opens the picker right away, so a journey can be chosen in
        // the same step.
        linearJourney.setOnClickListener(v -> {
            changeTypeFilter(FILTER_TYPE_JOURNEY);
            loadJourneys();
        });

        txtReset.setOnClickListener(v -> {
            resetFilters();
        });

        btnApply.setOnClickListener(v->{
            applyFilters();
        });

        editJourney.setOnClickListener(v->{
            loadJourneys();
        });
    }

    /**
     * The field is first set to points, so any value other than the two known categories leaves
     * points selected. Checking one box and unchecking the other keeps the pair acting like radio
     * buttons.
     */
    private void changeCategoryFilter(int filterCategory){
        this.filterCategory = FILTER_CATEGORY_POINTS;
        switch (filterCategory){
            case FILTER_CATEGORY_POINTS:
                cbPoints.setChecked(true);
                cbBrokerBasket.setChecked(false);
                if(cbPoints.isChecked()) this.filterCategory = FILTER_CATEGORY_POINTS;
                break;
            case FILTER_CATEGORY_BROKERBASKET:
                cbBrokerBasket.setChecked(true);
                cbPoints.setChecked(false);
                if(cbBrokerBasket.isChecked()) this.filterCategory = FILTER_CATEGORY_BROKERBASKET;
                break;
        }
    }

    /**
     * Switching back to season clears the chosen journey and its text, so a later apply sends null
     * rather than a stale journey number.
     */
    private void changeTypeFilter(int filterType){
        this.filterType = FILTER_TYPE_SEASON;
        switch (filterType){
            case FILTER_TYPE_SEASON:
                cbSeason.setChecked(true);
                cbJourney.setChecked(false);
                relativeJourney.setVisibility(View.GONE);
                if(cbSeason.isChecked()) this.filterType = FILTER_TYPE_SEASON;
                this.filterJourney = null;
                editJourney.setText("");
                break;
            case FILTER_TYPE_JOURNEY:
                cbJourney.setChecked(true);
                cbSeason.setChecked(false);
                relativeJourney.setVisibility(View.VISIBLE);
                if(cbJourney.isChecked()) this.filterType = FILTER_TYPE_JOURNEY;
                break;
        }
    }
    /**
     * Sends the current fields as they stand; filterJourney is null unless a journey was picked
     * after the journey period was last chosen.
     */
    private void applyFilters(){
        ((MainActivity) getActivity()).closeSlidingLayoutAndFilterRankingLeague(filterCategory,filterType,filterJourney);
    }

    /**
     * Puts the widgets and fields in the same state as the field defaults before notifying the
     * activity, so that a later apply matches what is shown.
     */
    private void resetFilters(){
        //Reset Category
        cbPoints.setChecked(true);
        cbBrokerBasket.setChecked(false);
        this.filterCategory = FILTER_CATEGORY_POINTS;
        //Reset Type
        cbSeason.setChecked(true);
        cbJourney.setChecked(false);
        this.filterType = FILTER_TYPE_SEASON;
        relativeJourney.setVisibility(View.GONE);
        this.filterJourney = null;
        editJourney.setText("");
        ((MainActivity) getActivity()).closeSlidingLayoutAndSendResetRankingLeagueFilters(true);
    }

    /**
     * Reaches the API only when online and nothing has loaded yet. Offline, or once loaded, it
     * goes straight to the stored journeys.
     */
    private void loadJourneys() {

        if(isOnline(getContext()) && !journeysLoaded)
            ApiRetriever.getJourneys(smPref.getCompetition().getIdCompetition(), RankingLeaguePlayersFilterFragment.this);
        else showJourneys();

    }

    /**
     * An empty response list saves nothing but still counts as loaded. When journeys are saved,
     * the cached labels are dropped so the dialog rebuilds them from the new data.
     */
    @Override
    public void onGetJourneysSuccessfully(ArrayList<JourneysResponse> journeysResponses) {
        if(!journeysResponses.isEmpty()){
            persistenceController.saveJourneys(journeysResponses.get(0).getJourneyList());
            journeysSelector = null;
        }
        journeysLoaded = true;
        showJourneys();
    }

    /**
     * Stored journeys are enough to open the picker even offline, in which case a connection toast
     * is also shown. With no stored journeys it shows the empty or connection state instead.
     */
    private void showJourneys(){
        journeys = persistenceController.getJourneys();
        if(journeys != null && !journeys.isEmpty()){
            if(!isOnline(getContext())){
                Toast.makeText(getContext(),getString(R.string.error_connection),Toast.LENGTH_LONG).show();
            }
            showJourneySelectorDialog();
        } else {
            showEmptyOrConnection();
        }
    }

    /**
     * Falls back to stored journeys when there are any, showing the server error as a toast. Only
     * when none are stored does the error replace the content.
     */
    @Override
    public void onGetJourneysFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        journeys = persistenceController.getJourneys();
        if(journeys != null && !journeys.isEmpty()){
            Toast.makeText(getContext(),ErrorsUtils.getErrorByCode(errors,getContext()),Toast.LENGTH_LONG).show();
            showJourneys();
        } else {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors,getContext()));
        }
    }

    /**
     * Same fallback as a failed response, but with the general error message.
     */
    @Override
    public void onGetJourneysError() {
        journeys = persistenceController.getJourneys();
        if(journeys != null && !journeys.isEmpty()){
            Toast.makeText(getContext(),getString(R.string.error_general),Toast.LENGTH_LONG).show();
            showJourneys();
        } else {
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

    private void showJourneySelectorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_a_journey));

        // Labels are taken from the journeys in query order, which is what lets the click index in
        // the listener pick the matching JourneyRealm.
        if(journeysSelector == null){
            journeysSelector = new String[journeys.size()];
            ArrayList<String> names = new ArrayList<>();
            for(JourneyRealm j: journeys){
                names.add(j.getName());
            }
            journeysSelector = names.toArray(new String[0]);
        }

        builder.setItems(journeysSelector, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, tapping the third row (which == 2) shows journeys.get(2)'s name in
                // the field and stores its number as the journey filter.
                editJourney.setText(journeys.get(which).getName());
                filterJourney = journeys.get(which).getNumber();
            }
        });
        builder.create().show();
    }

}
