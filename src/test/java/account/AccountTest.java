/*
 * Drives the account screens under Robolectric and checks the intents they start, the records
 * written under users/<uid> in the realtime database, and the stored UserPreference. The flows
 * covered are the login screen in sign-up and sign-in modes, forgot-password, the terms page, and
 * sign-out from settings. Every test starts from AccountTestSupport.reset(), which resets
 * database, auth, messaging and snackbar state and clears the preference, so no account or login
 * carries over. The helpers build on each other: signIn uses login, and uidOf registers an account
 * and signs out so a test starts signed out with a known uid.
 */
package account;

import static account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.BuildYourProfileStep1Activity;
import com.meltalio.core.CustomFireBaseLoginActivity;
import com.meltalio.core.ForgotPasswordActivity;
import com.meltalio.core.PrivacyAndTermsActivity;
import com.meltalio.core.R;
import com.meltalio.core.SettingsActivity;
import com.meltalio.core.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import pref.UserPreference;

/** Sign up, sign in (wrong password, another device), forgot password, terms page, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every account here uses this email; the forgot-password test depends on the login screen
     * carrying it over, since nothing is typed on the forgot screen before its first submit.
     */
    private static final String EMAIL = "parent@mail.example";

    @Before
    public void setUp() throws Exception {
        reset();
        // This Android ID is what sign-up and sign-in are asserted to store as
        // sign_in_details/device_id, and what replaces another device's ID on sign-in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
    }

    /**
     * signInFirst travels as the isSignInFirst extra: true gives the sign-in form, false the
     * sign-up form with the confirm-email field and terms checkbox; setup() runs the activity
     * through create, start and resume.
     */
    private static Activity login(boolean signInFirst) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomFireBaseLoginActivity.class).putExtra("isSignInFirst", signInFirst);
        return Robolectric.buildActivity(CustomFireBaseLoginActivity.class, intent).setup().get();
    }

    /**
     * Fields are filled by setText, not key events; the idle() after submit runs 500 ms of
     * main-looper time so the auth callback and the screen's follow-up have run before the caller
     * looks for an intent or a message.
     */
    private static Activity signIn(String email, String password) {
        Activity activity = login(true);
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etPassword, password);
        activity.findViewById(R.id.submitButton).performClick();
        idle();
        return activity;
    }

    /**
     * The current user is read right after the create call without waiting on its task, so the uid
     * is that of the account just made; the sign-out leaves it registered but not signed in.
     */
    private static String uidOf(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    @After
    public void tearDown() {
        // Clears the WorkManager delegate so one a screen set up in this test does not carry into
        // the next.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void signUpThenSignInWithTheSameAccount() throws InterruptedException {
        // the launcher, for a user past the start screens, opens the login
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).isFirstTimeLaunch(false);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = null;
        // Polls at most 40 rounds of 500 ms looper time plus 100 ms of real time, about 24 s of
        // looper time in all, until WelcomeActivity starts its next screen; if none comes, intent
        // stays null and the next line throws.
        for (int i = 0; i < 40 && intent == null; i++) {
            idle();
            Thread.sleep(100); // the catalogue sync's workers run on their own threads
            intent = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(CustomFireBaseLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(CustomFireBaseLoginActivity.class, intent).setup().get();
        // The "Sign Up" label shows that the welcome screen's intent opened the sign-up mode of
        // the login.
        assertEquals("Sign Up", ((TextView) activity.findViewById(R.id.submitButton)).getText().toString());
        type(activity, R.id.etEmail, EMAIL);
        type(activity, R.id.etConfirmEmail, EMAIL);
        type(activity, R.id.etPassword, "secret1");
        // The terms box must be ticked first; the refusal without it is checked in the next test.
        activity.findViewById(R.id.termsCheckBox).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuildYourProfileStep1Activity.class.getName(), next.getComponent().getClassName());
        // A new account is sent to profile step 1 flagged as a new profile.
        assertTrue(next.getBooleanExtra("isNewProfile", false));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(EMAIL, read("users/" + uid + "/email"));
        assertEquals("this-phone", read("users/" + uid + "/sign_in_details/device_id"));
        UserPreference preference = UserPreference.getInstance(activity);
        assertTrue(preference.isLoggedIn());
        assertEquals(uid, preference.getUserUid());
        assertFalse(preference.isSubscribed());

        // Both the auth session and the preference are cleared, so the uid and logged-in checks
        // after signIn show that sign-in restored them rather than left them.
        FirebaseAuth.getInstance().signOut();
        preference.clearWhenUserLogout();
        activity = signIn(EMAIL, "secret1");
        // With no child saved under this account, sign-in still leads to profile step 1; the test
        // that seeds a child lands on the home tabs instead.
        assertEquals(BuildYourProfileStep1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, preference.getUserUid());
        assertTrue(preference.isLoggedIn());
    }

    @Test
    public void wrongPasswordEmptyEmailAndTakenEmailAreRefused() {
        // Registers the email so the wrong-password and taken-email cases below meet an existing
        // account.
        uidOf(EMAIL, "secret1");
        Activity activity = signIn("", "secret1");
        assertTrue(shows(activity, "Enter email"));

        // A wrong password shows the auth error text, starts no screen and leaves the user logged
        // out.
        activity = signIn(EMAIL, "wrong-one");
        assertTrue(shows(activity, "The password is invalid or the user does not have a password."));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserPreference.getInstance(activity).isLoggedIn());

        // Sign-up with the registered email: the first submit lacks the terms tick and is refused;
        // the second reaches auth, whose refusal appears in a dialog's msg view, not a snackbar.
        activity = login(false);
        type(activity, R.id.etEmail, EMAIL);
        type(activity, R.id.etConfirmEmail, EMAIL);
        type(activity, R.id.etPassword, "secret1");
        activity.findViewById(R.id.submitButton).performClick();
        idle();
        assertTrue(shows(activity, "Please agree to Terms of use and Privacy policy"));
        activity.findViewById(R.id.termsCheckBox).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        idle();
        TextView message = (TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertEquals("This account already exists. Please sign in.", message.getText().toString());
    }

    @Test
    public void signingInOnThisDeviceSignsOutTheOtherAndOpensHome() {
        String uid = uidOf(EMAIL, "secret1");
        Map<String, Object> child = new HashMap<>();
        child.put("child_name", "Mia");
        child.put("child_age", "5-7 years");
        Map<String, Object> user = new HashMap<>();
        user.put("email", EMAIL);
        user.put("sign_in_details/device_id", "other-tablet");
        user.put("children/k1", child);
        // updateChildren treats the slash keys as paths, so this writes email,
        // sign_in_details/device_id and children/k1 nested under the user, as if the account were
        // last used on another device.
        FirebaseDatabase.getInstance().getReference("users/" + uid).updateChildren(user);

        Activity activity = signIn(EMAIL, "secret1");
        // Signing in here announces the sign-out elsewhere in a toast, overwrites device_id with
        // this phone's ID, opens the home tabs and loads child k1 into the preference.
        assertEquals("You have signed into this device and will be signed out of all other devices", ShadowToast.getTextOfLatestToast());
        assertEquals("this-phone", read("users/" + uid + "/sign_in_details/device_id"));
        assertEquals("com.meltalio.core.MainTabActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserPreference preference = UserPreference.getInstance(activity);
        assertEquals("Mia", preference.getChildDetail().getChild_name());
        assertEquals("k1", preference.getChildUniqueKey());
    }

    @Test
    public void forgotPasswordSendsTheResetToAKnownEmailOnly() {
        uidOf(EMAIL, "secret1");
        Activity activity = login(true);
        type(activity, R.id.etEmail, EMAIL);
        // The forgot link starts ForgotPasswordActivity with the typed email, so its first submit
        // needs no typing.
        activity.findViewById(R.id.tvForgotPassword).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        forgot.findViewById(R.id.submitButton).performClick();
        idle();
        assertTrue(shows(forgot, "A link to reset your password has been sent to " + EMAIL));

        // An email with no account gets the no-account message instead of a reset link.
        type(forgot, R.id.etEmail, "nobody@mail.example");
        forgot.findViewById(R.id.submitButton).performClick();
        idle();
        assertTrue(shows(forgot, "There is no account with this email."));
    }

    @Test
    public void termsOfUseLinkLoadsTheTermsPage() {
        Activity activity = login(false);
        TextView terms = activity.findViewById(R.id.termsCheckBoxTextView);
        Spanned text = (Spanned) terms.getText();
        // Finds the clickable span by the offset of its phrase in the label; getSpans over its
        // first character returns the spans covering it, and index 0 throws if there are none.
        int start = text.toString().indexOf("Terms of Use");
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(terms);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(PrivacyAndTermsActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.web_preview);
        // The WebView shadow records the last URL handed to it, so this checks what the terms page
        // loaded without any network.
        assertEquals("https://www.smartkidsclub.com/terms-of-use", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shows(page, "Terms of Use"));
    }

    @Test
    public void signOutClearsTheUserAndOpensLogin() {
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        // The user is seeded only in the preference, with no auth session; settings then shows the
        // delete-account entry for a logged-in user.
        preference.setUserUid("u1");
        preference.isLoggedIn(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_delete_account).getVisibility());

        // Sign-out clears uid and the logged-in flag and opens the login with
        // FLAG_ACTIVITY_CLEAR_TASK, so the screens below it are not kept in the back stack.
        settings.findViewById(R.id.tv_sign_out).performClick();
        assertFalse(preference.isLoggedIn());
        assertNull(preference.getUserUid());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(CustomFireBaseLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
