/*
 * Walks the child-profile screens under Robolectric for user u1, who is seeded as logged in
 * through the preference alone. The flows covered are the three sign-up steps with the avatar
 * list, adding and editing a child from the profile screen, the refusals for a missing name or
 * age, and switching children on the home screen's profile tab. Each test checks what lands under
 * users/u1/children/<key> and in UserPreference. open() builds a screen and runs the looper;
 * avatarPicked answers a screen's avatar request with a fixed image URL; tapRow clicks a list row
 * found by its text. setUp runs AccountTestSupport.reset() before seeding, and tearDown clears the
 * WorkManager delegate.
 */
package account;

import static account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meltalio.core.AvatarListActivity;
import com.meltalio.core.BuildYouProfileActivity;
import com.meltalio.core.BuildYourProfileStep1Activity;
import com.meltalio.core.BuildYourProfileStep2Activity;
import com.meltalio.core.BuildYourProfileStep3Activity;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

import model.ChildDetail;

import pref.UserPreference;

/** The child profile after sign-up (steps 1-3 with the avatar list) and from the profile screen; its checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The one avatar URL handed back in every test, so child_avatar is asserted to hold it,
     * including after an edit that picks no avatar.
     */
    private static final String LION = "https://storage.example/avatars/lion.png";
    private UserPreference mPreference;

    @Before
    public void setUp() throws Exception {
        reset();
        // reset() cleared the shared preference just before, so seeding uid u1 and the logged-in
        // flag here is all the screens see; every write goes under users/u1.
        mPreference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        mPreference.setUserUid("u1");
        mPreference.isLoggedIn(true);
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume; the following 500 ms of looper time lets database
        // reads and posted work finish before views are checked.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the avatar and answers as the avatar list does (its own test walks that list). */
    private static void avatarPicked(Activity activity, int avatarId) {
        // The tap starts a screen for result; passing that same started intent to receiveResult
        // lets Robolectric find the request code it was started with, so the screen takes the
        // answer as its avatar reply.
        activity.findViewById(avatarId).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("avatarImageUrl", LION));
    }

    /** Taps the list row showing the text. */
    private static void tapRow(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched, so a row scrolled out of view is
        // not found and the AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<String> shown = new java.util.ArrayList<>();
            collectTexts(row, shown);
            if (shown.contains(text)) {
                (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 1 ? ((ViewGroup) row).getChildAt(0) : row).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Unlike AccountTestSupport's collect, visibility is not checked, so a hidden label also
     * counts as a match.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void stepsAfterSignUpSaveTheChildWithAvatarAgeBooksAndInterests() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildYourProfileStep1Activity.class)
                .putExtra("isNewProfile", true).putExtra("isFromSignUp", true);
        Activity step1 = open(BuildYourProfileStep1Activity.class, intent);

        // the avatar list: tab "Animals", tap the lion, confirm it
        step1.findViewById(R.id.im_avatar).performClick();
        ShadowActivity.IntentForResult request = shadowOf(step1).getNextStartedActivityForResult();
        // 111 is the request code step 1 uses for the avatar list, and it is the code the result
        // below is delivered with.
        assertEquals(111, request.requestCode);
        FragmentActivity avatars = open(AvatarListActivity.class, request.intent);
        assertTrue(shows(avatars, "Animals"));
        RecyclerView grid = avatars.findViewById(R.id.avatarRecyclerView);
        // The first cell of the grid, once the Animals tab shows, is the avatar whose URL is
        // asserted as the result below.
        grid.getChildAt(0).findViewById(R.id.avatar_im).performClick();
        idle();
        // Tapping a cell opens a full-screen dialog fragment found by its tag; its selected_im
        // confirms the pick, which finishes the list with the URL as its result.
        DialogFragment dialog = (DialogFragment) avatars.getSupportFragmentManager().findFragmentByTag("AvatarFullScreenDialogFragment");
        dialog.requireView().findViewById(R.id.selected_im).performClick();
        idle();
        assertTrue(avatars.isFinishing());
        Intent picked = shadowOf(avatars).getResultIntent();
        assertEquals(LION, picked.getStringExtra("avatarImageUrl"));
        shadowOf(step1).receiveResult(request.intent, Activity.RESULT_OK, picked);

        type(step1, R.id.et_child_name, "Mia");
        // Next saves the child under a new key, which step 1 stores in the preference; that key is
        // then used to read the name and avatar back.
        step1.findViewById(R.id.tv_next).performClick();
        String key = mPreference.getChildUniqueKey();
        assertEquals("Mia", read("users/u1/children/" + key + "/child_name"));
        assertEquals(LION, read("users/u1/children/" + key + "/child_avatar"));

        Activity step2 = open(BuildYourProfileStep2Activity.class, shadowOf(step1).getNextStartedActivity());
        // Choosing the age and pressing next stores child_age and a my-resources map keyed by book
        // IDs, here the two entries 101 and 102.
        tapRow(step2.findViewById(R.id.rv_child_age), "5-7 years");
        step2.findViewById(R.id.tv_next).performClick();
        assertEquals("5-7 years", read("users/u1/children/" + key + "/child_age"));
        Map<?, ?> books = (Map<?, ?>) read("users/u1/children/" + key + "/my-resources");
        assertEquals(2, books.size());
        assertTrue(books.containsKey("101") && books.containsKey("102"));
        assertEquals("5-7 years", mPreference.getChildDetail().getChild_age());

        Activity step3 = open(BuildYourProfileStep3Activity.class, shadowOf(step2).getNextStartedActivity());
        // Step 3 lists the same two books that step 2 stored.
        assertEquals(2, ((RecyclerView) step3.findViewById(R.id.rv_books)).getAdapter().getItemCount());
        RecyclerView categories = step3.findViewById(R.id.rv_categories);
        // The second category card (index 1) is the one stored as Math; the choice is saved as a
        // one-element list under intrested_categories.
        categories.getChildAt(1).findViewById(R.id.card_view).performClick();
        idle();
        step3.findViewById(R.id.tv_next).performClick();
        idle();
        assertEquals(Arrays.asList("Math"), read("users/u1/children/" + key + "/intrested_categories"));
        Intent home = shadowOf(step3).getNextStartedActivity();
        assertEquals("com.meltalio.core.MainTabActivity", home.getComponent().getClassName());
        // The home screen is opened with the SHOW DIALOG action, and the preference still holds
        // the child from step 1.
        assertEquals("SHOW DIALOG", home.getAction());
        assertEquals("Mia", mPreference.getChildDetail().getChild_name());
    }

    @Test
    public void addingAChildFromTheProfileScreenPushesItWithItsBooksAndTopic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildYouProfileActivity.class)
                .putExtra("fromProfile", true).putExtra("isNewProfile", true).putExtra("title", "Add Child");
        Activity profile = open(BuildYouProfileActivity.class, intent);
        assertTrue(shows(profile, "Add Child"));
        avatarPicked(profile, R.id.avatar_im);

        type(profile, R.id.child_name_et, "Leo");
        tapRow(profile.findViewById(R.id.aga_recycler_view), "3-5 years");
        // Done pushes the child under a new key with book 103 for 3-5 years, resets the books-read
        // count to 0, subscribes to the topic 3to5years and finishes the screen.
        profile.findViewById(R.id.done_btn).performClick();
        idle();

        String key = mPreference.getChildUniqueKey();
        Map<?, ?> child = (Map<?, ?>) read("users/u1/children/" + key);
        assertEquals("Leo", child.get("child_name"));
        assertEquals("3-5 years", child.get("child_age"));
        assertEquals(LION, child.get("child_avatar"));
        assertTrue(((Map<?, ?>) child.get("my-resources")).containsKey("103"));
        assertEquals("Leo", mPreference.getChildDetail().getChild_name());
        assertEquals(0, mPreference.getBooksReadCount());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopicsForTests().contains("3to5years"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void emptyNameAndMissingAgeAreRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildYourProfileStep1Activity.class)
                .putExtra("isNewProfile", true).putExtra("isFromSignUp", true);
        Activity step1 = open(BuildYourProfileStep1Activity.class, intent);
        // The avatar is picked first so only the name is missing; nothing may be written under
        // children.
        avatarPicked(step1, R.id.im_avatar);
        step1.findViewById(R.id.tv_next).performClick();
        idle();
        assertTrue(shows(step1, "Please fill child's name"));
        assertNull(read("users/u1/children"));

        // The profile screen this time gets an avatar and a name but no age row is tapped, so only
        // the age check can refuse it.
        intent = new Intent(RuntimeEnvironment.getApplication(), BuildYouProfileActivity.class).putExtra("isNewProfile", true);
        Activity profile = open(BuildYouProfileActivity.class, intent);
        avatarPicked(profile, R.id.avatar_im);
        type(profile, R.id.child_name_et, "Leo");
        profile.findViewById(R.id.done_btn).performClick();
        idle();
        assertTrue(shows(profile, "Please select child's age"));
        assertNull(read("users/u1/children"));
    }

    @Test
    public void profileTabSwitchesToAnotherChildAndEditsIt() {
        Map<String, Object> leo = new HashMap<>();
        leo.put("child_name", "Leo");
        leo.put("child_age", "3-5 years");
        leo.put("child_avatar", LION);
        // Child c1 holds only a name and c2 a full record; the preference makes c1 the current
        // child before the home screen opens.
        FirebaseDatabase.getInstance().getReference("users/u1/children/c1/child_name").setValue("Mia");
        FirebaseDatabase.getInstance().getReference("users/u1/children/c2").setValue(leo);
        ChildDetail mia = new ChildDetail();
        mia.setChild_name("Mia");
        mPreference.setChildDetail(mia);
        mPreference.setChildUniqueKey("c1");
        Realm.resetForTests();
        // Realm is reset and async tasks run inline on the calling thread, so the home screen's
        // background loads finish during open() and idle().
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainTabActivity main = open(MainTabActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the tabs come after the drawer's menus
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();

        // the children list: tap Leo's card; the other child (Mia) stays as an extra profile
        View leoRow = ((RecyclerView) main.findViewById(R.id.profile_children)).getChildAt(1);
        assertEquals("Leo", ((TextView) leoRow.findViewById(R.id.tv_child_name)).getText().toString());
        leoRow.performClick();
        idle();
        // Tapping the second child's card makes c2 current and refreshes the age and name views;
        // the extra-profiles list then holds the one other child.
        assertEquals("c2", mPreference.getChildUniqueKey());
        assertEquals("3-5 years", ((TextView) main.findViewById(R.id.profile_child_age)).getText().toString());
        assertEquals("Leo", ((TextView) main.findViewById(R.id.child_name_tv_main)).getText().toString());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.profile_extra_profiles)).getAdapter().getItemCount());

        main.findViewById(R.id.profile_edit).performClick();
        // The edit button starts the same profile screen used for adding, titled Edit Profile, on
        // the current child c2.
        Activity edit = open(BuildYouProfileActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(shows(edit, "Edit Profile"));
        type(edit, R.id.child_name_et, "Leo Max");
        tapRow(edit.findViewById(R.id.aga_recycler_view), "5-7 years");
        edit.findViewById(R.id.done_btn).performClick();
        idle();
        // The edit rewrites name and age in place under c2, keeps the avatar, and adds no
        // my-resources, unlike adding a child.
        Map<?, ?> child = (Map<?, ?>) read("users/u1/children/c2");
        assertEquals("Leo Max", child.get("child_name"));
        assertEquals("5-7 years", child.get("child_age"));
        assertEquals(LION, child.get("child_avatar"));
        assertNull(child.get("my-resources"));
        assertEquals("Leo Max", mPreference.getChildDetail().getChild_name());
        assertTrue(edit.isFinishing());
    }
}
