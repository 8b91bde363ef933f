/*
 * Checks the My List tab of MainTabActivity against a Firebase database and a Realm catalogue
 * seeded for each test. setUp calls MainTabTest.signIn and adds three catalogue books. Each test
 * then calls openMyList with the ids for the child's list: it writes them under the child's
 * my-resources node before opening the activity on tab 2. After any change, relayout runs so the
 * RecyclerView's rows exist as child views. The tests cover removal, the read tick, the category
 * filter and its clear, search, share, the by-category link, the subscription dialogs and the
 * two-service download.
 */
package home;

import static home.MainTabTest.addBook;
import static home.MainTabTest.idle;
import static home.MainTabTest.uid;
import static home.MainTabTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.R;

import gardevan.skc.com.backend.model.Book;
import io.realm.Realm;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import services.DownloadService;
import services.ScheduleDownlaodService;

/** My List (tab 2): the child's added books, remove, and download for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {

    /**
     * These three fields are set by openMyList, which every test calls before touching them.
     */
    private ActivityController<MainTabActivity> mController;
    private MainTabActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        MainTabTest.signIn();
        addBook("101", "The Little Red Hen", "Animals");
        addBook("105", "A Day at the Farm", "Animals");
        // Within this file, book 199 appears only in the test that expects its download to fail.
        addBook("199", "Missing Book", "Animals");
    }

    @After
    public void tearDown() {
        // setDelegate(null) clears the WorkManager singleton that a download may have created, so
        // the next test gets a fresh one.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    /**
     * Writes each id, as both key and value, under users/<uid>/children/c1/my-resources. It then
     * opens MainTabActivity with a main intent, selects the tab at index 2 and idles 1000 ms so
     * the list can load from the database before it is looked up.
     */
    private void openMyList(String... bookIds) {
        for (String id : bookIds) {
            FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").child("my-resources").child(id).setValue(id);
        }
        mController = MainTabTest.open(new Intent(Intent.ACTION_MAIN));
        mActivity = mController.get();
        ((TabLayout) mActivity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle(1000);
        mList = mActivity.findViewById(R.id.my_resources_list);
        relayout();
    }

    private void relayout() {
        // measure(0, 0) passes an UNSPECIFIED spec of size 0. The fixed 1000 × 4000 layout that
        // follows makes the RecyclerView bind its rows as child views, which title and getChildAt
        // rely on.
        mList.measure(0, 0);
        mList.layout(0, 0, 1000, 4000);
    }

    private String title(int row) {
        // Indexes the laid-out child views, not adapter positions, so it is only meaningful after
        // relayout.
        return ((TextView) mList.getChildAt(row).findViewById(R.id.bookname)).getText().toString();
    }

    @Test
    public void listsTheAddedBooksAndRemovesOne() {
        openMyList("101", "105");
        assertEquals("Mia Lee's List", ((TextView) mActivity.findViewById(R.id.toolbarHeader)).getText().toString());
        assertEquals(2, mList.getAdapter().getItemCount());
        // The rows come out as 105 then 101, although openMyList wrote 101 first, and the removal
        // below acts on row 0, book 105.
        assertEquals("A Day at the Farm", title(0));
        assertEquals("The Little Red Hen", title(1));

        mList.getChildAt(0).findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener with the remove_book item, as a tap on that menu entry
        // would. The 500 ms idle lets the database delete and the list update run before the
        // checks.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.remove_book));
        idle(500);
        assertNull(value("users/" + uid + "/children/c1/my-resources/105"));
        assertEquals(1, mList.getAdapter().getItemCount());
    }

    @Test
    public void ticksReadBooksAndFiltersByCategory() {
        // Re-adding 105 under Adventure gives the two books different categories, so filtering on
        // Animals must leave only 101.
        addBook("105", "A Day at the Farm", "Adventure");
        java.util.Map<String, Object> reward = new java.util.HashMap<>();
        reward.put("points", "5");
        reward.put("type", "reading");
        reward.put("book_id", "101");
        // A reading reward for book 101, pushed under the child's rewards, marks that book as
        // read. The tick is therefore hidden on row 0 (105) and shown on row 1 (101).
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").child("rewards").push().setValue(reward);
        openMyList("101", "105");
        assertEquals(View.GONE, mList.getChildAt(0).findViewById(R.id.readItIcon).getVisibility());
        assertEquals(View.VISIBLE, mList.getChildAt(1).findViewById(R.id.readItIcon).getVisibility());

        mActivity.findViewById(R.id.layout_filter).performClick();
        idle(500);
        fragments.BookFilterDialogFragment filter = null;
        for (androidx.fragment.app.Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof fragments.BookFilterDialogFragment) filter = (fragments.BookFilterDialogFragment) f;
        }
        android.widget.ExpandableListView groups = filter.getView().findViewById(R.id.expand_list);
        groups.expandGroup(2); // Books by Category: Animals, Adventure
        // getPackedPositionForChild(2, 0) names child 0 of group 2, and getFlatListPosition turns
        // it into the list position that performItemClick needs. Child 0 is Animals, as the filter
        // text asserted next shows.
        groups.performItemClick(null, groups.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        idle(500);
        assertEquals("Animals", ((TextView) mActivity.findViewById(R.id.filter_et)).getText().toString());
        assertEquals(1, mList.getAdapter().getItemCount());
        relayout();
        assertEquals("The Little Red Hen", title(0));
    }

    /**
     * Opens the filter dialog and returns its view. If no BookFilterDialogFragment is attached
     * after 500 ms, filter stays null and getView throws, failing the test.
     */
    private View openFilter() {
        mActivity.findViewById(R.id.layout_filter).performClick();
        idle(500);
        fragments.BookFilterDialogFragment filter = null;
        for (androidx.fragment.app.Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof fragments.BookFilterDialogFragment) filter = (fragments.BookFilterDialogFragment) f;
        }
        return filter.getView();
    }

    @Test
    public void clearingTheCategoryFilterShowsEveryBookAgain() {
        addBook("105", "A Day at the Farm", "Adventure");
        openMyList("101", "105");
        android.widget.ExpandableListView groups = openFilter().findViewById(R.id.expand_list);
        groups.expandGroup(2);
        groups.performItemClick(null, groups.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        idle(500);
        relayout();
        assertEquals("The Little Red Hen", title(0));

        // The clear button is reached by opening the dialog a second time. Afterwards the label
        // falls back to Filter and both rows return in their unfiltered order.
        openFilter().findViewById(R.id.iv_clear).performClick();
        idle(500);
        relayout();
        assertEquals("Filter", ((TextView) mActivity.findViewById(R.id.filter_et)).getText().toString());
        assertEquals(2, mList.getChildCount());
        assertEquals("A Day at the Farm", title(0));
        assertEquals("The Little Red Hen", title(1));
    }

    @Test
    public void aFilterLeftOpenOnATurnOfTheScreenClosesAsTheAppOpensAgainOnItsFirstTab() {
        openMyList("101", "105");
        openFilter();
        // Recreates the activity while the dialog is still attached. After 1500 ms, no fragment of
        // the new instance may be the filter dialog, and the tab at index 0 must be selected.
        mController.recreate();
        idle(1500);
        for (androidx.fragment.app.Fragment f : mController.get().getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof fragments.BookFilterDialogFragment);
        }
        assertEquals(0, ((TabLayout) mController.get().findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void searchesSharesAndBrowsesByCategory() {
        openMyList("101", "105");
        android.widget.EditText search = mActivity.findViewById(R.id.search_et);
        search.setText("Hen");
        // IME_ACTION_SEARCH submits the query as the keyboard's search key would, and only The
        // Little Red Hen matches Hen.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, mList.getAdapter().getItemCount());

        relayout();
        mList.getChildAt(0).findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share_with_friend));
        idle(500);
        // The share starts a chooser whose EXTRA_INTENT holds the share intent itself. Its text
        // carries bookId=101 percent-encoded as bookId%3D101.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mia Lee thinks you will love this book"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("bookId%3D101"));

        mActivity.findViewById(R.id.by_category_my_list_button).performClick();
        Intent categories = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.meltalio.core.CategoryListActivity", categories.getComponent().getClassName());
        assertEquals("Books by Category", ((model.MenuItem) categories.getParcelableExtra("menu_item")).getTitle());
    }

    /**
     * Replaces the whole users/<uid>/subscription node with the given status and an end date. Each
     * test calls it before openMyList, so the status is in place when the activity opens.
     */
    private void subscription(String status) {
        java.util.Map<String, Object> subscription = new java.util.HashMap<>();
        subscription.put("subscriptionStatus", status);
        subscription.put("endDate", "01/01/2020");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("subscription").setValue(subscription);
    }

    @Test
    public void anExpiredSubscriptionAsksToResubscribe() {
        subscription("SUBSCRIPTION_EXPIRED");
        openMyList("101");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Subscription Expired", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        // Besides showing the dialog, the expired status leaves UserPreference reporting not
        // subscribed.
        assertFalse(pref.UserPreference.getInstance(mActivity).isSubscribed());
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("com.meltalio.core.NewSubscription2Activity", shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSubscriptionInItsGracePeriodIsToldSo() {
        subscription("SUBSCRIPTION_IN_GRACE_PERIOD");
        openMyList("101");
        // In a grace period the dialog fragment is found by its tag, yet the book is still listed.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag("SubscriptionGracePeriodDialogFragment") != null);
        assertEquals(1, mList.getAdapter().getItemCount());
    }

    /** Runs the download the tapped icon asked for: ScheduleDownlaodService, then DownloadService. */
    private void runDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // Order matters here: getNextStartedService yields DownloadService only after
        // ScheduleDownlaodService's startCommand, run with flags 0 and start id 1, has started it.
        // handleIntent then runs DownloadService's work on the test thread, and the final 500 ms
        // idle lets the list react.
        Intent schedule = shadowOf(app).getNextStartedService();
        assertEquals(ScheduleDownlaodService.class.getName(), schedule.getComponent().getClassName());
        Robolectric.buildService(ScheduleDownlaodService.class, schedule).create().startCommand(0, 1);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        idle(500);
    }

    @Test
    public void downloadsABookForOfflineReading() {
        openMyList("101", "105");
        // Row 1 is book 101, following the row order the tests above expect.
        mList.getChildAt(1).findViewById(R.id.download).performClick();
        runDownload();
        File book = new File(mActivity.getFilesDir(), "101/assets/book.xml");
        assertTrue(book.exists());
        // The Realm record for 101 must no longer be marked as downloading. Closing the instance
        // releases the one this test opened.
        Realm realm = Realm.getDefaultInstance();
        assertFalse(realm.where(Book.class).equalTo("book_id", "101").findFirst().isDownloading());
        realm.close();
        relayout();
        assertEquals("A Day at the Farm", title(0));
        assertEquals("The Little Red Hen", title(1));
        // Once the book is on disk its download icon is disabled, and the row order stays the
        // same.
        assertFalse(mList.getChildAt(1).findViewById(R.id.download).isEnabled());
    }

    @Test
    public void aBookMissingFromStorageIsNotDownloaded() {
        openMyList("199");
        mList.getChildAt(0).findViewById(R.id.download).performClick();
        runDownload();
        // No folder is left behind for 199, and its icon stays enabled and visible so the download
        // can be tried again.
        assertFalse(new File(mActivity.getFilesDir(), "199").exists());
        relayout();
        View icon = mList.getChildAt(0).findViewById(R.id.download);
        assertTrue(icon.isEnabled());
        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
