/*
 * Robolectric tests that drive the search tab of MainTabActivity through results, book details,
 * trending topics, voice search and invite links, asserting on started intents, toasts and
 * Firebase data. Each test starts from a fresh install and signs in user u1 with child c1 through
 * the shared UserPreference. Robolectric records started intents without launching them, so each
 * next screen is built by hand from the captured intent. The main looper is advanced explicitly
 * after each click, since posted work, listeners and toasts run only then. The helpers tabs,
 * searchTab, started and sharedLink open the tabs, reach the search fragment, drain started
 * intents and pull out shared links.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.BookActivity;
import com.meltalio.core.InviteFriendsActivity;
import com.meltalio.core.MainTabActivity;
import com.meltalio.core.R;
import com.meltalio.core.SearchActivity;

import fragments.QuickLinksFragment;
import launch.LaunchTest;
import model.ChildDetail;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import pref.UserPreference;

/** Search tab -> results -> book details (Add to list, Share), invite friends, and an invite link received. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndShareTest {

    /**
     * Preferences handed back by freshInstall; tests write the login state through it, and the
     * invite test signs out with it and reads the stored inviter back.
     */
    private UserPreference mPref;

    @Before
    public void setUp() throws Exception {
        // the app's first start leaves the seeded catalogue in Realm
        mPref = LaunchTest.freshInstall();
        LaunchTest.launch(null);
        // These values are set only after launch, so every activity a test builds later sees u1
        // and c1; the Firebase paths used below (users/u1/children/c1/...) depend on them.
        mPref.isLoggedIn(true);
        mPref.setUserUid("u1");
        mPref.setChildUniqueKey("c1");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failing ones.
        LaunchTest.resetWorkManager();
    }

    private static void idle() {
        // Moves the paused main looper's clock forward by 300 ms and runs each task due by then;
        // without it, posted callbacks, listeners and toasts would not have happened yet when the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The share sheet's text: a message and the dynamic link, whose `link` is the deep link. */
    private static Uri sharedLink(Activity activity) {
        // getNextStartedActivity pops the oldest unread started intent, so the chooser must be the
        // next one not yet consumed by the caller.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        return Uri.parse(text.substring(text.indexOf("https://")).trim());
    }

    /** The tabs of a signed-in parent with a child. */
    private MainTabActivity tabs(Intent intent) {
        ChildDetail child = new ChildDetail();
        child.setChild_name("Mia");
        child.setChild_age("5-7 years");
        // The child detail is stored before the activity is built, so the tabs find a child when
        // they start.
        mPref.setChildDetail(child);
        FirebaseDatabase.getInstance().getReference("users/u1/children/c1/child_name").setValue("Mia");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Waits 1500 ms, longer than idle(), before any tab is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return tabs;
    }

    private QuickLinksFragment searchTab() {
        MainTabActivity tabs = tabs(new Intent(Intent.ACTION_MAIN));
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        return (QuickLinksFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void typedTitleFindsTheBookWhoseDetailsAddToListAndShare() {
        QuickLinksFragment tab = searchTab();
        EditText search = tab.requireView().findViewById(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText(" kite");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the latest toast is checked, which comes from the space-led " kite".
        assertEquals("Space at the beginning of the sentence not allowed", ShadowToast.getTextOfLatestToast());
        search.setText("red kite");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the first search started is this one: the empty and the space-led ones started none
        Intent searchIntent = started(tab.requireActivity(), "SearchActivity");
        assertEquals("red kite", searchIntent.getStringExtra("searchBook"));

        // The captured intent is turned into a real SearchActivity, since Robolectric does not
        // start it.
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        idle();
        RecyclerView list = results.findViewById(R.id.auto_recycler);
        // The seeded catalogue must give exactly one match for "red kite".
        assertEquals(1, list.getAdapter().getItemCount());
        idle();
        list.getChildAt(0).findViewById(R.id.bookIcon).performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals("com.meltalio.core.BookActivity", details.getComponent().getClassName());

        BookActivity book = Robolectric.buildActivity(BookActivity.class, details).setup().get();
        idle();
        assertEquals("Mia and the Red Kite", ((TextView) book.findViewById(R.id.tv_book_title)).getText().toString());

        book.findViewById(R.id.iv_add_to_list).performClick();
        idle();
        assertEquals("Added to My List", ShadowToast.getTextOfLatestToast());
        // A one-element array lets the anonymous listener hand its value out, since Java lambdas
        // and inner classes capture only effectively final locals.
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
        // The single-value listener fires only once the looper runs.
        idle();
        // The saved entry under my-resources is keyed by the book id 101 and holds that id as a
        // string.
        assertEquals("101", saved[0]);

        book.findViewById(R.id.iv_share).performClick();
        idle();
        // getQueryParameter decodes the dynamic link's "link" parameter back to the deep link that
        // names the book.
        assertEquals("https://www.smartkidsclub.com/?bookId=101", sharedLink(book).getQueryParameter("link"));

        // a keyword is a link that searches it
        TextView keywords = book.findViewById(R.id.tv_book_keywords_data);
        ((Spanned) keywords.getText()).getSpans(0, keywords.length(), ClickableSpan.class)[0].onClick(keywords);
        Intent linkSearch = shadowOf(book).getNextStartedActivity();
        assertEquals("com.meltalio.core.SearchActivity", linkSearch.getComponent().getClassName());
        assertEquals("kite", linkSearch.getStringExtra("searchBook"));
        // The extra marks this search as coming from a keyword link rather than from typed text.
        assertTrue(linkSearch.getBooleanExtra("is_link_click", false));
    }

    @Test
    public void trendingTopicOpensItsBooks() {
        QuickLinksFragment tab = searchTab();
        RecyclerView trends = tab.requireView().findViewById(R.id.rv_trends);
        // getChildAt(0) needs the list to be laid out already, which setup and the idles in tabs
        // and searchTab provide.
        assertEquals("Animals", ((TextView) trends.getChildAt(0).findViewById(R.id.trend_title)).getText().toString());
        trends.getChildAt(0).performClick();
        Intent books = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals("com.meltalio.core.BookListActivity", books.getComponent().getClassName());
        assertEquals("category_name", books.getStringExtra("search_key"));
        assertEquals("Animals", books.getStringExtra("search_value"));
    }

    @Test
    public void aSharedBookLinkOpensTheBook() {
        // Builds the dynamic link that sharedLink would read, with the book deep link encoded as
        // its "link" parameter.
        Uri link = Uri.parse("https://smartkidsclub.page.link?link=" + Uri.encode("https://www.smartkidsclub.com/?bookId=101"));
        // It takes two hops: tabs opened with the dynamic link start MainTabActivity again
        // carrying the deep link as data, and tabs built from that intent start BookActivity with
        // the book id.
        Intent next = started(tabs(new Intent(Intent.ACTION_VIEW, link)), "MainTabActivity");
        assertEquals("https://www.smartkidsclub.com/?bookId=101", next.getDataString());
        assertEquals("101", started(tabs(next), "BookActivity").getStringExtra("search_value"));
    }

    /** The first screen of that name the activity started (with data, for the tabs). */
    private static Intent started(Activity activity, String screen) {
        Intent intent;
        // Skips intents until the class name ends with "." + screen; for MainTabActivity, it also
        // skips ones without data. The && binds tighter than ||, so the data check applies only to
        // that screen. When nothing is left, the null intent throws NullPointerException.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().endsWith("." + screen) || screen.equals("MainTabActivity") && intent.getData() == null);
        return intent;
    }

    @Test
    public void noMatchShowsNothingFound() {
        // "dinosaurs" matches nothing in the seeded catalogue.
        Intent intent = new Intent().putExtra("searchBook", "dinosaurs");
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        assertEquals(android.view.View.VISIBLE, results.findViewById(R.id.search_no_found_relative_layout).getVisibility());
    }

    @Test
    public void voiceSearchAsksForTheMicrophoneAndSearchesWhatItHears() {
        QuickLinksFragment tab = searchTab();
        tab.requireView().findViewById(R.id.iv_mic).performClick();
        // Without the permission, the first click only requests RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(tab.requireActivity()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(tab.requireActivity().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tab.requireView().findViewById(R.id.iv_mic).performClick();
        // With the permission but no recognition service installed, the click ends in this toast.
        assertEquals("Voice search is not available on this device", ShadowToast.getTextOfLatestToast());

        // with a recogniser the spoken words are searched
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.serviceInfo = new ServiceInfo();
        recogniser.serviceInfo.packageName = "com.example.voice";
        recogniser.serviceInfo.name = "Recogniser";
        // Registers a recognition service, so SpeechRecognizer finds one and the next click starts
        // listening.
        shadowOf(tab.requireActivity().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recogniser);
        tab.requireView().findViewById(R.id.iv_mic).performClick();
        idle();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("red kite")));
        ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
        idle();
        // started skips the intents started before this one.
        assertEquals("red kite", started(tab.requireActivity(), "SearchActivity").getStringExtra("searchBook"));
    }

    @Test
    public void grantingTheMicrophoneOpensVoiceSearch() {
        QuickLinksFragment tab = searchTab();
        tab.requireView().findViewById(R.id.iv_mic).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(tab.requireActivity()).getLastRequestedPermission();
        shadowOf(tab.requireActivity().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivers the system's permission callback with the request code from the original
        // request.
        tab.requireActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // The grant path reaches the same availability check, and no recogniser is registered
        // here.
        assertEquals("Voice search is not available on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteFriendsSharesALinkThatSetsInvitedByWhereItOpens() {
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.next_button).performClick();
        idle();
        Uri link = sharedLink(invite);
        // The invite deep link carries the signed-in uid as invitedby.
        assertEquals("https://www.smartkidsclub.com/?invitedby=u1", link.getQueryParameter("link"));

        // a friend without an account opens the link: the app's link screen reads it
        mPref.clearWhenUserLogout();
        Activity opened = Robolectric.buildActivity(com.meltalio.core.MainTabActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        idle();
        assertEquals("u1", mPref.getInvitedBy());
        // Opening the link starts some next screen.
        assertNotNull(shadowOf(opened).getNextStartedActivity());

        // signed out, there is no link to share
        invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.next_button).performClick();
        idle();
        assertEquals("Please, Signin to Invite your friends", ShadowToast.getTextOfLatestToast());
    }
}
