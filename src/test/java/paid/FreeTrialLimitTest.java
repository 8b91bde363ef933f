package paid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.BookActivity;
import com.meltalio.core.R;

import gardevan.skc.com.backend.model.Book;
import io.realm.Realm;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pref.UserPreference;

/** A book's Begin: within the free-trial read count it reads, past it the paywall opens. */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialLimitTest {

    @Before
    public void setUp() {
        FirebaseDatabase.resetForTests();
        Realm.resetForTests();
        Book book = new Book();
        book.setBook_id("101");
        book.setBook_title("The Little Red Hen");
        book.setHas_activity("1");
        book.setHas_quiz("1");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(book);
        realm.commitTransaction();
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setNumberOfReadCountToBlockFreeTrial(3);
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    private static String begin(int booksRead) {
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setBooksReadCount(booksRead);
        Intent intent = new Intent().putExtra("name", "deeplink").putExtra("search_value", "101");
        BookActivity activity = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.view_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void pastTheFreeReadsBeginOpensThePaywall() {
        assertEquals("com.meltalio.core.NewSubscription2Activity", begin(3));
    }

    @Test
    public void withinTheFreeReadsBeginDoesNotOpenThePaywall() {
        assertEquals("com.meltalio.core.PlayBookActivity", begin(2));
    }
}
