package account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pref.UserPreference;

/** Clean stand-ins and preferences per test; RTDB reads; the texts a screen shows (snackbars included). */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    static void reset() throws ReflectiveOperationException {
        // an earlier test's snackbar stays current in Material's SnackbarManager (its timeout left with that test's
        // looper), so that the next ones would wait behind it
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        // The field is private, so it must be made accessible before the static instance can be
        // cleared.
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // Database, auth and messaging start empty for each test, and the stored user is cleared
        // last.
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        FirebaseMessaging.resetForTests();
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).clearWhenUserLogout();
    }

    static void idle() {
        // Runs main-looper work due within 500 ms. Work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Returns null both when nothing is stored at the path and when the value is not delivered
     * within one idle. A cancelled read also gives null.
     */
    static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The text shows within 5 s; then 4 s pass, so that a snackbar goes before the next is asked for (Material holds a
     * snackbar that waits behind another only weakly, and a garbage collection may drop it).
     */
    static boolean shows(Activity activity, String text) {
        for (int i = 0; i < 20 && !texts(activity).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        boolean shown = texts(activity).contains(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shown;
    }

    /** Every shown text of the activity's window. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their subtrees are skipped. Empty texts are still added, unlike
        // StartApp's printTexts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
