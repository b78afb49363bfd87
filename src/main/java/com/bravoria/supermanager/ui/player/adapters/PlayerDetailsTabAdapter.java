/*
 * A FragmentPagerAdapter with three positions. It creates the points and value fragments without
 * arguments and passes the player only to the information tab. instantiateItem stores whatever the
 * superclass returns, which may be a fragment the manager restored rather than a new getItem
 * result. getCount uses the array length, so adding a tab means changing the array, getItem and
 * getPageTitle together.
 */
package com.bravoria.supermanager.ui.player.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.ui.player.PlayerInformationFragment;
import com.bravoria.supermanager.ui.player.PlayerPointsFragment;
import com.bravoria.supermanager.ui.player.PlayerValueFragment;

/**
 * The three tabs of the player screen: points, information and value. getFragment gives the
 * fragment the pager actually attached at a position.
 */
public class PlayerDetailsTabAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final Player player;
    /**
     * A slot stays null until the pager instantiates that position, and until then getFragment
     * returns null.
     */
    private final Fragment[] fragments = new Fragment[3];

    public PlayerDetailsTabAdapter(Context context, FragmentManager fragmentManager, Player player) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.player = player;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PlayerPointsFragment.newInstance();
            case 1:
                return PlayerInformationFragment.newInstance(player);
            // default catches position 2 and any position out of range, making them the value tab.
            default:
                return PlayerValueFragment.newInstance();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    public Fragment getFragment(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.player_tab_points);
            case 1:
                return context.getString(R.string.player_tab_information);
            default:
                // As in getItem, every position other than 0 and 1 gets the value title.
                return context.getString(R.string.player_tab_value);
        }
    }
}
