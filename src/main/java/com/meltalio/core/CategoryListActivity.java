/*
 * Shows the categories carried by the "menu_item" extra in a grid and opens the book list for a
 * tapped category. onCreate keeps the screen on, builds the views and toolbar, registers for
 * connectivity changes and creates the selection callback, then loadContents binds a
 * CategoryOfHomeAdapter over menuItem.getValues(). Pull-to-refresh rebinds a new adapter from the
 * same in-memory list without any network fetch, and connectivity changes only toggle the
 * no-internet box.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.CategoryOfHomeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.RecyclerViewCallBack;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import maneger.AutoFitRecyclerView;
import maneger.DynamicLinkManager;
import maneger.EqualSpacingItemDecoration;

import model.Category;
import model.MenuItem;

public class CategoryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, InternetConnectivityListener {


    private RecyclerViewCallBack recyclerViewCallBack;
    private Context context;
    private LinearLayout loaderViewLinearLayout, searchLinearLayout;
    private LinearLayout filterSearchLinearLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isPullToRefresh = false;
    private CategoryOfHomeAdapter categoryAdapter;
    private MenuItem menuItem;
    private View dividerView;
    private AutoFitRecyclerView recyclerView;
    private RelativeLayout noInternetBox;
    private ImageView networkConnection;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_store;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        // loadContents reads this item's values, so the screen expects this extra; only the
        // toolbar title checks it for null.
        menuItem = getIntent().getExtras().getParcelable("menu_item");
        initialiseView();
        initToolBar();

        //Initialise Internet Availability Checker
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        // Created before loadContents runs, because the adapter receives this callback when it is
        // built.
        recyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void didSelectedCategory(Category category) {
                Bundle args = new Bundle();
                // Arguments read by the book list screen: the category's search key, value, title
                // and engine type, marked as not coming from search.
                args.putString("parentclass_type", "CategoryListActivity");
                args.putString("search_key", category.getSearch_key());
                args.putString("search_value", category.getSearch_value());
                args.putString("name", category.getTitle());
                args.putString("book_engine_type", category.getEngineType());
                args.putBoolean("is_from_search", false);
                // The book list opens only when the assembler supplies an intent for it; otherwise
                // the tap does nothing.
                if (Assembler.appAssembler.getBookListActivity()!=null){
                    Intent intent = Assembler.appAssembler.getBookListActivity();
                    intent.putExtras(args);
                    startActivity(intent);
                }


            }

            @Override
            public void shareBook(String uid) {
                DynamicLinkManager.generateDynamicLinkForBook(CategoryListActivity.this, uid);
            }
        };

        loadContents();

    }

    private void initialiseView() {
        filterSearchLinearLayout = (LinearLayout) findViewById(R.id.search_header);
        loaderViewLinearLayout = findViewById(R.id.loader_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull_refresh);
        recyclerView = (AutoFitRecyclerView) findViewById(R.id.auto_recycler);
        networkConnection = (ImageView) findViewById(R.id.connection_free);
        dividerView = findViewById(R.id.divider);
        noInternetBox = findViewById(R.id.no_internet_box);
        searchLinearLayout = findViewById(R.id.search_linear_layout);
        // Search, loader, filter header, divider and offline icon are hidden here, since this
        // screen only lists categories.
        searchLinearLayout.setVisibility(View.GONE);

        networkConnection.setVisibility(View.GONE);
        loaderViewLinearLayout.setVisibility(View.GONE);
        filterSearchLinearLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new EqualSpacingItemDecoration(5, 2));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.tool_bar_blue,
                R.color.tool_bar_blue, R.color.tool_bar_blue);
    }

    /**
     * Public and re-run from onConfigurationChanged, so it reapplies the title and both click
     * listeners each time it is called.
     */
    public void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (menuItem != null && menuItem.getTitle() != null)
            ((TextView) toolbar.findViewById(R.id.textView_title)).setText(menuItem.getTitle());

        ((TextView) toolbar.findViewById(R.id.textView_id)).setText("");
        ((ImageView) toolbar.findViewById(R.id.imageView_share)).setVisibility(View.VISIBLE);

        ((ImageView) toolbar.findViewById(R.id.imageView_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share icon opens the invite-friend screen rather than sharing the category.
                startActivity(Assembler.appAssembler.getInviteFriendActivity());
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryListActivity.this.onBackPressed();
                CategoryListActivity.this.finish();
            }
        });
    }


    @Override
    public void onRefresh() {
        // The spinner turned on here is turned off at the start of loadContents, so a refresh only
        // rebuilds the adapter over the same list.
        swipeRefreshLayout.setRefreshing(true);
        isPullToRefresh = true;
        loadContents();
    }

    private void loadContents() {
        swipeRefreshLayout.setRefreshing(false);
        // A new adapter is built on every call, replacing the previous one with the same menuItem
        // values and callback.
        categoryAdapter = new CategoryOfHomeAdapter(recyclerView.getContext(), menuItem.getValues(), "category", recyclerView, recyclerViewCallBack, R.layout.cell_categories);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initToolBar();
    }

    @Override
    public void onInternetConnectivityChanged(boolean haveConnection) {
        Log.i("", "" + haveConnection);
        if (!haveConnection) {
            noInternetBox.setVisibility(View.VISIBLE);
        } else {
            noInternetBox.setVisibility(View.GONE);

        }
    }
}
