/*
 * Builds one pager page per Avatar, each an AvatarListFragment given that Avatar as the "avatar"
 * parcelable, and uses the Avatar's kind as the page title.
 */
package adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragments.AvatarListFragment;

import java.util.ArrayList;

import model.Avatar;

public class AvatarPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Avatar> mAvatars;

    public AvatarPageAdapter(FragmentManager fm) {
        // Only the visible page's fragment is resumed; off-screen fragments go no further than
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("avatar", mAvatars.get(position));
        AvatarListFragment fragment = AvatarListFragment.getInstance(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // There are no pages until updatePagerContentListing supplies a list.
        if (mAvatars == null) {
            return 0;
        }
        return mAvatars.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // The title comes straight from the Avatar at that position, so titles follow the stored
        // list order.
        return mAvatars.get(position).getKind();
    }

    public void updatePagerContentListing(ArrayList<Avatar> avatars) {
        mAvatars = avatars;
    }
}
