/*
 * Both loading hooks of MyResourcesTabFragment, the first fetch and the reload, go to the
 * inherited getBookIdFromFireBase.
 */
package fragments;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.meltalio.core.R;

import fragments.MyResources.MyResourcesTabFragment;

/** My List tab (MainTabActivity tab 2): MyResourcesTabFragment with its books from RTDB `my-resources`. */
public class FireBaseMyResourcesTabFragment extends MyResourcesTabFragment {

    public static FireBaseMyResourcesTabFragment getInstance(Bundle args) {
        FireBaseMyResourcesTabFragment fragment = new FireBaseMyResourcesTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void fetchMyResources() {
        getBookIdFromFireBase();
    }

    @Override
    protected void loadMyResourcesBooksFromDB(boolean busyIndicator) {
        getBookIdFromFireBase();
    }

    @Override
    public void selectedCategoryBooks(String name, String searchKey, String searchValue) {
        // isFilterApplied, filter_et, context and bookAdapter come from MyResourcesTabFragment;
        // this method and the clearing one keep the flag and the field's text and colour in step.
        isFilterApplied = true;
        filter_et.setText(name);
        filter_et.setTextColor(ContextCompat.getColor(context, R.color.tool_bar_blue));
        bookAdapter.bookFilter(name, searchKey, searchValue);
    }

    @Override
    public void clearBookFilterListener() {
        isFilterApplied = false;
        filter_et.setText(context.getString(R.string.filter_resources_title));
        filter_et.setTextColor(ContextCompat.getColor(context, R.color.text_default));
        // An empty name, key and value are what bookFilter receives to drop the filter, while the
        // field goes back to its default title and colour.
        bookAdapter.bookFilter("", "", "");
    }
}
