/*
 * Gives the pager two ranking tabs. getItem builds a new general or league fragment, and
 * getPageTitle labels each tab from string resources. instantiateItem saves whatever fragment the
 * superclass returns for each position, and getFragment reads it back from a SparseArray.
 * getFragment returns null for a position the pager has not instantiated yet.
 */
package com.bravoria.supermanager.ui.main.ranking.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.ui.main.ranking.RankingGeneralFragment;
import com.bravoria.supermanager.ui.main.ranking.RankingLeagueFragment;

/**
 * The ranking tabs: 0 the general ranking, 1 the user's leagues. The fragment manager keeps the
 * tabs it already holds, so getFragment gives the fragment the pager actually shows.
 */
public class RankingTabAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Only instantiateItem fills this map, so it holds what the pager attached rather than what
     * getItem built.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public RankingTabAdapter(Context context, FragmentManager fragmentManager) {
        // With this behavior, tabs that are not on screen stay STARTED, and only the current tab
        // is RESUMED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the league tab; getCount keeps positions to 0 and 1.
        if (position == 0) {
            return RankingGeneralFragment.newInstance();
        }
        return RankingLeagueFragment.newInstance();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.ranking_tab_general : R.string.ranking_tab_leagues);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
