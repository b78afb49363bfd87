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
import com.bravoria.supermanager.models.Team;
import com.bravoria.supermanager.persistence.JourneyRealm;
import com.bravoria.supermanager.persistence.TeamRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Ranking filter panel. Choices are kept in fields and only sent to MainActivity on apply or
 * reset.
 */
public class RankingFiltersFragment extends SuperManagerFragment implements ApiRetriever.GetJourneysCallback, ApiRetriever.GetTeamsCompetitionCallback {

    //Variables
    private int filterCategory = FILTER_CATEGORY_POINTS;
    /**
     * Defaults match resetFilters and RankingFragment.resetFilters: points, whole season, all
     * locations, no journey, no team.
     */
    private int filterType = FILTER_TYPE_SEASON;
    private boolean filterCommunity = false;
    /**
     * null means no journey is chosen; it stays null while the season type is selected.
     */
    private Integer filterJourney = null;
    /**
     * null means all teams; otherwise it holds a team's full name.
     */
    private String filterTeam = null;
    private RealmResults<JourneyRealm> journeys;
    /**
     * Journeys are fetched from the API at most once per fragment instance; later opens read
     * Realm.
     */
    private boolean journeysLoaded = false;
    /**
     * Built on first display and again after a fetch saves journeys, and reused in between, so its
     * positions must keep matching the journeys results.
     */
    private String[] journeysSelector;
    private RealmResults<TeamRealm> teams;
    private boolean teamsLoaded = false;
    private String[] teamsSelector;

    /**
     * These values are also used by RankingFragment when it resets filters.
     */
    public static final int FILTER_CATEGORY_BROKERBASKET = 2;
    public static final int FILTER_CATEGORY_POINTS = 1;
    public static final int FILTER_TYPE_JOURNEY = 2;
    public static final int FILTER_TYPE_SEASON = 1;

    //UI
    private Button btnApply;
    private CheckBox cbAllLocation, cbBrokerBasket, cbComunityLocation, cbJourney, cbPoints, cbSeason;
    private EditText editJourney, editTeams;
    private LinearLayout linearAll, linearBrokerBasket, linearComunity, linearJourney, linearPoints, linearSeason;
    private RelativeLayout relativeJourney, relativeTeams;
    private View rootView;
    private TextView txtReset;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_ranking_filters, container, false);

        bindUi();
        setListeners();

        return rootView;
    }

    /**
     * Mètode que retorna la instancia del fragment
     */
    public static RankingFiltersFragment newInstance() {
        return new RankingFiltersFragment();
    }


    //Mètodes principals
    /**
     * Mètode privat per vincular la UI amb el codi
     */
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

        linearAll = rootView.findViewById(R.id.linearAll);
        cbAllLocation = rootView.findViewById(R.id.cbAllLocation);
        linearComunity = rootView.findViewById(R.id.linearComunity);
        cbComunityLocation = rootView.findViewById(R.id.cbComunityLocation);


        relativeTeams = rootView.findViewById(R.id.relativeTeams);
        editTeams = rootView.findViewById(R.id.editTeams);

    }

    /**
     * Mètode privat per definir esdeveniments
     */
    private void setListeners(){

        linearPoints.setOnClickListener(view -> {
            changeCategoryFilter(FILTER_CATEGORY_POINTS);
        });

        linearBrokerBasket.setOnClickListener(view -> {
            changeCategoryFilter(FILTER_CATEGORY_BROKERBASKET);
        });

        linearSeason.setOnClickListener(view -> {
            changeTypeFilter(FILTER_TYPE_SEASON);
        });

        linearAll.setOnClickListener(view -> {
            changeLocationFilter(false);
        });

        linearComunity.setOnClickListener(view -> {
            changeLocationFilter(true);
        });

        linearJourney.setOnClickListener(view -> {
            changeTypeFilter(FILTER_TYPE_JOURNEY);
            // Picking the journey type opens the journey selector immediately.
            loadJourneys();
        });

        txtReset.setOnClickListener(view -> {
            resetFilters();
        });

        btnApply.setOnClickListener(view -> {
            applyFilters();
        });

        editJourney.setOnClickListener(view -> {
            loadJourneys();
        });

        editTeams.setOnClickListener(view -> {
            loadTeams();
        });
    }

    /**
     * Mètode privat utilitzat per canviar el tipus de filtre (enters) i marcar l'últim clicat
     */
    private void changeCategoryFilter(int type){
        // Points is the fallback, so a type other than the two constants leaves points selected.
        filterCategory = FILTER_CATEGORY_POINTS;
        switch (type) {
            case FILTER_CATEGORY_POINTS:
                cbPoints.setChecked(true);
                cbBrokerBasket.setChecked(false);
                // isChecked() is true straight after setChecked(true), so this assignment always
                // runs in this branch.
                if(cbPoints.isChecked()) filterCategory = FILTER_CATEGORY_POINTS;
                break;
            case FILTER_CATEGORY_BROKERBASKET:
                cbBrokerBasket.setChecked(true);
                cbPoints.setChecked(false);
                if(cbBrokerBasket.isChecked()) filterCategory = FILTER_CATEGORY_BROKERBASKET;
                break;
        }
    }

    /**
     * Mètode privat utilitzat per canviar el tipus de filtre d'ubicació (com a boolean) i marcar el checkbox corresponent
     */
    private void changeLocationFilter(boolean isCommunity){
        // Defaults to all locations before the branch sets the value again explicitly.
        filterCommunity = false;
        if(isCommunity){
            cbAllLocation.setChecked(false);
            cbComunityLocation.setChecked(true);
            filterCommunity = true;
        }else{
            cbAllLocation.setChecked(true);
            cbComunityLocation.setChecked(false);
            filterCommunity = false;
        }
    }

    /**
     * Mètode privat utilitzat per canviar el tipus de filtre (enters)
     */
    private void changeTypeFilter(int type){
        // Season is the fallback when type matches neither constant.
        filterType = FILTER_TYPE_SEASON;
        switch (type) {
            case FILTER_TYPE_SEASON:
                cbSeason.setChecked(true);
                cbJourney.setChecked(false);
                relativeJourney.setVisibility(View.GONE);
                if(cbSeason.isChecked()) filterType = FILTER_TYPE_SEASON;
                // Returning to season drops the chosen journey; switching to journey keeps any
                // earlier filterJourney.
                filterJourney = null;
                editJourney.setText("");
                break;
            case FILTER_TYPE_JOURNEY:
                cbJourney.setChecked(true);
                cbSeason.setChecked(false);
                relativeJourney.setVisibility(View.VISIBLE);
                if(cbJourney.isChecked()) filterType = FILTER_TYPE_JOURNEY;
                break;
        }
    }


    /**
     * Mètode privat utilitzat per aplicar y tancar el SlidingPane
     */
    private void applyFilters(){
        ((MainActivity) getActivity()).closeSlidingLayoutAndFilterRanking(filterCategory,
                filterType,
                filterJourney,
                filterCommunity,
                filterTeam);
    }

    /**
     * Mètode privat utilitzat per fiquem els filtres per defecte (Points, Temporada, Totes les ubicacions i Totes les jornades)
     */
    private void resetFilters(){
        //Points
        cbPoints.setChecked(true);
        cbBrokerBasket.setChecked(false);
        filterCategory = FILTER_CATEGORY_POINTS;

        //Temporada
        cbSeason.setChecked(true);
        cbJourney.setChecked(false);
        filterType = FILTER_TYPE_SEASON;
        relativeJourney.setVisibility(View.GONE);
        // Reset clears the journey together with the season type so no stale journey is sent.
        filterJourney = null;
        editJourney.setText("");

        //Tots
        cbAllLocation.setChecked(true);
        cbComunityLocation.setChecked(false);
        filterCommunity = false;

        //Equip
        editTeams.setText(getString(R.string.all));
        filterTeam = null;

        ((MainActivity) getActivity()).closeSlidingLayoutAndSendResetRankingFilters(true);
    }







    /**
     * Mètode privat que carrega les jornades de l'API si hi ha connexió i encara no s'han carregat, o les guardades en cas contrari
     */
    private void loadJourneys() {
        if (isOnline(getContext()) && !journeysLoaded) {
            // Journeys are requested for the competition currently stored in preferences.
            ApiRetriever.getJourneys(smPref.getCompetition().getIdCompetition(), this);
        } else {
            showJourneys();
        }
    }

    /**
     * Mètode privat que carrega els equips de l'API si hi ha connexió i encara no s'han carregat, o els guardats en cas contrari
     */
    private void loadTeams() {
        if (isOnline(getContext()) && !teamsLoaded) {
            ApiRetriever.getTeamsCompetition(smPref.getCompetition().getIdCompetition(), this);
        } else {
            showTeams();
        }
    }

    /**
     * Mètode que escolta quan la resposta i la conexió amb l'API és correcte
     */
    @Override
    public void onGetJourneysSuccessfully(ArrayList<JourneysResponse> response) {
        if (!response.isEmpty()) {
            // Only the first response element's journey list is saved; an empty response saves
            // nothing but still marks journeys as loaded.
            persistenceController.saveJourneys(response.get(0).getJourneyList());
            journeysSelector = null;
        }
        journeysLoaded = true;
        showJourneys();
    }

    /**
     * Mètode privat utilitzat per ensenyar les jornades (de l'API o de Database Realm)
     */
    private void showJourneys() {
        journeys = persistenceController.getJourneys();
        if (journeys != null && !journeys.isEmpty()) {
            // Offline, the stored journeys are still offered, with a connection notice.
            if (!isOnline(getContext())) Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            showJourneySelectorDialog();
        } else {
            showEmptyOrConnection();
        }
    }

    /**
     * Mètode que escolta quan l'API falla i mostra els errors i recupera les jornades de la Database Realm
     */
    @Override
    public void onGetJourneysFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // On failure, stored journeys are used if present; otherwise the error state is shown.
        journeys = persistenceController.getJourneys();
        if (journeys != null && !journeys.isEmpty()) {
            Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
            showJourneys();
        } else {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
        }
    }

    /**
     * Mètode que escolta quans falla forçadament
     */
    @Override
    public void onGetJourneysError() {
        journeys = persistenceController.getJourneys();
        if (journeys != null && !journeys.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showJourneys();
        } else {
            showErrorOrConnection(getString(R.string.error_general));
        }
    }

    /**
     * Mètode privat utilitzat per completar el selector de jornades i l'ensenyem i definim l'esdeveniment on es clica
     */
    private void showJourneySelectorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_a_journey));
        // The first array is replaced by the toArray result; both hold one name per journey in
        // results order.
        if (journeysSelector == null){
            journeysSelector = new String[journeys.size()];
            ArrayList<String> names = new ArrayList<>();
            for (JourneyRealm journey : journeys) names.add(journey.getName());
            journeysSelector = names.toArray(new String[0]);
        }

        builder.setItems(journeysSelector, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes journeys directly, so the selector and the results must be in the
                // same order.
                editJourney.setText(journeys.get(which).getName());
                // The filter holds the journey's number, not its position in the list.
                filterJourney = journeys.get(which).getNumber();
            }
        });

        builder.create().show();
    }









    /**
     * Mètode que escolta quan la resposta i la conexió amb l'API és correcte
     */
    @Override
    public void onGetTeamsCompetitionSuccessfully(ArrayList<Team> response) {
        if (!response.isEmpty()) {
            // An empty team response keeps the stored teams; the loaded flag is set anyway.
            persistenceController.saveTeams(response);
            teamsSelector = null;
        }
        teamsLoaded = true;
        showTeams();
    }

    /**
     * Mètode privat utilitzat per ensenyar els equips (de l'API o de Database Realm)
     */
    private void showTeams() {
        teams = persistenceController.getTeamsRealm();
        if (teams != null && !teams.isEmpty()) {
            if (!isOnline(getContext())) Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            showTeamsSelectorDialog();
        } else {
            showEmptyOrConnection();
        }
    }

    /**
     * Mètode privat utilitzat per completar el selector d'equips i l'ensenyem i definim l'esdeveniment on es clica
     */
    private void showTeamsSelectorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_a_team));
        if (teamsSelector == null){
            // One extra slot for the trailing "all" entry; with 18 teams the array has 19 items
            // and "all" sits at index 18.
            teamsSelector = new String[teams.size() + 1];
            ArrayList<String> names = new ArrayList<>();
            for (TeamRealm team : teams) names.add(team.getFullName());
            names.add(getString(R.string.all));
            teamsSelector = names.toArray(new String[0]);
        }

        builder.setItems(teamsSelector, (dialog, which) -> {
            // Index teams.size() is the appended "all" entry, which clears the team filter.
            if(which == teams.size()){
                editTeams.setText(getString(R.string.all));
                filterTeam = null;
            }else{
                editTeams.setText(teams.get(which).getFullName());
                // Teams are filtered by full name, not by id.
                filterTeam = teams.get(which).getFullName();
            }
        });
        builder.create().show();
    }

    /**
     * Mètode que escolta quan l'API falla i mostra els errors i recupera els equips de la Database Realm
     */
    @Override
    public void onGetTeamsCompetitionFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // On failure, stored teams are used if present; otherwise the error state is shown.
        teams = persistenceController.getTeamsRealm();
        if (teams != null && !teams.isEmpty()) {
            Toast.makeText(getContext(), ErrorsUtils.getErrorByCode(errors, getContext()), Toast.LENGTH_LONG).show();
            showTeams();
        } else {
            showErrorOrConnection(ErrorsUtils.getErrorByCode(errors, getContext()));
        }
    }

    /**
     * Mètode que escolta quans falla forçadament
     */
    @Override
    public void onGetTeamsCompetitionError() {
        teams = persistenceController.getTeamsRealm();
        if (teams != null && !teams.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.error_general), Toast.LENGTH_LONG).show();
            showTeams();
        } else {
            showErrorOrConnection(getString(R.string.error_general));
        }
    }
}
