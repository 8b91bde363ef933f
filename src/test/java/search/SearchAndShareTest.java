package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.BookActivity;
import com.meltalio.core.InviteFriendsActivity;
import com.meltalio.core.R;
import com.meltalio.core.SearchActivity;

import fragments.QuickLinksFragment;
import launch.LaunchTest;
import maneger.DynamicLinkManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import pref.UserPreference;

/** Search tab -> results -> book details (Add to list, Share), invite friends, and an invite link received. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndShareTest {

    private UserPreference mPref;

    @Before
    public void setUp() throws Exception {
        // the app's first start leaves the seeded catalogue in Realm
        mPref = LaunchTest.freshInstall();
        LaunchTest.launch(null);
        mPref.isLoggedIn(true);
        mPref.setUserUid("u1");
        mPref.setChildUniqueKey("c1");
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Intent chooserText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static QuickLinksFragment searchTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QuickLinksFragment fragment = QuickLinksFragment.getInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void typedTitleFindsTheBookWhoseDetailsAddToListAndShare() {
        QuickLinksFragment tab = searchTab();
        EditText search = tab.requireView().findViewById(R.id.et_search);
        search.setText("red kite");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent searchIntent = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals("com.meltalio.core.SearchActivity", searchIntent.getComponent().getClassName());

        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        idle();
        RecyclerView list = results.findViewById(R.id.auto_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        idle();
        assertEquals("Mia and the Red Kite", ((TextView) list.getChildAt(0).findViewById(R.id.bookname)).getText().toString());
        list.getChildAt(0).findViewById(R.id.bookIcon).performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals("com.meltalio.core.BookActivity", details.getComponent().getClassName());

        BookActivity book = Robolectric.buildActivity(BookActivity.class, details).setup().get();
        idle();
        assertEquals("Mia and the Red Kite", ((TextView) book.findViewById(R.id.tv_book_title)).getText().toString());

        book.findViewById(R.id.iv_add_to_list).performClick();
        idle();
        assertEquals("Added to My List", ShadowToast.getTextOfLatestToast());
        Object[] saved = new Object[1];
        FirebaseDatabase.getInstance().getReference("users/u1/children/c1/my-resources/101").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                saved[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        assertEquals("101", saved[0]);

        book.findViewById(R.id.iv_share).performClick();
        idle();
        assertTrue(chooserText(book).getStringExtra(Intent.EXTRA_TEXT).contains("https://www.smartkidsclub.com/?bookId=101"));
    }

    @Test
    public void noMatchShowsNothingFound() {
        Intent intent = new Intent().putExtra("searchBook", "dinosaurs");
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        assertEquals(android.view.View.VISIBLE, results.findViewById(R.id.search_no_found_relative_layout).getVisibility());
    }

    @Test
    public void voiceSearchAsksForTheMicrophoneThenSaysWhenNoRecogniser() {
        QuickLinksFragment tab = searchTab();
        tab.requireView().findViewById(R.id.iv_mic).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(tab.requireActivity()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(tab.requireActivity().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tab.requireView().findViewById(R.id.iv_mic).performClick();
        assertEquals("Voice search is not available on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteFriendsSharesALinkThatSetsInvitedByWhereItOpens() {
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.next_button).performClick();
        idle();
        String text = chooserText(invite).getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(text.substring(text.indexOf("https://")).trim());
        assertEquals("https://www.smartkidsclub.com/?invitedby=u1", link.getQueryParameter("link"));

        // a friend without an account opens the link
        mPref.clearWhenUserLogout();
        Activity opened = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        DynamicLinkManager.getDynamicLink(opened);
        idle();
        assertEquals("u1", mPref.getInvitedBy());
        assertNotNull(shadowOf(opened).getNextStartedActivity());
    }
}
