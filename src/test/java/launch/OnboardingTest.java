/*
 * Opens the start screen against a freshly reset database and drives its buttons. The tests check
 * the carousel built from the database's start_screen node, the Explore route through the parents'
 * video to the paywall, and Sign in. clickAndNext is the common step: click, idle the main looper,
 * and return the Intent the activity started, or null.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.ParentAdActivity;
import com.meltalio.core.R;
import com.meltalio.core.StartScreenActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start screen a new user lands on: its carousel, Explore (the parents' video, then the paywall) and Sign in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Rebuilt in setUp for every test; the empty-carousel test builds its own screen instead.
     */
    private StartScreenActivity mStartScreen;

    @Before
    public void setUp() {
        FirebaseDatabase.resetForTests();
        mStartScreen = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // Idling 300 ms lets the database answer and the pager fill before any test reads it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Consumes the intent it returns, so a second call does not report the same screen again.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void exploreShowsTheParentsVideoThenThePaywall() {
        ViewPager pager = mStartScreen.findViewById(R.id.pager);
        // The seeded start_screen node gives three slides, and the first page shows the welcome
        // title.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Welcome to Smart Kids Club", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_carausal_title)).getText().toString());
        assertEquals(View.VISIBLE, mStartScreen.findViewById(R.id.tv_next).getVisibility());

        // Next on the start screen is the Explore action: it opens the parents' video and finishes
        // the start screen.
        Intent next = clickAndNext(mStartScreen, R.id.tv_next);
        assertEquals("com.meltalio.core.ParentAdActivity", next.getComponent().getClassName());
        assertTrue(mStartScreen.isFinishing());

        ParentAdActivity parentAd = Robolectric.buildActivity(ParentAdActivity.class, next).setup().get();
        // Play swaps the thumbnail for the video view.
        parentAd.findViewById(R.id.play_iv).performClick();
        assertEquals(View.VISIBLE, parentAd.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, parentAd.findViewById(R.id.thumbnail_iv).getVisibility());

        // Subscribe on the video screen opens the paywall, marked as part of sign-up.
        Intent paywall = clickAndNext(parentAd, R.id.subscribe_tv);
        assertEquals("com.meltalio.core.NewSubscription2Activity", paywall.getComponent().getClassName());
        assertTrue(paywall.getBooleanExtra("isFromSignUp", false));
    }

    @Test
    public void withNoCarouselSlidesTheScreenOutlastsTheSlideTimer() throws Exception {
        // Removing start_screen before the screen is built leaves the pager with no pages.
        FirebaseDatabase.getInstance().getReference().child("start_screen").removeValue();
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        idle();
        assertEquals(0, ((ViewPager) start.findViewById(R.id.pager)).getAdapter().getCount());
        // Waits over five seconds of real time and then idles, so a slide timer firing on an empty
        // pager would have run before Sign in is checked and used.
        Thread.sleep(5500);
        idle();
        assertEquals(View.VISIBLE, start.findViewById(R.id.tv_sign_in).getVisibility());
        assertEquals("com.meltalio.core.CustomFireBaseLoginActivity", clickAndNext(start, R.id.tv_sign_in).getComponent().getClassName());
    }

    @Test
    public void signInOpensTheLoginScreenOnSignIn() {
        Intent next = clickAndNext(mStartScreen, R.id.tv_sign_in);
        assertEquals("com.meltalio.core.CustomFireBaseLoginActivity", next.getComponent().getClassName());
        // The login intent carries isSignInFirst as true.
        assertTrue(next.getBooleanExtra("isSignInFirst", false));
    }
}
