/*
 * Shows a swipeable pager of book detail pages, opened from a book list, search results or a link.
 * onCreate reads the intent extras and builds childApiCallback. It then picks one loader: a direct
 * Realm lookup of one book id, the new-book ids fetch, the search task or the general books task.
 * Each loader reports through dataCallBack as (name, error message, book list), which stores the
 * list, builds BookDetailsPagerAdapter and opens mCurrentBookPosition. The login broadcast,
 * subscription and purchase results, and activity result 1010 reattach the same adapter at the
 * starting position. A page listener tracks the visible page and book id, which survive recreation
 * through the saved state.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.BookDetailsPagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import callbacks.ChildApiCallback;
import callbacks.SubscriptionCallBack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import pref.UserPreference;

import realm.RealmBooksAsyncTask;
import realm.RealmSearchBookAsybcTask;

import gardevan.skc.com.backend.model.Book;

import utils.Constant;
import utils.Util;

public class BookActivity extends BaseActivity implements SubscriptionCallBack, Constant, InternetConnectivityListener {

    /**
     * Built only in dataCallBack after a successful load, so it stays null until then; the login
     * receiver checks for that.
     */
    private FragmentPagerAdapter adapterViewPager;
    private ViewPager vpPager;
    private Context context;
    /**
     * Starting page from the "selectedPostion" extra, default 0; the refresh handlers return to
     * this page, not to the page currently shown.
     */
    private int position;
    /**
     * Set only when a load returns enough books for mCurrentBookPosition; the page listener reads
     * book ids from it.
     */
    private ArrayList<Book> mBooks;
    private String searchKey;
    private String searchValue;
    private String parentClass;
    private String name;
    private String engineType;
    private boolean isFromSearch;
    private boolean isLinkClick;
    /**
     * When true, toolbar navigation opens the main tab screen instead of going back.
     */
    private boolean fromDeeplink = false;
    /**
     * Told true on every activity result; set through setDialogDismissedListener.
     */
    private onDialogDismissedListener dialogDismissedListener;
    private BroadcastReceiver mBroadcastReceiver;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    private RelativeLayout noInternetBox;
    private ChildApiCallback childApiCallback;
    private ProgressBar mProgressBar;
    /**
     * Page and book id on screen, set by the first load and by page changes, and saved in
     * onSaveInstanceState.
     */
    private int mCurrentBookPosition;
    private int mCurrentVisibleBookId;

    private static final String SELECTED_ITEM_POSITION = "ItemPosition";
    private static final String SELECTED_BOOK_ID = "SelectedBookId";


    @Override
    public int getLayoutRes() {
        return R.layout.activity_book;
    }

    /**
     * Lets the component registered through setDialogDismissedListener learn that a screen
     * launched from here has returned.
     */
    public interface onDialogDismissedListener {
        void isDialogDismissed(boolean isDismissed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vpPager = findViewById(R.id.pager);
        mProgressBar = findViewById(R.id.progressBar);
        noInternetBox = findViewById(R.id.no_internet_box);
        // Stays visible until dataCallBack runs without a cast failure.
        mProgressBar.setVisibility(View.VISIBLE);
        context = this;
        initToolBar();
        // Must run before a loader starts, because each loader is handed childApiCallback and
        // would otherwise receive null.
        callback();
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        Bundle bundle = getIntent().getExtras();
        // The key spelling "selectedPostion" must match what BookListActivity puts in the bundle.
        position = bundle.getInt("selectedPostion", 0);
        searchKey = bundle.getString("search_key");
        searchValue = bundle.getString("search_value");
        parentClass = bundle.getString("parentclass_type", "");
        name = bundle.getString("name");
        engineType = bundle.getString("book_engine_type", "1");
        isFromSearch = bundle.getBoolean("is_from_search", false);
        isLinkClick = bundle.getBoolean("is_link_click", false);

        //***********LoginBroadcastReceiver*********//
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UserPreference.getInstance(BookActivity.this).isLoggedIn() && UserPreference.getInstance(BookActivity.this).isSubscribed() &&
                        vpPager != null && adapterViewPager != null) {
                    vpPager.setAdapter(adapterViewPager);
                    vpPager.setCurrentItem(position);
                }
            }
        };

        // In these modes searchValue holds one book id. getBook reads it synchronously and the
        // callback runs at once with no error. BookListActivity sends "All Books filter" with the
        // tapped book's id and position 0. If no book matches, getBook returns null and the
        // callback shows the generic error toast.
        if (name != null && (name.equals(getString(R.string.my_resources_tab_title)) || name.equals("deeplink") || name.equals("All Books filter"))) {
            this.childApiCallback.dataCallBack(name, null, getBook(searchValue));
        } else if (searchKey != null && searchKey.equals("new_resources")) {
            Util.INSTANCE.getNewBookIds(this, engineType, childApiCallback);
        }
        else if (isFromSearch && !isLinkClick) {
          new RealmSearchBookAsybcTask(context, childApiCallback, name, searchKey, searchValue, engineType, isFromSearch, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();
        } else {
            new RealmBooksAsyncTask(context, childApiCallback, name, searchKey, searchValue, engineType, isFromSearch, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();
        }

        // Attach the page change listener inside the activity
        mCurrentBookPosition = position;
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // book_id is a string parsed as an int. For example, swiping to page 2 whose
                // book_id is "57" sets mCurrentVisibleBookId to 57.
                mCurrentVisibleBookId = Integer.parseInt(mBooks.get(position).getBook_id());
                mCurrentBookPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_ITEM_POSITION, mCurrentBookPosition);
        outState.putInt(SELECTED_BOOK_ID, mCurrentVisibleBookId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0.
        mCurrentBookPosition = savedInstanceState.getInt(SELECTED_ITEM_POSITION);
        mCurrentVisibleBookId = savedInstanceState.getInt(SELECTED_BOOK_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dialogDismissedListener.isDialogDismissed(true);
        // Result code 1010 triggers the same rebuild as a successful subscription.
        if (resultCode == 1010) {
            vpPager.setAdapter(adapterViewPager);
            vpPager.setCurrentItem(position);
        }
    }

    @Override
    public void isSubscriptionSuccess(boolean isSuccess) {
        if (isSuccess) {
            vpPager.setAdapter(adapterViewPager);
            vpPager.setCurrentItem(position);
        } else {
            Toast.makeText(context, "Subscription fail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void isSingleBookPurchase(boolean isSuccess) {
        if (isSuccess) {
            vpPager.setAdapter(adapterViewPager);
            vpPager.setCurrentItem(position);
        } else {
            Toast.makeText(context, "Subscription fail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (noInternetBox != null) {
            if (!isConnected) {
                noInternetBox.setVisibility(View.VISIBLE);
            } else {
                noInternetBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling so the activity is closed even if super only
        // pops a fragment.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onResume with the "login_broadcast" action.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        // The checker is a shared instance, so the listener is removed to stop it calling this
        // destroyed activity.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mBroadcastReceiver, new IntentFilter("login_broadcast"));
    }

    public void setDialogDismissedListener(onDialogDismissedListener listener) {
        this.dialogDismissedListener = listener;
    }

    /**
     * Looks up books whose book_id equals bookId and returns a detached list, or null when none
     * match rather than an empty list.
     */
    public ArrayList<Book> getBook(String bookId) {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<Book> arrList = bookListFrom(realm.where(Book.class).equalTo("book_id", bookId).findAll());
        realm.close();
        if (arrList.size() > 0) {
            return arrList;
        } else {
            return null;
        }
    }

    /**
     * Converts live Realm results into plain Book objects. copyFromRealm detaches them, and a Gson
     * round trip to Collection<Book> builds new instances. Gson creates an ArrayList for a
     * Collection type, so the cast holds. The results must still be valid when this runs, which is
     * why getBook closes its own instance only afterwards.
     */
    private ArrayList<Book> bookListFrom(RealmResults<Book> ddbs) {
        Realm realm = Realm.getDefaultInstance();
        Gson gson = new Gson();
        String json = gson.toJson(realm.copyFromRealm(ddbs));
        Type listType = new TypeToken<Collection<Book>>() {
        }.getType();
        GsonBuilder gsonBuilder = new GsonBuilder();

        Gson customGson = gsonBuilder
                .create();
        Collection<Book> addMoreBooks = customGson.fromJson(json, listType);
        realm.close();
        return (ArrayList<Book>) addMoreBooks;
    }

    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.textView_title);
        title.setText(getString(R.string.toolbar_book_text));
        TextView id = toolbar.findViewById(R.id.textView_id);
        id.setText("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main tab screen with extra type 2 and finishes, instead of using the
                // back stack.
                if (fromDeeplink) {
                    startActivity(Assembler.appAssembler.getMainTabActivity().putExtra("type", 2).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Arguments arrive as getData[0] name, [1] error message or null, [2] book list. If the list
     * cast fails, the toast shows and the method returns early, leaving the progress bar visible.
     */
    private void callback() {
        childApiCallback = new ChildApiCallback() {
            @Override
            public void dataCallBack(Object... getData) {
                String errmsg = (String) getData[1];
                ArrayList<Book> result = new ArrayList<>();
                try {
                    result = (ArrayList<Book>) getData[2];
                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong. Go back and try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                if (errmsg == null) {
                    if (result != null && result.size() > 0) {
                        // The start page must exist in the result. For example, 3 books with
                        // mCurrentBookPosition 5 only shows the toast, and no adapter is built.
                        if (result.size() > mCurrentBookPosition) {
                            mBooks = result;
                            // Records the starting book's id here, so a state save before any
                            // swipe still holds it.
                            mCurrentVisibleBookId = Integer.parseInt(mBooks.get(mCurrentBookPosition).getBook_id());
                            adapterViewPager = new BookDetailsPagerAdapter(getSupportFragmentManager(), mBooks, name);
                            // ViewPager raises limits below 1 to 1, so neighbouring pages are
                            // still kept.
                            vpPager.setOffscreenPageLimit(0);
                            vpPager.setAdapter(adapterViewPager);
                            vpPager.setCurrentItem(mCurrentBookPosition);
                        } else {
                            Toast.makeText(context, "Something went wrong. Go back and try again", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Go back and try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A loader's error message is shown as given, and the pager is left empty.
                    Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }
}
