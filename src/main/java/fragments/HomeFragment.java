/*
 * Builds a pager of one or two pages under this fragment's child FragmentManager, each page made
 * from the same arguments. A tab strip above the pager appears only when the engine-type flag is
 * on. The page count, the page titles and the tab visibility all read that one flag.
 */
package fragments;

import Assemblers.Assembler;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meltalio.core.R;

/**
 * The home tab (MainTabActivity tab 0): the reading rows (HomeReadFragment) and, with the engine type
 * enabled, the math rows (HomeMathFragment) in a pager.
 */
public class HomeFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public static HomeFragment getInstance(Bundle args) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.home_tab_layout);
        mViewPager = view.findViewById(R.id.home_view_pager);
        // MainTabActivity re-adds this instance: no pager state of a gone child FragmentManager to restore
        mViewPager.setSaveEnabled(false);
        // With the child FragmentManager, the pages live and die with this fragment rather than
        // with the activity.
        mViewPager.setAdapter(new HomePagesAdapter(getChildFragmentManager(), getArguments()));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setVisibility(Assembler.appAssembler.isEngineTypeEnable() ? View.VISIBLE : View.GONE);
    }

    private static class HomePagesAdapter extends FragmentStatePagerAdapter {
        private final Bundle mArgs;

        HomePagesAdapter(FragmentManager fm, Bundle args) {
            // Only the page on screen is moved to resumed; the neighbour that the pager keeps is
            // held at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mArgs = args;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 1 is math; position 0, and any other position, is reading.
            if (position == 1) {
                return HomeMathFragment.getInstance(mArgs);
            }
            return HomeReadFragment.getInstance(mArgs);
        }

        @Override
        public int getCount() {
            // With the flag false there is one page, reading, and a hidden tab strip; with it true
            // there are two pages titled "Reading" and "Math".
            return Assembler.appAssembler.isEngineTypeEnable() ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 1 ? "Math" : "Reading";
        }
    }
}
