/*
 * Sets up and checks MainTabActivity for a signed-in parent with one child, and its static helpers
 * are shared by the other home tests. signIn resets Firebase and Realm state, creates an account,
 * writes a child record and fills UserPreference to match. open builds the activity and idles the
 * main looper, value reads a database path through a one-shot listener, and addBook writes a book
 * to Realm. Tests read their results from views, started intents and the fragment in the main
 * container.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.R;

import fragments.HomeFragment;
import fragments.ProfileFragment;
import io.realm.Realm;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import model.ChildDetail;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import pref.UserPreference;
import gardevan.skc.com.backend.model.UserProfile;

/** MainTabActivity as a signed-in parent with one child lands on it: header, coins, tabs, FCM token. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    /**
     * The account id set by signIn and read by the other test classes through static import; it is
     * valid only after signIn has run.
     */
    static String uid;

    /** What sign-in and the child profile leave behind: an account, `users/<uid>/children/<key>` and the prefs. */
    static void signIn() throws Exception {
        // All three stores are reset first, so nothing from an earlier test leaks into this one.
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        Realm.resetForTests();
        // the Realm tasks (AsyncTask) run their background part at once, their result on the main looper
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The 10 ms idle lets account creation finish before the current user is read for its id.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent@example.com", "secret12");
        idle(10);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The child is written under the key c1, the same key stored as the child unique key
        // below, so the activity finds this record.
        Map<String, Object> child = new HashMap<>();
        child.put("child_name", "Mia Lee");
        child.put("child_age", "5-7 years");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").setValue(child);
        UserPreference pref = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        pref.clearWhenUserLogout(); // the instance outlives each test's app
        UserProfile profile = new UserProfile();
        profile.setUser_id(uid);
        profile.setEmail_id("parent@example.com");
        pref.setUserProfile(profile);
        pref.setUserUid(uid);
        pref.isLoggedIn(true);
        pref.setChildUniqueKey("c1");
        ChildDetail detail = new ChildDetail();
        detail.setChild_name("Mia Lee");
        detail.setChild_age("5-7 years");
        pref.setChildDetail(detail);
        // Opening the activity later copies this token to users/<uid>/fcm_token, which
        // showsTheChildTheCoinsAndTheTabs checks.
        pref.setFcmToken("token-1");
    }

    static ActivityController<MainTabActivity> open(Intent intent) {
        // setup runs create, start, resume and visible, and the 1500 ms idle then lets database
        // reads, Realm tasks and posted work settle before any assertion.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        idle(1500);
        return controller;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs everything due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void showsTheChildTheCoinsAndTheTabs() {
        // Two reward entries of 5 and 7 points are written under the child, and the coin label
        // later shows their sum, 12.
        Map<String, Object> reward = new HashMap<>();
        reward.put("points", "5");
        reward.put("type", "reading");
        reward.put("book_id", "101");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").child("rewards").push().setValue(reward);
        reward.put("points", "7");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").child("rewards").push().setValue(reward);

        MainTabActivity activity = open(new Intent(Intent.ACTION_MAIN)).get();

        // The header uses only the first word of the child's name, while the side panel shows the
        // name in full.
        assertEquals("Hi Mia", ((TextView) activity.findViewById(R.id.toolbarHeader)).getText().toString());
        assertEquals("Mia Lee", ((TextView) activity.findViewById(R.id.child_name_tv_main)).getText().toString());
        assertEquals("5-7 years", ((TextView) activity.findViewById(R.id.child_age_tv_main)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.smart_coine_tv_main)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Four tabs: later code selects index 3 for the profile and index 2 for the list.
        assertEquals(4, tabs.getTabCount());
        assertTrue(current(activity) instanceof HomeFragment);
        // The token from the preferences has been written to the database just by opening the
        // activity.
        assertEquals("token-1", value("users/" + uid + "/fcm_token"));
        // the legacy database is copied from R.raw.smartkidsclub
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(activity.getDatabasePath("smartkids.sqlite").getPath(), null, 0);
        // queryNumEntries on sqlite_master with name = 'categoryTable' returns 1 only if that
        // table exists in the copied file.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'categoryTable'"));
        db.close();

        // Tab 3 swaps the container to the profile fragment and renames the header.
        tabs.getTabAt(3).select();
        idle(500);
        assertTrue(current(activity) instanceof ProfileFragment);
        assertEquals("Profile", ((TextView) activity.findViewById(R.id.toolbarHeader)).getText().toString());
        assertEquals("Mia Lee", ((TextView) activity.findViewById(R.id.profile_child_name)).getText().toString());
        activity.findViewById(R.id.iv_settings).performClick();
        // getNextStartedActivity consumes the recorded intent, so each click is checked right
        // after it.
        assertEquals("com.meltalio.core.SettingsActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.profile_leaderboard).performClick();
        assertEquals("com.meltalio.core.LeaderBoardActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The RTDB value at path, as a listener reads it. */
    static Object value(String path) {
        // A one-element array lets the anonymous listener hand back the value. It stays null if
        // the path holds nothing or the event has not fired within the 10 ms idle.
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle(10);
        return out[0];
    }

    /** A catalogue book as the catalogue sync leaves it in Realm. */
    static void addBook(String id, String title, String category) {
        gardevan.skc.com.backend.model.Book book = new gardevan.skc.com.backend.model.Book();
        book.setBook_id(id);
        book.setBook_title(title);
        book.setBook_engine_type("1");
        book.setCategory_name(category);
        book.setAge_group("5 to 7 years");
        // The id's third character becomes the last character of the published value, for example
        // '5' for "105"; an id shorter than three characters throws
        // StringIndexOutOfBoundsException.
        book.setDate_published("2026-01-0" + id.charAt(2));
        Realm realm = Realm.getDefaultInstance();
        // The tests re-add a book id with another category to change it, and they rely on this
        // call updating the record rather than adding a second one.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(book));
        // The instance is closed because it was opened only for this write.
        realm.close();
    }

    @Test
    public void drawerListsTheMenusAndOpensTheStore() {
        addBook("101", "The Little Red Hen", "Animals");
        MainTabActivity activity = open(new Intent(Intent.ACTION_MAIN)).get();
        // The menu icon opens the left drawer, whose first section tab is Reading.
        activity.findViewById(R.id.menu_icon).performClick();
        idle(500);
        TabLayout sections = activity.findViewById(R.id.leftTabLayout);
        assertEquals("Reading", sections.getTabAt(0).getText().toString());
        androidx.recyclerview.widget.RecyclerView menu = activity.findViewById(R.id.leftMenuRecyclerView);
        assertEquals("Home", ((TextView) menu.getChildAt(0).findViewById(R.id.nav_text_view_title)).getText().toString());
        assertEquals("New Books", ((TextView) menu.getChildAt(1).findViewById(R.id.nav_text_view_title)).getText().toString());

        // Row 1, New Books, puts the store fragment in the container, and its list holds the one
        // added book.
        menu.getChildAt(1).findViewById(R.id.nav_row_item_container).performClick();
        idle(500);
        assertTrue(current(activity) instanceof fragments.StoreFragment);
        assertEquals("New Books", ((TextView) activity.findViewById(R.id.toolbarHeader)).getText().toString());
        androidx.recyclerview.widget.RecyclerView books = activity.findViewById(R.id.auto_recycler);
        assertEquals(1, books.getAdapter().getItemCount());
    }

    @Test
    public void homeComesBackAfterProfileTheDrawerAndAnotherChild() {
        // A second child, c2, is written before opening, so the profile's child list has a row at
        // index 1 to switch to.
        Map<String, Object> leo = new HashMap<>();
        leo.put("child_name", "Leo");
        leo.put("child_age", "3-5 years");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c2").setValue(leo);
        MainTabActivity activity = open(new Intent(Intent.ACTION_MAIN)).get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        idle(500);
        tabs.getTabAt(0).select();
        idle(500);
        activity.findViewById(R.id.menu_icon).performClick();
        idle(500);
        ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.leftMenuRecyclerView)).getChildAt(0).findViewById(R.id.nav_row_item_container).performClick();
        idle(500);
        tabs.getTabAt(3).select();
        idle(500);
        ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.profile_children)).getChildAt(1).performClick();
        idle(500);
        tabs.getTabAt(0).select();
        idle(500);
        assertTrue(current(activity) instanceof HomeFragment);
        assertEquals("Hi Leo", ((TextView) activity.findViewById(R.id.toolbarHeader)).getText().toString());
        assertEquals("Books of the Month", ((TextView) activity.findViewById(R.id.monthly_title)).getText().toString());
    }

    @Test
    public void bookDeepLinkOpensTheBook() {
        addBook("101", "The Little Red Hen", "Animals");
        // Both the plain link and a short link that carries it URL-encoded in its link parameter
        // must resolve to MainTabActivity. The uri is the assertion message, so a failure names
        // the link that did not resolve.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.smartkidsclub.com/?bookId=101")).addCategory(Intent.CATEGORY_BROWSABLE);
        for (String uri : new String[] {link.getDataString(), "https://smartkidsclub.page.link?link=https%3A%2F%2Fwww.smartkidsclub.com%2F%3FbookId%3D101"}) {
            Intent tapped = new Intent(link).setData(android.net.Uri.parse(uri));
            java.util.List<android.content.pm.ResolveInfo> apps = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(tapped, 0);
            assertEquals(uri, "com.meltalio.core.MainTabActivity", apps.get(0).activityInfo.name);
        }
        // Opening with the link starts BookActivity with the bookId value, 101, as search_value.
        MainTabActivity activity = open(link).get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meltalio.core.BookActivity", started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("search_value"));
    }

    @Test
    public void bookDeepLinkForAChildWithoutAnAgeOpensTheProfileStepOnce() {
        addBook("101", "The Little Red Hen", "Animals");
        ChildDetail noAge = new ChildDetail();
        noAge.setChild_name("Mia Lee");
        UserPreference pref = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        // First launch is turned off and the child has no age, so the deep link sends the user
        // through the first profile step.
        pref.isFirstTimeLaunch(false);
        pref.setChildDetail(noAge);
        MainTabActivity activity = open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.smartkidsclub.com/?bookId=101"))).get();
        java.util.List<Intent> profileSteps = new java.util.ArrayList<>();
        // Every started intent is drained and only profile-step starts are counted, so a second
        // start of that step fails the size check. The step also keeps the link's query.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            if ("com.meltalio.core.BuildYourProfileStep1Activity".equals(started.getComponent().getClassName())) {
                profileSteps.add(started);
            }
        }
        assertEquals(1, profileSteps.size());
        assertEquals("bookId=101", profileSteps.get(0).getData().getQuery());
    }

    private static MainTabActivity openLink(String query) {
        return open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.smartkidsclub.com/?" + query))).get();
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        // Each openLink builds a new activity: my_list selects tab 2, profile selects tab 3, and
        // search puts the quick-links fragment in the container.
        assertEquals(2, ((TabLayout) openLink("my_list=1").findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(3, ((TabLayout) openLink("profile=1").findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertTrue(current(openLink("search=1")) instanceof fragments.QuickLinksFragment);
        Intent monthly = shadowOf(openLink("monthlychoiceboard=1")).getNextStartedActivity();
        assertTrue(monthly.getBooleanExtra("is_monthly", false));
        assertEquals("Books of the Month", monthly.getStringExtra("name"));
        // category=reading_newResources maps to the search key new_resources on BookListActivity.
        Intent category = shadowOf(openLink("category=reading_newResources")).getNextStartedActivity();
        assertEquals("com.meltalio.core.BookListActivity", category.getComponent().getClassName());
        assertEquals("new_resources", category.getStringExtra("search_key"));
        // A 9-point reward is written before the leaderboard link, so the started intent's
        // smartCoins extra can be checked against 9.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").child("rewards").push().setValue(java.util.Collections.singletonMap("points", "9"));
        Intent leaderboard = shadowOf(openLink("leaderboard=1")).getNextStartedActivity();
        assertEquals("com.meltalio.core.LeaderBoardActivity", leaderboard.getComponent().getClassName());
        assertEquals("the child's coins for its own row", 9, leaderboard.getIntExtra("smartCoins", 0));
    }

    @Test
    public void showDialogStartsTheFreeTrialAndOpensThePaywall() {
        // The action SHOW DIALOG, with a child name, stores today's date in yyyy-MM-dd form as the
        // free-trial start and opens the subscription screen.
        MainTabActivity activity = open(new Intent("SHOW DIALOG").putExtra("childName", "Mia")).get();
        assertEquals(utils.DateUtil.getDateFromatedCureentDate("yyyy-MM-dd"), value("users/" + uid + "/free_trail_start_date"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meltalio.core.NewSubscription2Activity", started.getComponent().getClassName());
    }

    static Fragment current(MainTabActivity activity) {
        // Returns the fragment now in mainContainer, or null if none has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
