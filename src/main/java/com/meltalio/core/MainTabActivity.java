/*
 * Runs the app's main screen: four bottom tabs that swap fragments into one container, a left
 * drawer whose pages come from the "left_menus" node of Firebase Realtime Database, and a header
 * with the child's name, age, avatar and reward total. onCreate reads the menu once and, 800 ms
 * later, builds the drawer pager and then the tabs. The launching intent is read only at the end
 * of that tab setup, so deep links, tab actions and the signed-out redirect run after the
 * fragments exist. Firebase listeners live in paired reference/listener fields, so a re-attach
 * first removes the old one and onDestroy detaches them. Play Billing is queried when the user has
 * no subscription node in the database.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.LeftMenuPagerAdapter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.SkcApplication;

import callbacks.HomeScreenClickListener;
import callbacks.MenuCategoryClickListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import db.DbAccess;

import de.hdodenhof.circleimageview.CircleImageView;

import fragments.AfterProfileDialogFragment;
import fragments.FireBaseMyResourcesTabFragment;
import fragments.HomeFragment;
import fragments.MyResources.MyResourcesTabFragment;
import fragments.ProfileFragment;
import fragments.QuickLinksFragment;
import fragments.StoreFragment;
import fragments.SubscriptionUpGradeDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import maneger.CustomTabLayout;
import maneger.DynamicLinkManager;
import maneger.FirebaseAnalyticsManager;
import maneger.LoginManager;

import model.Buck;
import model.ChildDetail;
import model.FeaturedMonthlyModel;
import model.MenuItem;
import model.MenuSection;

import org.json.JSONException;
import org.json.JSONObject;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;
import gardevan.skc.com.backend.model.InAppPurchase;

import subscription.FireBaseSubscriptionManager;

import utils.CatchExceptionUtil;
import utils.CheckAll;
import utils.Constant;
import utils.DateUtil;
import utils.FireBaseLoginUtil;
import utils.GlideUtil;
import utils.IntentUtil;

public class MainTabActivity extends BaseActivity implements View.OnClickListener, MyResourcesTabFragment.OnSyncButtonClick, Constant, InternetConnectivityListener, AfterProfileDialogFragment.ShowMeNowOnClickListener, MenuCategoryClickListener {
    /**
     * Layout resource handed to AfterProfileDialogFragment under the "layout" argument in
     * getDialogData.
     */
    private final int layout_pass = R.layout.fragment_after_profie_dialog;
    /**
     * Set in finish() before the framework call, so it reads true from the moment finishing is
     * requested.
     */
    boolean isFinished;
    private Context context;
    /**
     * Deep-link URI taken from a VIEW intent in getIntentCall. checkForDeepLink, lunchCategory and
     * lunchParticularCategory all read this field, so it must be assigned before any of them runs.
     */
    private Uri data = null;
    /**
     * The four tab fragments are created together in setupTabLayout and stay null until the left
     * menu has loaded and the 800 ms delay has passed. replaceFragment calls getTag() on its
     * argument, so tab switching must not happen before setupTabLayout has run.
     */
    private HomeFragment homeFragment;
    private QuickLinksFragment quickLinksFragment;
    private FireBaseMyResourcesTabFragment myResourcesTabFragment;
    private ProfileFragment profileFragment;
    private Toolbar mToolbar;
    private FrameLayout mFrameLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ViewPager mLeftMenuViewPager;
    private CustomTabLayout mLeftMenuTabLayout;
    private LeftMenuPagerAdapter menuPagerAdapter;
    private RelativeLayout searchContainer;
    private TextView headerText;
    private LinearLayout mProfileDrawer;
    private ImageView searchIcon;
    private ImageView menuIcon;
    private ImageView mIvSettings;
    private TabLayout mTabLayout;
    private TextView mChildNameTv, mChildAgeTv, mSmartCoineTv;
    private LinearLayout mHomeDrawerSectionLayout;
    private RelativeLayout noInternetBox;
    private OnDeepLinkingResultListener onDeepLinkingResultListener;
    private DbAccess db;
    private FrameLayout navigationHeaderContainer;
    /**
     * Left-menu sections from the last Firebase read, each non-empty section with a Home item
     * inserted at index 0. It is null until the first read completes, and several intent and
     * deep-link branches do nothing while it is null.
     */
    private ArrayList<MenuSection> mFbLeftMenus;
    private CircleImageView mProfileIv;
    private HomeScreenClickListener homeScreenClickListner;
    /**
     * Set when checkForDeepLink handles a link and cleared by the next onResume, which then asks
     * onDeepLinkingResultListener to reload. While it is true, checkForDeepLink ignores further
     * links.
     */
    private boolean isFirstTimeDeepLinking = false;
    private BroadcastReceiver mBroadcastReceiver;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    private String childName;
    /**
     * Set by showDialog and cleared by the dialog's "show me now" callback and by a back press.
     */
    private boolean isDialogShowing = false;
    private AfterProfileDialogFragment dialoge;
    /**
     * Both initBilling and subscriptionInApp build a new client into this field, so whichever call
     * builds last holds the reference.
     */
    private BillingClient billingClient;
    private LinearLayout mChildAgeLinearLayout;
    /**
     * Sum of the points of every reward under the current child. It is recomputed from zero on
     * each change of the rewards node, returned by getTotalBrainBucks, and passed to the
     * wall-of-fame and leaderboard screens.
     */
    private int mTotalBrainBucks = 0;
    /**
     * Each Firebase reference is kept with its listener so that a re-attach can first remove the
     * previous listener, and onDestroy can remove all three. Without these pairs, every onResume
     * or login broadcast would add another live listener.
     */
    private DatabaseReference mChildRef;
    private ValueEventListener mChildListener;
    private DatabaseReference mRewardsRef;
    private ValueEventListener mRewardsListener;
    private DatabaseReference mLeftMenuRef;
    private ValueEventListener mLeftMenuListener;

    public void setHomeLayoutClickListener(HomeScreenClickListener listner) {
        this.homeScreenClickListner = listner;
    }

    /**
     * Returns the last total computed by the rewards listener in fetchBrainBucksFromDB, or 0 if
     * that listener has not fired yet.
     */
    public int getTotalBrainBucks() {
        return mTotalBrainBucks;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main_tab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = MainTabActivity.this;
        DynamicLinkManager.getDynamicLink(MainTabActivity.this);
        db = new DbAccess(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Registers this activity for onInternetConnectivityChanged. The matching removal is in
        // onDestroy.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        // Receiver for the "login_broadcast" action. It is registered in onStart and unregistered
        // in onStop, so login changes refresh the drawer listeners and the home header only while
        // the activity is visible.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clickListenerLoginState();
                getHomeTabTitle();
            }
        };
        // Notification channels exist only from API 26 (Android O), so older devices skip this.
        // Creating a channel with an id that already exists does not reset the importance the user
        // may have changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // A failure while creating the local database is reported through CatchExceptionUtil and
        // does not stop start-up.
        try {
            db.createDataBase();
        } catch (Exception ex) {
            CatchExceptionUtil.ExceptionSend(ex);
        }
        // If view binding throws, the exception is only printed and onCreate carries on with
        // whatever views were bound.
        try {
            initialiseView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the one-time menu read. Its callback later builds the drawer pager and the tabs,
        // and then handles the launching intent.
        callLeftMenu();
        // The subscription listener is attached only when the stored profile has a subscription
        // end date.
        if (UserPreference.getInstance(context).getUserProfile() != null && UserPreference.getInstance(context).getUserProfile().getSUBSCRIPTION_END_DATE() != null) {
            updateSubscriptionDetailsFromDb();
        }
        addFcmTokenToDb();
        initBilling();
    }

    /**
     * Runs only for a logged-in user who has a uid and a stored child detail. It reads
     * users/<uid>/subscription once, because the listener removes itself on its first data or
     * cancel callback. If that node is absent, it connects a BillingClient and queries SUBS
     * purchases. A non-empty result sends an anonymous user to the sign-in screen with
     * "isNotAnonymousLogin" and finishes this activity; for a signed-in user, the last purchase's
     * JSON is sent through FireBaseSubscriptionManager. subscriptionInApp runs whenever data
     * arrives, whether or not the node existed.
     */
    private void initBilling() {
        if (UserPreference.getInstance(MainTabActivity.this).getUserUid() != null && UserPreference.getInstance(MainTabActivity.this).isLoggedIn() && UserPreference.getInstance(MainTabActivity.this).getChildDetail() != null) {
            String userId = UserPreference.getInstance(MainTabActivity.this).getUserUid();
            DatabaseReference databaseReferences = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("subscription");
            databaseReferences.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // An existing subscription node means the database already knows the
                    // subscription, so the store is queried only when the node is missing.
                    if (!snapshot.exists()) {
                        BillingClient.Builder billingBuilder = BillingClient.newBuilder(MainTabActivity.this);
                        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                            }
                        };
                        billingBuilder.setListener(purchasesUpdatedListener);
                        // The billing builder does not accept build() unless pending purchases are
                        // enabled first.
                        billingBuilder.enablePendingPurchases();
                        billingClient = billingBuilder.build();
                        billingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                // Any setup result other than OK skips the purchase query.
                                // onBillingServiceDisconnected is empty, so a dropped connection
                                // is not retried.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                            if (!list.isEmpty()) {
                                                // An anonymous user who holds a store subscription
                                                // is sent to sign in properly, with
                                                // "isNotAnonymousLogin" true, and this screen is
                                                // finished.
                                                if (UserPreference.getInstance(context).isAnonymousUser()) {
                                                    Intent intent = Assembler.appAssembler.getCustomFireBaseActivity();
                                                    intent.putExtra("isNotAnonymousLogin", true);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // The last list entry is taken as the active
                                                    // purchase; with two purchases, for example, index 1
                                                    // is used.
                                                    Purchase activePurchase = list.get(list.size() - 1);
                                                    try {
                                                        // getOriginalJson is the purchase data as the store
                                                        // returned it. If it does not parse, only the stack
                                                        // trace is printed and nothing is sent.
                                                        JSONObject subscriptionDetails = new JSONObject(activePurchase.getOriginalJson());
                                                        FireBaseSubscriptionManager.subscriptionStatusApi(FireBaseSubscriptionManager.getSubscriptionApiJson(userId, false, subscriptionDetails));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {
                            }
                        });
                    }
                    // subscriptionInApp builds its own client, so it runs independently of the
                    // purchase query above.
                    subscriptionInApp();
                    // Removing the listener inside its first callback turns this value listener
                    // into a one-time read.
                    databaseReferences.removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    databaseReferences.removeEventListener(this);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An available network hides the offline box here. Showing the box is left to
        // onInternetConnectivityChanged.
        if (CheckAll.isNetWorkStatusAvailable(context)) {
            if (noInternetBox != null) {
                noInternetBox.setVisibility(View.GONE);
            }
        }

        // A deep link that opened another screen leaves the flag true. When the user comes back,
        // this clears it once and asks the registered listener to reload.
        if (isFirstTimeDeepLinking) {
            isFirstTimeDeepLinking = false;
            if (onDeepLinkingResultListener != null) {
                onDeepLinkingResultListener.isNeedToReload(true);
            }
        }
        // Replaces any earlier left_menus listener. It refreshes mFbLeftMenus but does not rebuild
        // the drawer pager or the tabs.
        callLeftMenuOnlyChangeInDb();
        // Re-attaches the child and rewards listeners, so the header reflects any change made on
        // another screen.
        clickListenerLoginState();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregisterReceiver call in onStop.
        registerReceiver(mBroadcastReceiver, new IntentFilter("login_broadcast"));
    }

    @Override
    public void onClick(View view) {
        // In practice only the menu icon reaches this switch. setUpToolbar first sets this
        // activity as the search icon's listener and then replaces it with its own.
        switch (view.getId()) {
            case R.id.menu_icon:
                FirebaseAnalyticsManager.updateLeftMenuButtonTapped(MainTabActivity.this);
                // Opens the drawer and re-runs clickListenerLoginState, so the drawer header and
                // listeners match the current user.
                mDrawerLayout.openDrawer(navigationHeaderContainer);
                clickListenerLoginState();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSyncClick() {
        // Index 2 is the third tab added in setupTabLayout, which shows myResourcesTabFragment.
        // getTabAt returns null before the tabs exist, and then nothing happens.
        TabLayout.Tab tab = mTabLayout.getTabAt(2);
        if (tab != null) {
            tab.select();
        }

    }

    @Override
    protected void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        // The "view_my_list" and "view_home" actions switch tabs directly. Any other intent, deep
        // links included, goes through getIntentCall, which also redirects a signed-out user to
        // login. setIntent is not called, so getIntent() still returns the launching intent.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("view_my_list")) {
            onSyncClick();
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("view_home")) {
            selectHomeTab();
        } else {
            getIntentCall(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the connectivity listener and the three tracked Firebase listeners. Listeners
        // attached in other methods are not covered here.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        if (mChildRef != null && mChildListener != null) {
            mChildRef.removeEventListener(mChildListener);
        }
        if (mRewardsRef != null && mRewardsListener != null) {
            mRewardsRef.removeEventListener(mRewardsListener);
        }
        if (mLeftMenuRef != null && mLeftMenuListener != null) {
            mLeftMenuRef.removeEventListener(mLeftMenuListener);
        }
    }

    /**
     * Routes a deep link by its query string. The branches are tested in order and the first match
     * wins. getBooleanQueryParameter is false when the parameter is absent and also when its value
     * is "false" or "0", so "?bookId=123" opens book 123 while "?bookId=0" falls through. The flag
     * blocks further links until onResume clears it.
     */
    private void checkForDeepLink() {
        if (data != null && !isFirstTimeDeepLinking) {
            isFirstTimeDeepLinking = true;
            if (data.getBooleanQueryParameter("bookId", false)) {
                String bookId = data.getQueryParameter("bookId");
                launchBookInfo(bookId);
            } else if (data.getBooleanQueryParameter("category", false)) {
                // Category links are handled only after the left menu has loaded, because both
                // category launchers read items out of mFbLeftMenus.
                if (mFbLeftMenus != null) {
                    Set<String> name = data.getQueryParameterNames();
                    // lunchParticularCategory reads search_key, search_value, title, engineType
                    // and isFromSearch. Those five names plus category make six, so exactly six
                    // names route there and any other count goes to lunchCategory, which reads
                    // only category.
                    if (name.size() == 6) {
                        lunchParticularCategory();
                    } else {
                        lunchCategory();
                    }
                }

            } else if (data.getQuery().equals("monthlychoiceboard=1")) {
                getMonthlyBooksFromFirebaseDb();

            } else if (data.getQuery().equals("subscription=1") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getNewSubscriptionActivity());

            } else if (data.getQuery().equals("subscription_offer=1") && UserPreference.getInstance(context).isLoggedIn()) {
                // The query equals "subscription_offer=1" here, so its only parameter name is
                // "subscription_offer", and that name is passed as "node".
                Iterator<String> iterator = data.getQueryParameterNames().iterator();
                String param = iterator.next();
                startActivity(Assembler.appAssembler.getSubscriptionActivity().putExtra("node", param));

            } else if (data.getQuery().contains("earn_bucks") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getEarnBuckActivity());
            } else if (data.getQuery().contains("reports") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getReportOrUserFeedActivity());
            } else if (data.getQuery().contains("activity_feed") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getUserFeedActivity());
            } else if (data.getQuery().contains("wall_of_fame") && UserPreference.getInstance(context).isLoggedIn()) {
                IntentUtil.openWallOfFameActivity(this, mTotalBrainBucks, true, UserPreference.getInstance(this).getUserUid());
            } else if (data.getQuery().contains("leaderboard") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getLeaderBoardActivity().putExtra("smartCoins", mTotalBrainBucks));
            } else if (data.getQuery().contains("badges") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getBadgesActivity());
            } else if (data.getQuery().contains("smart_bank") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getSmartBankActivity());
            } else if (data.getQuery().contains("subscription_upgrade") && UserPreference.getInstance(context).isLoggedIn() && UserPreference.getInstance(context).isSubscribed()) {
                SubscriptionUpGradeDialogFragment.Companion.getInstance().show(getSupportFragmentManager(), "SubscriptionUpGradeDialogFragment");
            } else if ((data.getQuery().contains("my_list") || data.getQuery().contains("subscription_in_grace")) && UserPreference.getInstance(context).isLoggedIn()) {
                TabLayout.Tab tab = mTabLayout.getTabAt(2);
                if (tab != null) {
                    tab.select();
                }
            } else if (data.getQuery().contains("search") && UserPreference.getInstance(context).isLoggedIn()) {
                TabLayout.Tab tab = mTabLayout.getTabAt(1);
                if (tab != null) {
                    tab.select();
                }
            } else if (data.getQuery().contains("profile") && UserPreference.getInstance(context).isLoggedIn()) {
                TabLayout.Tab tab = mTabLayout.getTabAt(3);
                if (tab != null) {
                    tab.select();
                }
            } else if (data.getQuery().contains("invite") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getInviteFriendActivity());
            } else if (data.getQuery().contains("settings") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getSettingsActivity());
            } else if (data.getQuery().contains("survey_url") && UserPreference.getInstance(context).isLoggedIn()) {
                startActivity(Assembler.appAssembler.getSurveyActivity());
            } else if (!UserPreference.getInstance(context).isLoggedIn()
                    && (data.getBooleanQueryParameter("signin", false) || data.getBooleanQueryParameter("signup", false))) {
                Intent intent = Assembler.appAssembler.getCustomFireBaseActivity();
                intent.putExtra("isSignInFirst", data.getBooleanQueryParameter("signin", false));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (noInternetBox != null) {
            // Shows the offline box when the connection drops and hides it when the connection
            // returns. Before the views are bound, the callback does nothing.
            if (!isConnected) {
                noInternetBox.setVisibility(View.VISIBLE);
            } else {
                noInternetBox.setVisibility(View.GONE);
            }
        }

    }

    /// click on show me now from profile dialog fragment
    @Override
    public void onClickShowMeNow(boolean status) {
        // Clears the showing flag whatever the choice was; only a true status moves to tab 2.
        isDialogShowing = false;
        if (status) {
            if (mTabLayout != null) {
                TabLayout.Tab tab = mTabLayout.getTabAt(2);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is cleared after the default back handling has run.
        isDialogShowing = false;
    }

    @Override
    public void onClickCategory(MenuSection state, int slidePos, int position) {
        // Closes the drawer before swapping content, so the chosen page is visible at once.
        mDrawerLayout.closeDrawer(navigationHeaderContainer);
        mDrawerLayout.closeDrawers();

        Bundle args = new Bundle();
        args.putInt("position", slidePos);
        // Position 0 is the Home item inserted at index 0 of every non-empty section, so it shows
        // the home fragment and the greeting. Any other position opens a StoreFragment with all
        // sections and the chosen one. For example, slidePos 2 takes its header title from
        // values.get(2), the second item as stored in Firebase.
        if (slidePos == 0) {
            replaceFragment(homeFragment);
            getHomeTabTitle();
        } else {

            if (null != mFbLeftMenus) {
                args.putParcelableArrayList("menu_sections", mFbLeftMenus);
            }

            if (state != null) {
                args.putParcelable("menu_section", state);
            }

            headerText.setText("" + state.getValues().get(slidePos).getTitle());
            replaceFragment(StoreFragment.getInstance(args));
        }

    }

    @Override
    public void changeFragment(MenuSection state, int slidePos, int position, ArrayList<MenuSection> leftMenuList) {
        // Only logs the section; no fragment is changed here.
        Log.i("", state + "");
    }

    @Override
    public void finish() {
        // Lets other code tell that finishing has been requested, before the framework completes
        // it.
        isFinished = true;
        super.finish();
    }

    /**
     * The listener is called with true from onResume after a deep link has been handled.
     */
    public void setOnDeepLinkingResultListener(OnDeepLinkingResultListener listener) {
        this.onDeepLinkingResultListener = listener;

    }

    /**
     * Handles the intent: deep links, the profile dialog action and tab actions;
     * without an intent or a logged-in user the login screen is opened.
     */
    private void getIntentCall(Intent intent) {
        try {
            // A null intent or a signed-out user gets the sign-in screen on a cleared task, and
            // this activity finishes. This runs at the end of setupTabLayout, so it happens only
            // after the menu has loaded.
            if (null == intent || !UserPreference.getInstance(MainTabActivity.this).isLoggedIn()) {
                Intent customFireBaseActivity = Assembler.appAssembler.getCustomFireBaseActivity();
                customFireBaseActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(customFireBaseActivity);
                finish();
            } else if (null != intent && UserPreference.getInstance(MainTabActivity.this).isLoggedIn()) {
                String stringExtra = intent.getAction();
                // "android.intent.action.VIEW" is Intent.ACTION_VIEW. The URI is stored in the
                // data field before checkForDeepLink reads it.
                if (null != stringExtra && stringExtra.equals("android.intent.action.VIEW")) {
                    data = intent.getData();
                    checkForDeepLink();
                } else if (null != stringExtra && stringExtra.equals("SHOW DIALOG")) {
                    // childName comes from getIntent(), the launching intent, rather than from the
                    // intent argument.
                    childName = getIntent().getStringExtra("childName");
                    // Only when the menu has loaded and the user is not subscribed does this
                    // record today's date (pattern yyyy-MM-dd) as free_trail_start_date under the
                    // user's node and open the subscription screen. A missing uid skips both
                    // steps.
                    if (mFbLeftMenus != null) {
                        if (!UserPreference.getInstance(this).isSubscribed()) {
                            String userId = UserPreference.getInstance(context).getUserUid();
                            if (userId != null) {
                                // Record the start of the free trial
                                FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("free_trail_start_date").setValue(DateUtil.getDateFromatedCureentDate("yyyy-MM-dd"));
                                startActivity(Assembler.appAssembler.getNewSubscriptionActivity());
                            }
                        }
                    }
                } else if (null != stringExtra && intent.getAction().equals("view_my_list")) {
                    // The tab switch waits for the menu to load, so the tabs it targets exist.
                    if (mFbLeftMenus != null) {
                        onSyncClick();
                    }
                } else if (null != stringExtra && intent.getAction().equals("view_reward")) {
                    if (mFbLeftMenus != null) {
                        IntentUtil.Companion.openRedeemListActivity(this);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the branches above is reported through CatchExceptionUtil rather
            // than thrown.
            CatchExceptionUtil.ExceptionSend(e);
        }
    }

    private void launchBookInfo(String bookId) {
        // Looks up the book by id. Only when at least one match comes back is the book screen
        // opened, with the first match's engine type; an id with no match does nothing.
        ArrayList<Book> data = new BookActivity().getBook(bookId);
        if (data != null && data.size() > 0) {
            Bundle args = new Bundle();
            args.putString("parentclass_type", "MainTabActivity");
            args.putInt("selectedPostion", 0);
            args.putString("search_value", bookId);
            args.putString("name", "deeplink");
            args.putString("book_engine_type", data.get(0).getBook_engine_type());
            Intent intent = Assembler.appAssembler.getBookActivity();
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Initialized the tool bar
     */
    private void setUpToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        menuIcon = findViewById(R.id.menu_icon);
        searchIcon = findViewById(R.id.search_icon);
        mIvSettings = findViewById(R.id.iv_settings);
        menuIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // The search icon starts visible and the settings icon hidden.
        // setToolBarTitleWithTabPosition shows the settings icon only on tab 3.
        searchIcon.setVisibility(View.VISIBLE);
        mIvSettings.setVisibility(View.GONE);
        // This listener replaces the one set above, so the search icon opens the invite screen.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(Assembler.appAssembler.getInviteFriendActivity());
            }
        });
        mIvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsManager.updateSettingsButtonTapped(MainTabActivity.this);
                startActivity(Assembler.appAssembler.getSettingsActivity());
            }
        });
    }

    /**
     * initialized at the time of creation of activity
     */
    private void setupDrawerToggle() {

        // The two string resources serve as the open and close descriptions for accessibility.
        // syncState aligns the toggle's indicator with the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerToggle.syncState();
    }

    /**
     * Every lookup must finish before setUpToolbar, getHomeTabTitle and clickListenerLoginState
     * run, because those use headerText, mProfileDrawer and the header text views. The two drawer
     * sections are looked up inside navigationHeaderContainer.
     */
    private void initialiseView() throws Exception {
        mTabLayout = findViewById(R.id.tabLayout);
        mLeftMenuTabLayout = findViewById(R.id.leftTabLayout);
        mLeftMenuViewPager = findViewById(R.id.leftMenuViewPager);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationHeaderContainer = findViewById(R.id.navigation_header_container);
        searchContainer = findViewById(R.id.search_container);
        headerText = findViewById(R.id.toolbarHeader);
        noInternetBox = findViewById(R.id.no_internet_box);
        mFrameLayout = findViewById(R.id.mainContainer);
        mChildAgeTv = findViewById(R.id.child_age_tv_main);
        mProfileIv = findViewById(R.id.profile_circle_image);
        mChildNameTv = findViewById(R.id.child_name_tv_main);
        mHomeDrawerSectionLayout = navigationHeaderContainer.findViewById(R.id.nav_home_section);
        mProfileDrawer = navigationHeaderContainer.findViewById(R.id.profile_drawer);
        mChildAgeLinearLayout = findViewById(R.id.child_age_layout);
        mSmartCoineTv = findViewById(R.id.smart_coine_tv_main);
        setUpToolbar();
        // getSupportActionBar returns the toolbar only after setSupportActionBar in setUpToolbar
        // has run, so that call must come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setupDrawerToggle();
        // Registering the toggle as a drawer listener keeps its indicator in step while the drawer
        // slides.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getHomeTabTitle();
        clickListenerLoginState();
    }

    /**
     * Does nothing for a signed-out user. For a signed-in user, it makes the profile drawer open
     * tab 2, starts the rewards total, and re-attaches the child listener. It runs from
     * initialiseView, onResume, the menu icon and the login broadcast; each run replaces the
     * previous Firebase listeners instead of stacking them.
     */
    private void clickListenerLoginState() {
        if (UserPreference.getInstance(MainTabActivity.this).isLoggedIn()) {
            mProfileDrawer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(2);
                    if (tab != null) {
                        tab.select();
                    }
                    // Both calls close the drawer: the first targets the navigation container, the
                    // second closes any open drawer.
                    mDrawerLayout.closeDrawer(navigationHeaderContainer);
                    mDrawerLayout.closeDrawers();
                }
            });
            fetchBrainBucksFromDB();
            String userId = UserPreference.getInstance(context).getUserUid();
            String key = UserPreference.getInstance(context).getChildUniqueKey();
            // Without both a uid and a child key there is no child node to watch, so the header
            // keeps its previous text.
            if (userId != null && key != null) {
                if (mChildRef != null && mChildListener != null) {
                    mChildRef.removeEventListener(mChildListener);
                }
                // Watches users/<uid>/children/<child key>; every change updates the header.
                mChildRef = FirebaseDatabase.getInstance().getReference().child("users").child(UserPreference.getInstance(context).getUserUid()).child("children").child(UserPreference.getInstance(context).getChildUniqueKey());
                mChildListener = mChildRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        ChildDetail childDetail = snapshot.getValue(ChildDetail.class);
                        if (childDetail != null) {
                            String name = childDetail.getChild_name();
                            // A null or empty name shows "Child". When the node has no data, the
                            // values saved in UserPreference are used instead, with the same
                            // fallback.
                            if (name == null) {
                                mChildNameTv.setText("Child");
                            } else if (name.isEmpty()) {
                                mChildNameTv.setText("Child");
                            } else {
                                mChildNameTv.setText(name);
                            }
                            mChildAgeTv.setText(childDetail.getChild_age());
                            GlideUtil.loadImage(getApplicationContext(), mProfileIv, childDetail.getChild_avatar(), R.drawable.profile);
                            // Mirrors the latest Firebase values into UserPreference, which
                            // getHomeTabTitle and the tab 2 title read.
                            saveChildInfoToUserPref(childDetail.getChild_name(), childDetail.getChild_age(), childDetail.getChild_avatar());
                        } else {
                            if (UserPreference.getInstance(context).getChildDetail() != null) {
                                String name = UserPreference.getInstance(context).getChildDetail().getChild_name();
                                if (name == null) {
                                    mChildNameTv.setText("Child");
                                } else if (name.isEmpty()) {
                                    mChildNameTv.setText("Child");
                                } else {
                                    mChildNameTv.setText(name);
                                }
                                mChildAgeTv.setText(UserPreference.getInstance(context).getChildDetail().getChild_age());
                            } else {
                                mChildAgeLinearLayout.setVisibility(View.GONE);
                            }
                        }
                        mChildAgeLinearLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }
            mChildNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens login only if the user is signed out at the moment of the click.
                    if (!UserPreference.getInstance(MainTabActivity.this).isLoggedIn()) {
                        openLoginScree();
                    }
                }
            });
        }
    }

    private void openLoginScree() {
        // The Assembler flag decides which of the two login screens to open.
        if (Assembler.appAssembler.isCustomLoginEnable()) {
            startActivity(Assembler.appAssembler.getCustomFireBaseActivity());
        } else {
            startActivity(Assembler.appAssembler.getFireBaseLoginActivity());
        }
    }

    private void showDialog() {
        // Any earlier dialog is dismissed first, so two are never stacked. Nothing new is built
        // once the activity is finishing.
        isDialogShowing = true;
        if (dialoge != null) {
            dialoge.dismiss();
        }
        if (!isFinishing()) {
            getDialogData();
        }
    }

    private void getDialogData() {
        Bundle args = new Bundle();
        args.putString("title", childName);
        // Embeds childName in the subtitle; a null childName appears as the text "null".
        args.putString("subtitle", "Inspire " + childName + " \n to read 20 minutes every day \nto earn rewards and more");
        args.putInt("thumbnailImage", R.drawable.show_me_now);
        args.putInt("layout", layout_pass);
        // Checked again because the dialog is shown through the fragment manager, which should not
        // be used once the activity is finishing.
        if (!MainTabActivity.this.isFinishing()) {
            dialoge = AfterProfileDialogFragment.getInstance(args);
            dialoge.show(getSupportFragmentManager(), "AfterProfileDialogFragment");
        }
    }

    /**
     * Listens to users/<uid>/subscription for as long as the activity lives. When the node exists,
     * the status "SUBSCRIPTION_EXPIRED" marks the user unsubscribed; any other status refreshes
     * the preferences through FireBaseLoginUtil. endDate is then saved with the code 3. Any
     * exception marks the user unsubscribed and saves a null end date. A missing node changes
     * nothing.
     */
    private void updateSubscriptionDetailsFromDb() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseDatabase.getInstance().getReference().child("users").child(UserPreference.getInstance(context).getUserUid()).child("subscription").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    try {
                        InAppPurchase inAppPurchase = snapshot.getValue(InAppPurchase.class);
                        if (inAppPurchase != null && inAppPurchase.getSubscriptionStatus() != null && inAppPurchase.getSubscriptionStatus().equals("SUBSCRIPTION_EXPIRED")) {
                            UserPreference.getInstance(context).isSubscribed(false);
                        } else {
                            FireBaseLoginUtil.updateUserPref(context);
                        }
                        // The cast throws if endDate is stored as something other than a string,
                        // and that failure falls into the catch below.
                        String subscriptionEndDate = (String) snapshot.child("endDate").getValue();
                        FireBaseLoginUtil.saveUserInfoToSharePreference(context, subscriptionEndDate, 3, "", mAuth.getCurrentUser());
                    } catch (Exception e) {
                        UserPreference.getInstance(context).isSubscribed(false);
                        FireBaseLoginUtil.saveUserInfoToSharePreference(context, null, 3, "", mAuth.getCurrentUser());
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void callLeftMenu() {
        // Reads left_menus once and turns each child into a MenuSection. A non-empty section gets
        // a Home item at index 0: a section stored with three items ends with four, Home first.
        // Empty sections are added unchanged.
        FirebaseDatabase.getInstance().getReference().child("left_menus").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.i("", "" + snapshot);
                mFbLeftMenus = new ArrayList<>();
                for (DataSnapshot snaps : snapshot.getChildren()) {
                    {
                        MenuSection menuSection = snaps.getValue(MenuSection.class);
                        if (menuSection.getValues().size() > 0) {
                            MenuItem item = new MenuItem();
                            item.setEngineType("1");
                            item.setId("menu_home");
                            item.setSearch_key("home_item");
                            item.setSearch_value("1");
                            item.setTitle("Home");
                            menuSection.getValues().add(0, item);
                        }

                        mFbLeftMenus.add(menuSection);
                    }
                }
                // Firebase delivers this callback on the main thread, so the Handler posts to the
                // main looper. The Runnable passes the field as it is after 800 ms, so a newer
                // list assigned by the onResume listener in the meantime is the one used.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupPager(mFbLeftMenus);
                    }
                }, 800);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.i("", "" + error);
            }
        });
    }

    /**
     * Applies the same Home-item insertion as callLeftMenu, but through a live listener. Each
     * change replaces mFbLeftMenus; the drawer pager and the tab fragments are not rebuilt.
     */
    private void callLeftMenuOnlyChangeInDb() {
        if (mLeftMenuRef != null && mLeftMenuListener != null) {
            mLeftMenuRef.removeEventListener(mLeftMenuListener);
        }
        mLeftMenuRef = FirebaseDatabase.getInstance().getReference().child("left_menus");
        mLeftMenuListener = mLeftMenuRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mFbLeftMenus = new ArrayList<>();
                for (DataSnapshot snaps : snapshot.getChildren()) {
                    MenuSection menuSection = snaps.getValue(MenuSection.class);
                    if (menuSection.getValues().size() > 0) {
                        MenuItem item = new MenuItem();
                        item.setEngineType("1");
                        item.setId("menu_home");
                        item.setSearch_key("home_item");
                        item.setSearch_value("1");
                        item.setTitle("Home");

                        menuSection.getValues().add(0, item);
                    }
                    mFbLeftMenus.add(menuSection);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.i("", "" + error);
            }
        });
    }

    private void setupPager(ArrayList<MenuSection> sectionList) {
        // The adapter gets the drawer and its container along with the fragment manager.
        menuPagerAdapter = new LeftMenuPagerAdapter(getSupportFragmentManager(), mDrawerLayout, navigationHeaderContainer);
        menuPagerAdapter.updatePagerContentListing(sectionList);
        // TabLayout follows the pager's adapter, so linking it before setAdapter still fills the
        // tabs once the adapter is set.
        mLeftMenuTabLayout.setupWithViewPager(mLeftMenuViewPager);
        mLeftMenuViewPager.setAdapter(menuPagerAdapter);
        mLeftMenuViewPager.setCurrentItem(0);

        // The bottom tabs are built only after the drawer pager, which places the launching
        // intent's handling after both.
        setupTabLayout();
    }

    private void selectHomeTab() {
        // Posting with a 1 ms delay defers the tab switch until the current message has finished,
        // for example until onNewIntent has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = mTabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }
        }, 1);

    }

    /**
     * Builds one argument Bundle shared by all four fragments, with every section and, when any
     * exist, the first section. The tabs are added in a fixed order: 0 home, 1 search, 2 my list,
     * 3 profile. onSyncClick, the deep links and the intent actions rely on these indices.
     */
    private void setupTabLayout() {
        Bundle args = new Bundle();
        args.putParcelableArrayList("menu_sections", mFbLeftMenus);
        if (null != mFbLeftMenus && !mFbLeftMenus.isEmpty()) {
            args.putParcelable("menu_section", mFbLeftMenus.get(0));
        }
        homeFragment = HomeFragment.getInstance(args);
        quickLinksFragment = QuickLinksFragment.getInstance(args);
        myResourcesTabFragment = FireBaseMyResourcesTabFragment.getInstance(args);
        profileFragment = ProfileFragment.getInstance(args);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_home).setIcon(R.drawable.tab1_store), true);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_2).setIcon(R.drawable.tab2_search));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_3).setIcon(R.drawable.tab3_my_resource));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tab_4).setIcon(R.drawable.tab4_account));
        TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
        // The first tab is added already selected, before the listener exists, so its tint and
        // fragment are set here by hand rather than through onTabSelected.
        tabAt.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary, getTheme()), PorterDuff.Mode.SRC_IN);
        tabAt.select();
        setCurrentTabFragment(0);

        // From now on, every selection and reselection tints the icon, swaps the fragment and
        // updates the header.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setToolBarTitleWithTabPosition(tab);
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary, getTheme()), PorterDuff.Mode.SRC_IN);
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs return to text_color; selected ones use colorPrimary.
                tab.getIcon().setColorFilter(getResources().getColor(R.color.text_color, getTheme()), PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary, getTheme()), PorterDuff.Mode.SRC_IN);
                setCurrentTabFragment(tab.getPosition());
                setToolBarTitleWithTabPosition(tab);
            }
        });
        // The launching intent is handled only now that the tabs and fragments exist.
        getIntentCall(getIntent());

    }

    /**
     * Logs an analytics event for the tab and sets the header. On tab 2 it shows the stored child
     * name plus "'s List", "Your List" for an empty name, or "My List" when no name is stored. The
     * settings icon is shown only on tab 3.
     */
    private void setToolBarTitleWithTabPosition(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            FirebaseAnalyticsManager.updateHomeTabTapped(MainTabActivity.this);
            mIvSettings.setVisibility(View.GONE);
            getHomeTabTitle();
        } else if (tab.getPosition() == 1) {
            FirebaseAnalyticsManager.updateSearchTabTapped(MainTabActivity.this);
            mIvSettings.setVisibility(View.GONE);
            headerText.setText("Search");
        } else if (tab.getPosition() == 2) {
            FirebaseAnalyticsManager.updateMyListTabTapped(MainTabActivity.this);
            mIvSettings.setVisibility(View.GONE);
            if (UserPreference.getInstance(MainTabActivity.this).getChildDetail() != null
                    && UserPreference.getInstance(MainTabActivity.this).getChildDetail().getChild_name() != null) {
                String childName = UserPreference.getInstance(MainTabActivity.this).getChildDetail().getChild_name();
                if (childName.isEmpty()) {
                    headerText.setText("Your List");
                } else {
                    headerText.setText(childName + "'s List");
                }
            } else {
                headerText.setText("My List");
            }
        } else if (tab.getPosition() == 3) {
            FirebaseAnalyticsManager.updateProfileTabTapped(MainTabActivity.this);
            headerText.setText("Profile");
            mIvSettings.setVisibility(View.VISIBLE);
        }
    }

    private void setCurrentTabFragment(int tabPos) {
        // Positions outside 0 to 3 fall back to the home fragment.
        switch (tabPos) {
            case 0:
                replaceFragment(homeFragment);
                break;
            case 1:
                replaceFragment(quickLinksFragment);
                break;
            case 2:
                replaceFragment(myResourcesTabFragment);
                break;
            case 3:
                replaceFragment(profileFragment);
                break;
            default:
                replaceFragment(homeFragment);
                break;
        }
    }

    /**
     * Looks for a fragment already added with the same tag, then replaces whatever sits in
     * mainContainer. commitAllowingStateLoss lets the transaction run even after the state has
     * been saved, without throwing; the change may then be lost if the activity is restored.
     */
    public void replaceFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment toBeReplacedFragment = fragmentManager.findFragmentByTag(fragment.getTag());
        if (toBeReplacedFragment != null) {
            ft.remove(toBeReplacedFragment).commitAllowingStateLoss();
        }
        ft.replace(R.id.mainContainer, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }

    /**
     * Maps the "category" value to a screen. Plain book lists get a search key and value with an
     * engine type; category screens get a menu item from mFbLeftMenus. math_ categories take items
     * from section 1 and reading_ categories from section 0. Item indices include the inserted
     * Home item, so get(2) is the second item stored in Firebase. An unknown category does
     * nothing.
     */
    private void lunchCategory() {
        Intent categoryIntent = Assembler.appAssembler.getCategoryListActivity();
        Intent booklistIntent = Assembler.appAssembler.getBookListActivity();
        Bundle args = new Bundle();
        String category = data.getQueryParameter("category");
        if ("math_newResources".equals(category)) {
            args.putString("search_key", "new_resources");
            args.putString("search_value", "0.00");
            args.putString("name", "New Books");
            args.putString("book_engine_type", "2");
            booklistIntent.putExtras(args);
            startActivity(booklistIntent);

        } else if ("math_resourcesByGrade".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(1).getValues().get(2));
            args.putString("type", "math_fragment_list");
            args.putString("catType", "math_resourcesByGrade");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("math_resourcesByAge".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(1).getValues().get(3));
            args.putString("type", "math_fragment_list");
            args.putString("catType", "math_resourcesByAge");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("math_freeResources".equals(category)) {
            args.putString("search_key", "book_price");
            args.putString("search_value", "0.00");
            args.putString("name", "Free Books");
            args.putString("book_engine_type", "2");
            booklistIntent.putExtras(args);
            startActivity(booklistIntent);

        } else if ("reading_newResources".equals(category)) {
            args.putString("search_key", "new_resources");
            args.putString("search_value", "0.00");
            args.putString("name", "New Books");
            args.putString("book_engine_type", "1");
            booklistIntent.putExtras(args);
            startActivity(booklistIntent);

        } else if ("reading_resourcesByGrade".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(0).getValues().get(2));
            args.putString("type", "store_fragment_list");
            args.putString("catType", "reading_resourcesByGrade");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("reading_resourcesByAge".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(0).getValues().get(3));
            args.putString("type", "store_fragment_list");
            args.putString("catType", "reading_resourcesByAge");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("reading_resourcesByCategory".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(0).getValues().get(4));
            args.putString("type", "store_fragment_list");
            args.putString("catType", "reading_resourcesByCategory");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("reading_resourcesByReadingLevel".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(0).getValues().get(5));
            args.putString("type", "store_fragment_list");
            args.putString("catType", "reading_resourcesByReadingLevel");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("reading_resourcesByType".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(0).getValues().get(6));
            args.putString("type", "store_fragment_list");
            args.putString("catType", "reading_resourcesByType");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("reading_specialEducation".equals(category)) {
            args.putParcelable("menu_item", (Parcelable) mFbLeftMenus.get(0).getValues().get(7));
            args.putString("type", "store_fragment_list");
            args.putString("catType", "reading_specialEducation");
            categoryIntent.putExtras(args);
            startActivity(categoryIntent);

        } else if ("reading_freeResources".equals(category)) {
            args.putString("search_key", "book_price");
            args.putString("search_value", "0.00");
            args.putString("name", "Free Books");
            args.putString("book_engine_type", "1");
            booklistIntent.putExtras(args);
            startActivity(booklistIntent);

        } else if ("reading_resourcesAToZ".equals(category)) {
            args.putString("search_key", "book_engine_type");
            args.putString("search_value", "1");
            args.putString("name", "All Books");
            booklistIntent.putExtras(args);
            startActivity(booklistIntent);
        }
    }

    private void lunchParticularCategory() {
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putString("parentclass_type", "MainTabActivity");
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or other
        // value takes the book-list path.
        if (Boolean.parseBoolean(data.getQueryParameter("isFromSearch"))) {
            intent = new Intent(context, SearchActivity.class);
            bundle.putString("searchBook", data.getQueryParameter("search_key"));
        } else {
            intent = Assembler.appAssembler.getBookListActivity();
            bundle.putString("search_key", data.getQueryParameter("search_key"));
            bundle.putString("search_value", data.getQueryParameter("search_value"));
            bundle.putString("name", data.getQueryParameter("title"));
            bundle.putString("book_engine_type", data.getQueryParameter("engineType"));
            bundle.putBoolean("is_from_search", Boolean.parseBoolean(data.getQueryParameter("isFromSearch")));
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /// fetch brain bucks from db
    private void fetchBrainBucksFromDB() {
        // Watches users/<uid>/children/<child key>/rewards and sums each entry's points. For
        // example, entries with points "10" and "25" show 35. Each points string must parse as an
        // int.
        String userId = UserPreference.getInstance(this).getUserUid();
        String key = UserPreference.getInstance(context).getChildUniqueKey();
        if (userId != null && key != null) {
            if (mRewardsRef != null && mRewardsListener != null) {
                mRewardsRef.removeEventListener(mRewardsListener);
            }
            // Re-created on every call, after the earlier listener has been removed above.
            mRewardsRef = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("children").child(key).child("rewards");
            mRewardsListener = mRewardsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Reset before summing, so each change yields a fresh total rather than adding
                    // to the previous one.
                    mTotalBrainBucks = 0;
                    for (DataSnapshot snaps : snapshot.getChildren()) {
                        {
                            Buck buck = snaps.getValue(Buck.class);
                            mTotalBrainBucks = mTotalBrainBucks + Integer.parseInt(buck.getPoints());

                        }
                    }
                    mSmartCoineTv.setText("" + mTotalBrainBucks);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.i("", "" + error);
                }
            });
        }

    }

    // Get home tab title
    private void getHomeTabTitle() {
        // Signed-out users and users without a stored child see "Hi, there". Otherwise only the
        // text before the first space is used, so a two-word name shows just its first word after
        // "Hi ".
        if (UserPreference.getInstance(context).isLoggedIn() && UserPreference.getInstance(context).getChildDetail() != null) {
            String childName = "" + UserPreference.getInstance(context).getChildDetail().getChild_name();
            if (childName.isEmpty()) {
                headerText.setText("Hi, there");
            } else {
                if (childName.contains(" ")) {
                    int firstIndex = childName.indexOf(" ");
                    childName = childName.substring(0, firstIndex);
                }
                headerText.setText("Hi " + childName);
            }
        } else {
            headerText.setText("Hi, there");
        }
    }

    /**
     * Implemented elsewhere to learn that a handled deep link may need the calling screen to
     * reload.
     */
    public interface OnDeepLinkingResultListener {
        void isNeedToReload(boolean status);
    }

    private void addFcmTokenToDb() {
        // Writes the stored FCM token to users/<uid>/fcm_token, but only for a signed-in user that
        // LoginManager.isUserExist confirms. It runs on every onCreate.
        if (UserPreference.getInstance(context).isLoggedIn()) {
            FirebaseDatabase fireDb = FirebaseDatabase.getInstance();
            String userId = UserPreference.getInstance(context).getUserUid();
            if (LoginManager.isUserExist(SkcApplication.applicationContext, userId)) {
                fireDb.getReference().child("users").child(userId).child("fcm_token").setValue(UserPreference.getInstance(context).getFcmToken());
            }
        }
    }

    private void saveChildInfoToUserPref(String name, String age, String avatar) {
        // Only name, age and avatar are set on the stored object, which replaces the previous
        // child detail in UserPreference.
        ChildDetail childDetail = new ChildDetail();
        childDetail.setChild_age(age);
        childDetail.setChild_avatar(avatar);
        childDetail.setChild_name(name);
        UserPreference.getInstance(SkcApplication.applicationContext).setChildDetail(childDetail);
    }

    private void getMonthlyBooksFromFirebaseDb() {

        // Reads featured_monthly and opens the book list with its values and title. The listener
        // removes itself after the first snapshot that exists, after a failure, or on cancel. When
        // the node is absent, it stays attached, so the list opens once the node appears.
        DatabaseReference databaseReferenceFeatureMonthly = FirebaseDatabase.getInstance().getReference().child("featured_monthly");
        databaseReferenceFeatureMonthly.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    try {

                        FeaturedMonthlyModel featuredMonthlyModel = snapshot.getValue(FeaturedMonthlyModel.class);
                        Intent iFeaturedMonthlyActivity = Assembler.appAssembler.getBookListActivity();
                        Bundle featuredMonthlyBundle = new Bundle();
                        featuredMonthlyBundle.putBoolean("is_monthly", true);
                        featuredMonthlyBundle.putParcelableArrayList("featured_monthly", featuredMonthlyModel.getValues());
                        featuredMonthlyBundle.putString("name", featuredMonthlyModel.getTitle());
                        featuredMonthlyBundle.putString("book_engine_type", "1");

                        iFeaturedMonthlyActivity.putExtras(featuredMonthlyBundle);
                        startActivity(iFeaturedMonthlyActivity);
                        databaseReferenceFeatureMonthly.removeEventListener(this);
                    } catch (Exception e) {
                        databaseReferenceFeatureMonthly.removeEventListener(this);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                databaseReferenceFeatureMonthly.removeEventListener(this);
            }
        });

    }

    /**
     * Builds a new BillingClient. Once setup returns OK, it asks the billing library to show any
     * transactional in-app messages for this user; the response is ignored. A failed setup or a
     * disconnect shows nothing and is not retried.
     */
    private void subscriptionInApp() {
        {
            // The parameters limit the messages to the transactional category.
            InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder().addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL).build();
            BillingClient.Builder billingBuilder = BillingClient.newBuilder(MainTabActivity.this);
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                }
            };
            billingBuilder.setListener(purchasesUpdatedListener);
            billingBuilder.enablePendingPurchases();
            billingClient = billingBuilder.build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingClient.showInAppMessages(MainTabActivity.this, inAppMessageParams, new InAppMessageResponseListener() {
                            @Override
                            public void onInAppMessageResponse(@NonNull InAppMessageResult inAppMessageResult) {

                            }
                        });


                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }
}
