/*
 * Exercises the main activity's home tab and the book list it opens, for a user set up by
 * MainTabTest.signIn with two Realm books in different categories. Tests check the header text and
 * row counts on the home tab. They then follow a category row, a see-all link or an age row to
 * BookListActivity by building the recorded intent under Robolectric, and check search and
 * pull-to-refresh there. One test signs the user out to check the redirect to sign-in.
 */
package home;

import static home.MainTabTest.addBook;
import static home.MainTabTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.BookListActivity;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import launch.LaunchTest;
import pref.UserPreference;

/** The home tab of a signed-in, unsubscribed parent: carousel, books of the month, category rows -> book list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() throws Exception {
        MainTabTest.signIn();
        // Two categories, so the first category row, Animals, lists exactly one book.
        addBook("101", "The Little Red Hen", "Animals");
        addBook("105", "A Day at the Farm", "Adventure");
    }

    @After
    public void tearDown() {
        // Clears any WorkManager delegate set during the test, so it does not carry into the next
        // one.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void showsTheSeededRowsAndACategoryOpensItsBooks() {
        MainTabActivity activity = MainTabTest.open(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals("Unlock every book", ((TextView) activity.findViewById(R.id.track_reading_activity_tv)).getText().toString());
        assertEquals("Books of the Month", ((TextView) activity.findViewById(R.id.monthly_title)).getText().toString());
        // Both the monthly row and the new-books row count the two books from setUp.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.monthly_recyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.new_books_recyclerView)).getAdapter().getItemCount());
        RecyclerView categories = activity.findViewById(R.id.books_by_categories_recyclerView);
        // getChildAt returns only laid-out rows; MainTabTest.open idles the looper for 1500 ms, so
        // the rows exist by now.
        assertEquals("Animals", ((TextView) categories.getChildAt(0).findViewById(R.id.age_level_title)).getText().toString());

        categories.getChildAt(0).findViewById(R.id.age_level_menu_icon).performClick();
        // The click only records the started intent, so the list activity is built from that
        // intent by hand below.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), list.getComponent().getClassName());
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class, list).setup().get();
        // The 500 ms idle lets the list activity finish loading on the main looper before the
        // count is read.
        idle(500);
        RecyclerView shown = books.findViewById(R.id.auto_recycler);
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("Animals", ((TextView) books.findViewById(R.id.textView_title)).getText().toString());
    }

    private static void search(BookListActivity books, String text) {
        android.widget.EditText search = books.findViewById(R.id.et_search);
        // The text is set first and then the keyboard's search action is fired, because the list
        // reacts to that action.
        search.setText(text);
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aBookAddedToTheCategoryIsFoundBySearchAfterPullToRefresh() {
        MainTabActivity activity = MainTabTest.open(new Intent(Intent.ACTION_MAIN)).get();
        ((RecyclerView) activity.findViewById(R.id.books_by_categories_recyclerView)).getChildAt(0).findViewById(R.id.age_level_menu_icon).performClick();
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(500);
        RecyclerView shown = books.findViewById(R.id.auto_recycler);
        search(books, "Hen");
        assertEquals(1, shown.getAdapter().getItemCount());

        // A second Animals book is written to Realm after the list has loaded. After onRefresh the
        // count is 2, both Animals books, rather than the single earlier search result.
        addBook("102", "Goat on the Hill", "Animals");
        books.onRefresh();
        idle(500);
        assertEquals(2, shown.getAdapter().getItemCount());
        search(books, "Goat");
        assertEquals(1, shown.getAdapter().getItemCount());
    }

    private static RecyclerView listShown(MainTabActivity activity) {
        // Builds the list from the last intent the main activity started, so call it right after a
        // click that starts BookListActivity.
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(500);
        return books.findViewById(R.id.auto_recycler);
    }

    @Test
    public void booksOfTheMonthSeeAllListsThem() {
        MainTabActivity activity = MainTabTest.open(new Intent(Intent.ACTION_MAIN)).get();
        activity.findViewById(R.id.ll_monthly_see_all).performClick();
        assertEquals(2, listShown(activity).getAdapter().getItemCount());
    }

    @Test
    public void anAgeRowListsTheCatalogueBooksOfThatAge() throws Exception {
        // Clearing the last-updated date makes the launch below run as a fresh install.
        UserPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setLastUpdatedDate(null);
        LaunchTest.resetWorkManager();
        LaunchTest.launch(null); // a fresh install's launch syncs the seeded catalogue into Realm
        MainTabActivity activity = MainTabTest.open(new Intent(Intent.ACTION_MAIN)).get();
        RecyclerView ages = activity.findViewById(R.id.books_by_age_recyclerView);
        // Row 1 of the age rows is 5 to 7 years, and its list shows one catalogue book.
        assertEquals("5 to 7 years", ((TextView) ages.getChildAt(1).findViewById(R.id.age_level_title)).getText().toString());
        ages.getChildAt(1).findViewById(R.id.age_level_menu_icon).performClick();
        assertEquals(1, listShown(activity).getAdapter().getItemCount());
    }

    @Test
    public void aSignedOutUserIsSentToSignInPastTheSignInCarousel() {
        UserPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).isLoggedIn(false);
        MainTabActivity activity = MainTabTest.open(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals("com.meltalio.core.CustomFireBaseLoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The activity starts sign-in and finishes itself.
        assertTrue(activity.isFinishing());
        // the home tab it had begun to show carries the signed-out carousel
        assertEquals("Read, play and learn", ((TextView) activity.findViewById(R.id.track_reading_activity_tv)).getText().toString());
    }
}
