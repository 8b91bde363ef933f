/*
 * Shows a screen after a book that offers a short list of other books, drawn at random from the
 * local Realm store by the child's age group and the current book's reading level. It also has
 * buttons for the user's list, the book's activity and its quiz. onCreate reads the current book
 * and the launch flags from the Intent, builds the list, runs the in-app review flow when the read
 * count is two, and may then jump straight into a quiz, math or activity fragment. Such a fragment
 * fills the fragment container and hides the list layout. Completions write a reward entry to
 * Firebase under the current child, and for subscribers a chain of three Firebase listeners
 * decides whether to show an upgrade dialog.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.MainBookAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.SkcApplication;

import callbacks.RecyclerViewCallBack;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltalio.core.BookPlay.MyWebViewClient;
import com.meltalio.counttheobject.CountTheObjectFragment;
import com.meltalio.drawpadcore.DrawingInitialFragment;
import com.meltalio.fillintheblankcore.FillInTheBlankFragment;
import com.meltalio.findtheobjectcore.FindObjectFragment;
import com.meltalio.funwithwordscore.FunWithWordsFragment;
import com.meltalio.guesswhatcore.GuessWhatFragment;
import com.meltalio.matchthefollowingcore.MatchTheFollowingFragment;
import com.meltalio.mathcore.MathFragment;
import com.meltalio.quizcore.QuizFragment;
import com.meltalio.sequencingcore.SequencingFragment;
import com.meltalio.spellingmastercore.SpellingMasterFragment;
import com.meltalio.spellitoutcore.SpellItOutFragment;
import com.meltalio.triviacore.TriviaFragment;
import com.meltalio.whatisthiscore.WhatIsThisFragment;

import fragments.FireBaseBookDetailsFragment;
import fragments.SubscriptionUpGradeDialogFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import maneger.AutoFitRecyclerView;
import maneger.DynamicLinkManager;
import maneger.FirebaseAnalyticsManager;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;
import gardevan.skc.com.backend.model.InAppPurchase;

import utils.CheckAll;
import utils.CommonUtil;
import utils.DateUtil;

/**
 * Implements one completion listener per game fragment so every game can report back to this
 * screen. The shared callbacks onAllDone, onQuizAgain, onPlayActivity, onComplete and onReadAgain
 * below override methods from these interfaces.
 */
public class AutoPlayBookActivity extends BaseActivity implements View.OnClickListener,
        QuizFragment.OnQuizCompleteListener, MatchTheFollowingFragment.OnActivityCompleteListener, MathFragment.OnMathCompleteListener,
        FindObjectFragment.OnActivityCompleteListener, FillInTheBlankFragment.OnActivityCompleteListener, DrawingInitialFragment.OnActivityCompleteListener,
        WhatIsThisFragment.OnActivityCompleteListener, SequencingFragment.OnActivityCompleteListener, GuessWhatFragment.OnActivityCompleteListener,
        CountTheObjectFragment.OnActivityCompleteListener, FunWithWordsFragment.OnActivityCompleteListener, SpellItOutFragment.OnActivityCompleteListener,
        SpellingMasterFragment.OnActivityCompleteListener,TriviaFragment.OnActivityCompleteListener {

    /**
     * Normalised age label such as "3 to 5 years", produced by getChildAgeGroup and used as the
     * age_group filter in getAgeBook.
     */
    private String mAgeGroup;
    /**
     * Book passed in the "book" Intent extra. It must be present: initView, the list queries and
     * every fragment opener read its fields.
     */
    private Book mBook;
    /**
     * Suggestion list shown by the adapter and indexed by the position the recycler callback
     * reports. It holds zero to four books, and the same book can appear twice because each pick
     * is an independent random draw.
     */
    private final ArrayList<Book> mBooks = new ArrayList<>();
    private AutoFitRecyclerView mRecyclerView;
    private MainBookAdapter mMainBookAdapter;
    private RecyclerViewCallBack mRecyclerViewCallBack;
    /**
     * Bundle argument keys handed to the game fragments; changing a value changes the key name
     * each fragment receives.
     */
    private static final String FILE_PATH = "file_path";
    private static final String ACTIVITY_NAME = "activity_name";
    private static final String DEFAULT_COLOR = "default_color";
    private static final String IS_ACTIVITY_QUESTION_SIZE = "is_activity_question_size";
    private static final String IS_ACTIVITY_BOOK = "is_activity_book";
    private static final String TITLE = "title";
    private TextView mMyListButton, mActivityButton, mQuizButton;
    private FrameLayout mFrameLayout;
    private RelativeLayout mAutoLayout;
    /**
     * Auto-open flags read from the Intent. playActivity and openQuiz reset them to false once
     * they act on them.
     */
    private boolean mIsDirectActivityPlay;
    private boolean mIsDirectQuiz;
    private boolean mIsFromWebPlayActivity;
    private boolean mIsFromWebForQuiz;
    private boolean isFromSignUp;
    /**
     * Product id from the user's stored subscription, filled in asynchronously by
     * getSubscriptionFromDB.
     */
    private String mSubscribedProductId;
    /**
     * Upgrade product id read from Firebase; the read-count check runs only when it equals
     * mSubscribedProductId.
     */
    private String mProductId;
    /**
     * Read count at which the upgrade dialog appears; zero means the dialog never shows.
     */
    private long mNumberBookReadForSubscriptionUpgrade;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_auto_play_book;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBook = getIntent().getParcelableExtra("book");
        mIsFromWebForQuiz = getIntent().getBooleanExtra("isFromWebForQuiz", false);
        mIsFromWebPlayActivity = getIntent().getBooleanExtra("isFromWebForPlayActivity", false);

        // Falls back to the youngest band when no child or age is stored, so getChildAgeGroup
        // always gets a known value here ("1-3 years" becomes "1 to 3 years").
        if (UserPreference.getInstance(this).getChildDetail()!=null && UserPreference.getInstance(this).getChildDetail().getChild_age()!=null) {
            mAgeGroup = getChildAgeGroup(UserPreference.getInstance(this).getChildDetail().getChild_age());
        } else {
            mAgeGroup = getChildAgeGroup("1-3 years");
        }
        isFromSignUp = getIntent().getBooleanExtra("isFromSignUp",false);
        // The default passed is the field's initial value, false, so a missing extra leaves the
        // flag off.
        mIsDirectQuiz = getIntent().getBooleanExtra("is_direct_quiz", mIsDirectQuiz);
        mIsDirectActivityPlay = getIntent().getBooleanExtra("is_direct_play_activity ", mIsDirectActivityPlay);


        // Order matters: initView creates mRecyclerView and mRecyclerViewCallBack, and both must
        // exist before the adapter is built below.
        initToolBar();
        initView();

        // Two age-based picks and two reading-level picks. Each returns null when no stored book
        // matches, and removeAll strips every null, so with no age matches only the reading-level
        // books remain.
        mBooks.add(getAgeBook());
        mBooks.add(getAgeBook());
        mBooks.add(getReadingLevelBook());
        mBooks.add(getReadingLevelBook());
        mBooks.removeAll(Collections.singleton(null));

        mMainBookAdapter = new MainBookAdapter(this, mBooks, R.layout.cell_book_cardview, "books", mRecyclerView, mRecyclerViewCallBack);
        mRecyclerView.setAdapter(mMainBookAdapter);

        // The review prompt is requested only when exactly two books have been read. In that case
        // the auto-open routing is delayed: if the request fails it runs at once, and if it
        // succeeds getReview runs it after the review flow ends.
        if (UserPreference.getInstance(this).getBooksReadCount() == 2) {
            final ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    getReview(manager, reviewInfo);
                } else {
                    // Quiz has priority. Next, an engine type "2" book that is not "Flash Cards"
                    // opens math. An activity opens only when its flag is set; otherwise the list
                    // simply stays on screen.
                    if (mIsFromWebForQuiz || mIsDirectQuiz) {
                        openQuiz();
                    } else {
                        if (mBook.getBook_engine_type().equals("2") && !mBook.getBook_id_type().equals("Flash Cards")) {
                            openMath();
                        } else if (mIsFromWebPlayActivity||mIsDirectActivityPlay) {
                            playActivity();
                        }
                    }
                }
            });
        } else {
            // Same routing as in the review branch, run at once when no review is requested.
            if (mIsFromWebForQuiz || mIsDirectQuiz) {
                openQuiz();
            } else {
                if (mBook.getBook_engine_type().equals("2") && !mBook.getBook_id_type().equals("Flash Cards")) {
                    openMath();
                } else if (mIsFromWebPlayActivity||mIsDirectActivityPlay) {
                    playActivity();
                }
            }
        }
        // Starts the listener chain that may show the upgrade dialog; it only runs for subscribed
        // users.
        if (UserPreference.getInstance(this).isSubscribed()) {
            getSubscriptionFromDB();
        }
    }

    private void initView() {
        mMyListButton = findViewById(R.id.my_list_button);
        mActivityButton = findViewById(R.id.activity_button);
        mQuizButton = findViewById(R.id.quiz_button);
        mRecyclerView = findViewById(R.id.auto_recycler);
        mFrameLayout = findViewById(R.id.fragment_container);
        mAutoLayout = findViewById(R.id.auto_layout);

        mMyListButton.setOnClickListener(this);
        mActivityButton.setOnClickListener(this);
        mQuizButton.setOnClickListener(this);
        // The list is visible first; each fragment opener swaps these two visibilities.
        mFrameLayout.setVisibility(View.GONE);
        mAutoLayout.setVisibility(View.VISIBLE);

        mRecyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void CallBackRecyclerView(Object... obj) {
                // The adapter passes the tapped item's position as the second vararg; it indexes
                // mBooks.
                int pos = (int) obj[1];
                // Non-subscribers at or over the free-trial read limit are sent to subscription
                // when it is enabled. For example, with a limit of 3 and a read count of 3, the
                // tap opens the subscription activity instead of the book. When subscription is
                // disabled the book plays anyway.
                if (!UserPreference.getInstance(AutoPlayBookActivity.this).isSubscribed() && UserPreference.getInstance(AutoPlayBookActivity.this).getBooksReadCount() >= UserPreference.getInstance(AutoPlayBookActivity.this).getNumberOfReadCountToBlockFreeTrial()) {
                    if (Assembler.appAssembler.isSubscriptionEnable()) {
                        Intent intent = Assembler.appAssembler.getNewSubscriptionActivity();
                        startActivity(intent);
                    } else {
                        playBook(mBooks.get(pos), null);
                    }
                } else {
                    playBook(mBooks.get(pos), null);
                }
            }

            @Override
            public void shareBook(String bookId) {
                // Building a share link needs the network; offline the user only sees a toast.
                if (CheckAll.isNetWorkStatusAvailable(AutoPlayBookActivity.this))
                    DynamicLinkManager.generateDynamicLinkForBook(AutoPlayBookActivity.this, bookId);
                else {
                    CommonUtil.toastShow(AutoPlayBookActivity.this, getResources().getString(R.string.no_internet_connection));
                }
            }
        };

        // The quiz and activity buttons appear only when the feature is enabled and the book flags
        // them with "1". Any other flag value hides them.
        if (Assembler.appAssembler.isPlayAndQuizActivityEnable()) {
            if (mBook.getHas_quiz().equals("1"))
                mQuizButton.setVisibility(View.VISIBLE);
            else
                mQuizButton.setVisibility(View.GONE);

            if (mBook.getHas_activity().equals("1"))
                mActivityButton.setVisibility(View.VISIBLE);
            else
                mActivityButton.setVisibility(View.GONE);
        } else {
            mQuizButton.setVisibility(View.GONE);
            mActivityButton.setVisibility(View.GONE);
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Removes the default navigation icon; closing is handled by the two custom icons below.
        toolbar.setNavigationIcon(null);
        TextView titleTv = toolbar.findViewById(R.id.textView_title);
        titleTv.setText("Read More, Earn More!");
        TextView textView_id = toolbar.findViewById(R.id.textView_id);
        textView_id.setText("");
        // The share slot is reused as a close button: it gets a close drawable, and both it and
        // the back image just finish the screen.
        toolbar.findViewById(R.id.imageView_share).setVisibility(View.VISIBLE);
        ((ImageView) toolbar.findViewById(R.id.imageView_share)).setImageDrawable(getResources().getDrawable(R.drawable.ic_close, getTheme()));
        toolbar.findViewById(R.id.backImage).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.findViewById(R.id.imageView_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns a random stored book with engine type "1" at the current book's reading level, or
     * null when none match. Both filters use Realm's substring matching, not equality.
     */
    private Book getReadingLevelBook() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Book> results = realm.where(Book.class)
                .contains("book_engine_type", "1")
                .contains("readinglevel_id", mBook.getReadinglevel_id())
                .findAll();
        if (results.isEmpty())
            return null;
        // The random index is always in range; with 5 results, nextInt(5) yields 0 to 4.
        // copyFromRealm returns an unmanaged copy, so the adapter holds a plain object rather than
        // a live Realm one.
        return realm.copyFromRealm(results.get(new Random().nextInt(results.size())));
    }

    /**
     * Same as getReadingLevelBook, but it filters on the age label in mAgeGroup.
     */
    private Book getAgeBook() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Book> results = realm.where(Book.class)
                .contains("book_engine_type", "1")
                .contains("age_group", mAgeGroup)
                .findAll();
        if (results.isEmpty())
            return null;
        return realm.copyFromRealm(results.get(new Random().nextInt(results.size())));
    }

    /**
     * Accepts both the hyphenated and the compact spelling of each band and returns the spaced
     * form used in the age_group column. Any other string throws, which from onCreate aborts the
     * screen.
     */
    private String getChildAgeGroup(String s) {
        switch (s) {
            case "3-5 years":
            case "3to5years":
                return "3 to 5 years";

            case "5-7 years":
            case "5to7years":
                return "5 to 7 years";

            case "7-9 years":
            case "7to9years":
                return "7 to 9 years";

            case "9-11 years":
            case "9to11years":
                return "9 to 11 years";

            case "1-3 years":
            case "1to3years":
                return "1 to 3 years";

            default:
                throw new IllegalStateException("Unexpected value: " + s);
        }
    }

    @Override
    public void onClick(View view) {

        // My list opens the main tab activity with the "view_my_list" action and CLEAR_TOP, then
        // closes this screen through onBackPressed.
        if (view.getId() == R.id.my_list_button) {
            Intent intent = Assembler.appAssembler.getMainTabActivity();
            intent.setAction("view_my_list");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            onBackPressed();
        } else if (view.getId() == R.id.activity_button) {
            playActivity();
        } else {
            openQuiz();
        }
    }

    /**
     * Turns the book into a one-element list of maps by serialising it to JSON with Gson and
     * parsing it back as HashMap<String, Object>. Gson parses untyped numbers as Double, so
     * numeric fields arrive as doubles in the map.
     */
    private ArrayList<HashMap<String, Object>> getDataInHashMap(Book book) {
        ArrayList<HashMap<String, Object>> booksList = new ArrayList<>();
        Gson gson = new Gson();
        String json = gson.toJson(book);

        Gson googleJson = new Gson();
        Map hashMapData = googleJson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());

        if (booksList.size() > 0)
            booksList.clear();
        booksList.add((HashMap<String, Object>) hashMapData);
        return booksList;
    }

    /**
     * Plays when online, or offline when the book is already downloaded; otherwise it shows the
     * no-internet toast.
     */
    private void playBook(Book book, String playType) {
        if (CheckAll.isNetWorkStatusAvailable(this) || CheckAll.checkDownLoadBookS(this, book.getBook_id())) {
            startPlayBookActivity(book, playType);
        } else {
            CommonUtil.toastShow(this, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void openQuizStartFragment() {
        // Book content is expected under the app files directory in a folder named by book id, for
        // example <filesDir>/123 for book id 123.
        String filePath = getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id();

        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = QuizFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        // commitAllowingStateLoss lets the transaction commit even after state has been saved, as
        // can happen when this runs from the asynchronous review callback.
        transaction.commitAllowingStateLoss();
        // Shows the fragment container and hides the list, in every opener below.
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    /**
     * The drawing pad gets no file path or question-size flag, only the quiz flag, title and
     * colour.
     */
    private void openDrawPadFragment() {
        Bundle args = new Bundle();
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = DrawingInitialFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    private void openWhatIsThisFragment() {
        String filePath = getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id();

        Bundle args = new Bundle();
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putString(FILE_PATH, filePath);
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));
        // IS_ACTIVITY_BOOK is added only for "Activity Book" titles; for others the key is absent.
        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = WhatIsThisFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the other activity openers except find-the-object, this also passes the raw activity
     * code under ACTIVITY_NAME.
     */
    private void openSequencingFragment() {
        String filePath = getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id();

        Bundle args = new Bundle();
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putString(FILE_PATH, filePath);
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putString(ACTIVITY_NAME, mBook.getBookActivities());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));
        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = SequencingFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    private void openMatchTheFollowingFragment() {
        String filePath = getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id();

        Bundle args = new Bundle();
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putString(FILE_PATH, filePath);
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));
        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = MatchTheFollowingFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the quiz flags before opening, so later routing checks see them as used.
     */
    private void openQuiz() {
        mIsFromWebForQuiz = false;
        mIsDirectQuiz = false;
        openQuizStartFragment();
    }

    /**
     * Shared by three activity codes; ACTIVITY_NAME carries the actual code through to the
     * fragment.
     */
    private void openFindTheObjectFragment() {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id());
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putString(ACTIVITY_NAME, mBook.getBookActivities());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = FindObjectFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    /**
     * Passes no question-size flag, unlike most activity openers.
     */
    private void openFillInTheBlankFragment() {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));
        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = FillInTheBlankFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    private void openGuessWhatFragment() {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id());
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = GuessWhatFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    /**
     * Passes no question-size flag, unlike most activity openers.
     */
    private void openCountTheObjectFragment() {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = CountTheObjectFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    private void openFunWithWordsFragment() {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id());
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = FunWithWordsFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    private void openSpellItOutFragment() {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id());
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = SpellItOutFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    private void openSpellingMasterFragment() {
        Bundle args = new Bundle();
        args.putString(FILE_PATH, getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id());
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putString(TITLE, mBook.getBook_activity_name());
        args.putBoolean("has_quiz", mBook.getHas_quiz().equals("1"));
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        if (mBook.getBook_id_type().equals("Activity Book"))
            args.putBoolean(IS_ACTIVITY_BOOK, true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = SpellingMasterFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    /**
     * Math and trivia get only the file path, question-size flag and colour, with no title or quiz
     * flag.
     */
    private void openMath() {
        String filePath = getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = MathFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    private void openTriviaFragment() {
        String filePath = getFilesDir().getAbsolutePath() + "/" + mBook.getBook_id();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        args.putBoolean(IS_ACTIVITY_QUESTION_SIZE, Assembler.appAssembler.isActivityQuestionSizeEnable());
        args.putInt(DEFAULT_COLOR, this.getResources().getColor(R.color.colorPrimary, getTheme()));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = TriviaFragment.newInstance(args);
        transaction.replace(com.meltalio.quizcore.R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
        mFrameLayout.setVisibility(View.VISIBLE);
        mAutoLayout.setVisibility(View.GONE);
    }

    /**
     * Adds the book to the user's resources, then hands the player the book four ways: as a map
     * list, its id, its activity code and the parcelable. playType is null for a normal read and
     * "play_activity" when playActivity found no in-screen game.
     */
    private void startPlayBookActivity(final Book book, String playType) {

        FireBaseBookDetailsFragment.addBookToMyResources(this, book.getBook_id());
        Intent intent = Assembler.appAssembler.getPlayBookActivity();
        intent.putExtra("list", getDataInHashMap(book));
        intent.putExtra("book_id", book.getBook_id());
        intent.putExtra("bookActivities", book.getBookActivities());
        intent.putExtra("book", book);
        intent.putExtra("playType", playType);
        // Finishing here removes this screen from the back stack, so leaving the player does not
        // return to it.
        finish();
        startActivity(intent);
    }

    /**
     * Closes the whole screen even while a game fragment is shown; no fragment transaction here
     * adds to a back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onAllDone() {
        finish();
    }

    @Override
    public void onQuizAgain() {
        openQuiz();
    }

    @Override
    public void onPlayActivity() {
        playActivity();
    }

    @Override
    public void onComplete(int points, String startDate, String type, boolean isCorrect, String correctAnswer) {
        addPlayBookPointsToDb(String.valueOf(points), type, startDate, isCorrect, correctAnswer);
        if (type.equals("math")) {
            FirebaseAnalyticsManager.updateUserTutorialComplete(this);
            if (Assembler.appAssembler.isMailChimpEnable()) {
                MyWebViewClient.updateMailChimpUserReadingCount(this);
                FirebaseAnalyticsManager.updateEarnVirtualCurrency(this,points);
            }
        }
        // After sign-up the user lands on a fresh main tab task, with earlier activities cleared.
        if (isFromSignUp){
            Intent intent = Assembler.appAssembler.getMainTabActivity();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void getReview(ReviewManager manager, ReviewInfo reviewInfo) {
        // Runs the same auto-open routing as onCreate once the review flow finishes, whether or
        // not it succeeded.
        manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> {
            if (mIsFromWebForQuiz || mIsDirectQuiz) {
                openQuiz();
            } else {
                if (mBook.getBook_engine_type().equals("2") && !mBook.getBook_id_type().equals("Flash Cards"))
                    openMath();
                else if (mIsFromWebPlayActivity||mIsDirectActivityPlay)
                    playActivity();
            }
        });
    }

    @Override
    public void onReadAgain() {
        playBook(mBook, null);
    }

    private void playActivity() {
        // Clears the activity flags before dispatching, so later routing checks see them as used.
        mIsDirectActivityPlay = false;
        mIsFromWebPlayActivity = false;
        // Dispatches on the exact activity code; for example, "SNOWMAN" opens the guess-what game
        // and "SORTING" opens fun-with-words. Any unlisted code falls through to playing the book
        // with "play_activity".
        if (mBook.getBookActivities().equals("MATCHTHEFOLLOWING")) {
            openMatchTheFollowingFragment();
        } else if (mBook.getBookActivities().equals("IDENTIFYTHECORRECTWORD") || mBook.getBookActivities().equals("FINDTHEOBJECTS") || mBook.getBookActivities().equals("KNOWYOURCOLORS")) {
            openFindTheObjectFragment();
        } else if (mBook.getBookActivities().equals("FILLINTHEBLANKS")) {
            openFillInTheBlankFragment();
        } else if (mBook.getBookActivities().equals("DOODLE")) {
            openDrawPadFragment();
        } else if (mBook.getBookActivities().equals("WHATISTHIS")) {
            openWhatIsThisFragment();
        } else if (mBook.getBookActivities().equals("SNOWMAN")) {
            openGuessWhatFragment();
        } else if (mBook.getBookActivities().equals("COUNTTHEOBJECTS")) {
            openCountTheObjectFragment();
        } else if (mBook.getBookActivities().equals("SORTING")) {
            openFunWithWordsFragment();
        } else if (mBook.getBookActivities().equals("SPELLITOUT")) {
            openSpellItOutFragment();
        } else if (mBook.getBookActivities().equals("SPELLINGMASTER")) {
            openSpellingMasterFragment();
        } else if (mBook.getBookActivities().equals("TRIVIAFUN")) {
            openTriviaFragment();
        } else if (mBook.getBookActivities().equals("SEQUENCINGIMAGE") || mBook.getBookActivities().equals("SEQUENCING")) {
            openSequencingFragment();
        } else {
            playBook(mBook, "play_activity");
        }
    }

    /**
     * Writes one reward under users/<uid>/children/<child key>/rewards. The entry is stored under
     * a fresh push key, so earlier rewards are untouched.
     */
    private void addPlayBookPointsToDb(String points, String type, String startDate, boolean isCorrect, String answers) {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child("users").child(UserPreference.getInstance(SkcApplication.applicationContext).getUserUid()).child("children").child(UserPreference.getInstance(SkcApplication.applicationContext).getChildUniqueKey()).child("rewards");
        String key = myRef.push().getKey();
        Map<String, Object> rewardList = new HashMap<>();
        Map<String, Object> postValues = new HashMap<>();
        // Points are stored as a string and the date as a "yyyy-MM-dd HH:mm:ss" text; the answer
        // is stored under "correct" only when isCorrect is true.
        rewardList.put("date", DateUtil.getDateFromatedCureentDate("yyyy-MM-dd HH:mm:ss"));
        rewardList.put("points", points);
        rewardList.put("type", type);
        rewardList.put("start_date", startDate);
        rewardList.put("book_id", mBook.getBook_id());
        if (isCorrect)
            rewardList.put("correct", answers);

        postValues.put(key, rewardList);
        // updateChildren with a single key writes just that entry instead of replacing the rewards
        // node.
        myRef.updateChildren(postValues);
    }

    /**
     * Second step of the upgrade chain. A persistent listener reads the upgrade product id, and
     * the read-count step starts only when it equals the user's subscribed product id.
     */
    private void getSubscriptionUpgradeProductIdFromDB() {
        FirebaseDatabase.getInstance().getReference().child("subscription_upgrade_product_id").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    mProductId = (String) dataSnapshot.getValue();
                    if (mSubscribedProductId != null && mProductId != null && mSubscribedProductId.equals(mProductId)) {
                        getNumberOfReadCountForSubscriptionUpgradeFromDB();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Final step. The configured count must be stored as a whole number for the Long cast, and the
     * dialog shows only on an exact match. For example, with a count of 5 and 5 books read it
     * shows; with 6 read it does not.
     */
    private void getNumberOfReadCountForSubscriptionUpgradeFromDB() {
        FirebaseDatabase.getInstance().getReference().child("number_of_read_count_for_subscription_upgrade").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    mNumberBookReadForSubscriptionUpgrade = (Long) dataSnapshot.getValue();
                    if (mNumberBookReadForSubscriptionUpgrade != 0 && mNumberBookReadForSubscriptionUpgrade == UserPreference.getInstance(AutoPlayBookActivity.this).getBooksReadCount()) {
                        SubscriptionUpGradeDialogFragment.Companion.getInstance().show(getSupportFragmentManager(), "SubscriptionUpGradeDialogFragment");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * First step of the upgrade chain. A persistent listener on the user's subscription records
     * its product id, then starts the next step; if no subscription node exists, nothing further
     * happens.
     */
    private void getSubscriptionFromDB() {
        FirebaseDatabase.getInstance().getReference().child("users").child(UserPreference.getInstance(SkcApplication.applicationContext).getUserUid()).child("subscription").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    InAppPurchase purchase = dataSnapshot.getValue(InAppPurchase.class);
                    mSubscribedProductId = purchase.getProductId();
                    getSubscriptionUpgradeProductIdFromDB();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
