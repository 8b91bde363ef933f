/*
 * Builds a home screen for math resources. At the top is a carousel of promotional pages. Below it
 * are two horizontal book rows (new and free) and three horizontal category rows (grade, age,
 * type), each with a see-all link. onCreate reads the menu sections from the arguments, and
 * onCreateView binds views, creates the row click callback and calls updateUI. updateUI fills the
 * category rows from the menu tree, sets up the book-loading callback and starts the new-book
 * fetch. The Firebase carousel feed that is read depends on the user's sign-in and subscription
 * state, which is checked on every refresh and resume, and one shared Handler drives the automatic
 * sliding.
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
import model.HomePagerModel;
import model.MenuItem;
import model.MenuSection;

import pref.UserPreference;

import realm.RealmBooksAsyncTask;

import utils.Util;

public class HomeMathFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{

    private RecyclerView mFreeBooksRecyclerView, mNewBooksRecyclerView, mBooksByAgeRecyclerView, mBooksByGradeRecyclerView, mBooksByTypesRecyclerView;
    private ArrayList<MenuSection> mMenus;
    /**
     * Position of the last tapped book, taken from the second callback argument and forwarded to
     * the book screen as selectedPostion.
     */
    private int positionSelected = 0;
    private CustomViewPager mHomeViewPager;
    private LinearLayout mPagerLinearLayout;
    /**
     * Index the auto slider last moved the carousel to; it keeps its value across slider restarts
     * because only the runnable is rebuilt.
     */
    private int currentPage = 0;
    private CircleIndicator mDotsIndicator;
    private LinearLayout mNewSeeAll, mFreeSeeAll, mAgeSeeAll, mGradeSeeAll, mTypeSeeAll;
    private HomePagerAdapter mHomePagerAdapter;
    /**
     * Carousel pages; each Firebase fetch replaces the whole list instead of appending to it, so a
     * repeated fetch does not duplicate pages.
     */
    private ArrayList<HomePagerModel> homePagerModelArrayList = new ArrayList<>();
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Carousel feed read once for signed-out users.
     */
    private DatabaseReference databaseReference = firebaseDatabase.getReference().child("home_screen_non_singin_carausal");
    /**
     * Carousel feed watched with a live listener for signed-in users without a subscription.
     */
    private DatabaseReference databaseReferenceNonSub = firebaseDatabase.getReference().child("home_screen_non_subscribed_carausal");
    private HomePagerModel pagerModel;
    /**
     * Ten seconds between carousel slides; also the delay for every post of runnable.
     */
    final long DELAY_MS = 10000;
    private Handler handler;
    private Runnable runnable;
    private MainBookAdapter mainBookAdapter;
    private ProgressBar mNewBookProgressBar, mFreeBookProgressBar;
    private RelativeLayout mFreeBookRelativeLayout;
    private RecyclerViewCallBack recyclerViewCallBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CategoryOfHomeAdapter mCategoryAdapter;
    /**
     * The live listener on databaseReferenceNonSub, kept so it can be detached before a new one is
     * added and in onStop.
     */
    private ValueEventListener mNonSubReferenceListener;
    /**
     * Receives book lists from Util.getNewBookIds and RealmBooksAsyncTask; it is assigned in
     * callback(), so it is null until updateUI has run once.
     */
    private ChildApiCallback childApiCallback;

    /**
     * Creates the fragment with arguments that must hold the menu_sections list read in onCreate.
     */
    public static HomeMathFragment getInstance(Bundle bundle)
    {
        HomeMathFragment homeMathFragment = new HomeMathFragment();
        homeMathFragment.setArguments(bundle);
        return homeMathFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing menu_sections key leaves mMenus null,
        // which updateUI checks for but the age, grade and type see-all handlers index without a
        // check.
        mMenus = bundle.getParcelableArrayList("menu_sections");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_home_math, container, false);
        // The Handler exists before anything else posts to it; autoSlider, onResume, onPause and
        // both Firebase callbacks all share this one instance.
        handler = new Handler();
        handler.postDelayed(runnable, DELAY_MS);
        // Views must be bound before updateUI, which sets adapters and visibility on them.
        initialiseView(rootView);

        // Built before updateUI runs so the category adapters created there receive a non-null
        // callback.
        recyclerViewCallBack = new RecyclerViewCallBack()
        {
            @Override
            public void didSelectedCategory(Category params)
            {
                // Opens the book list filtered by the tapped category's search key and value,
                // tagged with this fragment as the parent.
                Bundle bundle = new Bundle();
                bundle.putString("parentclass_type", "HomeMathFragment");
                bundle.putString("search_key", params.getSearch_key());
                bundle.putString("search_value", params.getSearch_value());
                bundle.putString("name", params.getTitle());
                bundle.putString("book_engine_type", params.getEngineType());
                bundle.putBoolean("is_from_search", false);
                Intent intent = Assembler.appAssembler.getBookListActivity();
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void CallBackRecyclerView(Object... params)
            {
                // params[1] is read before the length check, so every call needs at least two
                // arguments with an Integer at index 1.
                positionSelected = (int) params[1];
                // Only five-argument calls open a book; params[4] names the row: Free Books
                // selects book_price with 0.00, and any other value is treated as the New Books
                // row with new_resources.
                if (params.length == 5)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("parentclass_type", "HomeMathFragment");
                    bundle.putInt("selectedPostion", positionSelected);
                    if (params[4].equals("Free Books"))
                    {
                        bundle.putString("search_key", "book_price");
                        bundle.putString("search_value", "0.00");
                        bundle.putString("book_engine_type", "2");
                        bundle.putString("name", "Free Books");
                        bundle.putBoolean("is_from_search", false);

                    } else
                    {
                        bundle.putString("search_key", "new_resources");
                        bundle.putString("search_value", "0.00");
                        bundle.putString("book_engine_type", "2");
                        bundle.putString("name", "New Books");
                        bundle.putBoolean("is_from_search", false);

                    }
                    Intent intent = Assembler.appAssembler.getBookActivity();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void shareBook(String shareBook)
            {
                // Passes the book's share value and the hosting activity to DynamicLinkManager.
                DynamicLinkManager.generateDynamicLinkForBook(getActivity(), shareBook);
            }
        };

        updateUI();
        return rootView;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the carousel timer stopped in onPause and re-reads the sign-in state, so
        // signing in or subscribing on another screen changes the carousel on return.
        handler.postDelayed(runnable, DELAY_MS);
        checkIfUserIsSignInOrSub();
    }

    @Override
    public void onRefresh()
    {
        swipeRefreshLayout.setRefreshing(true);
        // updateUI clears the refresh indicator at its end, which happens before the asynchronous
        // book and carousel loads report back.
        updateUI();
    }

    /*Sliding code*/
    @Override
    public void onPause()
    {
        super.onPause();
        // Stops auto sliding while the fragment is not in the foreground.
        handler.removeCallbacks(runnable);
    }

    /**
     * Binds every view, routes all five see-all links to onClick, and gives each row a grid
     * manager with one span and horizontal orientation, which lays the items out in a single
     * scrolling line.
     */
    private void initialiseView(View rootView)
    {
        mFreeBooksRecyclerView = (RecyclerView) rootView.findViewById(R.id.free_resource_recyclerView);
        mNewBooksRecyclerView = (RecyclerView) rootView.findViewById(R.id.new_books_recyclerView);
        mBooksByAgeRecyclerView = (RecyclerView) rootView.findViewById(R.id.books_by_age_recyclerView);
        mBooksByGradeRecyclerView = (RecyclerView) rootView.findViewById(R.id.books_by_grade_recyclerView);
        mBooksByTypesRecyclerView = (RecyclerView) rootView.findViewById(R.id.books_by_type_recyclerView);
        mHomeViewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager_home);
        mPagerLinearLayout = (LinearLayout) rootView.findViewById(R.id.pager_linear_layout);
        mFreeBookRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.free_book_relative_layout);
        mNewBookProgressBar = (ProgressBar) rootView.findViewById(R.id.newBookProgressBar);
        mFreeBookProgressBar = (ProgressBar) rootView.findViewById(R.id.freeBookProgressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_refresh);
        mDotsIndicator = rootView.findViewById(R.id.dots_indicator);
        mNewSeeAll = rootView.findViewById(R.id.ll_new_see_all);
        mFreeSeeAll = rootView.findViewById(R.id.ll_free_see_all);
        mAgeSeeAll = rootView.findViewById(R.id.ll_age_see_all);
        mGradeSeeAll = rootView.findViewById(R.id.ll_grade_see_all);
        mTypeSeeAll = rootView.findViewById(R.id.ll_type_see_all);
        mNewSeeAll.setOnClickListener(this);
        mFreeSeeAll.setOnClickListener(this);
        mAgeSeeAll.setOnClickListener(this);
        mGradeSeeAll.setOnClickListener(this);
        mTypeSeeAll.setOnClickListener(this);
        GridLayoutManager grade_recyclerView_manager = new GridLayoutManager(getActivity(), 1);
        grade_recyclerView_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager age_recyclerView_manager = new GridLayoutManager(getActivity(), 1);
        age_recyclerView_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager type_recyclerView_manager = new GridLayoutManager(getActivity(), 1);
        type_recyclerView_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager freeBook_recyclerView_manager = new GridLayoutManager(getActivity(), 1);
        freeBook_recyclerView_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager newBook_recyclerView_mager = new GridLayoutManager(getActivity(), 1);
        newBook_recyclerView_mager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFreeBooksRecyclerView.setLayoutManager(freeBook_recyclerView_manager);
        mBooksByGradeRecyclerView.setLayoutManager(grade_recyclerView_manager);
        mBooksByAgeRecyclerView.setLayoutManager(age_recyclerView_manager);
        mBooksByTypesRecyclerView.setLayoutManager(type_recyclerView_manager);
        mNewBooksRecyclerView.setLayoutManager(newBook_recyclerView_mager);
        // Pull to refresh calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.tool_bar_blue, R.color.tool_bar_blue, R.color.tool_bar_blue);
    }

    private void updateUI()
    {
        // Category data sits at mMenus[1].values, where index 2 is grade, 3 is age and 4 is type.
        // mMenus needs at least two sections, and that section needs at least five entries, or get
        // throws IndexOutOfBoundsException.
        if (mMenus != null && mMenus.get(1) != null && mMenus.get(1).getValues() != null)
        {
            ArrayList<Category> gradeItems = mMenus.get(1).getValues().get(2).getValues();
            ArrayList<Category> ageItems = mMenus.get(1).getValues().get(3).getValues();
            ArrayList<Category> typeItems = mMenus.get(1).getValues().get(4).getValues();

            // Each row is filled only when its list exists; a null list leaves that row's earlier
            // adapter, if any, in place.
            if (gradeItems != null)
            {
                // mCategoryAdapter is overwritten for each row, so afterwards it holds only the
                // last adapter built.
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByGradeRecyclerView.getContext(), gradeItems, "category", mBooksByGradeRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByGradeRecyclerView.setAdapter(mCategoryAdapter);
            }
            if (ageItems != null)
            {
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByAgeRecyclerView.getContext(), ageItems, "category", mBooksByAgeRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByAgeRecyclerView.setAdapter(mCategoryAdapter);
            }
            if (typeItems != null)
            {
                mCategoryAdapter = new CategoryOfHomeAdapter(mBooksByTypesRecyclerView.getContext(), typeItems, "category", mBooksByTypesRecyclerView, recyclerViewCallBack, R.layout.cell_category_home);
                mBooksByTypesRecyclerView.setAdapter(mCategoryAdapter);
            }

        }
        // Chooses and loads the carousel feed for the current user state.
        checkIfUserIsSignInOrSub();
        // callback() must run before the fetch that follows; otherwise that fetch would receive
        // the previous childApiCallback, or null on the first call.
        callback();

        //Fetching new books ids from database
        Util.INSTANCE.getNewBookIds(getActivity(), "2", childApiCallback);

        if (Assembler.appAssembler.isSubscriptionEnable())
        {
            mFreeBookRelativeLayout.setVisibility(View.GONE);
        } else
        {
            mFreeBookRelativeLayout.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads free books (price 0.00, engine type 2) in the background; the result arrives in
     * childApiCallback under the name Free Books, so callback() must have run first.
     */
    public void getFreeBooks()
    {
        new RealmBooksAsyncTask(getActivity(), childApiCallback, "Free Books", "book_price", "0.00", "2", false, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();
    }

    public void getNewBooks()
    {
        // Same as getFreeBooks but with the new_resources filter, delivered under the name New
        // Books.
        new RealmBooksAsyncTask(getActivity(), childApiCallback, "New Books", "new_resources", "0.00", "2", false, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();
    }

    /**
     * Creates the handler for book lists. Each dataCallBack carries the row name at index 0, an
     * error message at index 1 and the book list at index 2. Results with a non-null error change
     * nothing.
     */
    private void callback()
    {
        childApiCallback = new ChildApiCallback()
        {
            @Override
            public void dataCallBack(Object... params)
            {
                String name = (String) params[0];
                String errorMsg = (String) params[1];
                //TODO handle error msg.
                if (errorMsg == null)
                {
                    if (name.equals("Free Books"))
                    {
                        // A non-empty list hides the spinner, and the adapter is attached only
                        // while the fragment has both an activity and a parent fragment.
                        if (((ArrayList) params[2]).size() > 0)
                        {
                            mFreeBookProgressBar.setVisibility(View.GONE);
                            ArrayList books = new ArrayList<>();
                            books = (ArrayList) params[2];
                            if (getActivity() != null && getParentFragment() != null)
                            {
                                mainBookAdapter = new MainBookAdapter(getActivity(), books, R.layout.cell_book_cardview_home, "Free Books", mFreeBooksRecyclerView, recyclerViewCallBack, true, false);
                                mFreeBooksRecyclerView.setAdapter(mainBookAdapter);
                            }
                        } else if (((ArrayList) params[2]).size() == 0)
                        {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                }
                            }, 3000);
                        }
                    } else if (name.equals("New Books"))
                    {
                        // New Books follows the same rules as Free Books, except that an empty
                        // list schedules a retry.
                        if (((ArrayList) params[2]).size() > 0)
                        {
                            mNewBookProgressBar.setVisibility(View.GONE);
                            ArrayList books = new ArrayList<>();
                            books = (ArrayList) params[2];
                            if (getActivity() != null && getParentFragment() != null)
                            {
                                mainBookAdapter = new MainBookAdapter(getActivity(), books, R.layout.cell_book_cardview_home, "New Books", mNewBooksRecyclerView, recyclerViewCallBack, true, false);
                                mNewBooksRecyclerView.setAdapter(mainBookAdapter);
                            }
                        } else if (((ArrayList) params[2]).size() == 0)
                        {
                            // An empty new-book result calls getNewBookIds again after three
                            // seconds. This repeats until a non-empty list arrives, and the
                            // isAdded check ends it once the fragment has left its activity.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (isAdded())
                                    {
                                        Util.INSTANCE.getNewBookIds(getActivity(), "2", childApiCallback);
                                    }
                                }
                            }, 3000);

                        }
                    }
                }
            }
        };


    }

    /**
     * Binds the carousel adapter and dot indicator to the current page list and restarts auto
     * sliding. It runs from Firebase callbacks, which can arrive after the fragment is detached,
     * hence the isAdded check.
     */
    private void setUpViewPager()
    {
        if (isAdded())
        {
            mPagerLinearLayout.setVisibility(View.VISIBLE);
            mDotsIndicator.setVisibility(View.VISIBLE);
            // A new adapter is built on each fetch rather than updating the old one, so the pager
            // always shows the latest list.
            mHomePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), homePagerModelArrayList, getActivity());
            mHomeViewPager.setAdapter(mHomePagerAdapter);
            mDotsIndicator.setViewPager(mHomeViewPager);
            autoSlider();

        } else
        {
            mPagerLinearLayout.setVisibility(View.GONE);
            mDotsIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the slide runnable with one that advances currentPage every DELAY_MS and reposts
     * itself; pending posts of the old runnable are removed first so only one loop runs.
     */
    public void autoSlider()
    {
        if (mHomePagerAdapter != null && homePagerModelArrayList != null)
        {
            handler.removeCallbacks(runnable);
            runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // currentPage counts up to getCount and then wraps, so with three pages it
                    // goes 1, 2, 3, then 0.
                    if (mHomePagerAdapter.getCount() == currentPage)
                    {
                        currentPage = 0;
                    } else
                    {
                        currentPage++;
                    }
                    mHomeViewPager.setCurrentItem(currentPage, true);

                    // Rescheduling from inside run keeps the loop going until onPause or the next
                    // autoSlider call removes it.
                    handler.postDelayed(this, DELAY_MS);
                }
            };
            handler.postDelayed(runnable, DELAY_MS);
        }
    }

    /**
     * Reads the signed-out feed once. When the node exists, its children become pager models in
     * order and the pager is rebuilt; a missing node or a cancelled read leaves the carousel as it
     * was.
     */
    private void fetchDataFromFireBaseNonSignIn()
    {
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.exists())
                {
                    homePagerModelArrayList = new ArrayList<HomePagerModel>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                    {
                        pagerModel = postSnapshot.getValue(HomePagerModel.class);
                        homePagerModelArrayList.add(pagerModel);
                    }
                    // Reposts the current runnable; setUpViewPager then goes through autoSlider,
                    // which removes this post and installs a new runnable.
                    handler.postDelayed(runnable, DELAY_MS);
                    setUpViewPager();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    /**
     * Attaches a live listener to the non-subscribed feed, so later server changes rebuild the
     * carousel while the fragment is started. Any earlier listener is detached first, because this
     * runs on every resume and refresh.
     */
    private void fetchDataFromFireBaseNonSubscribe()
    {
        if (mNonSubReferenceListener != null)
        {
            databaseReferenceNonSub.removeEventListener(mNonSubReferenceListener);
        }
        mNonSubReferenceListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.exists())
                {
                    homePagerModelArrayList = new ArrayList<HomePagerModel>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                    {
                        pagerModel = postSnapshot.getValue(HomePagerModel.class);
                        homePagerModelArrayList.add(pagerModel);
                    }
                    handler.postDelayed(runnable, DELAY_MS);
                    setUpViewPager();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        };
        databaseReferenceNonSub.addValueEventListener(mNonSubReferenceListener);
    }


    @Override
    public void onStop()
    {
        super.onStop();
        // Detaches the live listener so carousel updates stop while the fragment is stopped;
        // onResume attaches a new one.
        if (mNonSubReferenceListener != null && databaseReferenceNonSub != null)
            databaseReferenceNonSub.removeEventListener(mNonSubReferenceListener);
    }

    /**
     * Signed-out users get the one-time signed-out feed, and signed-in non-subscribers get the
     * live feed only when subscriptions are enabled. In every other case the pager and dots are
     * hidden, and the free-books section is hidden on every path.
     */
    private void checkIfUserIsSignInOrSub()
    {
        boolean isUserSub = UserPreference.getInstance(getActivity()).isSubscribed();
        boolean isUserSignIn = UserPreference.getInstance(getActivity()).isLoggedIn();
        mFreeBookRelativeLayout.setVisibility(View.GONE);

        if (!isUserSignIn)
        {
            fetchDataFromFireBaseNonSignIn();
        } else
        {
            if (!isUserSub)
            {
                if (Assembler.appAssembler.isSubscriptionEnable())
                {
                    fetchDataFromFireBaseNonSubscribe();
                } else
                {
                    mFreeBookRelativeLayout.setVisibility(View.GONE);
                    mPagerLinearLayout.setVisibility(View.GONE);
                    mDotsIndicator.setVisibility(View.GONE);
                }
            } else
            {
                mFreeBookRelativeLayout.setVisibility(View.GONE);
                mPagerLinearLayout.setVisibility(View.GONE);
                mDotsIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a HomeReadFragment, not a HomeMathFragment, with the given arguments.
     */
    public static HomeReadFragment newInstance(Bundle bundle)
    {
        HomeReadFragment homeReadFragment = new HomeReadFragment();
        homeReadFragment.setArguments(bundle);
        return homeReadFragment;
    }

    @Override
    public void onClick(View view)
    {
        // Both intents are fetched up front. Free and new see-all links open the book list with
        // the same filters as getFreeBooks and getNewBooks. Age, grade and type links open the
        // category list with the menu entry at index 3, 2 or 4 of mMenus[1]. Clicks on any other
        // view do nothing.
        Intent categoryList = Assembler.appAssembler.getCategoryListActivity();
        Intent intent = Assembler.appAssembler.getBookListActivity();
        Bundle bundle = new Bundle();
        if (view.getId() == R.id.ll_free_see_all)
        {
            bundle.putString("search_key", "book_price");
            bundle.putString("search_value", "0.00");
            bundle.putString("name", "Free Books");
            bundle.putString("book_engine_type", "2");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_new_see_all)
        {
            bundle.putString("search_key", "new_resources");
            bundle.putString("search_value", "0.00");
            bundle.putString("name", "New Books");
            bundle.putString("book_engine_type", "2");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_age_see_all)
        {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(1).getValues().get(3));//Sends menu item
            bundle.putString("type", "math_fragment_list");
            bundle.putString("catType", "math_resourcesByAge");//Sends type of category
            categoryList.putExtras(bundle);
            startActivity(categoryList);
        } else if (view.getId() == R.id.ll_grade_see_all)
        {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(1).getValues().get(2));//Sends menu item
            bundle.putString("type", "math_fragment_list");
            bundle.putString("catType", "math_resourcesByGrade");//Sends type of category
            categoryList.putExtras(bundle);
            startActivity(categoryList);
        } else if (view.getId() == R.id.ll_type_see_all)
        {
            bundle.putParcelable("menu_item", (Parcelable) mMenus.get(1).getValues().get(4));//Sends menu item
            bundle.putString("type", "math_fragment_list");
            bundle.putString("catType", "math_resourcesByType");//Sends type of category
            categoryList.putExtras(bundle);
            startActivity(categoryList);
        }
    }
}
