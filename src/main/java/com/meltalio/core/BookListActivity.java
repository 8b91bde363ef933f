/*
 * Lists the books of one category, query or monthly featured set in a grid, and opens BookActivity
 * when a book is tapped. onCreate reads the extras, builds childApiCallback and the item callback,
 * attaches an empty MainBookAdapter and calls getBooksForCategory. That method shows a loader and
 * starts one of three loaders; each reports through childApiCallback, which replaces data, keeps a
 * deduplicated copy in searchData and redraws through setUpAdapter. Searching from the keyboard
 * filters inside the adapter and sets isSearchApplied, which changes what a tap sends to
 * BookActivity. Pull to refresh and the clear button both reset the search; refresh reloads, and
 * the clear button restores the saved copy.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.MainBookAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.ChildApiCallback;
import callbacks.RecyclerViewCallBack;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.util.ArrayList;

import maneger.AutoFitRecyclerView;
import maneger.DynamicLinkManager;

import model.MonthlyBook;

import realm.RealmBooksAsyncTask;

import gardevan.skc.com.backend.model.Book;

import utils.CheckAll;
import utils.CommonUtil;
import utils.DuplicateRemoverUtil;
import utils.Util;

public class BookListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, InternetConnectivityListener, View.OnClickListener {
    private AutoFitRecyclerView recyclerView;
    private TextView categoryName;
    private TextView filterTextView;
    private MainBookAdapter mainBookAdapter;
    private ImageView networkConnection;
    private LinearLayout loaderViewLinearLayout;
    private LinearLayout filterSearchLinearLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by onRefresh so the next getUIForRefresh skips the full-screen loader, since the swipe
     * spinner already shows; that method resets it.
     */
    private boolean isPullToRefresh = false;
    /**
     * True after a search is submitted with non-empty text; reset by refresh and by the clear
     * button.
     */
    private boolean isSearchApplied = false;
    private Context context;
    private EditText searchEditText;
    private ImageView clearBtn;
    private View dividerView;
    private String searchKey;
    private String searchValue;
    private String parentClass;
    private String name;
    private String engineType;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    private ChildApiCallback childApiCallback;
    private RecyclerViewCallBack recyclerViewCallBack;
    private int positionSelected = 0;
    /**
     * The list handed to the adapter; each load replaces it with the loader's list object.
     */
    private ArrayList<Book> data = new ArrayList<>();
    /**
     * Separate deduplicated copy of the last load; the clear button rebuilds data from it.
     */
    protected ArrayList<Book> searchData = new ArrayList<>();
    private RelativeLayout noInternetBox;
    private boolean isMonthly = false;
    private ArrayList<MonthlyBook> mMonthlyBooks;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_store;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // Monthly mode reads the featured list instead of search_key and search_value, leaving
        // searchKey null. getBooksForCategory therefore tests isMonthly before touching searchKey.
        isMonthly = bundle.getBoolean("is_monthly", false);
        if (isMonthly) {
            mMonthlyBooks = bundle.getParcelableArrayList("featured_monthly");
        } else {
            searchKey = bundle.getString("search_key");
            searchValue = bundle.getString("search_value");
        }
        parentClass = bundle.getString("parentclass_type", "");
        name = bundle.getString("name");
        engineType = bundle.getString("book_engine_type", "1");
        initToolBar();
        initialiseView();
        // Must precede getBooksForCategory, which hands childApiCallback to the loaders.
        callback();
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        recyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void CallBackRecyclerView(Object... getData) {
                // getData[1] carries the tapped index in the adapter.
                positionSelected = (int) getData[1];
                Bundle bundle = new Bundle();
                bundle.putString("parentclass_type", "BookListActivity");
                // After a search, or for monthly lists, only the tapped book is sent: search_value
                // becomes its id and name "All Books filter", so BookActivity loads that one book
                // from Realm at position 0. For example, tapping index 4 sends
                // data.get(4).getBook_id().
                if (isSearchApplied || isMonthly) {
                    bundle.putInt("selectedPostion", 0);
                    bundle.putString("search_key", "");
                    bundle.putString("search_value", data.get(positionSelected).getBook_id());
                    bundle.putString("book_engine_type", engineType);
                    bundle.putString("name", "All Books filter");
                } else {
                    // Otherwise the same query and name are replayed with the tapped index, so
                    // BookActivity reloads the same list and opens at that page.
                    bundle.putInt("selectedPostion", positionSelected);
                    bundle.putString("search_key", searchKey);
                    bundle.putString("search_value", searchValue);
                    bundle.putString("book_engine_type", engineType);
                    bundle.putString("name", name);
                }
                // Always false here, so BookActivity never takes its search-task branch for these
                // taps.
                bundle.putBoolean("is_from_search", false);
                Intent intentDetail = Assembler.appAssembler.getBookActivity();
                intentDetail.putExtras(bundle);
                startActivity(intentDetail);
            }

            @Override
            public void shareBook(String bookId) {
                // A dynamic link is generated only when the network check passes; otherwise a
                // no-connection toast shows.
                boolean isNetworkAvailable = CheckAll.isNetWorkStatusAvailable(context);
                if (isNetworkAvailable) {
                    DynamicLinkManager.generateDynamicLinkForBook(BookListActivity.this, bookId);
                } else {
                    CommonUtil.toastShow(context, getResources().getString(R.string.no_internet_connection));
                }
            }
        };

        // Starts empty; setUpAdapter fills it after the first load or on resume.
        mainBookAdapter = new MainBookAdapter(context, new ArrayList<Book>(), R.layout.cell_book_cardview, "books", recyclerView, recyclerViewCallBack);
        recyclerView.setAdapter(mainBookAdapter);
        getBooksForCategory();
    }

    private void initialiseView() {
        filterTextView = findViewById(R.id.filter_et);
        categoryName = findViewById(R.id.title_text);
        filterSearchLinearLayout = findViewById(R.id.search_header);
        loaderViewLinearLayout = findViewById(R.id.loader_view);
        swipeRefreshLayout = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.auto_recycler);
        networkConnection = findViewById(R.id.connection_free);
        noInternetBox = findViewById(R.id.no_internet_box);
        dividerView = findViewById(R.id.divider);
        clearBtn = findViewById(R.id.iv_clear);
        searchEditText = findViewById(R.id.et_search);
        networkConnection.setVisibility(View.GONE);
        loaderViewLinearLayout.setVisibility(View.GONE);
        filterSearchLinearLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        clearBtn.setVisibility(View.GONE);
        clearBtn.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.tool_bar_blue, R.color.tool_bar_blue, R.color.tool_bar_blue);
        searchEditText.setHint("Search in " + name);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action filters, through the adapter's search.
                // Submitting empty text clears isSearchApplied. Returning false lets the default
                // editor handling continue.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(mainBookAdapter != null) {
                        mainBookAdapter.search(searchEditText.getText().toString());
                        CommonUtil.hideSoftKeyBoardOnTabClicked(BookListActivity.this, v);
                        if (searchEditText.getText().toString().equals("")) {
                            isSearchApplied = false;
                        } else {
                            isSearchApplied = true;
                        }
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown and clickable only while the box has text; refresh and
                // the clear handler both empty the box, which hides it here.
                if (searchEditText.getText().length() != 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    clearBtn.setClickable(true);
                } else {
                    clearBtn.setVisibility(View.GONE);
                    clearBtn.setClickable(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = toolbar.findViewById(R.id.textView_title);
        title.setText(name);
        TextView id = toolbar.findViewById(R.id.textView_id);
        id.setText("");
        // The toolbar action opens the invite-friends screen, not a share of this list.
        ImageView action = toolbar.findViewById(R.id.imageView_share);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Assembler.appAssembler.getInviteFriendActivity());
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The monthly loader gets empty key, value and engine strings, the monthly flag and the
     * featured list. "new_resources" fetches new book ids, and every other key uses the general
     * Realm loader.
     */
    public void getBooksForCategory() {
        getUIForRefresh();
        if (isMonthly) {
            new RealmBooksAsyncTask(this, childApiCallback, name, "", "", "", false, false, true, mMonthlyBooks).execute();
        } else if (searchKey.equals("new_resources")) {
            Util.INSTANCE.getNewBookIds(this, engineType, childApiCallback);
        } else {
            new RealmBooksAsyncTask(context, childApiCallback, name, searchKey, searchValue, engineType, false, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();
        }
    }

    /**
     * Hides the grid and network icon until the callback redraws. The full loader appears only for
     * loads not started by a pull.
     */
    private void getUIForRefresh() {
        if (isPullToRefresh) {
            loaderViewLinearLayout.setVisibility(View.GONE);
            isPullToRefresh = false;
        } else {
            loaderViewLinearLayout.setVisibility(View.VISIBLE);
        }
        networkConnection.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        isPullToRefresh = true;
        // Clearing the search first means a tap after refresh replays the query instead of sending
        // a single book id.
        isSearchApplied = false;
        searchEditText.setText("");
        getBooksForCategory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws with the current data each time the screen returns to the foreground.
        setUpAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setUpAdapter();
        // Rebuilt so the toolbar title and click handlers are set again for the new configuration.
        initToolBar();
    }

    public int getOrientationOfActivity() {
        return getResources().getConfiguration().orientation;
    }

    private void setUpAdapter() {
        int orientation = getOrientationOfActivity();
        // Only landscape and portrait update the adapter; an undefined orientation leaves it as it
        // was. The grid becomes visible only when data is non-empty; otherwise it stays hidden
        // from getUIForRefresh.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (data != null && data.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            mainBookAdapter.update(data, "books", R.layout.cell_book_cardview, recyclerView, recyclerViewCallBack);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (data != null && data.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            mainBookAdapter.update(data, "books", R.layout.cell_book_cardview, recyclerView, recyclerViewCallBack);
        }
    }

    private void callback() {
        childApiCallback = new ChildApiCallback() {
            @Override
            public void dataCallBack(Object... getData) {
                String name = (String) getData[0];
                String errmsg = (String) getData[1];
                ArrayList<Book> result = new ArrayList<>();
                result = (ArrayList<Book>) getData[2];
                // data and searchData are replaced even when an error message arrives. On error
                // the adapter is not updated, so the grid stays hidden until a later setUpAdapter,
                // such as from onResume.
                data = result;
                searchData.clear();
                searchData.addAll(result);
                // Duplicates are removed only from the copy. For example, 10 loaded books with 2
                // repeats leave data at 10 and searchData at 8.
                searchData = DuplicateRemoverUtil.mRemoveDuplicateBooks(searchData);
                swipeRefreshLayout.setRefreshing(false);
                loaderViewLinearLayout.setVisibility(View.GONE);
                if (errmsg == null) {
                    setUpAdapter();
                } else {
                    Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        Log.i("", "" + isConnected);
        if (!isConnected) {
            noInternetBox.setVisibility(View.VISIBLE);
        } else {
            noInternetBox.setVisibility(View.GONE);
        }
    }

    /**
     * Only the clear button uses this listener. It empties the search, refills data from
     * searchData and redraws, so after the example above the grid shows 8 books. data.clear()
     * empties the loader's list object, which is not the one searchData holds.
     */
    @Override
    public void onClick(View v) {
        searchEditText.setText("");
        clearBtn.setVisibility(View.GONE);
        isSearchApplied = false;
        if (data.size() != 0) {
            data.clear();
        }
        data.addAll(searchData);
        setUpAdapter();
    }

}
