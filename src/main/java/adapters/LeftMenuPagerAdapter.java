/*
 * Turns a list of MenuSection objects into drawer pages, one LeftMenuFragment each, with each page
 * title taken from its section. The list stays null until updatePagerContentListing supplies it.
 */
package adapters;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragments.LeftMenuFragment;

import java.util.ArrayList;

import model.MenuSection;

public class LeftMenuPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<MenuSection> mLeftMenus;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mNavigationHeaderContainer;

    public LeftMenuPagerAdapter(FragmentManager fm, DrawerLayout drawerLayout, FrameLayout navigationHeaderContainer) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mDrawerLayout = drawerLayout;
        mNavigationHeaderContainer = navigationHeaderContainer;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle newBundle = new Bundle();
        newBundle.putInt("position", position);
        // Each page gets its index, the whole section list and its own section, so the fragment
        // can read the other sections as well as its own.
        newBundle.putParcelableArrayList("menu_sections", mLeftMenus);
        newBundle.putParcelable("menu_section", mLeftMenus.get(position));
        return LeftMenuFragment.getInstance(newBundle);
    }

    @Override
    public int getCount() {
        // Returning zero before the first update means getItem and getPageTitle are not asked for
        // pages while the list is null.
        if (mLeftMenus == null) {
            return 0;
        }
        return mLeftMenus.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        return mLeftMenus.get(position).getTitle();
    }

    public void updatePagerContentListing(ArrayList<MenuSection> menuSection) {
        mLeftMenus = menuSection;
        // getItemPosition is not overridden, so FragmentPagerAdapter keeps the fragments it
        // already created, along with the bundles they were built with.
        notifyDataSetChanged();
    }
}
