/*
 * Takes a book from its intent, makes sure its folder is in the app's files directory, then hands
 * it to one of several hosts chosen by the intent's flags and the book's type. When the folder is
 * absent it starts ScheduleDownlaodService and waits for a "DOWNLOAD_FINISHED_IN_BOOKS_ACTIVITY"
 * broadcast carrying this book id before it opens anything. The reader and flash-card hosts report
 * back through mBookLauncher, and the audiobook host through mHearableLauncher. A finished read by
 * a signed-in user with a child profile goes to MyWebViewClient.playBookInfo, along with the start
 * time and the badges fetched at creation; any other outcome finishes the activity. Hosts that
 * return no result are started, and this activity finishes at once.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.BookPlay.MyWebViewClient;
import com.meltalio.flashcardcore.FlashcardActivity;
import com.meltalio.hearablecore.HearablesActivity;
import com.meltalio.reader.ReaderActivity;

import java.util.ArrayList;

import constants.Constants;

import maneger.FirebaseAnalyticsManager;

import model.Badge;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;

import services.ScheduleDownlaodService;

import utils.CheckAll;
import utils.CommonUtil;
import utils.DateUtil;

/**
 * Plays a book: downloads its folder when it is not there, opens it in the reader (or the flash-card or audiobook
 * host), and when it has been read to its end records it and shows what it earned.
 */
public class PlayBookActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; the launcher callbacks read the user preferences through
     * it.
     */
    Context context;
    Book mBook;
    /**
     * Filled asynchronously once Firebase answers fetchAchievedBadges; this same list object is
     * what playBookInfo receives when the book ends.
     */
    ArrayList<Badge> mAchievedBadges = new ArrayList<>();
    /**
     * Taken once in onCreate, before any download, so the time passed to playBookInfo counts from
     * when this screen opened, including any wait for the download.
     */
    String startDateString;
    boolean isFromSignUp;
    private String mBookId;
    private boolean mIsDirectQuiz;
    private boolean mIsDirectPlayActivity;

    /**
     * Registered in a field initializer so that registration happens before the activity is
     * started, as the Activity Result API requires; a cancelled or failed audiobook ends this
     * screen.
     */
    private final ActivityResultLauncher<Intent> mHearableLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                onHearableResult(result);
            } else {
                finish();
            }
        }
    });
    /**
     * Result of the reader or flash-card host: on RESULT_OK from a signed-in user with a child
     * profile, it marks the tutorial complete, updates the mailing-list count when that is
     * enabled, then records the read; anything else just finishes.
     */
    private final ActivityResultLauncher<Intent> mBookLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK && UserPreference.getInstance(context).isLoggedIn() && UserPreference.getInstance(context).getChildDetail() != null) {
                FirebaseAnalyticsManager.updateUserTutorialComplete(PlayBookActivity.this);
                if (Assembler.appAssembler.isMailChimpEnable()) {
                    MyWebViewClient.updateMailChimpUserReadingCount(PlayBookActivity.this);
                }
                MyWebViewClient.playBookInfo(mBook, PlayBookActivity.this, mAchievedBadges, startDateString, false, "", 0, isFromSignUp);
            } else {
                finish();
            }
        }
    });

    /**
     * Reached only with RESULT_OK from mHearableLauncher; the audiobook counts as read only when
     * its host sets "hearable_complete" to true, and otherwise, or without a signed-in child, the
     * screen finishes.
     */
    private void onHearableResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent data = activityResult.getData();
            boolean isHearableComplete = data.getBooleanExtra("hearable_complete", false);
            if (isHearableComplete) {
                if (UserPreference.getInstance(context).isLoggedIn()&&UserPreference.getInstance(context).getChildDetail()!=null) {
                    FirebaseAnalyticsManager.updateUserTutorialComplete(this);
                    if (Assembler.appAssembler.isMailChimpEnable()) {
                        MyWebViewClient.updateMailChimpUserReadingCount(this);
                    }
                    MyWebViewClient.playBookInfo(mBook, this, mAchievedBadges, startDateString, false, "", 0, isFromSignUp);
                }
                else {
                    finish();
                }
            }else
                finish();
        }

    }

    /**
     * Broadcasts for other books are ignored by comparing their "bookId" extra with this screen's
     * id; openBook then checks the download again before opening anything.
     */
    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (mBookId.equals(intent.getStringExtra("bookId"))) {
                openBook();
            }
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.activity_play_book;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mBook = getIntent().getParcelableExtra("book");
        mBookId = getIntent().getStringExtra("book_id");
        mIsDirectQuiz = getIntent().getBooleanExtra("isDirectQuiz", false);
        mIsDirectPlayActivity = getIntent().getBooleanExtra("isDirectPlayActivity", false);
        isFromSignUp = getIntent().getBooleanExtra("isFromSignUp", false);
        startDateString = DateUtil.getDateFromatedCureentDate("yyyy-MM-dd HH:mm:ss");
        // Started before the download or the book opens, so the badge list has time to arrive
        // before the read is recorded.
        fetchAchievedBadges();
        if (CheckAll.checkDownLoadBookS(this, mBookId)) {
            // On a recreation the host started by the earlier instance is still running and its
            // result returns to the registered launcher, so the book is not opened a second time.
            if (savedInstanceState == null)
                openBook();
        } else {
            // Registered even when restoring state, so that the recreated activity still hears
            // about the download its previous instance started; onDestroy unregisters it.
            registerReceiver(mDownloadReceiver, new IntentFilter("DOWNLOAD_FINISHED_IN_BOOKS_ACTIVITY"));
            // The first instance already started the service, so the download is requested only
            // once.
            if (savedInstanceState != null)
                return;
            Intent intent = new Intent(this, ScheduleDownlaodService.class);
            intent.putExtra("bookId", mBookId);
            intent.putExtra("bookName", mBook.getBook_title());
            intent.putExtra("parentclass_type", "PlayBookActivity");
            startService(intent);
        }
    }

    /** The badges whose count of books this book reaches. */
    private void fetchAchievedBadges() {
        // Plus one because this book is about to be counted: with 4 books read, only badges whose
        // count is exactly 5 are taken.
        final int booksRead = UserPreference.getInstance(this).getBooksReadCount() + 1;
        FirebaseDatabase.getInstance().getReference().child(Constants.fireBaseTableBadges).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Badge badge = snapshot.getValue(Badge.class);
                    // A badge with a non-empty key is left out; only keyless badges with an exact
                    // count match are marked achieved.
                    if (badge != null && badge.getCount() == booksRead && (badge.getKey() == null || badge.getKey().isEmpty())) {
                        badge.setAchieved(true);
                        mAchievedBadges.add(badge);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void openBook() {
        // The book's folder under the app's files directory, passed to the hosts as "file_path".
        String path = getFilesDir().getAbsolutePath() + "/" + mBookId;
        if (!CheckAll.checkDownLoadBookS(this, mBookId)) {
            CommonUtil.toastShow(this, getResources().getString(R.string.something_went_wrong));
            finish();
        } else if (mIsDirectQuiz || mIsDirectPlayActivity) {
            Intent intent = Assembler.appAssembler.getAutoPlayBookActivity();
            intent.putExtra("book", mBook);
            intent.putExtra("is_direct_quiz", mIsDirectQuiz);
            // This extra's name ends in a space; playActivityHost in the tests puts the same name
            // to reach the activity game directly.
            intent.putExtra("is_direct_play_activity ", mIsDirectPlayActivity);
            intent.putExtra("isFromSignUp", isFromSignUp);
            startActivity(intent);
            finish();
        } else if (Constants.flashCardBookTitle.equals(mBook.getBook_id_type())) {
            // Flash-card and reader books both return through mBookLauncher, while audiobooks
            // return through mHearableLauncher, which also needs the id, title and the theme's
            // primary color.
            mBookLauncher.launch(new Intent(this, FlashcardActivity.class).putExtra("file_path", path));
        } else if ("Audio Book".equals(mBook.getBook_id_type())) {
            Intent intent = new Intent(this, HearablesActivity.class);
            intent.putExtra("file_path", path);
            intent.putExtra("book_id", mBookId);
            intent.putExtra("title", mBook.getBook_title());
            intent.putExtra("default_color", getResources().getColor(R.color.colorPrimary, getTheme()));
            mHearableLauncher.launch(intent);
        } else if ("2".equals(mBook.getBook_engine_type())) {
            startActivity(Assembler.appAssembler.getAutoPlayBookActivity().putExtra("book", mBook));
            finish();
        } else {
            mBookLauncher.launch(new Intent(this, ReaderActivity.class).putExtra("file_path", path).putExtra("book_id", mBookId));
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which is the case whenever the book was already downloaded at onCreate.
            unregisterReceiver(mDownloadReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
