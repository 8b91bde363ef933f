/*
 * Shows a subscription promotion screen whose text, image and list are read once from the
 * "subscription_ad" node of Firebase Realtime Database. On create, the views are bound, then a
 * network check either starts the read with a spinner showing or shows the error panel. A
 * successful read fills the views, sets the list adapter and reveals the content; a cancelled read
 * shows the error panel again. Click handling shares the loaded model with the read callback, and
 * Try Again repeats the network check and read.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.SubscriptionAdAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fragments.SubscriptionReEnforceDialogFragment;

import model.SubscriptionAdModel;

import utils.CheckAll;
import utils.GlideUtil;

public class SubscriptionAdActivity extends BaseActivity implements View.OnClickListener {

    private TextView mHeaderTv, mSubHeaderTv, mLearnMoreTv, mLetsGoTv, mErrorMsgTv, mSkipTv;
    private ProgressBar mProgressBar;
    private Button mTryAgainButton;
    private ImageView mThumbnailIv, mCloseBtn;
    private NestedScrollView mScrollView;
    private RecyclerView mRecyclerView;
    private RelativeLayout mErrorRelative;
    private LinearLayout mBottomLinear;
    /**
     * Stays null until the database callback fills it; the learn-more click reads its button data.
     */
    private SubscriptionAdModel mSubscriptionAdDetail;
    private SubscriptionAdAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_subscription_ad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        validateInternetAction();
    }

    /**
     * Binds every view and routes all clicks to onClick, which tells them apart by view id.
     */
    private void initView() {
        mHeaderTv = findViewById(R.id.header_tv);
        mSubHeaderTv = findViewById(R.id.sub_header_tv);
        mLearnMoreTv = findViewById(R.id.learn_more_tv);
        mLetsGoTv = findViewById(R.id.lets_go_tv);
        mErrorMsgTv = findViewById(R.id.alert_message);
        mSkipTv = findViewById(R.id.skip_tv);
        mProgressBar = findViewById(R.id.progressBar);
        mTryAgainButton = findViewById(R.id.try_again);
        mThumbnailIv = findViewById(R.id.thumbnail_im);
        mCloseBtn = findViewById(R.id.close_btn);
        mScrollView = findViewById(R.id.online_scroll_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        mErrorRelative = findViewById(R.id.error_relative);
        mBottomLinear = findViewById(R.id.bottom_view);

        mCloseBtn.setOnClickListener(this);
        mTryAgainButton.setOnClickListener(this);
        mLetsGoTv.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);
        mLearnMoreTv.setOnClickListener(this);

        // The learn-more text starts hidden; the read callback sets its text but nothing here
        // makes it visible.
        mLearnMoreTv.setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so the list scrolls with the enclosing NestedScrollView
        // instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * With a network, the read starts first and the loading state is shown right after; this works
     * because the read is asynchronous, so its callback always comes after the spinner is up.
     * Without a network, the error panel shows the no-internet message.
     */
    private void validateInternetAction() {
        if (CheckAll.isNetWorkStatusAvailable(SubscriptionAdActivity.this)) {
            fetchSubscriptionAdDataFromDb();
            setErrorHandleLayout(true, getString(R.string.no_internet_connection));
        } else {
            setErrorHandleLayout(false, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Despite the flag's name, true gives the loading state (only the spinner visible) and false
     * gives the error state (only the error panel, with errorMsg as its text).
     */
    private void setErrorHandleLayout(boolean isErrorVisible, String errorMsg) {
        if (isErrorVisible) {
            mErrorRelative.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mBottomLinear.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mErrorMsgTv.setText(errorMsg);
            mProgressBar.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mBottomLinear.setVisibility(View.GONE);
            mErrorRelative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the spinner and error panel and shows the content and bottom bar.
     */
    private void setOnSuccessDataFetchFromDbToLayout(){
        mProgressBar.setVisibility(View.GONE);
        mErrorRelative.setVisibility(View.GONE);
        mBottomLinear.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
    }

    private void fetchSubscriptionAdDataFromDb() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        DatabaseReference subscriptionRef = ref.child("subscription_ad");
        ValueEventListener navigationListener = new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The read may finish after the user has left, so views are only touched while the
                // activity is neither finishing nor destroyed.
                if (SubscriptionAdActivity.this != null && !SubscriptionAdActivity.this.isFinishing() && !SubscriptionAdActivity.this.isDestroyed()) {
                    mSubscriptionAdDetail = dataSnapshot.getValue(SubscriptionAdModel.class);
                    mHeaderTv.setText(mSubscriptionAdDetail.getHeader_text());
                    mSubHeaderTv.setText(mSubscriptionAdDetail.getText());
                    mLearnMoreTv.setText(mSubscriptionAdDetail.getButtons().getButton_1().getText());
                    mSkipTv.setText(mSubscriptionAdDetail.getSkip_text());
                    GlideUtil.loadImage(getApplicationContext(), mThumbnailIv, mSubscriptionAdDetail.getGraphic(), R.drawable.subsciption_ad);

                    // The adapter is rebuilt on each successful read, so a retry replaces the old
                    // list rather than appending to it.
                    mAdapter = new SubscriptionAdAdapter(SubscriptionAdActivity.this, mSubscriptionAdDetail.getList());
                    mRecyclerView.setAdapter(mAdapter);
                    setOnSuccessDataFetchFromDbToLayout();
                }
            }

            // A cancelled read shows the generic error text, and Try Again can restart the read.
            public void onCancelled(DatabaseError databaseError) {
                setErrorHandleLayout(false, getString(R.string.error));
            }
        };
        // A single-value listener reads the node once and is then removed, so later database
        // changes do not refresh the screen.
        subscriptionRef.addListenerForSingleValueEvent(navigationListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn || view.getId() == R.id.skip_tv) {
            // Closing or skipping does not leave the screen directly; it opens a dialog fragment
            // under a fixed tag.
            SubscriptionReEnforceDialogFragment.Companion.getInstance().show(getSupportFragmentManager(), "SubscriptionReEnforceDialogFragment");
        } else if (view.getId() == R.id.try_again) {
            validateInternetAction();
        } else if (view.getId() == R.id.learn_more_tv) {
            openLink(mSubscriptionAdDetail.getButtons().getButton_1().getUrl());
        } else if (view.getId() == R.id.lets_go_tv) {
            startActivity(Assembler.appAssembler.getNewSubscriptionActivity());
            // The activity is finished after launching the subscription screen, so Back from there
            // does not come back here.
            finish();
        }
    }

    private void openLink(String url) {
        Uri webpage = Uri.parse(mSubscriptionAdDetail.getButtons().getButton_1().getUrl());
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            webpage = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // The intent is started only if some installed app can handle it; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen directly and skips the superclass back handling.
        finish();
    }
}
