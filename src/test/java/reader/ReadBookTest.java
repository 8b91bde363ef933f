/*
 * Walks a catalogue book from its details screen into its player and back. begin opens
 * BookActivity as a deep link and taps Begin. PlayBookActivity then either schedules a download,
 * which download runs through the two services, or, once installBook has copied the seeded folder
 * into app storage, opens ReaderActivity, HearablesActivity or FlashcardActivity. A finished
 * activity's result is handed to PlayBookActivity with receiveResult, after which
 * ShowSmartCoinsActivity is built and the reward is fetched from the database with read. setUp
 * resets the database, auth and Realm, signs in child1 of uid1, and makes every media file last
 * 1000 ms, which sets the timings the tests idle for.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import fragment.New.BookAudioManager;
import fragment.New.ElementView_New;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.BookActivity;
import com.meltalio.core.PlayBookActivity;
import com.meltalio.core.R;
import com.meltalio.core.ShowSmartCoinsActivity;
import com.meltalio.flashcardcore.FlashcardActivity;
import com.meltalio.hearablecore.HearablesActivity;
import com.meltalio.reader.ReaderActivity;

import gardevan.skc.com.backend.model.Book;
import io.realm.Realm;
import model.ChildDetail;
import pref.UserPreference;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import services.DownloadService;
import services.ScheduleDownlaodService;

/** Book details -> Begin -> the reader -> read to the end -> the reading is recorded and the coins are shown. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {

    private Context mContext;
    /**
     * mPlayBook and mRead are set only by openReaderController, for tests that hand the reader's
     * result back to the player.
     */
    private PlayBookActivity mPlayBook;
    private Intent mRead;

    @Before
    public void setUp() throws Exception {
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        Realm.resetForTests();
        // MediaInfo(1000, 0) gives every data source a 1000 ms duration and no preparation delay,
        // so each narration ends one second after it starts. The idle times below, such as 6000 ms
        // after the countdown and 1500 ms in Read With Me, build on that.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        mContext = RuntimeEnvironment.getApplication();
        UserPreference preference = UserPreference.getInstance(mContext);
        preference.isLoggedIn(true);
        // uid1 and child1 form the users/uid1/children/child1/rewards path from which the tests
        // read rewards.
        preference.setUserUid("uid1");
        preference.setChildUniqueKey("child1");
        ChildDetail child = new ChildDetail();
        child.setChild_name("Mia");
        child.setChild_age("3-5 years");
        preference.setChildDetail(child);
        preference.setNumberOfReadCountToBlockFreeTrial(15);   // as WelcomeActivity stores it from RTDB
        // Starting from zero books read lets the tests assert a count of exactly 1 after one
        // finished book.
        preference.setBooksReadCount(0);

        addBook("101", "Mia and the Red Kite", "Story Book");
    }

    /** A catalogue book, as the catalogue sync leaves it in Realm. */
    private void addBook(String bookId, String title, String type) throws Exception {
        // In the tests below, a Story Book leads to ReaderActivity, an Audio Book to
        // HearablesActivity and Flash Cards to FlashcardActivity.
        Book book = new Book();
        book.setBook_id(bookId);
        book.setBook_title(title);
        book.setHas_activity("1");
        book.setHas_quiz("1");
        book.setBook_id_type(type);
        book.setBook_engine_type("1");
        book.setReadinglevel_id("1");
        book.setAge_group("3 to 5 years");
        Realm realm = Realm.getDefaultInstance();
        // Inserts the book, or updates the one already stored under the same primary key, so
        // re-adding an id with a new type is allowed.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(book));
    }

    @After
    public void tearDown() {
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    /** Puts the seeded book folder where DownloadService leaves a downloaded book. */
    private void installBook(String bookId) throws Exception {
        // Copies stubs/firebase/storage/BookZip/<id>_V7 into filesDir/<id>. Files.walk lists each
        // directory before its contents, so every directory exists before files are copied into
        // it, and the root relativizes to an empty path that resolves to the target itself.
        // Files.copy with no options throws if a file already exists, so each book can be
        // installed once per test.
        Path source = new File("stubs/firebase/storage/BookZip/" + bookId + "_V7").toPath();
        Path target = new File(mContext.getFilesDir(), bookId).toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(to);
                else Files.copy(path, to);
            }
        }
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent begin(String bookId) {
        // The deep-link extras point BookActivity at the given book. After a 100 ms idle, tapping
        // view_btn starts the player, and the intent it started is returned, or null if none was.
        Intent details = new Intent(mContext, BookActivity.class).putExtra("name", "deeplink").putExtra("search_value", bookId);
        BookActivity bookActivity = Robolectric.buildActivity(BookActivity.class, details).setup().get();
        idle(100);
        bookActivity.findViewById(R.id.view_btn).performClick();
        return shadowOf(bookActivity).getNextStartedActivity();
    }

    /** Runs the book download that PlayBookActivity scheduled, as Android would run its two services. */
    private static void download(Intent schedule) {
        // ScheduleDownlaodService runs first with the given intent, because only its startCommand
        // starts DownloadService. That service's intent is then taken as the next started service
        // and handled on the test thread.
        Robolectric.buildService(ScheduleDownlaodService.class, schedule).create().startCommand(0, 1);
        Robolectric.buildIntentService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
        idle(100);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void beginReadsTheBookAndRecordsIt() {
        Intent play = begin("101");
        PlayBookActivity playBook = Robolectric.buildActivity(PlayBookActivity.class, play).setup().get();
        // a new user's first read: the book is downloaded first
        download(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // With the download done, the player starts the reader itself.
        Intent read = shadowOf(playBook).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());

        // the cover: read modes and the countdown, then the cover's narration, then the first page
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, read).setup().get();
        idle(100);
        // the countdown shows its second: 5 at its start, once seen at 4 on a heavily loaded machine
        assertTrue(texts(reader.getWindow().getDecorView()).matches("\\[Read To Me]\\[Read With Me]\\[Read Myself]\\[Slow]\\[[1-5]]\\[Slow]"));
        // 6000 ms covers the 5 s countdown plus the 1 s cover narration, so the pager has moved to
        // item 1, the first page.
        idle(6000);
        ViewPager2 pager = reader.findViewById(com.meltalio.reader.R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(pager).startsWith("[Mia has a red kite. ]"));
        java.util.List<String> words = new java.util.ArrayList<>();
        // Samples the highlighted word every 100 ms for 2 s and keeps a word only when it differs
        // from the last one kept. Each word is thus listed once however many samples see it, and
        // empty samples between words are skipped.
        for (int i = 0; i < 20; i++) {
            idle(100);
            String word = highlighted(reader);
            if (!word.isEmpty() && (words.isEmpty() || !words.get(words.size() - 1).equals(word))) words.add(word);
        }
        assertEquals(java.util.Arrays.asList("Mia", "has", "a"), words.subList(0, 3));

        // the second page, then a swipe past it ends the book
        swipe(pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(pager).contains("[It flies to the Moon today. ]"));
        // A swipe past the last page finishes the reader instead of moving the pager.
        swipe(pager);
        assertTrue(reader.isFinishing());

        // the reading is recorded and the coins (and the first badge) are shown, then "read more, earn more"
        shadowOf(playBook).receiveResult(read, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        ShowSmartCoinsActivity coins = Robolectric.buildActivity(ShowSmartCoinsActivity.class, shadowOf(playBook).getNextStartedActivity()).setup().get();
        idle(100);
        DialogFragment dialog = (DialogFragment) coins.getSupportFragmentManager().getFragments().get(0);
        assertEquals("[WOW!][You have earned 10 Smart Coins][][First Book][Share][Close]", texts(dialog.requireView()));
        // rewards maps each pushed key to one reward. After a single read there is exactly one
        // entry, so its first value is that reward.
        Map<String, Map<String, Object>> rewards = (Map<String, Map<String, Object>>) read("users/uid1/children/child1/rewards");
        Map<String, Object> reward = rewards.values().iterator().next();
        assertEquals("reading", reward.get("type"));
        assertEquals("101", reward.get("book_id"));
        assertEquals("10", reward.get("points"));
        assertEquals(1, UserPreference.getInstance(mContext).getBooksReadCount());
        // After 3000 ms the coins screen moves on by itself to AutoPlayBookActivity.
        idle(3000);
        assertEquals("com.meltalio.core.AutoPlayBookActivity", shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookStillDownloadingWhenTheScreenTurnsOpensOnceDownloaded() {
        ActivityController<PlayBookActivity> playBook = Robolectric.buildActivity(PlayBookActivity.class, begin("101")).setup();
        // The schedule intent is taken before recreate, and the download runs only after it, so
        // the download finishes while the new PlayBookActivity instance is the live one. That
        // instance, not the first, must open the reader.
        Intent schedule = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        playBook.recreate();
        download(schedule);
        assertEquals(ReaderActivity.class.getName(), shadowOf(playBook.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDownloadThatBreaksOffIsNotTakenForTheBook() throws Exception {
        // the storage serves the first half of book 101's zip
        File whole = new File(mContext.getCacheDir(), "101_V7.zip");
        // Fetches the whole zip from storage into the cache, then writes its first half,
        // bytes.length / 2 bytes, to the file that storage serves for the book.
        com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child("BookZip/101_V7.zip").getFile(whole);
        byte[] bytes = Files.readAllBytes(whole.toPath());
        File half = new File("stubs/firebase/storage/BookZip/101_V7.zip");
        Files.write(half.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
        try {
            PlayBookActivity playBook = Robolectric.buildActivity(PlayBookActivity.class, begin("101")).setup().get();
            download(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertNull(shadowOf(playBook).getNextStartedActivity());
            assertFalse(new File(mContext.getFilesDir(), "101").exists());
        } finally {
            // Removes the truncated file whether or not the assertions pass.
            half.delete();
        }
    }

    /** Book 101 (downloaded) opened from its details: the reader on its cover, with the read modes and the countdown. */
    private ReaderActivity openReader() throws Exception {
        return openReaderController().get();
    }

    private ActivityController<ReaderActivity> openReaderController() throws Exception {
        // installBook puts the book in place before Begin, so the player opens the reader at once
        // without a download. The player and the reader intent are kept in fields for tests that
        // return a result.
        installBook("101");
        mPlayBook = Robolectric.buildActivity(PlayBookActivity.class, begin("101")).setup().get();
        idle(100);
        mRead = shadowOf(mPlayBook).getNextStartedActivity();
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, mRead).setup();
        idle(100);
        return reader;
    }

    @Test
    public void slowNarrationSwitchedOnAndOffOnTheCoverIsOff() throws Exception {
        ReaderActivity reader = openReader();
        Switch coverSlow = reader.findViewById(com.meltalio.reader.R.id.sw_slow_narration);
        Switch readerSlow = reader.findViewById(com.meltalio.reader.R.id.sw_slow);
        // Switching slow narration on the cover is mirrored onto the reader's own sw_slow switch.
        // Switching it off again must leave BookAudioManager at normal speed.
        coverSlow.performClick();
        assertTrue(readerSlow.isChecked());
        coverSlow.performClick();
        assertFalse(readerSlow.isChecked());
        assertFalse(BookAudioManager.getInstance(reader).isPlayBackSpeedSlow());
    }

    @Test
    public void theCountdownWaitsWhileTheReaderIsPaused() throws Exception {
        ActivityController<ReaderActivity> reader = openReaderController();
        ViewPager2 pager = reader.get().findViewById(com.meltalio.reader.R.id.view_pager);
        // While the reader is paused, 7000 ms, more than the countdown plus the cover's narration,
        // leaves the cover shown. After resume, the same wait reaches the first page.
        reader.pause();
        idle(7000);
        assertEquals(0, pager.getCurrentItem());
        reader.resume();
        idle(7000);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void readMyselfShowsThePagesWithoutNarration() throws Exception {
        ReaderActivity reader = openReader();
        reader.findViewById(com.meltalio.reader.R.id.rl_read_my_self).performClick();
        ViewPager2 pager = reader.findViewById(com.meltalio.reader.R.id.view_pager);
        swipe(pager);
        assertTrue(texts(pager).startsWith("[Mia has a red kite. ]"));
        // Over 2 s, checked in 100 ms steps, no word may ever be highlighted in Read Myself.
        for (int i = 0; i < 20; i++) {
            idle(100);
            assertEquals("", highlighted(reader));
        }
    }

    @Test
    public void theCoverAndThePageGridAreBackAfterATurnOfTheScreenAndStillWork() throws Exception {
        ActivityController<ReaderActivity> controller = openReaderController();
        // The page grid is opened before the recreate, so its AllPageDialogFragment has to be
        // restored with the new activity.
        controller.get().findViewById(com.meltalio.reader.R.id.iv_all_pages).performClick();
        idle(100);
        controller.recreate();
        idle(100);
        ReaderActivity reader = controller.get();
        assertTrue(texts(reader.getWindow().getDecorView()).startsWith("[Read To Me][Read With Me][Read Myself]"));
        reader.findViewById(com.meltalio.reader.R.id.rl_read_my_self).performClick();
        ViewPager2 pager = reader.findViewById(com.meltalio.reader.R.id.view_pager);
        swipe(pager);
        assertTrue(texts(pager).startsWith("[Mia has a red kite. ]"));
        // the page grid, left open, is shown again and still opens its pages
        for (androidx.fragment.app.Fragment f : reader.getSupportFragmentManager().getFragments()) {
            if (f instanceof fragment.AllPageDialogFragment) {
                androidx.recyclerview.widget.RecyclerView grid = f.requireView().findViewById(com.meltalio.reader.R.id.rv_all_pages);
                grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.meltalio.reader.R.id.iv_page).performClick();
            }
        }
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void readWithMeNarratesAtOnce() throws Exception {
        ReaderActivity reader = openReader();
        reader.findViewById(com.meltalio.reader.R.id.rl_read_with_me).performClick();
        // the cover's narration (1 s) instead of the 5 s countdown, then the first page's
        idle(1500);
        assertEquals(1, ((ViewPager2) reader.findViewById(com.meltalio.reader.R.id.view_pager)).getCurrentItem());
        String word = "";
        // Polls up to 20 times, 100 ms apart, and stops at the first highlighted word.
        for (int i = 0; i < 20 && word.isEmpty(); i++) {
            idle(100);
            word = highlighted(reader);
        }
        assertEquals("Mia", word);
    }

    @Test
    public void leavingABookEarlyReturnsToItsDetailsWithNothingRecorded() throws Exception {
        ReaderActivity reader = openReader();
        reader.findViewById(com.meltalio.reader.R.id.iv_back).performClick();
        // The back button ends the reader with a result that makes the player finish as well. The
        // audio book's hearables screen, left with the back key, does the same, and neither run
        // leaves a rewards node.
        shadowOf(mPlayBook).receiveResult(mRead, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertTrue(mPlayBook.isFinishing());

        addBook("104", "The Sleepy Owl", "Audio Book");
        installBook("104");
        PlayBookActivity playBook = Robolectric.buildActivity(PlayBookActivity.class, begin("104")).setup().get();
        idle(100);
        Intent hear = shadowOf(playBook).getNextStartedActivity();
        HearablesActivity hearables = Robolectric.buildActivity(HearablesActivity.class, hear).setup().get();
        hearables.onBackPressed();
        shadowOf(playBook).receiveResult(hear, shadowOf(hearables).getResultCode(), shadowOf(hearables).getResultIntent());
        assertTrue(playBook.isFinishing());
        assertNull(read("users/uid1/children/child1/rewards"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void flashcardsFlipAdvanceAndTheLastCompletes() throws Exception {
        addBook("103", "First Words", "Flash Cards");
        installBook("103");
        PlayBookActivity playBook = Robolectric.buildActivity(PlayBookActivity.class, begin("103")).setup().get();
        idle(100);
        Intent cards = shadowOf(playBook).getNextStartedActivity();
        ActivityController<FlashcardActivity> controller = Robolectric.buildActivity(FlashcardActivity.class, cards).setup();
        FlashcardActivity flashcards = controller.get();
        idle(100);
        View root = flashcards.getWindow().getDecorView();
        // The front page lists the title, the card count with a line break, and Start.
        assertEquals("[First Words][3\n Cards][Start]", texts(root));

        root.findViewById(R.id.start_btn).performClick();
        idle(100);
        assertEquals("1 of 3", ((TextView) root.findViewById(R.id.card_position_tv)).getText().toString());
        // the deck at a glance, left open on a turn of the screen, closes (its cards can't be kept); the cards stay
        root.findViewById(R.id.all_card_iv).performClick();
        idle(100);
        controller.recreate();
        idle(100);
        flashcards = controller.get();
        root = flashcards.getWindow().getDecorView();
        // A count of 1 afterwards is what this test takes as the deck dialog not returning with
        // the new instance.
        assertEquals(1, flashcards.getSupportFragmentManager().getFragments().size());
        assertEquals("1 of 3", ((TextView) root.findViewById(R.id.card_position_tv)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.card_view).getVisibility());
        root.findViewById(R.id.flip_iv).performClick();
        // 700 ms lets the flip finish before the back card is checked.
        idle(700);
        assertEquals(View.VISIBLE, root.findViewById(R.id.back_card_view).getVisibility());
        assertEquals("Sun", ((TextView) root.findViewById(R.id.back_card_text_tv)).getText().toString());

        root.findViewById(R.id.right_iv).performClick();
        idle(100);
        assertEquals("2 of 3", ((TextView) root.findViewById(R.id.card_position_tv)).getText().toString());
        assertEquals("Moon", ((TextView) root.findViewById(R.id.card_text_tv)).getText().toString());
        // From 2 of 3, the first tap reaches card 3 and the second goes past the last card, which
        // finishes the activity.
        root.findViewById(R.id.right_iv).performClick();
        root.findViewById(R.id.right_iv).performClick();
        idle(100);
        assertTrue(flashcards.isFinishing());

        // past the last card the player records the flash-card book
        shadowOf(playBook).receiveResult(cards, shadowOf(flashcards).getResultCode(), shadowOf(flashcards).getResultIntent());
        Robolectric.buildActivity(ShowSmartCoinsActivity.class, shadowOf(playBook).getNextStartedActivity()).setup();
        idle(100);
        Map<String, Map<String, Object>> rewards = (Map<String, Map<String, Object>>) read("users/uid1/children/child1/rewards");
        assertEquals("flash_cards", rewards.values().iterator().next().get("type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAudiobookHeardToItsEndIsRecorded() throws Exception {
        addBook("104", "The Sleepy Owl", "Audio Book");
        installBook("104");
        PlayBookActivity playBook = Robolectric.buildActivity(PlayBookActivity.class, begin("104")).setup().get();
        idle(100);
        Intent hear = shadowOf(playBook).getNextStartedActivity();
        assertEquals(HearablesActivity.class.getName(), hear.getComponent().getClassName());
        assertEquals("The Sleepy Owl", hear.getStringExtra("title"));
        // The hearables activity is not run here. Instead the player is handed RESULT_OK with
        // hearable_complete set to true, as the result of an audio book heard to its end.
        shadowOf(playBook).receiveResult(hear, Activity.RESULT_OK, new Intent().putExtra("hearable_complete", true));
        Robolectric.buildActivity(ShowSmartCoinsActivity.class, shadowOf(playBook).getNextStartedActivity()).setup();
        idle(100);
        Map<String, Map<String, Object>> rewards = (Map<String, Map<String, Object>>) read("users/uid1/children/child1/rewards");
        assertEquals("hearable", rewards.values().iterator().next().get("type"));
        assertEquals(1, UserPreference.getInstance(mContext).getBooksReadCount());
    }

    private static Object read(String path) {
        // A one-element array lets the anonymous listener store the value, since a captured local
        // must be effectively final. idle(10) lets the callback run on the main looper. The result
        // is null for an empty node, if the callback has not run, or on cancellation, which is
        // ignored.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(10);
        return value[0];
    }

    /** The word the narration highlights now, on the page shown. */
    private static String highlighted(Activity activity) {
        // Looks only at shown ElementView_New views with styled text and returns the text under
        // the first BackgroundColorSpan found. An empty string means no word is highlighted.
        for (TextView view : find(activity.getWindow().getDecorView(), ElementView_New.class)) {
            if (view.isShown() && view.getText() instanceof Spanned) {
                Spanned text = (Spanned) view.getText();
                for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class))
                    return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        return "";
    }

    private static <T extends View> java.util.List<T> find(View view, Class<T> type) {
        // Searches depth-first: the root itself, then each child's subtree in child order.
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(find(((android.view.ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /** A finger drag across the pager, right to left. */
    private static void swipe(View pager) {
        long t = android.os.SystemClock.uptimeMillis();
        // Drags along the vertical middle from 90% to 10% of the width: a DOWN, ten MOVEs 10 ms
        // apart, then an UP at 110 ms. For a 1000 px pager that is 900 to 100 in 80 px steps. The
        // closing 1000 ms idle lets the page settle.
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f, to = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        idle(1000);
    }

    static String texts(View view) {
        // Brackets the text of each shown TextView in depth-first order, parent before children,
        // so assertions can match a whole screen as one string such as [Start].
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
