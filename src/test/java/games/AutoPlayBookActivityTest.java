package games;

import static games.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.AutoPlayBookActivity;
import com.meltalio.core.R;
import com.meltalio.matchthefollowingcore.MatchTheFollowingCompleteFragment;
import com.meltalio.quizcore.QuizFragment;

import gardevan.skc.com.backend.model.Book;

import io.realm.Realm;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pref.UserPreference;

/** After a book: AutoPlayBookActivity recommends books and opens the book's activity game; its reward is saved. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayBookActivityTest {

    @Before
    public void setUp() {
        FirebaseDatabase.resetForTests();
        Realm.resetForTests();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(book("105", "The Busy Bee"));
        realm.commitTransaction();
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setUserUid("u1");
        preference.setChildUniqueKey("c1");
        // the preference object outlives each test's Application
        preference.isSubscribed(false);
        preference.setBooksReadCount(0);
    }

    @After
    public void tearDown() {
        releaseWorkManager();
    }

    static Book book(String id, String title) {
        Book book = new Book();
        book.setBook_id(id);
        book.setBook_title(title);
        book.setBook_engine_type("1");
        book.setBook_id_type("Reading Book");
        book.setAge_group("1 to 3 years");
        book.setReadinglevel_id("2");
        book.setHas_quiz("1");
        book.setHas_activity("1");
        book.setBookActivities("MATCHTHEFOLLOWING");
        book.setBook_activity_name("Match the Hen");
        return book;
    }

    @Test
    public void theActivityButtonOpensTheBooksGameAndItsRewardIsSaved() throws Exception {
        shortSounds();
        AutoPlayBookActivity activity = open();
        installBook(activity, "101");
        assertEquals("Read More, Earn More!", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.auto_recycler)).getAdapter().getItemCount());

        activity.findViewById(R.id.activity_button).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.auto_layout).getVisibility());
        click(screen(activity), com.meltalio.matchthefollowingcore.R.id.start_btn);
        Fragment screen = screen(activity);
        for (int question = 0; question < 2; question++) {
            for (int i = 0; i < MatchTheFollowingGameTest.shown(screen).getChoices().get(0).getOption().size(); i++) {
                MatchTheFollowingGameTest.pair(screen, i, true);
            }
            click(screen, com.meltalio.matchthefollowingcore.R.id.next_btn);
        }
        assertTrue(screen(activity) instanceof MatchTheFollowingCompleteFragment);

        Map<?, ?> rewards = (Map<?, ?>) value("users/u1/children/c1/rewards");
        assertEquals(1, rewards.size());
        Map<?, ?> reward = (Map<?, ?>) rewards.values().iterator().next();
        assertEquals("500", reward.get("points"));
        assertEquals("play_activity", reward.get("type"));
        assertEquals("101", reward.get("book_id"));
    }

    @Test
    public void aRecommendedBookPastTheFreeTrialLimitOpensThePaywall() {
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.setNumberOfReadCountToBlockFreeTrial(3);
        preference.setBooksReadCount(3);
        AutoPlayBookActivity activity = open();
        item(activity.findViewById(R.id.auto_recycler), 0).findViewById(R.id.bookIcon).performClick();
        assertEquals("com.meltalio.core.NewSubscription2Activity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheSecondBookAReviewIsAskedThenTheDirectQuizOpens() {
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setBooksReadCount(2);
        // no Play Store here: the review request fails and the screen goes on
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        AutoPlayBookActivity activity = open(new Intent().putExtra("is_direct_quiz", true));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof QuizFragment);
    }

    @Test
    public void aSubscriberOfTheUpgradablePlanIsOfferedTheUpgradeAtTheReadCount() {
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        preference.isSubscribed(true);
        preference.setBooksReadCount(5);
        FirebaseDatabase.getInstance().getReference("users/u1/subscription/productId").setValue("smart_kids_club_monthly");
        AutoPlayBookActivity activity = open(new Intent());
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SubscriptionUpGradeDialogFragment") != null);
    }

    static AutoPlayBookActivity open() {
        return open(new Intent());
    }

    static AutoPlayBookActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), AutoPlayBookActivity.class).putExtra("book", book("101", "The Little Red Hen"));
        return Robolectric.buildActivity(AutoPlayBookActivity.class, intent).setup().get();
    }

    static Object value(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }
}
