/*
 * Drives the launcher activity under Robolectric from a reset state and checks three things: which
 * screen it opens next, what the catalogue sync writes into Realm and UserPreference, and how the
 * update dialog behaves. Every test first calls freshInstall, which resets the database, Realm,
 * WorkManager and the UserPreference singleton, and then shapes the prefs or database nodes its
 * case needs. launch builds the activity and alternates main-looper idling with short real sleeps,
 * because work runs on WorkManager's threads and its results reach the main thread only when the
 * looper is idled.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.R;
import com.meltalio.core.StartScreenActivity;
import com.meltalio.core.WelcomeActivity;

import gardevan.skc.com.backend.model.Book;
import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import model.ChildDetail;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pref.UserPreference;

/** The launcher: update prompt, catalogue sync into Realm, and where it sends each kind of user. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The catalogue date the seeded database reports, which a finished sync stores as the last
     * updated date; tests that set it as the stored date put the prefs level with the catalogue.
     */
    static final String SEED_DATE = "2024-01-01 00:00:00";

    /** A fresh install: no prefs, no catalogue, the seeded RTDB. */
    public static UserPreference freshInstall() throws Exception {
        FirebaseDatabase.resetForTests();
        Realm.resetForTests();
        resetWorkManager();
        // Nulls the private static singleton by reflection, so getInstance below cannot return the
        // object a previous test built around another Application with its stored values.
        Field instance = UserPreference.class.getDeclaredField("sUserPreference");
        instance.setAccessible(true);
        instance.set(null, null);
        // This is the instance the launcher reads too, so tests seed and inspect prefs through the
        // returned object.
        return UserPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** WorkManager keeps the first test's Application (and its files folder) in a static: start it anew. */
    public static void resetWorkManager() throws Exception {
        // sDefaultInstance is WorkManagerImpl's cached singleton; nulling it means WorkManager has
        // to be initialised again for the current Application.
        Field instance = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Also drops any delegate installed on WorkManagerImpl, which would otherwise be used in
        // place of the default instance.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    /** Starts the launcher and waits (the sync runs on WorkManager's threads) until it opens a screen. */
    public static Intent launch(WelcomeActivity[] shown) throws Exception {
        // Passes no Intent, so the launcher sees no notification extras.
        return launch(null, shown);
    }

    /** The same, opened with the given Intent (a notification's tap). */
    static Intent launch(Intent opened, WelcomeActivity[] shown) throws Exception {
        // setup() takes the activity through create, start and resume, so its launch logic has
        // begun before polling starts.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, opened).setup().get();
        // shown is an out-parameter: callers that need the activity afterwards, for its dialog or
        // later navigation, pass a one-element array.
        if (shown != null) {
            shown[0] = activity;
        }
        // Polls up to 40 rounds, each advancing the paused main looper by 200 ms of simulated time
        // and sleeping 50 ms of real time for background threads: about 8 s simulated and 2 s real
        // before giving up.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // getNextStartedActivity consumes the intent it returns, so the first screen the
            // launcher opened is the one reported.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Null means nothing was opened in the window, which the update tests expect while their
        // dialog is up.
        return null;
    }

    /**
     * Looks the book up by its book_id field in the default Realm and returns its title, or null
     * when no row has that id, which is how a deleted book is checked.
     */
    private static String title(String bookId) {
        Book book = Realm.getDefaultInstance().where(Book.class).equalTo("book_id", bookId).findFirst();
        return book == null ? null : book.getBook_title();
    }

    /**
     * Resetting again after each test keeps a following test from inheriting this test's
     * WorkManager even if it never calls freshInstall.
     */
    @After
    public void tearDown() throws Exception {
        resetWorkManager();
    }

    @Test
    public void firstLaunchSyncsTheCatalogueAndOpensTheStartScreen() throws Exception {
        UserPreference pref = freshInstall();
        Intent next = launch(null);
        // With the first-launch flag still set, the launcher goes to the start screen; the tests
        // that clear the flag land on login or the tabs instead.
        assertEquals("com.meltalio.core.StartScreenActivity", next.getComponent().getClassName());
        // A first launch downloads the whole catalogue: all 17 seeded books land in Realm, checked
        // by count and by two titles.
        assertEquals(17, Realm.getDefaultInstance().where(Book.class).findAll().size());
        assertEquals("Mia and the Red Kite", title("101"));
        assertEquals("Counting with Sam", title("102"));
        // Besides the books, the sync records the catalogue date and the free-trial read limit of
        // 15, and the first-launch flag ends up cleared.
        assertEquals(SEED_DATE, pref.getLastUpdatedDate());
        assertEquals(15, pref.getNumberOfReadCountToBlockFreeTrial());
        assertFalse(pref.isFirstTimeLaunch());
    }

    @Test
    public void offlineFirstLaunchSaysSoAndTheStartScreenOffersToTryAgain() throws Exception {
        freshInstall();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the launcher still navigates: it shows a toast, writes no books
        // to Realm and opens the start screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent next = launch(null);
        assertEquals("No internet connection. Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        assertEquals("com.meltalio.core.StartScreenActivity", next.getComponent().getClassName());
        assertEquals(0, Realm.getDefaultInstance().where(Book.class).findAll().size());

        // The start screen is built from the launcher's own intent, so any extras it carries
        // arrive; its error panel then shows the shorter offline message.
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.error_relative).getVisibility());
        assertEquals("No internet connection", ((TextView) start.findViewById(R.id.alert_message)).getText().toString());
    }

    @Test
    public void newerCatalogueDateSyncsOnlyWhatChanged() throws Exception {
        UserPreference pref = freshInstall();
        // Not a first launch and a stored date older than the catalogue's, so the launcher takes
        // the incremental path rather than a full download.
        pref.isFirstTimeLaunch(false);
        pref.setLastUpdatedDate("2023-06-01 00:00:00");
        // the catalogue of the last sync: 101 unchanged, 102 older, 999 since withdrawn
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        // The previous sync's per-book dates live in this file in the app's files folder, keyed by
        // book id; the launcher compares them with the new catalogue to decide what to refetch.
        Files.write(new File(filesDir, "old_book-info-last-updated-dates.json").toPath(),
                ("{\"101\": \"" + SEED_DATE + "\", \"102\": \"2023-01-01 00:00:00\", \"999\": \"" + SEED_DATE + "\"}").getBytes());
        // Realm rows matching that file, titled "old <id>" so that a refetch shows up as a changed
        // title.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (String id : new String[]{"101", "102", "999"}) {
            Book book = new Book();
            book.setBook_id(id);
            book.setBook_title("old " + id);
            realm.copyToRealmOrUpdate(book);
        }
        realm.commitTransaction();

        Intent next = launch(null);
        // Login opens before the incremental sync has finished, so the titles are polled for
        // afterwards.
        assertEquals("com.meltalio.core.CustomFireBaseLoginActivity", next.getComponent().getClassName());
        // Up to 40 rounds of a 50 ms sleep plus 200 ms of looper time, stopping as soon as book
        // 102 carries its new title.
        for (int i = 0; i < 40 && !"Counting with Sam".equals(title("102")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Outcome per id: 101 keeps its old title because it is not refetched, 102 is refetched,
        // 103 is new and added, 999 is deleted, and the stored date moves up to the catalogue
        // date.
        assertEquals(SEED_DATE, pref.getLastUpdatedDate());
        assertEquals("old 101", title("101"));
        assertEquals("Counting with Sam", title("102"));
        assertEquals("First Words", title("103"));
        assertNull(title("999"));
    }

    @Test
    public void signedInParentWithAChildOpensTheTabs() throws Exception {
        UserPreference pref = freshInstall();
        pref.isFirstTimeLaunch(false);
        pref.setLastUpdatedDate(SEED_DATE);
        pref.isLoggedIn(true);
        pref.setUserUid("u1");
        ChildDetail child = new ChildDetail();
        child.setChild_name("Mia");
        child.setChild_age("5-7 years");
        pref.setChildDetail(child);
        // The launcher checks the users node for the signed-in uid; an email under u1 makes that
        // account exist, unlike the uid "gone" in the sign-out test.
        FirebaseDatabase.getInstance().getReference().child("users").child("u1").child("email").setValue("p@example.com");
        assertEquals("com.meltalio.core.MainTabActivity", launch(null).getComponent().getClassName());

        // An empty ChildDetail counts as no child profile, so the second launch sends the parent
        // to the first profile step, flagged as coming from sign-up.
        pref.setChildDetail(new ChildDetail());
        // Each launch call builds a new launcher activity, and the first call already consumed its
        // own started intent.
        Intent next = launch(null);
        assertEquals("com.meltalio.core.BuildYourProfileStep1Activity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSignUp", false));
    }

    @Test
    public void aNotificationWithoutALinkOpensTheLoginScreen() throws Exception {
        UserPreference pref = freshInstall();
        pref.isFirstTimeLaunch(false);
        pref.setLastUpdatedDate(SEED_DATE);
        // google.message_id is the extra a Firebase Cloud Messaging notification tap carries; with
        // no link extra, the launcher falls back to its usual route for a signed-out user.
        Intent next = launch(new Intent().putExtra("google.message_id", "m1"), null);
        assertEquals("com.meltalio.core.CustomFireBaseLoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void signedInUserWithoutAnAccountIsSignedOut() throws Exception {
        UserPreference pref = freshInstall();
        pref.isFirstTimeLaunch(false);
        pref.setLastUpdatedDate(SEED_DATE);
        pref.isLoggedIn(true);
        pref.setUserUid("gone");
        // No users node exists for this uid, so the launcher signs the user out, clearing both the
        // login flag and the uid, before opening login.
        assertEquals("com.meltalio.core.CustomFireBaseLoginActivity", launch(null).getComponent().getClassName());
        assertFalse(pref.isLoggedIn());
        assertNull(pref.getUserUid());
    }

    @Test
    public void olderAppVersionAsksToUpdate() throws Exception {
        UserPreference pref = freshInstall();
        pref.isFirstTimeLaunch(false);
        pref.setLastUpdatedDate(SEED_DATE);
        // A remote current_version of 2 makes the launcher show its update dialog and hold
        // navigation, so launch returns null after its polling window.
        FirebaseDatabase.getInstance().getReference().child("versions").child("android").child("current_version").setValue(2);
        WelcomeActivity[] shown = new WelcomeActivity[1];
        assertNull(launch(shown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version of the app is available. Please update to continue.",
                ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());

        // Cancel is the way out when the update is not forced: it closes the dialog, and the
        // launcher goes on to login, read from the activity launch saved.
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        assertEquals("com.meltalio.core.CustomFireBaseLoginActivity",
                shadowOf(shown[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() throws Exception {
        UserPreference pref = freshInstall();
        pref.isFirstTimeLaunch(false);
        pref.setLastUpdatedDate(SEED_DATE);
        FirebaseDatabase.getInstance().getReference().child("versions").child("android").child("current_version").setValue(2);
        // With is_force set to true, the dialog shows no Cancel button.
        FirebaseDatabase.getInstance().getReference().child("versions").child("android").child("is_force").setValue(true);
        WelcomeActivity[] shown = new WelcomeActivity[1];
        assertNull(launch(shown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // A key event sent to the dialog neither closes it nor lets the launcher move on, so no
        // started activity is queued.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(shown[0]).getNextStartedActivity());
    }
}
