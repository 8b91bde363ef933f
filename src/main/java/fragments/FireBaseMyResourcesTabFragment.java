package fragments;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.meltalio.core.R;

import fragments.MyResources.MyResourcesTabFragment;

/**
 * My List (MainTabActivity tab 2): MyResourcesTabFragment with its books read from RTDB
 * `users/<uid>/children/<key>/my-resources` and its category filter.
 */
public class FireBaseMyResourcesTabFragment extends MyResourcesTabFragment {

    public static FireBaseMyResourcesTabFragment getInstance(Bundle args) {
        FireBaseMyResourcesTabFragment fragment = new FireBaseMyResourcesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadMyResourcesBooksFromDB(boolean busyIndicator) {
        if (busyIndicator) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        getBookIdFromFireBase();
    }

    @Override
    protected void fetchMyResources() {
        getBookIdFromFireBase();
    }

    @Override
    public void selectedCategoryBooks(String name, String catId, String type) {
        isFilterApplied = true;
        filter_et.setText(name);
        filter_et.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        bookAdapter.bookFilter(name, catId, type);
    }

    @Override
    public void clearBookFilterListener() {
        isFilterApplied = false;
        filter_et.setText(context.getString(R.string.filter_resources_title));
        filter_et.setTextColor(ContextCompat.getColor(context, R.color.text_default));
        bookAdapter.bookFilter("", "", "");
    }
}
