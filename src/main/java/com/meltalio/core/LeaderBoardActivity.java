/*
 * Shows leaderboards read from the Firebase Realtime Database node "leader_board", one tab and
 * pager page per child node of it. onCreate reads the smart-coin total from the intent, then
 * initView finds the views and attaches the value listener when the network is up; initToolBar
 * sets the title and share action, an invite link is requested in the background, and the tabs and
 * pager are linked in both directions. Each data change rebuilds mAllList and installs a new
 * adapter. Sharing captures the full-screen layout as an image once the image-read permission is
 * granted. The value listener is detached in onStop and the connectivity listener in onDestroy.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.LeaderBoardPagerAdapter;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import callbacks.InviteDynamicLinkCallBack;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import maneger.DynamicLinkManager;

import pref.UserPreference;

import gardevan.skc.com.backend.body.leaderboard.AllItem;
import gardevan.skc.com.backend.body.leaderboard.ValuesItem;

import utils.CheckAll;
import utils.CommonUtil;
import utils.ScreenShotUtil;

public class LeaderBoardActivity extends BaseActivity implements InternetConnectivityListener , InviteDynamicLinkCallBack, View.OnClickListener {

    private ViewPager mLeaderBoardViewPager;
    private TabLayout mLeaderBoardTabLayout;
    /**
     * Cleared and refilled on every snapshot, then handed to a newly built adapter.
     */
    private ArrayList<AllItem> mAllList = new ArrayList<>();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Created as the activity is constructed; it points at the "leader_board" child of the
     * database root.
     */
    private DatabaseReference leaderBoardDateDbeReference = database.getReference().child("leader_board");
    private LottieAnimationView mAnimationView;
    private TextView mErrorMsgTextView;
    private RelativeLayout mErrorRelative;
    private LinearLayout mFullScreen;
    private Button mTryAgainButton;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    private RelativeLayout mNoInternetBox;
    /**
     * Comes from the "smartCoins" intent extra (0 if absent) and is passed to every adapter built.
     */
    private int mTotalSmartCoins;
    /**
     * Set when the invite link arrives; until then sharing falls back to the app's shareable link.
     */
    private Uri mUri;
    /**
     * Kept so onStop can detach the same listener instance that getLeaderBoardResponse attached.
     */
    private ValueEventListener leaderBoardDateDbeReferenceListener;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_leader_board;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTotalSmartCoins = getIntent().getIntExtra("smartCoins", 0);
        initView();
        initToolBar();
        // Requested up front so the link is likely ready before the user shares.
        DynamicLinkManager.generateInviteDynamicLink(this);
        // Runs after initView because it needs the pager and tab layout already found.
        viewPagerChangeListenerUpdate();
    }

    private void initView() {
        mLeaderBoardViewPager = findViewById(R.id.viewpager_leaderBoard);
        mLeaderBoardTabLayout = findViewById(R.id.tabLayout_ladderBoard);
        mLeaderBoardTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        mErrorMsgTextView = findViewById(R.id.alert_message);
        mErrorRelative = findViewById(R.id.error_relative);
        mTryAgainButton = findViewById(R.id.try_again);
        mAnimationView = findViewById(R.id.animation_view);
        mNoInternetBox = findViewById(R.id.no_internet_box);
        mFullScreen = findViewById(R.id.full_screen);
        mAnimationView.setVisibility(View.VISIBLE);

        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        mTryAgainButton.setOnClickListener(this);

        // Called last so the error panel, animation and try-again button are all bound before a
        // load or error is shown.
        checkNetworkBeforeApiCall();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onInternetConnectivityChanged(boolean connected) {
        if (mNoInternetBox != null) {
            if (!connected) {
                mNoInternetBox.setVisibility(View.VISIBLE);
            } else {
                mNoInternetBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInviteLinkSuccess(Uri uri) {
        // Only stores the link; shareLeaderBoard reads it later.
        mUri = uri;
    }

    private void initToolBar() {
        ImageView shareIcon = findViewById(R.id.iv_share);
        ImageView back_icon = findViewById(R.id.iv_back);
        TextView title_icon = findViewById(R.id.tv_title);

        // Title examples: no child detail or null name gives "Leaderboard", an empty name gives
        // "Your Leaderboard", and "Sam" gives "Sam's Leaderboard".
        String childName = "Leaderboard";
        if (UserPreference.getInstance(LeaderBoardActivity.this).getChildDetail() != null && UserPreference.getInstance(LeaderBoardActivity.this).getChildDetail().getChild_name() != null) {
            childName = UserPreference.getInstance(this).getChildDetail().getChild_name();
            childName = childName.isEmpty() ? "Your Leaderboard" : childName + "'s" + " " + "Leaderboard";
        }

        title_icon.setText(childName);

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 33 (TIRAMISU) and above the media-images permission is needed; older
                // versions use external-storage read.
                String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!isHasPermission(permissions)) {
                    // When not granted, the permission is requested with request code 6116 and
                    // this click shares nothing.
                    askPermission(6116, permissions);
                } else {
                    shareLeaderBoard();
                }
            }
        });

        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
    }

    private void getLeaderBoardResponse() {
        // Each direct child of leader_board becomes an AllItem titled by its key; each grandchild
        // becomes a ValuesItem keyed by child id. The casts expect rank and points stored as whole
        // numbers (read as Long) and the other fields as strings; a missing field yields null.
        leaderBoardDateDbeReferenceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mAllList.clear();
                for (DataSnapshot dataPoint : dataSnapshot.getChildren()) {
                    AllItem model = new AllItem();
                    model.setTitle(dataPoint.getKey());

                    ArrayList<ValuesItem> mArrayList = new ArrayList<>();
                    for (DataSnapshot dataPoint1 : dataPoint.getChildren()) {
                        ValuesItem values = new ValuesItem();
                        values.setChildId(dataPoint1.getKey());
                        values.setRank((Long) dataPoint1.child("rank").getValue());
                        values.setChildAvatar((String) dataPoint1.child("child_avatar").getValue());
                        values.setChildName((String) dataPoint1.child("child_name").getValue());
                        values.setPoints((Long) dataPoint1.child("points").getValue());
                        values.setUserId((String) dataPoint1.child("userId").getValue());
                        mArrayList.add(values);
                    }
                    model.setValues(mArrayList);
                    mAllList.add(model);
                }

                // Reverses the snapshot's child order, so the child that came last is shown first;
                // children "a", "b", "c" become tabs c, b, a.
                Collections.reverse(mAllList);
                // Because the listener stays attached, this runs again on every change under
                // leader_board.
                loadAdapter();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i("", "");
            }
        };

        leaderBoardDateDbeReference.addValueEventListener(leaderBoardDateDbeReferenceListener);
    }

    /**
     * A new adapter is built on each call and the first tab is selected afterwards, so every data
     * update returns the view to tab 0.
     */
    public void loadAdapter() {
        LeaderBoardPagerAdapter adapter = new LeaderBoardPagerAdapter(getSupportFragmentManager(), mAllList, mTotalSmartCoins);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLeaderBoardViewPager.setVisibility(View.VISIBLE);
                mAnimationView.setVisibility(View.GONE);
                // The loading animation is hidden and paused once data is shown.
                mAnimationView.pauseAnimation();
                mLeaderBoardViewPager.setAdapter(adapter);
                mLeaderBoardTabLayout.setupWithViewPager(mLeaderBoardViewPager);
                mLeaderBoardTabLayout.getTabAt(0).select();
            }
        });

    }

    public void viewPagerChangeListenerUpdate() {
        // The page-change listener moves the tab indicator on swipes, and the tab listener below
        // moves the pager on taps.
        mLeaderBoardViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mLeaderBoardTabLayout));
        mLeaderBoardTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mLeaderBoardViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void shareLeaderBoard() {

        // Captures the full-screen layout and saves it as "leaderboard.jpg"; a null path leads to
        // the error toast below.
        Bitmap bitmap = ScreenShotUtil.getScreenShot(mFullScreen);
        File imagePath = ScreenShotUtil.storeScreenShot(bitmap, "leaderboard.jpg");
        // "friend" is used only when there is no child detail or the name is null.
        String childName = "friend";
        if (UserPreference.getInstance(LeaderBoardActivity.this).getChildDetail() != null && UserPreference.getInstance(LeaderBoardActivity.this).getChildDetail().getChild_name() != null) {
            childName = UserPreference.getInstance(LeaderBoardActivity.this).getChildDetail().getChild_name();
        }

        if (childName != null) {
            // Keeps the first word of the name: "Sam Lee" gives "Sam", and " Sam" (leading space)
            // gives "", which then becomes "Your Child".
            childName = childName.split(" ")[0] == null ? "" : childName.split(" ")[0];
            childName = childName.isEmpty() ? "Your Child" : childName;
        }

        String inviteMsg = "Check out " + childName + "'s spot on the Leaderboard. Kids read and compete to be in the top 10 on the Leaderboard at ";
        if (imagePath != null) {
            // Falls back to the app's shareable link when the invite link has not arrived yet.
            if (mUri == null) {
                mUri = Uri.parse(Assembler.appAssembler.getAppShareableLink());
            }
            // The link is appended directly after the message text, which ends with "at ".
            ScreenShotUtil.shareScreenShot(this, imagePath, childName + " is top 10 on the Leaderboard!", inviteMsg + mUri);

        } else {
            CommonUtil.toastShow(this, getResources().getString(R.string.something_went_wrong));
        }

    }

    /**
     * Registered only on the try-again button: it hides the error panel, shows the content and
     * animation again, and retries the load.
     */
    @Override
    public void onClick(View v) {
        mErrorRelative.setVisibility(View.GONE);
        mFullScreen.setVisibility(View.VISIBLE);
        mAnimationView.setVisibility(View.VISIBLE);
        checkNetworkBeforeApiCall();
    }

    /**
     * Swaps to the error panel, hiding the content and the loading animation.
     */
    private void showErrorMessage(boolean showButton, String errorMsg) {
        if (showButton) {
            mErrorMsgTextView.setText(errorMsg);
        } else {
            mErrorMsgTextView.setText(errorMsg);
        }
        mErrorRelative.setVisibility(View.VISIBLE);
        mFullScreen.setVisibility(View.GONE);
        mAnimationView.setVisibility(View.GONE);
    }

    private void checkNetworkBeforeApiCall() {
        // A new value listener is attached on every successful check, and mAllList is cleared at
        // the start of each snapshot.
        if (CheckAll.isNetWorkStatusAvailable(this)) {
            getLeaderBoardResponse();
        } else {
            showErrorMessage(true, getString(R.string.no_internet_connection1));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the listener so database updates stop reaching this activity while it is
        // stopped; it is attached again only through getLeaderBoardResponse.
        if (leaderBoardDateDbeReference != null && leaderBoardDateDbeReferenceListener != null){
            leaderBoardDateDbeReference.removeEventListener(leaderBoardDateDbeReferenceListener);
        }
    }
}
