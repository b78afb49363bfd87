package com.bravoria.supermanager.ui.main.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.ui.main.ranking.adapters.RankingTabAdapter;
import com.bravoria.supermanager.utils.views.SuperManagerFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the ranking tabs; all filter calls go to the fragment at position 0 of the tab adapter,
 * cast to RankingGeneralFragment.
 */
public class RankingFragment extends SuperManagerFragment {

    //Variables
    //UI
    private RankingTabAdapter rankingTabAdapter;
    private TabLayout tabRanking;
    private ViewPager pagerRanking;
    private View rootView;


    /**
     * Mètode que escolta quan es crea la vista
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_ranking, container, false);
        bindUi();
        return rootView;
    }

    /**
     * Mètode que retorna la instancia del fragment
     */
    public static RankingFragment newInstance() {
        return new RankingFragment();
    }


    /**
     * Mètode privat per vincular la UI amb el codi
     */
    private void bindUi(){
        tabRanking = rootView.findViewById(R.id.tabRanking);
        pagerRanking = rootView.findViewById(R.id.pagerRanking);

        // applyFilters and resetFilters reach tab 0 through this adapter, so it must exist before
        // either is called.
        rankingTabAdapter = new RankingTabAdapter(getContext(), getChildFragmentManager());
        pagerRanking.setAdapter(rankingTabAdapter);
        tabRanking.setupWithViewPager(pagerRanking);
    }

    /**
     * Mètode que crida el mètode principal per restablir els filtres
     */
    public void resetFilters(){
        ((RankingGeneralFragment)rankingTabAdapter.getFragment(0)).applyFilters(RankingFiltersFragment.FILTER_CATEGORY_POINTS,
                RankingFiltersFragment.FILTER_TYPE_SEASON,
                null,
                false,
                null);
    }

    /**
     * Mètode que crida el mètode principal per aplicar els filtres
     */
    public void applyFilters(int filterCategory, int filterType, Integer filterJourney, boolean filterCommunity, String filterTeam){
        ((RankingGeneralFragment)rankingTabAdapter.getFragment(0)).applyFilters(filterCategory,
                filterType,
                filterJourney,
                filterCommunity,
                filterTeam);
    }


    /**
     * Mètode que refresca el fragment
     */
    public void reloadFragment(){
        // Creates a new tab adapter and relinks the tabs; later filter calls go to position 0 of
        // the new adapter.
        bindUi();
    }
}
