/*
 * Checks the free-trial gate on a book's Begin button with the read limit set to 3. setUp resets
 * the database and Realm and clears the prefs; begin then sets the books-read count, opens book
 * 101 through PaywallTest.openBook and reports which activity Begin started. A count of 2 is under
 * the limit and reads, while a count of 3 equals it and opens the paywall, so the block applies
 * once the count reaches the limit.
 */
package paid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.BookActivity;
import com.meltalio.core.R;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).clearWhenUserLogout();
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setNumberOfReadCountToBlockFreeTrial(3);
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    private static String begin(int booksRead) {
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setBooksReadCount(booksRead);
        BookActivity activity = PaywallTest.openBook();
        activity.findViewById(R.id.view_btn).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pastTheFreeReadsBeginOpensThePaywall() {
        assertEquals("com.meltalio.core.NewSubscription2Activity", begin(3));
    }

    @Test
    public void withinTheFreeReadsBeginReads() {
        assertEquals("com.meltalio.core.PlayBookActivity", begin(2));
    }
}
