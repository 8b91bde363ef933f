/*
 * Runs the subscription offer screen: it loads the offer from a Firebase Realtime Database node,
 * shows its text and an auto-scrolling image carousel, and starts a Google Play Billing
 * subscription flow when the user taps subscribe. Loading, error and content states are switched
 * by hiding and showing whole layout groups. Purchases reported by the billing client are recorded
 * in user preferences, handed to FireBaseSubscriptionManager and acknowledged.
 * FireBaseSubscriptionManager is given this activity as its SubscriptionCallBack;
 * isSubscriptionSuccess then either sends a logged-out user to login or returns result 1010 and
 * closes. A Timer drives the carousel and is cancelled in onDestroy.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.NewSubscriptionPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import callbacks.SubscriptionCallBack;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import model.SubscriptionDetail;

import pref.UserPreference;

import subscription.FireBaseSubscriptionManager;

import utils.CheckAll;
import utils.CommonUtil;

/**
 * Subscription Module
 **/
public class SubscriptionActivity extends BaseActivity implements View.OnClickListener, SubscriptionCallBack, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {


    private Context mContext;
    private TextView mTrailText;
    private ViewPager mViewPager;
    private TextView mSubscriptionText;
    private TextView mErrorMsgTextView;
    private TextView mOfferText;
    private TextView mSkipText;
    private LinearLayout mSubscriptionButtonLinear;
    private LinearLayout mSubscriptionLinear;
    private RelativeLayout mErrorRelative;
    private SubscriptionDetail mSubscriptionDetail;
    private NewSubscriptionPagerAdapter mSubscriptionImagePagerAdapter;
    private CircleIndicator mCircleIndicator;
    private ProgressBar mProgressBar;
    private Button mTryAgainButton;
    /**
     * Database child that holds the offer; taken from the "node" extra, defaulting to
     * "subscription".
     */
    private String firebaseDbNode;

    // Create a timer
    private Timer timer;
    // Half second before the first image swap
    final long DELAY_MS = 500;
    // Three seconds between image swap
    final long PERIOD_MS = 3000;

    /**
     * Next carousel page to show; the update runnable wraps it back to 0 once it equals the
     * carousel size.
     */
    int currentPage = 0;

    /**
     * Built once in initView and reused; each subscribe tap starts a connection on it.
     */
    private BillingClient billingClient;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_subscription;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A caller can point the screen at another offer node; without the extra, the default node
        // is used.
        firebaseDbNode = getIntent().getStringExtra("node");
        if (firebaseDbNode == null) {
            firebaseDbNode = "subscription";
        }
        initView();
        validateInternetAction();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the background timer thread so it no longer posts page changes to a
        // destroyed view pager.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


    /**
     * Initializing the widget
     */
    private void initView() {
        mTrailText = (TextView) findViewById(R.id.trialText);
        mOfferText = (TextView) findViewById(R.id.offer_text);
        mSkipText = (TextView) findViewById(R.id.skipText);
        mSubscriptionText = (TextView) findViewById(R.id.subscriptionTitleTv);
        mSubscriptionButtonLinear = (LinearLayout) findViewById(R.id.subscriptionTitleLinear);
        mTryAgainButton = (Button) findViewById(R.id.try_again);
        mErrorMsgTextView = (TextView) findViewById(R.id.alert_message);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mErrorRelative = (RelativeLayout) findViewById(R.id.error_relative);
        mSubscriptionLinear = (LinearLayout) findViewById(R.id.subscriptionLinear);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.indicator);
        mSkipText.setVisibility(View.VISIBLE);
        mSubscriptionButtonLinear.setOnClickListener(this);
        mTryAgainButton.setOnClickListener(this);
        mSkipText.setOnClickListener(this);
        // Pending purchases are enabled and this activity receives purchase updates through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
    }

    /**
     * Method used for check users Internet and hit services accordingly!
     */
    private void validateInternetAction() {

        // With a network, the fetch starts and the layout is put into its loading state (progress
        // bar only); without one, the error panel shows the no-internet message and a try-again
        // button.
        if (CheckAll.isNetWorkStatusAvailable(mContext)) {
            fetchSubscriptionDataFromDb();
            setErrorHandleLayout(true, getString(R.string.no_internet_connection));
        } else {
            setErrorHandleLayout(false, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Setting the handle for  Error based scenario
     */
    private void setErrorHandleLayout(boolean isError, String message) {
        // true gives the loading state, hiding everything except the progress bar; false shows the
        // error panel with the given message.
        if (isError) {
            mErrorRelative.setVisibility(View.GONE);
            mSubscriptionButtonLinear.setVisibility(View.GONE);
            mSubscriptionLinear.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mErrorMsgTextView.setText(message);
            mProgressBar.setVisibility(View.GONE);
            mSubscriptionLinear.setVisibility(View.GONE);
            mSubscriptionButtonLinear.setVisibility(View.GONE);
            mErrorRelative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method is used fetch data from firebase
     */
    private void fetchSubscriptionDataFromDb() {


        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child(firebaseDbNode);
        // A single read: later changes to the node do not update the screen.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue returns null when the node is empty; the layout still switches to
                // content, and setUpViewPager then skips filling it.
                mSubscriptionDetail = dataSnapshot.getValue(SubscriptionDetail.class);
                setOnSuccessDataFetchFromDbToLayout();
                setUpViewPager();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled or denied read shows the generic error text with the try-again
                // button.
                setErrorHandleLayout(false, getString(R.string.error));
            }
        });
    }

    /**
     * Setting the on Success layout
     */
    private void setOnSuccessDataFetchFromDbToLayout() {
        mProgressBar.setVisibility(View.GONE);
        mErrorRelative.setVisibility(View.GONE);
        mSubscriptionLinear.setVisibility(View.VISIBLE);
        mSubscriptionButtonLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Setting up slider
     */
    private void setUpViewPager() {

        if (mSubscriptionDetail != null) {
            mOfferText.setText(mSubscriptionDetail.getTitle());
            mTrailText.setText(mSubscriptionDetail.getTrial_period_text());
            mSubscriptionText.setText("SUBSCRIBE NOW");
            mSkipText.setText("Skip");
            mSubscriptionImagePagerAdapter = new NewSubscriptionPagerAdapter(getSupportFragmentManager(), mSubscriptionDetail.getCarausal());
            mViewPager.setAdapter(mSubscriptionImagePagerAdapter);
            mViewPager.setCurrentItem(0);
            mCircleIndicator.setViewPager(mViewPager);

            /*
      After setting the adapter use the timer task to switch images every 3 seconds
 */
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps before advancing: with 3 images, pages 0, 1 and 2 are shown, then
                    // currentPage reaches 3 and is reset to 0.
                    if (currentPage == mSubscriptionDetail.getCarausal().size()) {
                        currentPage = 0;
                    }
                    mViewPager.setCurrentItem(currentPage++, true);
                }
            };


            // A retry can call this again, so any earlier timer is cancelled to avoid two timers
            // moving the pager.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer(); // This will create a new Thread
            // The timer thread cannot touch views, so each tick posts the runnable to the handler,
            // which was created on the thread that ran setUpViewPager; the first swap comes after
            // 500 ms, then every 3000 ms.
            timer.schedule(new TimerTask() { // task to be scheduled
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);


        }

    }

    /**
     * Method is used from on click
     *
     * @param view
     */

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.subscriptionTitleLinear) {
            if (!CheckAll.isNetWorkStatusAvailable(mContext)) {
                Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                // Subscribing needs the offer loaded, since the product id comes from it;
                // otherwise a generic error toast is shown.
                if (CheckAll.isNetWorkStatusAvailable(mContext) && mSubscriptionDetail != null) {
                    subscriptionCall(mSubscriptionDetail.getProduct_id());
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.try_again) {
            validateInternetAction();
        } else if (id == R.id.skipText) {
            // Skipping sends a logged-out user to a login screen chosen by the assembler's
            // custom-login flag; the activity closes in both cases.
            boolean isLogedIn = UserPreference.getInstance(this).isLoggedIn();
            if (!isLogedIn) {
                if (Assembler.appAssembler.isCustomLoginEnable())
                    startActivity(Assembler.appAssembler.getFireBaseLoginActivity());
                else
                    startActivity(Assembler.appAssembler.getCustomFireBaseActivity());
            }
            this.finish();
        }

    }


    /**
     * Callback of subscription method   is used by firebase manager to transport response to current activity from firebase
     */

    @Override
    public void isSubscriptionSuccess(boolean isSubscription) {
        // A logged-out subscriber is sent to login and this screen stays open; a logged-in one
        // gets result code 1010 and the screen closes; false does nothing.
        if (isSubscription && !UserPreference.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, CustomFireBaseLoginActivity.class));
        } else if (isSubscription) {
            setResult(1010, new Intent());
            finish();
        }
    }


    void handlePurchase(Purchase purchase) {
        // Only completed purchases are acknowledged; pending ones are left for a later update, and
        // the Play Billing library refunds purchases that stay unacknowledged for three days.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The result arrives in onAcknowledgePurchaseResponse, which only logs it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Only an OK result with a list is processed; user cancellation shows a snackbar, and any
        // other response code is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                // The stored purchase value is set only once, from the loaded offer's product id,
                // and is then passed to FireBaseSubscriptionManager for every purchase in the
                // list.
                if (UserPreference.getInstance(mContext).getPurchaseValue() == null) {
                    UserPreference.getInstance(mContext).setPurchaseValue(mSubscriptionDetail.getProduct_id());
                }
                new FireBaseSubscriptionManager(mContext, -1, purchase, SubscriptionActivity.this, UserPreference.getInstance(mContext).getPurchaseValue(), 0);
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            CommonUtil.showSnackbar(this, mContext.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.i("AcknowledgePurchase", "" + billingResult.getDebugMessage());
    }


    /**
     * Connects, queries subscription details for the single product id, then launches the purchase
     * flow for the first match; nothing happens if the query returns no details.
     */
    private void subscriptionCall(final String productId) {
        // Establish connection to billing client
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The query runs without checking the setup result; a failed setup reaches the
                // empty-details case and no flow is launched.
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    billingClient.launchBillingFlow(SubscriptionActivity.this, flowParams);
                                }
                            }
                        }
                );
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }


}
