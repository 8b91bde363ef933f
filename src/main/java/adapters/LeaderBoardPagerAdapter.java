/*
 * Builds one leaderboard tab per AllItem, titling it from getTitle and passing that item's values,
 * together with the same total smart coin count, to each LeaderBoardPagerFragment.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragments.LeaderBoardPagerFragment;

import java.util.ArrayList;

import gardevan.skc.com.backend.body.leaderboard.AllItem;

public class LeaderBoardPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<AllItem> tabTitleList;
    private int mTotalSmartCoins;

    public LeaderBoardPagerAdapter(FragmentManager fm, ArrayList<AllItem> tabTitleList, int totalSmartCoins) {
        // With this behavior only the visible tab's fragment reaches the resumed state; its
        // neighbours stop at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitleList = tabTitleList;
        this.mTotalSmartCoins = totalSmartCoins;
    }

    @Override
    public Fragment getItem(int position) {
        return LeaderBoardPagerFragment.newInstance(tabTitleList.get(position).getValues(), mTotalSmartCoins);
    }

    @Override
    public int getCount() {
        // The tab count follows the list given at construction, and no method here replaces that
        // list.
        return tabTitleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitleList.get(position).getTitle();
    }
}
