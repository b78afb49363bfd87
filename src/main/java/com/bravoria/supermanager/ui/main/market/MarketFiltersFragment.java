/*
 * Keeps the market filter choices in fields that outlive the views, since MainActivity keeps one
 * instance and attaches it again on each opening. Each onCreateView finds new views, and
 * showFilters copies the fields onto them. Apply reads the checkboxes into filterLicences and
 * sends licences, team id and sort to MainActivity.closeSlidingLayoutAndFilterMarket. Reset
 * restores the defaults and calls the reset counterpart. The team list is fetched from the API on
 * the first tap, saved through persistenceController, and then always read back from the store to
 * fill a dialog.
 */
package com.bravoria.supermanager.ui.main.market;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.api.ApiRetriever;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.models.Team;
import com.bravoria.supermanager.persistence.TeamRealm;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.ErrorsUtils;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Market filter panel: licences, one team or all, and the sort (price or name). The choices are
 * kept between openings and go to MarketFragment through MainActivity on apply or reset.
 */
public class MarketFiltersFragment extends SuperManagerFragment implements ApiRetriever.GetTeamsCompetitionCallback {

    /**
     * In the order of cbLicences.
     */
    private static final String[] LICENCES = {Player.LICENCE_JFL, Player.LICENCE_EUR, Player.LICENCE_EXT, Player.LICENCE_COT};

    /**
     * Defaults match MarketFragment.resetFilters: no licence, all teams (-1), by price.
     */
    private String[] filterLicences;
    /**
     * -1 stands for all teams, and filterTeamName is only shown when filterTeam is not -1.
     */
    private int filterTeam = -1;
    private String filterTeamName;
    /**
     * "price" and "shortName" are the only sort keys, sent as they are; changeSortFilter compares
     * against both, so any other value leaves both boxes unchecked.
     */
    private String filterSort = "price";
    private RealmResults<TeamRealm> teams;
    /**
     * Set only after a successful fetch, so after a failure the next tap tries the API again when
     * online.
     */
    private boolean teamsLoaded = false;

    //UI
    private View rootView;
    /**
     * cbLicences[i] pairs with LICENCES[i] by index, so the order in bindUi must match LICENCES.
     */
    private CheckBox[] cbLicences;
    private CheckBox cbPrice, cbName;
    private LinearLayout linearPrice, linearName;
    private EditText editTeams;
    private Button btnApply;
    private TextView txtReset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_market_filters, container, false);

        bindUi();
        setListeners();
        // Runs after bindUi because it writes into the views just found.
        showFilters();

        return rootView;
    }

    public static MarketFiltersFragment newInstance() {
        return new MarketFiltersFragment();
    }

    private void bindUi() {
        cbLicences = new CheckBox[]{rootView.findViewById(R.id.cbJfl), rootView.findViewById(R.id.cbEur),
                rootView.findViewById(R.id.cbExt), rootView.findViewById(R.id.cbCot)};
        linearPrice = rootView.findViewById(R.id.linearPrice);
        cbPrice = rootView.findViewById(R.id.cbPrice);
        linearName = rootView.findViewById(R.id.linearName);
        cbName = rootView.findViewById(R.id.cbName);
        editTeams = rootView.findViewById(R.id.editTeams);
        btnApply = rootView.findViewById(R.id.btnApply);
        txtReset = rootView.findViewById(R.id.txtReset);
    }

    private void setListeners() {
        linearPrice.setOnClickListener(view -> changeSortFilter("price"));
        linearName.setOnClickListener(view -> changeSortFilter("shortName"));
        editTeams.setOnClickListener(view -> loadTeams());
        btnApply.setOnClickListener(view -> applyFilters());
        txtReset.setOnClickListener(view -> resetFilters());
    }

    /**
     * Puts the kept choices on the views, which are new on each opening.
     */
    private void showFilters() {
        for (int i = 0; i < LICENCES.length; i++) {
            // A null filterLicences (never applied, or reset) leaves every box unchecked; after
            // applying only EUR, only the second box is checked.
            cbLicences[i].setChecked(filterLicences != null && Arrays.asList(filterLicences).contains(LICENCES[i]));
        }
        editTeams.setText(filterTeam == -1 ? getString(R.string.market_filters_all_teams) : filterTeamName);
        changeSortFilter(filterSort);
    }

    private void changeSortFilter(String sort) {
        filterSort = sort;
        cbPrice.setChecked(sort.equals("price"));
        cbName.setChecked(sort.equals("shortName"));
    }

    private void applyFilters() {
        ArrayList<String> licences = new ArrayList<>();
        for (int i = 0; i < LICENCES.length; i++) {
            if (cbLicences[i].isChecked()) {
                licences.add(LICENCES[i]);
            }
        }
        // No ticked box gives an empty array, not null; showFilters treats both the same.
        filterLicences = licences.toArray(new String[0]);
        ((MainActivity) getActivity()).closeSlidingLayoutAndFilterMarket(filterLicences, filterTeam, filterSort);
    }

    private void resetFilters() {
        filterLicences = null;
        filterTeam = -1;
        filterSort = "price";
        // Repaints the current views with the defaults before the panel closes.
        showFilters();
        ((MainActivity) getActivity()).closeSlidingLayoutAndResetMarketFilters();
    }

    /**
     * The competition's teams come from the API once per panel, then from the store.
     */
    private void loadTeams() {
        // Offline, or once teams are loaded, the stored teams are shown instead; an empty store
        // then reports no results if a load happened, otherwise a connection error.
        if (isOnline(getContext()) && !teamsLoaded) {
            ApiRetriever.getTeamsCompetition(smPref.getCompetition().getIdCompetition(), this);
        } else {
            showTeams(getString(teamsLoaded ? R.string.no_results : R.string.error_connection));
        }
    }

    @Override
    public void onGetTeamsCompetitionSuccessfully(ArrayList<Team> response) {
        // Saved before showTeams, which reads only from the store.
        persistenceController.saveTeams(response);
        teamsLoaded = true;
        showTeams(getString(R.string.no_results));
    }

    /**
     * The stored teams in a dialog; with none stored, only the message.
     */
    private void showTeams(String emptyMessage) {
        // Kept in a field so the dialog's click index maps onto the same results the names came
        // from.
        teams = persistenceController.getTeamsRealm();
        if (teams.isEmpty()) {
            Toast.makeText(getContext(), emptyMessage, Toast.LENGTH_LONG).show();
            return;
        }
        // The last entry is "all", which clears the team filter.
        ArrayList<String> names = new ArrayList<>();
        for (TeamRealm team : teams) {
            names.add(team.getFullName());
        }
        names.add(getString(R.string.market_filters_all_teams));
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.select_a_team))
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    // With 3 teams, names has 4 entries: which 3 equals teams.size() and sets -1
                    // (all), while 0 to 2 take that team's id.
                    filterTeam = which == teams.size() ? -1 : teams.get(which).getIdTeam();
                    filterTeamName = names.get(which);
                    editTeams.setText(filterTeamName);
                })
                .show();
    }

    @Override
    public void onGetTeamsCompetitionFailed(ArrayList<com.bravoria.supermanager.models.Error> errors) {
        // Teams stored earlier still open in the dialog; the error only shows when the store is
        // empty.
        showTeams(ErrorsUtils.getErrorByCode(errors, getContext()));
    }

    @Override
    public void onGetTeamsCompetitionError() {
        showTeams(getString(R.string.error_general));
    }
}
