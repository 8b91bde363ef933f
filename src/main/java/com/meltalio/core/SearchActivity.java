/*
 * Shows the books that match a search string passed in the launch intent, in an auto-fitting grid.
 * onCreate reads the query and the link-click flag, builds the toolbar and views, then creates the
 * data callback before starting a background Realm task that reports back through it. When results
 * arrive, the callback hides the loader and either fills a MainBookAdapter or shows the no-results
 * panel. Tapping a book opens the book screen with the query, position and flags. A connectivity
 * listener shows or hides a no-internet box while the activity lives.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.MainBookAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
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

import realm.RealmBooksAsyncTask;
import realm.RealmSearchBookAsybcTask;

import gardevan.skc.com.backend.model.Book;

public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, InternetConnectivityListener, View.OnClickListener {

    private TextView toolbarTitle;
    private TextView tryAgainBtn;
    private LinearLayout loaderViewLinearLayout;
    private ImageView networkConnection;
    private TextView noResultsTxt;
    private Context context;
    private String searchKey;
    private AutoFitRecyclerView recyclerView;
    private LinearLayout searchLinearLayout;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    private View dividerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout noInternetBox;
    private LinearLayout filterSearchLinearLayout;
    private RelativeLayout noBookFound;
    private MainBookAdapter mainBookAdapter;
    private RecyclerViewCallBack recyclerViewCallBack;
    private ChildApiCallback childApiCallback;
    private String name;
    /**
     * Index reported by the adapter for the last tapped book, forwarded as "selectedPostion" to
     * the book screen.
     */
    private int positionSelected = 0;
    /**
     * True when the search was opened from a link; it picks which Realm task runs and is passed on
     * to the book screen.
     */
    private boolean isLinkClick = false;
    /**
     * Holds the latest result list; the callback replaces the reference with the list delivered by
     * the task.
     */
    private ArrayList<Book> mBooks = new ArrayList<Book>();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_store;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getExtras() returns null when the intent has no extras, so callers must always supply at
        // least "searchBook"; "is_link_click" defaults to false.
        Bundle extras = getIntent().getExtras();
        searchKey = extras.getString("searchBook");
        isLinkClick = extras.getBoolean("is_link_click", false);
        context = this;
        // Order matters: callback() must create childApiCallback before searchForBook() hands it
        // to the task, and the views must exist before any result or connectivity event touches
        // them.
        initToolBar();
        initialiseView();
        callback();
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Registration here is paired with removal in onDestroy so the singleton checker does not
        // keep calling into a destroyed activity.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        searchForBook();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SearchActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner; no new search is started.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Internet Checking
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        Log.i("", "" + isConnected);
        if (!isConnected) {
            noInternetBox.setVisibility(View.VISIBLE);
        } else {
            noInternetBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Saves the current results so a recreated activity can restore them under the same
        // "books" key.
        outState.putParcelableArrayList("books", mBooks);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mBooks = savedInstanceState.getParcelableArrayList("books");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.try_again_button) {
            // The try-again button closes the screen rather than repeating the search.
            finish();
        }
    }

    /*
   Initialize view
    */
    private void initialiseView() {
        toolbarTitle = (TextView) findViewById(R.id.textView_title);

        noResultsTxt = (TextView) findViewById(R.id.no_results_txt);
        tryAgainBtn = (TextView) findViewById(R.id.try_again_button);

        filterSearchLinearLayout = (LinearLayout) findViewById(R.id.search_header);
        loaderViewLinearLayout = (LinearLayout) findViewById(R.id.loader_view);
        recyclerView = (AutoFitRecyclerView) findViewById(R.id.auto_recycler);
        networkConnection = (ImageView) findViewById(R.id.connection_free);
        dividerView = findViewById(R.id.divider);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull_refresh);
        noInternetBox = (RelativeLayout) findViewById(R.id.no_internet_box);
        noBookFound = (RelativeLayout) findViewById(R.id.search_no_found_relative_layout);
        searchLinearLayout = (LinearLayout) findViewById(R.id.search_linear_layout);

        // Initial state: only the loader is visible until the data callback hides it.
        searchLinearLayout.setVisibility(View.GONE);
        networkConnection.setVisibility(View.GONE);
        loaderViewLinearLayout.setVisibility(View.VISIBLE);
        filterSearchLinearLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        tryAgainBtn.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(false);
        // The title shows the raw search string.
        toolbarTitle.setText(searchKey);


    }

    /**
     * Method for initializing ToolBar
     */

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTextTitle = ((TextView) toolbar.findViewById(R.id.textView_title));
        // name is never assigned in this class, so the title set here relies on initialiseView,
        // which runs next and writes searchKey into textView_title.
        mTextTitle.setText(name);
        ((TextView) toolbar.findViewById(R.id.textView_id)).setText("");
        ((ImageView) toolbar.findViewById(R.id.imageView_share)).setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Callback from db
     */
    private void callback() {
        childApiCallback = new ChildApiCallback() {
            @Override
            public void dataCallBack(Object... data) {
                // The task delivers three values in order: a tag, an error message or null, and
                // the book list; the casts fail if that order changes.
                String tag = (String) data[0];
                String errorMessage = (String) data[1];
                ArrayList<Book> books = new ArrayList<>();
                books = (ArrayList<Book>) data[2];

                // clear() empties the previous list object, which an earlier adapter may still
                // hold, before the field points at the new list.
                mBooks.clear();
                mBooks = books;
                loaderViewLinearLayout.setVisibility(View.GONE);
                // Only the "searchBook" tag, the one both tasks in searchForBook are given,
                // updates the list; tag must not be null.
                if (tag.equals("searchBook")) {
                    if (errorMessage != null) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // A null list and an empty list are handled alike, showing the no-results
                        // panel.
                        if (mBooks != null && mBooks.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);

                            mainBookAdapter = new MainBookAdapter(recyclerView.getContext(), mBooks, R.layout.cell_book_cardview, "searchBook", recyclerView, recyclerViewCallBack);
                            recyclerView.setAdapter(mainBookAdapter);

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noBookFound.setVisibility(View.VISIBLE);
                        }

                        noResultsTxt.setText("");
                    }
                }
            }
        };
    }

    /*
    This  method is used to get the book data by searched string.
     */
    private void searchForBook() {


        recyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void CallBackRecyclerView(Object... data) {
                // data[1] carries the clicked position as an Integer; data[0] is not used here.
                positionSelected = (Integer) data[1];

                Bundle bundle = new Bundle();
                bundle.putString("parentclass_type", "SearchActivity");
                bundle.putInt("selectedPostion", positionSelected);
                bundle.putString("name", searchKey);
                bundle.putString("search_value", searchKey);
                bundle.putBoolean("is_from_search", true);
                if (isLinkClick) {
                    bundle.putBoolean("is_link_click", true);
                } else {
                    bundle.putBoolean("is_link_click", false);
                }

                // The assembler supplies the book screen intent; the bundle tells it the caller
                // was a search and which item to open.
                Intent intentPlayingBooks = Assembler.appAssembler.getBookActivity();
                intentPlayingBooks.putExtras(bundle);
                startActivity(intentPlayingBooks);

            }

            @Override
            public void shareBook(String name) {
                DynamicLinkManager.generateDynamicLinkForBook(SearchActivity.this, name);
            }
        };
        // A link-opened search loads through RealmBooksAsyncTask, a typed search through
        // RealmSearchBookAsybcTask; both get the same arguments and report through
        // childApiCallback with tag "searchBook".
        if (!isLinkClick) {
            new RealmSearchBookAsybcTask(context, childApiCallback, "searchBook", "", searchKey, "", true, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();
        } else {
            new RealmBooksAsyncTask(context, childApiCallback, "searchBook", "", searchKey, "", true, Assembler.appAssembler.isEngineTypeEnable(), false, null).execute();

        }
    }
}
