/*
 * Turns a list of books into swipeable detail pages. Each page is built from a Bundle holding the
 * book's id, the book itself and a name shared by all pages.
 */
package adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragments.FireBaseBookDetailsFragment;

import java.util.ArrayList;

import gardevan.skc.com.backend.model.Book;

/** BookActivity's pager: one details page (FireBaseBookDetailsFragment) for each book of the list. */
public class BookDetailsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Book> mBooks;
    private final String mName;

    public BookDetailsPagerAdapter(FragmentManager fm, ArrayList<Book> books, String name) {
        // Only the visible page reaches RESUMED and its neighbours stay STARTED. The
        // FragmentManager keeps pages it has already made, so getItem runs once per position.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mBooks = books;
        mName = name;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("book_id", mBooks.get(position).getBook_id());
        bundle.putParcelable("book", mBooks.get(position));
        bundle.putString("name", mName);
        return FireBaseBookDetailsFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }
}
