/*
 * Shows either the privacy policy or the terms of use in a WebView, chosen by the int intent extra
 * "type", with both URLs taken from Assembler.appAssembler. onCreate fills the title and URL,
 * finds the views, sets up toolbar and WebView, loads the page and then registers for connectivity
 * changes. Pull-to-refresh rebuilds the toolbar and WebView and reloads the same URL. The
 * WebViewClient shares the loading signal: the progress bar shows only when no swipe refresh is
 * running, and finish or error hides whichever indicator is active.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

public class PrivacyAndTermsActivity extends BaseActivity implements InternetConnectivityListener {

    /**
     * Both stay empty when the intent has no "type" extra.
     */
    private String title = "";
    private String url = "";
    private Context context;
    private WebView webView;
    private ProgressBar mProgressBar;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    private RelativeLayout noInternetBox;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_privacy_and_terms;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (getIntent().hasExtra("type")) {
            // A type of 1 selects the privacy policy; any other value selects the terms of use.
            if (getIntent().getIntExtra("type", 0) == 1) {
                title = context.getString(R.string.privacy_policy);
                url = Assembler.appAssembler.getPolicyUrl();
            } else {
                title = context.getString(R.string.term_use);
                url = Assembler.appAssembler.getTermsOfUseUrl();
            }
        }

        noInternetBox = findViewById(R.id.no_internet_box);
        webView = findViewById(R.id.web_preview);
        mProgressBar = findViewById(R.id.progressBar);

        swipeRefreshLayout = findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.tool_bar_blue, R.color.tool_bar_blue, R.color.tool_bar_blue);

        // Refresh clears cache and history through initWebView, marks the layout as refreshing so
        // onPageStarted skips the progress bar, and reloads the original URL rather than the
        // current page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initToolBar();
                initWebView();
                swipeRefreshLayout.setRefreshing(true);
                webView.loadUrl(url);
            }
        });

        // The WebView clients must be installed before loadUrl so the first load already drives
        // the progress bar.
        initToolBar();
        initWebView();
        webView.loadUrl(url);

        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Registered after noInternetBox is found, so onInternetConnectivityChanged can use it
        // without a null check.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

    }

    public void initToolBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView titleTv = toolbar.findViewById(R.id.textView_title);
        titleTv.setText(title);

        TextView idTv = toolbar.findViewById(R.id.textView_id);
        idTv.setText("");

        ImageView shareIcon = toolbar.findViewById(R.id.imageView_share);
        shareIcon.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }

    private void initWebView() {

        // MyWebChromeClient overrides nothing, so it behaves like a plain WebChromeClient.
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // During a swipe refresh the spinner already shows progress, so the bar stays
                // hidden.
                if (!swipeRefreshLayout.isRefreshing()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the progress bar on a normal load, or stops the refresh spinner when the
                // load came from a pull-to-refresh.
                if (!swipeRefreshLayout.isRefreshing()) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!swipeRefreshLayout.isRefreshing()) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Clearing the cache with true also removes disk-cached files, so each init fetches fresh
        // content.
        webView.clearCache(true);
        webView.clearHistory();
        // JavaScript is enabled for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onInternetConnectivityChanged(boolean connected) {
        if (!connected) {
            noInternetBox.setVisibility(View.VISIBLE);
        } else {
            noInternetBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared checker obtained in onCreate so it no longer calls into this
        // activity.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Holds the context passed in by initWebView and adds no behaviour beyond WebChromeClient.
     */
    private class MyWebChromeClient extends WebChromeClient {

        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }


    }




}
