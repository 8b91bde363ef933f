/*
 * Opens each paywall screen under Robolectric and checks the plans and texts it shows from the
 * seeded database, and that its purchase controls leave no subscription behind. Tests reset the
 * database, Realm and prefs, seed the signed-in state with signedIn or signIn, then build the
 * screen directly or reach it with follow from the screen that opened it. texts and text read what
 * the views display, and value reads a database path back. assertUnsubscribed checks both the
 * local subscribed flag and the user's subscription node. FreeTrialLimitTest reuses openBook.
 */
package paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.BookActivity;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.NewSubscription2Activity;
import com.meltalio.core.NewSubscriptionActivity;
import com.meltalio.core.R;
import com.meltalio.core.SubscriptionActivity;
import com.meltalio.core.SubscriptionAdActivity;
import com.meltalio.core.TrailOrSubscriptionChoiceActivity;

import gardevan.skc.com.backend.model.Book;
import gardevan.skc.com.backend.model.UserProfile;
import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.ChildDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pref.UserPreference;

/** Each paywall lists the seeded plans; with billing answering "nothing bought" a Buy leaves the user unsubscribed. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Before
    public void setUp() {
        FirebaseDatabase.resetForTests();
        Realm.resetForTests();
        // Starts every test from the prefs a logged-out user has.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).clearWhenUserLogout();
    }

    @After
    public void tearDown() {
        // Drops any delegate installed on WorkManagerImpl so it does not carry into the next test.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    static void idle() {
        // A full second of looper time per step, so database answers and other results posted to
        // the main thread have run before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Book 101 in Realm as the catalogue sync leaves it; its details page open in BookActivity. */
    static BookActivity openBook() {
        Book book = new Book();
        book.setBook_id("101");
        book.setBook_title("The Little Red Hen");
        book.setHas_activity("1");
        book.setHas_quiz("1");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(book);
        realm.commitTransaction();
        // With name set to "deeplink", BookActivity gets the book id 101 from search_value rather
        // than being handed a Book.
        Intent intent = new Intent().putExtra("name", "deeplink").putExtra("search_value", "101");
        BookActivity activity = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that `from` opened next. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes started intents in order and discards those for other screens until one targets
        // expected; it fails with the class name if none does.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !expected.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(expected.getName() + " not opened", next);
        // The screen is built from that intent, so its extras arrive as they would in the app.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Walks the tree depth-first and keeps only TextViews that are shown, meaning the view and
        // its ancestors are visible; newlines become spaces so a label split over two lines
        // matches a one-line string.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString().replace("\n", " "));
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Object value(String path) {
        // A one-element array lets the anonymous listener hand its result out.
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs on the main looper, so idling is what fills out[0]; a missing path or
        // a cancelled read leaves null.
        idle();
        return out[0];
    }

    /**
     * Only the uid and the login flag, enough for screens that read or write under the user's
     * node.
     */
    static void signedIn(String uid) {
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).setUserUid(uid);
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn(true);
    }

    /** What sign-in and the child profile leave in UserPreference. */
    static void signIn(String uid) {
        // Adds a profile with the same uid, a child key and a named child on top of the plain
        // signed-in state.
        signedIn(uid);
        UserPreference pref = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        UserProfile profile = new UserProfile();
        profile.setUser_id(uid);
        profile.setSUBSCRIPTION_END_DATE("01/01/2026");
        pref.setUserProfile(profile);
        pref.setChildUniqueKey("c1");
        ChildDetail child = new ChildDetail();
        child.setChild_name("Mia Lee");
        child.setChild_age("5-7 years");
        pref.setChildDetail(child);
    }

    static void assertUnsubscribed(String uid) {
        // Both sides must show no purchase: the local flag and the user's subscription node in the
        // database.
        assertFalse(UserPreference.getInstance(RuntimeEnvironment.getApplication()).isSubscribed());
        assertNull(value("users/" + uid + "/subscription"));
    }

    @Test
    public void bookSubscribeOpensThePlansAndBuyDoesNotSubscribe() {
        signedIn("u1");
        BookActivity book = openBook();
        book.findViewById(R.id.subscribe_btn).performClick();
        NewSubscription2Activity paywall = follow(book, NewSubscription2Activity.class);

        RecyclerView plans = paywall.findViewById(R.id.rv_offer);
        // Two plans come from the seeded database; the expected strings keep the double space
        // after "/" exactly as the adapter formats them.
        assertEquals(2, plans.getAdapter().getItemCount());
        List<String> shown = texts(plans);
        assertTrue(shown.toString(), shown.contains("$7.99 /  Month") && shown.contains("$59.99 /  Year"));
        assertTrue(shown.contains("7 days free trial"));
        // The yearly plan is selected when the screen opens; tapping the first card, the monthly
        // one, switches the button label.
        assertEquals("Start Yearly Plan", text(paywall, R.id.subscribe_tv));
        plans.getChildAt(0).findViewById(R.id.cv_price).performClick();
        assertEquals("Start Monthly Plan", text(paywall, R.id.subscribe_tv));

        // Buy with nothing bought: the paywall stays open and nothing is recorded.
        paywall.findViewById(R.id.subscribe_tv).performClick();
        idle();
        assertFalse(paywall.isFinishing());
        assertUnsubscribed("u1");
    }

    @Test
    public void aCountryWithoutYearlyPlansGetsTheNonRenewablePlans() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The network country code picks the plan set: here a single three-month plan is listed,
        // and the button says Buy rather than Start.
        shadowOf(telephony).setNetworkCountryIso("ph");
        NewSubscription2Activity paywall = Robolectric.buildActivity(NewSubscription2Activity.class).setup().get();
        idle();
        RecyclerView plans = paywall.findViewById(R.id.rv_offer);
        assertEquals(1, plans.getAdapter().getItemCount());
        assertTrue(texts(plans).contains("$19.99 /  3 Months"));
        assertEquals("Buy 3 Months", text(paywall, R.id.subscribe_tv));
    }

    @Test
    public void newSubscriptionPlanButtonDoesNotSubscribe() {
        signedIn("u2");
        NewSubscriptionActivity paywall = Robolectric.buildActivity(NewSubscriptionActivity.class).setup().get();
        idle();
        RecyclerView plans = paywall.findViewById(R.id.recyclerView);
        assertEquals(2, plans.getAdapter().getItemCount());
        List<String> shown = texts(plans);
        assertTrue(shown.toString(), shown.contains("$59.99 Per Year") && shown.contains("Start Monthly Plan"));
        // The first card's button starts a purchase; when none completes, the screen shows its
        // generic error string as a toast.
        plans.getChildAt(0).findViewById(R.id.tv_plan_button).performClick();
        idle();
        assertEquals(paywall.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertUnsubscribed("u2");
    }

    @Test
    public void anOfferLinkOpensItsNodeSubscribeDoesNotAndSkipCloses() {
        signIn("u4");
        // A view intent whose URI has subscription_offer=1 makes the main tabs open the offer
        // paywall, whose texts come from the offer's database node.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.smartkidsclub.com/?subscription_offer=1"))).setup().get();
        idle();
        SubscriptionActivity paywall = follow(main, SubscriptionActivity.class);
        assertEquals("Your first month at half price", text(paywall, R.id.offer_text));
        assertEquals("$3.99 for the first month, then $7.99 a month", text(paywall, R.id.trialText));
        // Tapping the title block is this screen's subscribe action; the screen stays open and
        // records nothing, while Skip finishes it.
        paywall.findViewById(R.id.subscriptionTitleLinear).performClick();
        idle();
        assertFalse(paywall.isFinishing());
        assertUnsubscribed("u4");
        paywall.findViewById(R.id.skipText).performClick();
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void subscriptionAdListsItsPointsAndLetsGoOpensThePlans() {
        // Needs no signed-in user; Let's go leads to the newer plans screen, which follow asserts
        // was started.
        SubscriptionAdActivity ad = Robolectric.buildActivity(SubscriptionAdActivity.class).setup().get();
        idle();
        assertEquals("Give your child the gift of reading", text(ad, R.id.header_tv));
        assertTrue(texts(ad.findViewById(R.id.recycler_view)).contains("Smart Coins, badges and rewards"));
        ad.findViewById(R.id.lets_go_tv).performClick();
        follow(ad, NewSubscription2Activity.class);
    }

    @Test
    public void trialChoiceRecordsTheTrialStartAndGoesHome() {
        signedIn("u3");
        TrailOrSubscriptionChoiceActivity choice = Robolectric.buildActivity(TrailOrSubscriptionChoiceActivity.class).setup().get();
        idle();
        // Just opening the choice screen writes today's date, formatted yyyy-MM-dd, under the
        // user's free_trail_start_date.
        assertEquals(utils.DateUtil.getDateFromatedCureentDate("yyyy-MM-dd"), value("users/u3/free_trail_start_date"));
        choice.findViewById(R.id.cv_trail).performClick();
        // Choosing the trial goes to the main tabs without setting the subscribed flag.
        assertEquals("com.meltalio.core.MainTabActivity", shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserPreference.getInstance(choice).isSubscribed());
    }
}
