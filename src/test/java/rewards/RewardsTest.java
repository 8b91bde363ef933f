/*
 * Robolectric tests that run the rewards screens against one seeded child and check what the
 * screens show and which screen each button starts. setUp stores the login and child in the user
 * preferences, writes a child node with four rewards and one redemption to the database, and
 * stores two books in Realm. Most tests reach their screen by tapping a profile-tab link through
 * fromProfile, while two reach it through deepLink. Looper helpers drain pending main-thread work
 * after each step. rows and texts turn lists into plain text, and page, filter and pick move
 * through pagers and the date filter dialog.
 */
package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import Assemblers.Assembler;
import gardevan.skc.com.backend.model.Book;
import io.realm.Realm;
import model.ChildDetail;
import pref.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The rewards screens for a child who earned 75 coins (reading 30, quiz 20, invite 10, math 15) and spent 10 on a sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * The same id and key go into the preferences and into the database path written in setUp and
     * read back by avatar(), so changing one without the other breaks the link between them.
     */
    private static final String UID = "uid_mia";
    private static final String KEY = "child_mia";
    /**
     * The test application, whose shadow records every activity started with it, which
     * nextStarted() reads.
     */
    private Application mApp;

    @Before
    public void setUp() {
        // Both stores are reset before anything is written, so data left by an earlier test can't
        // mix with what setUp writes below.
        FirebaseDatabase.resetForTests();
        Realm.resetForTests();
        mApp = RuntimeEnvironment.getApplication();
        UserPreference preference = UserPreference.getInstance(mApp);
        preference.setUserUid(UID);
        preference.setChildUniqueKey(KEY);
        preference.isLoggedIn(true);
        ChildDetail child = new ChildDetail();
        child.setChild_name("Mia Rose");
        child.setChild_age("6");
        preference.setChildDetail(child);

        // The coin values add up to 30 + 20 + 10 + 15 = 75 earned. The invite reward has no play
        // time and no book, and reading ended 240 hours ago, quiz 120 hours ago, invite 48 hours
        // ago and math one hour ago.
        Map<String, Object> rewards = new HashMap<>();
        rewards.put("r1", reward(240 * 60, 5, "30", "reading", "101"));
        rewards.put("r2", reward(120 * 60, 3, "20", "quiz", "101"));
        rewards.put("r3", reward(48 * 60, 0, "10", "invite", null));
        rewards.put("r4", reward(60, 10, "15", "math", "102"));
        Map<String, Object> sticker = new HashMap<>();
        sticker.put("points", "10");
        sticker.put("image", "VirtualRewards/sticker_1.png");
        Map<String, Object> childNode = new HashMap<>();
        childNode.put("child_name", "Mia Rose");
        childNode.put("rewards", rewards);
        // One redemption worth 10 coins, so the balance is 75 - 10 = 65 until a test buys
        // something more.
        childNode.put("redeems", java.util.Collections.singletonMap("d1", sticker));
        FirebaseDatabase.getInstance().getReference().child("users").child(UID).child("children").child(KEY).setValue(childNode);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Ids 101 and 102 are the book_ids the reading, quiz and math rewards point to. The invite
        // reward has no matching book.
        realm.copyToRealmOrUpdate(book("101", "3", "2", "Animals"));
        realm.copyToRealmOrUpdate(book("102", "0", "1", "Numbers"));
        realm.commitTransaction();
    }

    /** A reward that ended minutesAgo minutes ago after playing for minutes. */
    private static Map<String, Object> reward(int minutesAgo, int minutes, String points, String type, String bookId) {
        // Dates are written as local-time text with no zone, so the screens must read them with
        // the default zone for the ages to hold.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The multiplication uses a long factor, so for reading 14400 minutes becomes 864,000,000
        // ms without int arithmetic. start_date lies minutes before the end, and with zero minutes
        // it equals date.
        long end = System.currentTimeMillis() - minutesAgo * 60_000L;
        Map<String, Object> reward = new HashMap<>();
        reward.put("date", format.format(end));
        reward.put("start_date", format.format(end - minutes * 60_000L));
        reward.put("points", points);
        reward.put("type", type);
        // The key is left out rather than stored as null, so the invite reward carries no book_id
        // at all.
        if (bookId != null) reward.put("book_id", bookId);
        return reward;
    }

    private static Book book(String id, String type, String level, String category) {
        Book book = new Book();
        book.setBook_id(id);
        book.setResource_type_id(type);
        book.setReadinglevel_id(level);
        book.setCategory_name(category);
        // Every book gets engine type "1"; only id, resource type, level and category differ.
        book.setBook_engine_type("1");
        return book;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // the work those steps posted, so views hold loaded data when the caller reads them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock, so delayed tasks
        // still wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a link of the profile tab (ProfileFragment in MainTabActivity) and returns the screen it starts. */
    private static Intent fromProfile(int link) {
        FragmentActivity host = open(com.meltalio.core.MainTabActivity.class, new Intent());
        // Moves the main-looper clock two seconds ahead so delayed startup work runs before the
        // tab is selected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ((com.google.android.material.tabs.TabLayout) host.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        // The started screen is taken from the host's shadow rather than the application's, so
        // only what this click started is returned.
        host.findViewById(link).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the list's rows, one row a line. */
    private static String rows(RecyclerView list) {
        // A fixed width of 1000 and an unspecified height let the list lay out every row, so each
        // adapter position below has a view holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row becomes its texts followed by a newline. A row holding "Math" and "100%"
            // gives "Math 100% \n".
            out.append(texts(list.findViewHolderForAdapterPosition(i).itemView)).append('\n');
        }
        return out.toString();
    }

    private static String texts(View view) {
        // Depth-first walk: each TextView, buttons included, adds its text plus one space. A view
        // that is neither a TextView nor a ViewGroup adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static Fragment page(FragmentActivity activity, int id, int position) {
        ViewPager pager = activity.findViewById(id);
        // The page is selected and the looper drained before the fragment is fetched, so the
        // page's view exists when the caller calls requireView().
        pager.setCurrentItem(position);
        idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Opens the date filter with the toolbar icon and picks the range at position. */
    private static void filter(FragmentActivity activity, int icon, int position) {
        // The icon id differs per screen: the report uses iv_share to open the filter and the feed
        // uses iv_settings.
        activity.findViewById(icon).performClick();
        idle();
        pick(activity, position);
    }

    /** Picks the range at position of the date filter on screen. */
    private static void pick(FragmentActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a RewardFilterDialogFragment is clicked. If none is showing, the loop clicks
            // nothing and no error is raised.
            if (fragment instanceof fragments.RewardFilterDialogFragment) {
                RecyclerView ranges = fragment.requireView().findViewById(R.id.recycler_view);
                // Laid out first so that the view holder at the given position exists before it is
                // clicked.
                rows(ranges);
                ranges.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.country_textview).performClick();
            }
        }
        idle();
    }

    @Test
    public void leaderboardShowsTheTopThreeTheRestAndTheChildsOwnRow() {
        FragmentActivity activity = open(com.meltalio.core.LeaderBoardActivity.class, fromProfile(R.id.profile_leaderboard));
        assertEquals("Mia Rose's Leaderboard", text(activity.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pager = activity.findViewById(R.id.viewpager_leaderBoard);
        assertEquals("This Week", pager.getAdapter().getPageTitle(0));
        View week = page(activity, R.id.viewpager_leaderBoard, 0).requireView();
        assertEquals("Ava", text(week, R.id.rank_one_child_name));
        // The other children and scores shown here don't come from anything setUp writes. The
        // child's own row shows 75, the sum of its four rewards.
        assertEquals("90", text(week, R.id.score_top_three));
        // The own row shows only the first name, while the title above uses the full name.
        assertEquals("Mia", text(week, R.id.child_name_tv_fragment));
        assertEquals("75", text(week, R.id.score_tv_fragment));
        assertEquals("4 Child-4 60 \n", rows(week.findViewById(R.id.leader_board_recyclerView)));

        // share asks for pictures first, then shares a screenshot
        activity.findViewById(R.id.iv_share).performClick();
        // The first tap only asks for the image permission. The share starts only after the
        // permission is granted and the icon is tapped again.
        assertEquals(6116, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(mApp).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.iv_share).performClick();
        // The started intent wraps the real share intent in EXTRA_INTENT, which is unwrapped here.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out Mia's spot on the Leaderboard."));
        // the picture goes as a content Uri, which the receiving app may read
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void reportSlicesFollowTheRewardTypesAndTheFilterEmptiesThem() {
        FragmentActivity activity = open(com.meltalio.core.ReportActivity.class, fromProfile(R.id.profile_reports));
        ViewPager pager = activity.findViewById(R.id.viewpager_leaderBoard);
        assertEquals("TIME TYPE CATEGORY LEVEL", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(2) + " " + pager.getAdapter().getPageTitle(3));
        String types = rows(page(activity, R.id.viewpager_leaderBoard, 1).requireView().findViewById(R.id.sectionRecyclerView));
        // Two slices of 50% each show for the books the rewards point to. How the types map to
        // these names is up to the report screen.
        assertTrue(types, types.contains("Read Along Books 50% ") && types.contains("Math 50% "));
        String time = rows(page(activity, R.id.viewpager_leaderBoard, 0).requireView().findViewById(R.id.sectionRecyclerView));
        // Time slices come from start_date to date: 5 + 3 + 10 = 18 minutes, so reading 5/18 ≈
        // 28%, math 10/18 ≈ 56%, quiz 3/18 ≈ 17%. The invite reward's zero minutes give it no
        // slice.
        assertTrue(time, time.contains("Reading 28% ") && time.contains("Math 56% ") && time.contains("Quiz 17% "));

        // Range 0 keeps only the math reward, which ended an hour ago. The others ended two, five
        // and ten days ago.
        filter(activity, R.id.iv_share, 0);
        assertEquals("Math 100% \n", rows(page(activity, R.id.viewpager_leaderBoard, 1).requireView().findViewById(R.id.sectionRecyclerView)));
        // no book read in the last day: the category tab is empty and Go opens My List
        View category = page(activity, R.id.viewpager_leaderBoard, 2).requireView();
        assertEquals(View.VISIBLE, category.findViewById(R.id.no_feed_available_view).getVisibility());
        category.findViewById(R.id.go_bottom_view).performClick();
        assertEquals("view_my_list", nextStarted().getAction());
    }

    @Test
    public void activityFeedListsNewestFirstWithoutHiddenTypes() {
        ActivityController<com.meltalio.core.UserActivityFeedActivity> feedScreen = Robolectric.buildActivity(com.meltalio.core.UserActivityFeedActivity.class, fromProfile(R.id.profile_activity_feed)).create();
        // while the feed loads, no connection error
        assertEquals(View.GONE, feedScreen.get().findViewById(R.id.error_relative).getVisibility());
        // The error view was checked after create() alone, before start and resume could post the
        // feed load.
        FragmentActivity activity = feedScreen.start().resume().visible().get();
        idle();
        String feed = rows(activity.findViewById(R.id.earnBucksRecyclerView));
        String[] lines = feed.split("\n");
        // Four rewards give three rows: the invite reward, the only one worth 10 coins, is left
        // out. The rows are ordered by end time, math one hour ago, then quiz and reading.
        assertEquals(feed, 3, lines.length);
        assertTrue(feed, lines[0].contains("Math") && lines[0].contains("15 Smart Coins"));
        assertTrue(feed, lines[1].contains("Quiz") && lines[2].contains("Reading"));
        assertFalse(feed, feed.contains("10 Smart Coins"));

        filter(activity, R.id.iv_settings, 0);
        // (?s) lets the pattern span lines, but each [^\n]* stays within one, so this matches
        // exactly one row, the math one.
        assertTrue(rows(activity.findViewById(R.id.earnBucksRecyclerView)).matches("(?s)[^\n]*Math[^\n]*\n"));

        // the filter, left open on a turn of the screen, is shown again with its ranges and still filters the feed
        activity.findViewById(R.id.iv_settings).performClick();
        // The dialog is opened but left without a pick, then the activity is recreated. The feed
        // shows all three rows again until a range is picked in the restored dialog.
        feedScreen.recreate();
        idle();
        activity = feedScreen.get();
        assertEquals(3, rows(activity.findViewById(R.id.earnBucksRecyclerView)).split("\n").length);
        pick(activity, 0);
        assertTrue(rows(activity.findViewById(R.id.earnBucksRecyclerView)).matches("(?s)[^\n]*Math[^\n]*\n"));
    }

    @Test
    public void smartBankTotalsAndSetAsAvatar() {
        FragmentActivity activity = open(com.meltalio.core.SmartBankActivity.class, fromProfile(R.id.profile_smart_bank));
        // Earned 75 is the reward sum, spent 10 is the sticker, and balance 75 - 10 = 65.
        assertEquals("Earned\n75", text(activity.getWindow().getDecorView(), R.id.earnedCountTextView));
        assertEquals("Spent\n10", text(activity.getWindow().getDecorView(), R.id.spentCountTextView));
        assertEquals("Balance\n65", text(activity.getWindow().getDecorView(), R.id.balanceCountTextView));

        RecyclerView rewards = activity.findViewById(R.id.myRewardsAutoRecyclerView);
        rows(rewards);
        rewards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.avatar_im).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the set_as_avatar item, as a tap on
        // that menu entry would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.set_as_avatar));
        idle();
        // The avatar is read back from the child's database node, which shows the screen wrote the
        // sticker's image path there.
        assertEquals("VirtualRewards/sticker_1.png", avatar());

        activity.findViewById(R.id.shopButton).performClick();
        assertEquals("com.meltalio.core.RedeemListActivity", nextStarted().getComponent().getClassName());
    }

    private String avatar() {
        // A one-element array lets the anonymous listener hand its value back to this method.
        final String[] value = new String[1];
        FirebaseDatabase.getInstance().getReference().child("users").child(UID).child("children").child(KEY).child("child_avatar")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        value[0] = (String) snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        // Draining the looper delivers the single-value callback. If it never arrives, the method
        // returns null.
        idle();
        return value[0];
    }

    private DialogFragment pick(FragmentActivity shop, int tab, int position) {
        // Taps an item of the given shop tab and returns the full-screen dialog it opens, found by
        // tag, or null if none opened.
        RecyclerView list = page(shop, R.id.viewPager, tab).requireView().findViewById(R.id.avatarRecyclerView);
        rows(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.avatar_im).performClick();
        idle();
        return (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("AvatarFullScreenDialogFragment");
    }

    @Test
    public void redeemShopBuysWithinTheBalanceAndRefusesBeyondIt() {
        open(com.meltalio.core.SmartBankActivity.class, fromProfile(R.id.profile_smart_bank)).findViewById(R.id.shopButton).performClick();
        FragmentActivity shop = open(com.meltalio.core.RedeemListActivity.class, nextStarted());
        ViewPager pager = shop.findViewById(R.id.viewPager);
        assertEquals("Avatars Stickers", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1));

        // the sticker already bought is greyed and can't be picked again
        RecyclerView stickers = page(shop, R.id.viewPager, 1).requireView().findViewById(R.id.avatarRecyclerView);
        rows(stickers);
        // Sticker 0 is the one redeemed in setUp and is marked already redeemed.
        assertEquals(View.VISIBLE, stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alreadyRedeemedImageView).getVisibility());

        View tooDear = pick(shop, 1, 1).requireView();
        // Sticker 1 costs 500 against a balance of 65, so the dialog offers the insufficient-coins
        // button, which leads to My List.
        assertEquals("65 500", text(tooDear, R.id.balanceCountTextView) + " " + text(tooDear, R.id.rewardCountTextView));
        assertEquals(View.VISIBLE, tooDear.findViewById(R.id.insufficientButton).getVisibility());
        tooDear.findViewById(R.id.insufficientButton).performClick();
        assertEquals("view_my_list", nextStarted().getAction());

        View avatar = pick(shop, 0, 1).requireView();
        assertEquals(View.VISIBLE, avatar.findViewById(R.id.bottom_view).getVisibility());
        avatar.findViewById(R.id.selected_im).performClick();
        idle();
        // Buying avatar 1 closes the shop. Reopening the bank then shows a balance of 15, so the
        // avatar cost 65 - 15 = 50.
        assertTrue(shop.isFinishing());
        FragmentActivity bank = open(com.meltalio.core.SmartBankActivity.class, fromProfile(R.id.profile_smart_bank));
        assertEquals("Balance\n15", text(bank.getWindow().getDecorView(), R.id.balanceCountTextView));
    }

    @Test
    public void wallOfFameShowsCoinsRewardsAndAchievedBadges() {
        FragmentActivity wall = open(com.meltalio.core.WallOfFameActivity.class, fromProfile(R.id.profile_wall_of_fame));
        assertEquals("75", text(wall.getWindow().getDecorView(), R.id.profile_brain_bucks));
        // One entry on the wall, matching the single redemption written in setUp.
        assertEquals(1, ((RecyclerView) wall.findViewById(R.id.wallMyRewardsRecyclerView)).getAdapter().getItemCount());
        assertEquals("First Book \n", rows(wall.findViewById(R.id.wallBadgesRecyclerView)));

        wall.findViewById(R.id.winButton).performClick();
        assertEquals("com.meltalio.core.BadgesActivity", nextStarted().getComponent().getClassName());
        wall.findViewById(R.id.shopButton).performClick();
        assertEquals("com.meltalio.core.RedeemListActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void badgesFadeWhatIsNotWonAndLeadToBooks() {
        FragmentActivity badges = open(com.meltalio.core.BadgesActivity.class, fromProfile(R.id.profile_badges));
        RecyclerView list = badges.findViewById(R.id.badgesRecyclerView);
        assertEquals("First Book \nBookworm \n", rows(list));
        assertEquals(1f, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.badge_image).getAlpha(), 0);
        // Badges not won are drawn at 0.3 alpha. Bookworm is the second row and is not won, while
        // First Book at full alpha is.
        assertEquals(0.3f, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.badge_image).getAlpha(), 0.01);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Read five books", text(details.getWindow().getDecorView(), R.id.badge_description));
        TextView go = details.findViewById(R.id.badge_redirect_button);
        assertEquals("Let's go", go.getText().toString());
        go.performClick();
        assertTrue(nextStarted().getDataString().contains("id=menu_all_books"));
    }

    /** Opens the main tabs with a deep link (as a notification or shared link does) and returns the screen it starts. */
    private Intent deepLink(String query, String screen) {
        // The deep-link base URL is joined with the query. The query decides which screen the main
        // tabs start once startup has run.
        Intent intent = Assembler.appAssembler.getMainTabActivity().setAction(Intent.ACTION_VIEW)
                .setData(android.net.Uri.parse(Assembler.appAssembler.getDeepLinkUrl() + query));
        Robolectric.buildActivity(com.meltalio.core.MainTabActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // Drains every activity started so far and returns the first of the wanted class. Others
        // taken along the way are dropped, and none matching fails the test.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals("com.meltalio.core." + screen)) return next;
        }
        throw new AssertionError(screen + " not started");
    }

    @Test
    public void earnBucksLeadsToMyList() {
        Activity earn = open(com.meltalio.core.EarnBuckActivity.class, deepLink("earn_bucks=1", "EarnBuckActivity"));
        earn.findViewById(R.id.earnButton).performClick();
        Intent next = nextStarted();
        assertEquals("com.meltalio.core.MainTabActivity view_my_list", next.getComponent().getClassName() + " " + next.getAction());
    }

    @Test
    public void surveyLoadsTheGivenUrlElseTheOneInTheDatabase() {
        Activity survey = open(com.meltalio.core.SurveyActivity.class, deepLink("survey_url=1", "SurveyActivity"));
        // The deep link carries only a flag, so the screen loads the address it finds elsewhere.
        // The next open passes its own survey_url extra, which is loaded instead.
        assertEquals("https://www.smartkidsclub.com/survey", shadowOf((android.webkit.WebView) survey.findViewById(R.id.webView)).getLastLoadedUrl());
        survey = open(com.meltalio.core.SurveyActivity.class, Assembler.appAssembler.getSurveyActivity().putExtra("survey_url", "https://survey.example/q"));
        assertEquals("https://survey.example/q", shadowOf((android.webkit.WebView) survey.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
