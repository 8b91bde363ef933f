package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.R;

import fragments.HomeFragment;
import fragments.ProfileFragment;
import io.realm.Realm;

import java.time.Duration;
import java.util.HashMap;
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
import gardevan.skc.com.backend.model.UserProfile;

/** MainTabActivity as a signed-in parent with one child lands on it: header, coins, tabs, FCM token. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    static String uid;

    /** What sign-in and the child profile leave behind: an account, `users/<uid>/children/<key>` and the prefs. */
    static void signIn() throws Exception {
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        Realm.resetForTests();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent@example.com", "secret12");
        idle(10);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> child = new HashMap<>();
        child.put("child_name", "Mia Lee");
        child.put("child_age", "5-7 years");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").setValue(child);
        UserPreference pref = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        UserProfile profile = new UserProfile();
        profile.setUser_id(uid);
        profile.setEmail_id("parent@example.com");
        pref.setUserProfile(profile);
        pref.setUserUid(uid);
        pref.isLoggedIn(true);
        pref.setChildUniqueKey("c1");
        ChildDetail detail = new ChildDetail();
        detail.setChild_name("Mia Lee");
        detail.setChild_age("5-7 years");
        pref.setChildDetail(detail);
        pref.setFcmToken("token-1");
    }

    static ActivityController<MainTabActivity> open(Intent intent) {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        idle(1500);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void showsTheChildTheCoinsAndTheTabs() {
        Map<String, Object> reward = new HashMap<>();
        reward.put("points", "5");
        reward.put("type", "reading");
        reward.put("book_id", "101");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").child("rewards").push().setValue(reward);
        reward.put("points", "7");
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").child("c1").child("rewards").push().setValue(reward);

        MainTabActivity activity = open(new Intent(Intent.ACTION_MAIN)).get();

        assertEquals("Hi Mia", ((TextView) activity.findViewById(R.id.toolbarHeader)).getText().toString());
        assertEquals("Mia Lee", ((TextView) activity.findViewById(R.id.child_name_tv_main)).getText().toString());
        assertEquals("5-7 years", ((TextView) activity.findViewById(R.id.child_age_tv_main)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.smart_coine_tv_main)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertTrue(current(activity) instanceof HomeFragment);
        assertEquals("token-1", value("users/" + uid + "/fcm_token"));

        tabs.getTabAt(3).select();
        idle(500);
        assertTrue(current(activity) instanceof ProfileFragment);
        assertEquals("Profile", ((TextView) activity.findViewById(R.id.toolbarHeader)).getText().toString());
        assertEquals("Mia Lee", ((TextView) activity.findViewById(R.id.profile_child_name)).getText().toString());
    }

    /** The RTDB value at path, as a listener reads it. */
    static Object value(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle(10);
        return out[0];
    }

    static Fragment current(MainTabActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
