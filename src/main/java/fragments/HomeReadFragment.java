/*
 * Drives a home screen with a rotating carousel, category strips, a new-books row and a featured
 * monthly row, and opens book or category list activities when the user taps an item or a "see
 * all" link. onCreateView binds the views, builds a RecyclerViewCallBack for taps and calls
 * updateUI. updateUI binds the category adapters from the menu sections in the arguments, creates
 * the ChildApiCallback, then starts the new-book and monthly loads, whose results arrive through
 * that callback. checkIfUserIsSignInOrSub picks a carousel node from sign-in and subscription
 * state; each fetch rebuilds homePagerModelArrayList and, while the fragment is added, restarts
 * the slider. A shared Handler posts the slide runnable every ten seconds; onPause removes it,
 * onResume reposts it, and onStop detaches the persistent Firebase listeners.
 */
package fragments;

import Assemblers.Assembler;

import adapters.CategoryOfHomeAdapter;
import adapters.HomePagerAdapter;
import adapters.MainBookAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.ChildApiCallback;
import callbacks.RecyclerViewCallBack;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.R;

import java.util.ArrayList;

import maneger.CustomViewPager;
import maneger.DynamicLinkManager;

import me.relex.circleindicator.CircleIndicator;

import model.Category;
import model.FeaturedMonthlyModel;
import model.HomePagerModel;
import model.MenuItem;
import model.MenuSection;
import model.MonthlyBook;

import pref.UserPreference;

import realm.RealmBooksAsyncTask;

import utils.Util;

/**
 * Serves both as the pull-to-refresh listener and as the click listener for every "see all" link
 * registered in initialiseView.
 */
public class HomeReadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Interval in milliseconds between carousel slides, also used as the delay for each post of
     * the slide runnable.
     */
    final long DELAY_MS = 10000;
    /**
     * Menu sections taken from the fragment arguments; entry 0 holds the list whose items at
     * indices 2 to 7 feed the six category strips in updateUI and the matching "see all" targets
     * in onClick.
     */
    private ArrayList<MenuSection> mMenus;
    /**
     * Slide runnable shared by every handler post; it is assigned only in autoSlider, which
     * replaces it each time the pager is set up.
     */
    private Runnable runnable;
    private Handler handler;
    /**
     * Position of the last tapped item, written by CallBackRecyclerView before it builds the
     * launch bundle.
     */
    private int positionSelected = 0;
    /**
     * Index of the carousel page the slider moves to next; it keeps its value across pager
     * rebuilds.
     */
    private int currentPage = 0;
    private HomePagerModel pagerModel;
    private HomePagerAdapter mHomePagerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced with a fresh list by each carousel fetch before setUpViewPager hands it to a new
     * adapter.
     */
    private ArrayList<HomePagerModel> homePagerModelArrayList = new ArrayList<>();
    private final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Kept so the live listeners can be removed before re-registering and in onStop, which
     * prevents duplicate callbacks after refreshes.
     */
    private ValueEventListener mNonSubReferenceListener;
    private ValueEventListener mFeatureMonthlyReferenceListener;

    /**
     * Carousel node read once for users who are not signed in.
     */
    private final DatabaseReference databaseReference = firebaseDatabase.getReference().
            child("home_screen_non_singin_carausal");

    /**
     * Carousel node watched continuously for signed-in users without a subscription.
     */
    private final DatabaseReference databaseReferenceNonSub = firebaseDatabase.getReference().
            child("home_screen_non_subscribed_carausal");
    /**
     * Node holding the featured monthly section: its title and the list of books handed to
     * RealmBooksAsyncTask.
     */
    private final DatabaseReference databaseReferenceFeatureMonthly = firebaseDatabase.getReference().
            child("featured_monthly");

    private RecyclerView mFreeBooksRecyclerView;
    private RecyclerView mNewBooksRecyclerView;
    private RecyclerView mBooksByAgeRecyclerView;
    private RecyclerView mBooksByGradeRecyclerView;

    private RecyclerView mBooksByCategoriesRecyclerView;
    private RecyclerView mBooksByReadingLevelRecyclerView;
    private RecyclerView mBooksByTypesRecyclerView;
    private RecyclerView mSpecialEducationRecyclerView;
    private RecyclerView mMonthlyBookRecyclerView;
    private LinearLayout mNewSeeAll, mFreeSeeAll;
    private LinearLayout mAgeSeeAll, mGradeSeeAll,
            mTypeSeeAll, mReadingLevelSeeAll, mSpecialEducationSeeAll, mMonthlySeeAll;

    private LinearLayout mPagerLinearLayout;
    private CategoryOfHomeAdapter mCategoryAdapter;

    private CustomViewPager mHomeViewPager;
    private CircleIndicator mDotsIndicator;
    private ProgressBar mMonthlyBookProgressBar, mNewBookProgressBar, mFreeBookProgressBar;
    private RelativeLayout mFreeBookRelativeLayout, mMonthlyBookRelativeLayout;
    private RecyclerViewCallBack recyclerViewCallBack;
    private ChildApiCallback childApiCallback;
    private MainBookAdapter mainBookAdapter;
    /**
     * Latest parsed monthly data; its title is both the result key in dataCallBack and the section
     * name matched in CallBackRecyclerView.
     */
    private FeaturedMonthlyModel mFeaturedMonthlyModel;
    private TextView mMonthlyTitle;
    private LinearLayout mCategorySeeAll;

    public HomeReadFragment() {
    }

    /**
     * Builds the fragment with the given arguments. The bundle must carry "menu_sections", because
     * onCreate reads getArguments() without a null check; newInstance below does the same.
     */
    public static HomeReadFragment getInstance(Bundle bundle) {
        HomeReadFragment homeFragment = new HomeReadFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    public static HomeReadFragment newInstance(Bundle bundle) {
        HomeReadFragment fragment = new HomeReadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the menu sections once; a missing key leaves mMenus null, and updateUI then skips
        // the category strips.
        mMenus = getArguments().getParcelableArrayList("menu_sections");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_read, container, false);

        // The handler is created before anything posts to it; onResume, onPause and autoSlider all
        // rely on it existing.
        handler = new Handler();
        // Posts whatever slide runnable is current at this point; autoSlider removes pending posts
        // of that runnable before scheduling its replacement.
        handler.postDelayed(runnable, DELAY_MS);
        // Views must be bound before updateUI, which sets adapters and visibility on them.
        initialiseView(view);
        // Built before updateUI so every adapter created there receives a non-null tap callback.
        recyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void CallBackRecyclerView(final Object... params) {
                // params[1] is the tapped position. params[4], read only when five arguments
                // arrive, is the section name that picks which search the book activity runs.
                positionSelected = (Integer) params[1];
                // Calls with any other argument count only update positionSelected and open
                // nothing.
                if (params.length == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putString("parentclass_type", HomeReadFragment.class.getSimpleName());
                    bundle.putInt("selectedPostion", positionSelected);
                    // A section name that matches none of the branches still starts the book
                    // activity, with only the parent class and position in the bundle.
                    if (params[4].equals("Free Books")) {
                        bundle.putString("search_key", "book_price");
                        bundle.putString("search_value", "0.00");
                        bundle.putString("book_engine_type", "1");
                        bundle.putString("name", "Free Books");
                        bundle.putBoolean("is_from_search", false);
                    } else if (params[4].equals("New Books")) {
                        bundle.putString("search_key", "new_resources");
                        bundle.putString("search_value", "0.00");
                        bundle.putString("book_engine_type", "1");
                        bundle.putString("name", "New Books");
                        bundle.putBoolean("is_from_search", false);
                    } else if (mFeaturedMonthlyModel != null && mFeaturedMonthlyModel.getTitle() != null
                            && params[4].equals(mFeaturedMonthlyModel.getTitle())
                            && mFeaturedMonthlyModel.getValues() != null && mFeaturedMonthlyModel.getValues().size() > 0) {
                        // Clamps a position beyond the monthly list to 0; for example, a tap
                        // reported at 5 on a three-book list opens the first book. The bundle's
                        // position is then reset to 0 and the chosen book is passed by id in
                        // search_value.
                        if (positionSelected >= mFeaturedMonthlyModel.getValues().size()) {
                            positionSelected = 0;
                        }
                        bundle.putInt("selectedPostion", 0);
                        bundle.putString("search_key", "");
                        bundle.putString("search_value", mFeaturedMonthlyModel.getValues().get(positionSelected).getBookId());
                        bundle.putString("name", getString(R.string.my_resources_tab_title));
                        bundle.putBoolean("is_from_search", false);
                    }

                    Intent intent = Assembler.appAssembler.getBookActivity();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void didSelectedCategory(Category category) {
                Bundle bundle = new Bundle();
                bundle.putString("parentclass_type", HomeReadFragment.class.getSimpleName());
                bundle.putString("search_key", category.getSearch_key());
                bundle.putString("search_value", category.getSearch_value());
                bundle.putString("name", category.getTitle());
                bundle.putString("book_engine_type", category.getEngineType());
                bundle.putBoolean("is_from_search", false);
                Intent intent = Assembler.appAssembler.getBookListActivity();
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void shareBook(String bookId) {
                DynamicLinkManager.generateDynamicLinkForBook(getActivity(), bookId);
            }
        };

        // Starts all data loads for the first display.
        updateUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the carousel after onPause removed the runnable.
        handler.postDelayed(runnable, DELAY_MS);
        // Re-checks sign-in state so the carousel follows a login or subscription change made
        // while paused; on first display this repeats the call already made in updateUI. onResume
        // does not reload the monthly section, so after onStop its listener returns only through
        // updateUI or the retry in dataCallBack.
        checkIfUserIsSignInOrSub();

    }

    @Override
    public void onRefresh() {
        // Runs the whole updateUI pass again; updateUI clears the spinner at its end, once the
        // loads have been started rather than when their data arrives.
        swipeRefreshLayout.setRefreshing(true);
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while hidden; retries posted from dataCallBack use their own handlers
        // and check isAdded themselves.
        handler.removeCallbacks(runnable);
    }

    private void initialiseView(View view) {
        mFreeBooksRecyclerView = view.findViewById(R.id.free_resource_recyclerView);
        mNewBooksRecyclerView = view.findViewById(R.id.new_books_recyclerView);
        mBooksByAgeRecyclerView = view.findViewById(R.id.books_by_age_recyclerView);
        mBooksByCategoriesRecyclerView = view.findViewById(R.id.books_by_categories_recyclerView);
        mBooksByReadingLevelRecyclerView = view.findViewById(R.id.books_by_readingLevel_recyclerView);
        mBooksByGradeRecyclerView = view.findViewById(R.id.books_by_grade_recyclerView);
        mBooksByTypesRecyclerView = view.findViewById(R.id.books_by_type_recyclerView);
        mSpecialEducationRecyclerView = view.findViewById(R.id.special_education_recyclerView);
        mMonthlyBookRecyclerView = view.findViewById(R.id.monthly_recyclerView);

        mHomeViewPager = view.findViewById(R.id.viewpager_home);
        mPagerLinearLayout = view.findViewById(R.id.pager_linear_layout);
        mFreeBookRelativeLayout = view.findViewById(R.id.free_book_relative_layout);
        mMonthlyBookRelativeLayout = view.findViewById(R.id.monthly_relative_layout);
        mMonthlyBookProgressBar = view.findViewById(R.id.monthlyBookProgressBar);
        mNewBookProgressBar = view.findViewById(R.id.newBookProgressBar);
        mFreeBookProgressBar = view.findViewById(R.id.freeBookProgressBar);
        swipeRefreshLayout = view.findViewById(R.id.pull_refresh);
        mDotsIndicator = view.findViewById(R.id.dots_indicator);
        mMonthlyTitle = view.findViewById(R.id.monthly_title);

        mNewSeeAll = view.findViewById(R.id.ll_new_see_all);
        mFreeSeeAll = view.findViewById(R.id.ll_free_see_all);
        mAgeSeeAll = view.findViewById(R.id.ll_age_see_all);
        mGradeSeeAll = view.findViewById(R.id.ll_grade_see_all);
        mTypeSeeAll = view.findViewById(R.id.ll_type_see_all);
        mReadingLevelSeeAll = view.findViewById(R.id.ll_level_see_all);
        mSpecialEducationSeeAll = view.findViewById(R.id.ll_special_see_all);
        mMonthlySeeAll = view.findViewById(R.id.ll_monthly_see_all);
        mCategorySeeAll = view.findViewById(R.id.ll_category_see_all);

        mNewSeeAll.setOnClickListener(this);
        mFreeSeeAll.setOnClickListener(this);
        mAgeSeeAll.setOnClickListener(this);
        mGradeSeeAll.setOnClickListener(this);
        mTypeSeeAll.setOnClickListener(this);
        mReadingLevelSeeAll.setOnClickListener(this);
        mSpecialEducationSeeAll.setOnClickListener(this);
        mMonthlySeeAll.setOnClickListener(this);
        mCategorySeeAll.setOnClickListener(this);

        // Every strip except categories is a single-row horizontal grid, which behaves like a
        // horizontal list.
        GridLayoutManager mFreeManager = new GridLayoutManager(getActivity(), 1);
        mFreeManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        GridLayoutManager mNewManager = new GridLayoutManager(getActivity(), 1);
        mNewManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The category strip uses two rows, so items fill a column of two before the strip scrolls
        // sideways.
        GridLayoutManager mCategoryManager = new GridLayoutManager(getActivity(), 2);
        mCategoryManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        GridLayoutManager mAgeManager = new GridLayoutManager(getActivity(), 1);
        mAgeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager mReadingLevelManager = new GridLayoutManager(getActivity(), 1);
        mReadingLevelManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager mGradeManager = new GridLayoutManager(getActivity(), 1);
        mGradeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager mTypeManager = new GridLayoutManager(getActivity(), 1);
        mTypeManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        GridLayoutManager mSpecialManager = new GridLayoutManager(getActivity(), 1);
        mSpecialManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        GridLayoutManager mMonthlyManager = new GridLayoutManager(getActivity(), 1);
        mMonthlyManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mFreeBooksRecyclerView.setLayoutManager(mFreeManager);
        mBooksByGradeRecyclerView.setLayoutManager(mGradeManager);
        mBooksByAgeRecyclerView.setLayoutManager(mAgeManager);
        mBooksByCategoriesRecyclerView.setLayoutManager(mCategoryManager);
        mBooksByReadingLevelRecyclerView.setLayoutManager(mReadingLevelManager);
        mBooksByTypesRecyclerView.setLayoutManager(mTypeManager);
        mSpecialEducationRecyclerView.setLayoutManager(mSpecialManager);
        mNewBooksRecyclerView.setLayoutManager(mNewManager);

        mMonthlyBookRecyclerView.setLayoutManager(mMonthlyManager);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.tool_bar_blue, R.color.tool_bar_blue, R.color.tool_bar_blue);

    }

    private void updateUI() {
        // The guard checks the list, its first section and that section's values, but not the
        // size, so the values list must have entries at indices 2 through 7.
        if (mMenus != null && mMenus.get(0) != null && mMenus.get(0).getValues() != null) {
            // Fixed positions: 2 grade, 3 age, 4 general categories, 5 reading level, 6 type, 7
            // special education; onClick relies on the same mapping.
            ArrayList<Category> categoryListByGrade = mMenus.get(0).getValues().get(2).getValues();
            ArrayList<Category> categoryListByAge = mMenus.get(0).getValues().get(3).getValues();
            ArrayList<Category> categoryListByResources = mMenus.get(0).getValues().get(4).getValues();
            ArrayList<Category> categoryListByReadingLevel = mMenus.get(0).getValues().get(5).getValues();
            ArrayList<Category> categoryListByTypes = mMenus.get(0).getValues().get(6).getValues();
            ArrayList<Category> categoryListBySpecial = mMenus.get(0).getValues().get(7).getValues();

            // Each strip gets its own adapter only when its category list exists; mCategoryAdapter
            // ends up holding the last one created.
            if (categoryListByGrade != null) {
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByGradeRecyclerView.getContext(),
                        categoryListByGrade, "category", mBooksByGradeRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByGradeRecyclerView.setAdapter(mCategoryAdapter);
            }
            if (categoryListByAge != null) {
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByAgeRecyclerView.getContext(),
                        categoryListByAge, "category", mBooksByAgeRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByAgeRecyclerView.setAdapter(mCategoryAdapter);
            }
            if (categoryListByResources != null) {
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByCategoriesRecyclerView.getContext(),
                        categoryListByResources, "category", mBooksByCategoriesRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByCategoriesRecyclerView.setAdapter(mCategoryAdapter);
            }
            if (categoryListByReadingLevel != null) {
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByReadingLevelRecyclerView.getContext(),
                        categoryListByReadingLevel, "category", mBooksByReadingLevelRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByReadingLevelRecyclerView.setAdapter(mCategoryAdapter);
            }
            if (categoryListByTypes != null) {
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByTypesRecyclerView.getContext(),
                        categoryListByTypes, "category", mBooksByTypesRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByTypesRecyclerView.setAdapter(mCategoryAdapter);
            }
            if (categoryListBySpecial != null) {
                mCategoryAdapter = new CategoryOfHomeAdapter(mSpecialEducationRecyclerView.getContext(),
                        categoryListBySpecial, "category", mSpecialEducationRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mSpecialEducationRecyclerView.setAdapter(mCategoryAdapter);
            }
        }
        // Picks and loads the carousel source.
        checkIfUserIsSignInOrSub();
        // Must run before the two loads below, because both hand childApiCallback to code that
        // reports results through it.
        callback();
        // Requests the new-book list; results come back to dataCallBack under the key "New Books".
        Util.INSTANCE.getNewBookIds(getActivity(), "1", childApiCallback);
        // Registers the monthly listener, replacing any earlier one.
        getMonthlyBooksFromFirebaseDb();
        // The free-book section stays hidden whatever the subscription flag.
        if (Assembler.appAssembler.isSubscriptionEnable()) {
            mFreeBookRelativeLayout.setVisibility(View.GONE);
        } else {
            mFreeBookRelativeLayout.setVisibility(View.GONE);
        }
        // Clears the refresh indicator at once; the loads above finish asynchronously.
        swipeRefreshLayout.setRefreshing(false);
    }


    private void callback() {

        // Each call replaces the callback, so requests started afterwards report to the new
        // instance, while requests already running keep the reference they were given.
        childApiCallback = new ChildApiCallback() {
            @Override
            public void dataCallBack(Object... params) {
                // Results arrive as key, error message and list of books; the key is "New Books"
                // or the current monthly title.
                String key = (String) params[0];
                String error = (String) params[1];
                // Any error ends handling silently and leaves the section's progress bar showing.
                if (error != null) {
                    return;
                }
                // A non-empty list hides the spinner and binds a fresh adapter; the adapter is
                // created only while the fragment has an activity and a parent fragment, so a
                // detached fragment ignores the data.
                if (key.equals("New Books") && ((ArrayList) params[2]).size() > 0) {
                    mNewBookProgressBar.setVisibility(View.GONE);
                    ArrayList mbook = new ArrayList<>();
                    mbook = ((ArrayList) params[2]);
                    if (getActivity() != null && getParentFragment() != null) {
                        mainBookAdapter = new MainBookAdapter(getActivity(), mbook,
                                R.layout.cell_book_cardview_home, "New Books", mNewBooksRecyclerView, recyclerViewCallBack,
                                true, false);
                        mNewBooksRecyclerView.setAdapter(mainBookAdapter);
                    }
                } else if (key.equals("New Books") && ((ArrayList) params[2]).size() == 0) {
                    // An empty list is treated as not ready yet. The request repeats every 3000 ms
                    // until it returns books, and stops once the fragment is no longer added.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                Util.INSTANCE.getNewBookIds(getActivity(), "1", childApiCallback);
                            }
                        }
                    }, 3000);

                } else if (mFeaturedMonthlyModel != null && mFeaturedMonthlyModel.getTitle() != null
                        && key.equals(mFeaturedMonthlyModel.getTitle())
                        && ((ArrayList) params[2]).size() > 0) {
                    // Same handling for the monthly row, keyed by the title parsed in
                    // getMonthlyBooksFromFirebaseDb; the last adapter flag is true here and false
                    // for new books.
                    mMonthlyBookProgressBar.setVisibility(View.GONE);
                    ArrayList mbook = new ArrayList<>();
                    mbook = ((ArrayList) params[2]);
                    if (getActivity() != null && getParentFragment() != null) {
                        mainBookAdapter = new MainBookAdapter(getActivity(), mbook,
                                R.layout.cell_book_cardview_home, mFeaturedMonthlyModel.getTitle(),
                                mMonthlyBookRecyclerView, recyclerViewCallBack,
                                true, true);
                        mMonthlyBookRecyclerView.setAdapter(mainBookAdapter);
                    }
                } else if (mFeaturedMonthlyModel != null && mFeaturedMonthlyModel.getTitle() != null
                        && key.equals(mFeaturedMonthlyModel.getTitle())
                        && mFeaturedMonthlyModel.getValues() != null && mFeaturedMonthlyModel.getValues().size() > 0
                        && ((ArrayList) params[2]).size() == 0) {
                    // An empty result for a monthly list that does name books triggers a full
                    // reload from Firebase after 3000 ms, which also re-registers the listener. An
                    // empty monthly list in Firebase does not retry.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                getMonthlyBooksFromFirebaseDb();
                            }
                        }
                    }, 3000);

                }
            }
        };

    }


    private void setUpViewPager() {
        // A detached fragment has no child fragment manager for the pager adapter, so the carousel
        // is hidden instead.
        if (!isAdded()) {
            mPagerLinearLayout.setVisibility(View.GONE);
            mDotsIndicator.setVisibility(View.GONE);
        } else {
            mPagerLinearLayout.setVisibility(View.VISIBLE);
            mDotsIndicator.setVisibility(View.VISIBLE);
            // The adapter receives the list just fetched, and the indicator is rebound so its dots
            // follow the new page count.
            mHomePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), homePagerModelArrayList, getActivity());
            mHomeViewPager.setAdapter(mHomePagerAdapter);
            mDotsIndicator.setViewPager(mHomeViewPager);
            autoSlider();
        }
    }

    public void autoSlider() {
        // Without an adapter there is nothing to slide.
        if (mHomePagerAdapter == null || homePagerModelArrayList == null) {
            return;
        } else {
            // Cancels pending posts of the previous runnable, including the one the fetch posted
            // just before setUpViewPager, so only one slide loop runs.
            handler.removeCallbacks(runnable);
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Advances one page per tick and restarts at 0 once currentPage equals the
                    // adapter count; from 0 with three pages the ticks set 1, 2, 3, then 0.
                    if (mHomePagerAdapter.getCount() == currentPage) {
                        currentPage = 0;
                    } else {
                        currentPage++;
                    }
                    mHomeViewPager.setCurrentItem(currentPage, true);
                    // Reposting itself keeps the loop going every ten seconds until onPause or the
                    // next autoSlider call removes it.
                    handler.postDelayed(this, DELAY_MS);
                }
            };
            handler.postDelayed(runnable, DELAY_MS);
        }
    }

    private void fetchDataFromFireBaseNonSignIn() {
        // A single read: this carousel is fetched once per call and not watched for changes.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Children are read in snapshot order, each mapped to a HomePagerModel; a
                    // missing node fails the exists check and leaves the previous pager in place.
                    homePagerModelArrayList = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        pagerModel = postSnapshot.getValue(HomePagerModel.class);
                        homePagerModelArrayList.add(pagerModel);
                    }
                    // While the fragment is added, autoSlider inside setUpViewPager removes this
                    // posting again and schedules its own runnable.
                    handler.postDelayed(runnable, DELAY_MS);
                    setUpViewPager();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void fetchDataFromFireBaseNonSubscribe() {
        // Detaching the previous listener first keeps repeated calls from onResume and refresh
        // from stacking listeners.
        if (mNonSubReferenceListener != null) {
            databaseReferenceNonSub.removeEventListener(mNonSubReferenceListener);
        }
        mNonSubReferenceListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change on the node rebuilds the list and the pager, so edits in Firebase
                // show up while the screen is open.
                if (dataSnapshot.exists()) {
                    homePagerModelArrayList = new ArrayList<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        pagerModel = postSnapshot.getValue(HomePagerModel.class);
                        homePagerModelArrayList.add(pagerModel);
                    }
                    handler.postDelayed(runnable, DELAY_MS);
                    setUpViewPager();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Stays attached until the next call here or onStop.
        databaseReferenceNonSub.addValueEventListener(mNonSubReferenceListener);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the two persistent listeners need removal; the signed-out carousel uses a
        // single-value read.
        if (mNonSubReferenceListener != null && databaseReferenceNonSub != null) {
            databaseReferenceNonSub.removeEventListener(mNonSubReferenceListener);
        }
        if (mFeatureMonthlyReferenceListener != null && databaseReferenceFeatureMonthly != null) {
            databaseReferenceFeatureMonthly.removeEventListener(mFeatureMonthlyReferenceListener);
        }
    }

    private void checkIfUserIsSignInOrSub() {
        // Both flags come from stored user preferences at call time.
        boolean isSubscriber = UserPreference.getInstance(getActivity()).isSubscribed();
        boolean isSignIn = UserPreference.getInstance(getActivity()).isLoggedIn();
        // The free-book section is hidden in every branch.
        mFreeBookRelativeLayout.setVisibility(View.GONE);
        // Signed-out users see the public carousel, and signed-in non-subscribers see the
        // subscription carousel when subscriptions are enabled. Everyone else gets no carousel.
        if (!isSignIn) {
            fetchDataFromFireBaseNonSignIn();
        } else if (!isSubscriber) {
            if (Assembler.appAssembler.isSubscriptionEnable()) {
                fetchDataFromFireBaseNonSubscribe();
            } else {
                mFreeBookRelativeLayout.setVisibility(View.GONE);
                mPagerLinearLayout.setVisibility(View.GONE);
                mDotsIndicator.setVisibility(View.GONE);
            }

        } else {
            mFreeBookRelativeLayout.setVisibility(View.GONE);
            mPagerLinearLayout.setVisibility(View.GONE);
            mDotsIndicator.setVisibility(View.GONE);
        }

    }

    private void getMonthlyBooksFromFirebaseDb() {
        // Removing the old listener first means a refresh or retry leaves one monthly listener on
        // this node.
        if (mFeatureMonthlyReferenceListener != null) {
            databaseReferenceFeatureMonthly.removeEventListener(mFeatureMonthlyReferenceListener);
        }
        mFeatureMonthlyReferenceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (mFeaturedMonthlyModel == null) {
                        mFeaturedMonthlyModel = new FeaturedMonthlyModel();
                    }
                    try {
                        // Parsing replaces the model outright. The title set here becomes the key
                        // that RealmBooksAsyncTask reports back under, which matches the monthly
                        // branches in dataCallBack.
                        mFeaturedMonthlyModel = dataSnapshot.getValue(FeaturedMonthlyModel.class);
                        mMonthlyTitle.setText(mFeaturedMonthlyModel.getTitle());
                        // The book list from Firebase goes to the task, whose results reach
                        // childApiCallback; callback() must have run first so that reference is
                        // set.
                        RealmBooksAsyncTask realmBooksAsyncTask = new RealmBooksAsyncTask(getActivity(),
                                childApiCallback,
                                mFeaturedMonthlyModel.getTitle(), "", "", "", false,
                                Assembler.appAssembler.isEngineTypeEnable(), true, mFeaturedMonthlyModel.getValues());
                        realmBooksAsyncTask.execute();
                    } catch (Exception ex) {
                        // A failure while parsing, setting the title or starting the task hides
                        // the monthly section instead of propagating.
                        mMonthlyBookRelativeLayout.setVisibility(View.GONE);
                    }

                } else {
                    // A missing node hides the monthly section, as does a cancelled read below.
                    mMonthlyBookRelativeLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mMonthlyBookRelativeLayout.setVisibility(View.GONE);
            }
        };

        // Live listener: later edits to the node reparse the data and restart the book task.
        databaseReferenceFeatureMonthly.addValueEventListener(mFeatureMonthlyReferenceListener);


    }

    @Override
    public void onClick(View v) {
        // Both targets are built for every click; category "see all" links use the category list,
        // and book links use the book list.
        Intent intent = Assembler.appAssembler.getCategoryListActivity();
        Intent intentPopular = Assembler.appAssembler.getBookListActivity();
        Bundle bundle = new Bundle();
        // Free and new "see all" open the book list with the same search values as tapping an item
        // in those rows.
        if (v.getId() == R.id.ll_free_see_all) {
            bundle.putString("search_key", "book_price");
            bundle.putString("search_value", "0.00");
            bundle.putString("name", "Free Books");
            bundle.putString("book_engine_type", "1");
            intentPopular.putExtras(bundle);
            startActivity(intentPopular);
        } else if (v.getId() == R.id.ll_new_see_all) {
            bundle.putString("search_key", "new_resources");
            bundle.putString("search_value", "0.00");
            bundle.putString("name", "New Books");
            bundle.putString("book_engine_type", "1");
            intentPopular.putExtras(bundle);
            startActivity(intentPopular);
        } else if (v.getId() == R.id.ll_age_see_all) {
            // Passes the menu item at the same index updateUI used for the age strip, cast to
            // Parcelable, with a catType naming the strip.
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(0).getValues().get(3));
            bundle.putString("type", "store_fragment_list");
            bundle.putString("catType", "reading_resourcesByAge");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_grade_see_all) {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(0).getValues().get(2));
            bundle.putString("type", "store_fragment_list");
            bundle.putString("catType", "reading_resourcesByGrade");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_type_see_all) {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(0).getValues().get(6));
            bundle.putString("type", "store_fragment_list");
            bundle.putString("catType", "reading_resourcesByType");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_level_see_all) {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(0).getValues().get(5));
            bundle.putString("type", "store_fragment_list");
            bundle.putString("catType", "reading_resourcesByReadingLevel");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_special_see_all) {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(0).getValues().get(7));
            bundle.putString("type", "store_fragment_list");
            bundle.putString("catType", "reading_specialEducation");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_category_see_all) {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(0).getValues().get(4));
            bundle.putString("type", "store_fragment_list");
            bundle.putString("catType", "reading_resourcesByCategory");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_monthly_see_all) {

            // The monthly link does nothing until the Firebase data has produced a title and a
            // book list; the list is passed as is, with is_monthly set.
            if (mFeaturedMonthlyModel != null && mFeaturedMonthlyModel.getValues() != null
                    && mFeaturedMonthlyModel.getTitle() != null) {
                bundle.putBoolean("is_monthly", true);
                bundle.putParcelableArrayList("featured_monthly", mFeaturedMonthlyModel.getValues());
                bundle.putString("name", mFeaturedMonthlyModel.getTitle());
                bundle.putString("book_engine_type", "1");
                intentPopular.putExtras(bundle);
                startActivity(intentPopular);
            }
        }
    }
}
