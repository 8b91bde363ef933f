/*
 * Supplies one HomePagerFragment per HomePagerModel, handing the model to the fragment inside a
 * Bundle under the key "homepager". FragmentStatePagerAdapter creates fragments on demand through
 * getItem and may destroy pages that are off screen, keeping only their saved state.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragments.HomePagerFragment;

import java.util.ArrayList;

import model.HomePagerModel;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<HomePagerModel> homePagerModelArrayList;

    public HomePagerAdapter(FragmentManager fm, ArrayList<HomePagerModel> homePagerModelArrayList, Context context) {
        super(fm);
        this.homePagerModelArrayList = homePagerModelArrayList;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int i) {
        Bundle bundlePosition = new Bundle();
        bundlePosition.putParcelable("homepager", homePagerModelArrayList.get(i));
        Fragment fragment = HomePagerFragment.newInstance(bundlePosition);
        return fragment;
    }

    @Override
    public int getCount() {
        // Both branches return the list size, so an empty list gives zero pages.
        if (homePagerModelArrayList.size() == 0) {
            return 0;
        } else {
            return homePagerModelArrayList.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just the index, e.g. position 2 gives "page 2".
        return "page " + position;
    }
}
