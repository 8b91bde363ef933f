/*
 * Robolectric tests for the screen shown after book 101: the recommendation list, the quiz path,
 * the paywall, the review request and the subscription upgrade offer. Each test starts from
 * prepare, which resets the Firebase and Realm test stores, stores one more book, signs in child
 * c1 and installs book 101's folder. open and host start AutoPlayBookActivity with a built Book
 * and run the main looper until it is idle, while reward reads back the single reward saved under
 * users/u1/children/c1/rewards. The helpers are static so that the other game tests can reuse
 * them.
 */
package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.core.R;
import com.meltalio.quizcore.QuizCompleteFragment;
import com.meltalio.quizcore.QuizFragment;

import gardevan.skc.com.backend.model.Book;

import io.realm.Realm;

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

/** After book 101: AutoPlayBookActivity recommends books, opens the book's quiz or activity game, saves its reward. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayBookActivityTest {

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @After
    public void tearDown() {
        // Lets the next test's Application initialize WorkManager again.
        releaseWorkManager();
    }

    /** A signed-in child (u1/c1) who has read book 101 (its folder downloaded); one more book to recommend. */
    static void prepare() throws Exception {
        // Clears the data left by earlier tests, so each test sees only what it writes itself.
        FirebaseDatabase.resetForTests();
        Realm.resetForTests();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Book 105 is stored with no activities, as a candidate for the recommendation list.
        realm.copyToRealmOrUpdate(book("105", "The Busy Bee", ""));
        realm.commitTransaction();
        signInChild();
        // Copies the seeded folder of book 101 into the app's files directory.
        installBook(RuntimeEnvironment.getApplication(), "101");
    }

    /** Child c1 (3-5 years) of user u1, unsubscribed and with no book read yet; the games' sounds short. */
    static UserPreference signInChild() {
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setUserUid("u1");
        preference.setChildUniqueKey("c1");
        ChildDetail child = new ChildDetail();
        child.setChild_age("3-5 years");
        preference.setChildDetail(child);
        // the preference object outlives each test's Application
        preference.isSubscribed(false);
        // Every test starts at zero books read; tests that need a threshold set their own count
        // after prepare.
        preference.setBooksReadCount(0);
        shortSounds();
        return preference;
    }

    static Book book(String id, String title, String bookActivities) {
        Book book = new Book();
        book.setBook_id(id);
        book.setBook_title(title);
        // Engine "1" and the type "Reading Book" keep this book off PlayBookActivity's flash-card,
        // audiobook and engine-2 paths.
        book.setBook_engine_type("1");
        book.setBook_id_type("Reading Book");
        book.setAge_group("3 to 5 years");
        book.setReadinglevel_id("2");
        book.setHas_quiz("1");
        book.setHas_activity("1");
        book.setBookActivities(bookActivities);
        book.setBook_activity_name("The Little Red Hen");
        return book;
    }

    static AutoPlayBookActivity open(Intent intent, String bookActivities) {
        return open(intent, book("101", "The Little Red Hen", bookActivities));
    }

    static AutoPlayBookActivity open(Intent intent, Book book) {
        return host(intent, book).get();
    }

    /** open, as the controller that can recreate the activity (as a turn of the screen does). */
    static ActivityController<AutoPlayBookActivity> host(Intent intent, Book book) {
        // setClass overwrites any component on the intent passed in, so callers hand over a bare
        // Intent carrying only their flags.
        intent.setClass(RuntimeEnvironment.getApplication(), AutoPlayBookActivity.class).putExtra("book", book);
        // setup runs the activity through create, start, resume and visible; idle then runs the
        // work posted to the main looper, including the Firebase callbacks.
        ActivityController<AutoPlayBookActivity> activity = Robolectric.buildActivity(AutoPlayBookActivity.class, intent).setup();
        idle();
        return activity;
    }

    /** After book 101 with "play the activity" chosen: straight into the game of bookActivities. */
    static AutoPlayBookActivity playActivity(String bookActivities) throws Exception {
        return playActivityHost(bookActivities).get();
    }

    /** playActivity, as the controller that can recreate the activity. */
    static ActivityController<AutoPlayBookActivity> playActivityHost(String bookActivities) throws Exception {
        // Runs prepare again so that a game test can call this helper on its own, even though
        // setUp has already prepared once.
        prepare();
        // The extra's name, trailing space included, matches what PlayBookActivity puts for a
        // direct activity.
        return host(new Intent().putExtra("is_direct_play_activity ", true), book("101", "The Little Red Hen", bookActivities));
    }

    static Map<?, ?> reward() {
        return reward("101");
    }

    /** The one reward saved for the child. */
    static Map<?, ?> reward(String bookId) {
        // A one-element array, because the anonymous listener cannot assign to a local variable.
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference("users/u1/children/c1/rewards").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is called on the main looper, so out[0] is set only after this idle.
        idle();
        Map<?, ?> rewards = (Map<?, ?>) out[0];
        // Exactly one reward must exist; its key is unknown, so the value is taken from the map's
        // only entry.
        assertEquals(1, rewards.size());
        Map<?, ?> reward = (Map<?, ?>) rewards.values().iterator().next();
        assertEquals(bookId, reward.get("book_id"));
        return reward;
    }

    @Test
    public void theQuizButtonOpensTheQuizAndItsRewardIsSaved() {
        AutoPlayBookActivity activity = open(new Intent(), "MATCHTHEFOLLOWING");
        assertEquals("Read More, Earn More!", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.auto_recycler)).getAdapter().getItemCount());

        activity.findViewById(R.id.quiz_button).performClick();
        idle();
        // Opening the quiz hides the recommendation layout.
        assertEquals(View.GONE, activity.findViewById(R.id.auto_layout).getVisibility());
        click(screen(activity), com.meltalio.quizcore.R.id.start_btn);
        // Five right answers, after which the saved reward must be 1000 points with "5 of 5"
        // correct.
        for (int i = 0; i < 5; i++) {
            answer(screen(activity), true);
        }
        assertTrue(screen(activity) instanceof QuizCompleteFragment);
        Map<?, ?> reward = reward();
        assertEquals("1000", reward.get("points"));
        assertEquals("quiz", reward.get("type"));
        assertEquals("5 of 5", reward.get("correct"));
    }

    @Test
    public void aChildWithNoBookOfItsAgeIsRecommendedBooksOfTheReadingLevel() {
        // The age is changed on the stored ChildDetail after prepare; every stored book is for 3
        // to 5 years, so the list is expected to hold the 2 books of the reading level.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).getChildDetail().setChild_age("9-11 years");
        AutoPlayBookActivity activity = open(new Intent(), "");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.auto_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aRecommendedBookPastTheFreeTrialLimitOpensThePaywall() {
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        // With a limit of 3 and 3 books already read, tapping a recommended book must start the
        // subscription screen instead of the book.
        preference.setNumberOfReadCountToBlockFreeTrial(3);
        preference.setBooksReadCount(3);
        AutoPlayBookActivity activity = open(new Intent(), "");
        item(activity.findViewById(R.id.auto_recycler), 0).findViewById(R.id.bookIcon).performClick();
        assertEquals("com.meltalio.core.NewSubscription2Activity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheSecondBookAReviewIsAskedThenTheDirectQuizOpens() {
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setBooksReadCount(2);
        // no Play Store here: the review request fails and the screen goes on
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        AutoPlayBookActivity activity = open(new Intent().putExtra("is_direct_quiz", true), "");
        // Once the review request has failed, the direct quiz flag puts a QuizFragment in the
        // container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof QuizFragment);
    }

    @Test
    public void aSubscriberOfTheUpgradablePlanIsOfferedTheUpgradeAtTheReadCount() {
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.isSubscribed(true);
        preference.setBooksReadCount(5);
        // A subscriber with 5 books read and this monthly product id in Firebase must be shown the
        // upgrade dialog, found here by its tag.
        FirebaseDatabase.getInstance().getReference("users/u1/subscription/productId").setValue("smart_kids_club_monthly");
        AutoPlayBookActivity activity = open(new Intent(), "");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SubscriptionUpGradeDialogFragment") != null);
    }
}
