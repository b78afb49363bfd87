/*
 * Lists the competitions held in local preferences as available and forwards a tapped one to the
 * hosting main screen, which closes its sliding competition panel. onCreateView inflates the
 * layout, then bindUi attaches a vertical layout manager, then loadCompetitions builds the adapter
 * from the stored list, the saved current competition and this fragment as the click callback.
 */
package com.bravoria.supermanager.ui.competition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.User;
import com.bravoria.supermanager.ui.competition.adapters.CompetitionsAdapter;
import com.bravoria.supermanager.ui.main.MainActivity;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;

import java.util.ArrayList;

public class CompetitionFilterFragment extends SuperManagerFragment implements CompetitionsAdapter.Callback {
    //Layout
    private View rootView;
    //Controls
    private RecyclerView listCompetitions;
    //Data
    private CompetitionsAdapter competitionsAdapter;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_competition_filters, container, false);
        bindUi();
        // Must run after bindUi, since it sets the adapter on the list view that bindUi looks up.
        loadCompetitions();
        return rootView;
    }

    public static CompetitionFilterFragment newInstance() {
        return new CompetitionFilterFragment();
    }

    private void bindUi() {
        listCompetitions = rootView.findViewById(R.id.listCompetitions);
        listCompetitions.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void loadCompetitions() {
        user = smPref.getUserProfile();
        // Read from static preferences storage rather than the server; the join flow in
        // CompetitionTypeActivity writes this list after a successful join.
        ArrayList<Competition> competitions = SuperManagerPreferences.getAvailableCompetitions();
        competitionsAdapter = new CompetitionsAdapter(competitions, getContext(), this, smPref.getCompetition());

        listCompetitions.setAdapter(competitionsAdapter);
    }

    /**
     * The host activity must be a MainActivity, or this cast fails.
     */
    @Override
    public void onCompetitionClick(Competition competition) {
        ((MainActivity) getActivity()).closeSlidingLayoutCompetition(competition, null);
    }
}
