/*
 * Shows an invite screen that reuses a subscription dialog layout, replacing its title, subtitle,
 * image and button text with invite content. Tapping the button, when the network is up, locks the
 * button, shows a spinner and asks DynamicLinkManager for an invite link, passing this activity as
 * the callback. The outcome comes back through onInviteLinkSuccess, which shares a message
 * containing the link, or onInviteLinkFailure, which shows a toast; both re-enable the button. A
 * connectivity listener registered in onCreate and removed in onDestroy shows or hides the
 * no-internet box.
 */
package com.meltalio.core;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import callbacks.InviteDynamicLinkCallBack;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import maneger.DynamicLinkManager;
import maneger.FirebaseAnalyticsManager;

import utils.CheckAll;
import utils.CommonUtil;
import utils.ScreenShotUtil;

public class InviteFriendsActivity extends BaseActivity implements InternetConnectivityListener, InviteDynamicLinkCallBack {

    /**
     * Public view fields are assigned in initView, so they are null until onCreate has called it.
     */
    public TextView mNextButton;
    public TextView mTitleTv;
    public TextView mSubTitleTv;
    private ImageView mImageView;
    private RelativeLayout mRelativeToolbar;
    private RelativeLayout noInternetBox;
    public ProgressBar mProgressBar;

    private InternetAvailabilityChecker mInternetAvailabilityChecker;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_after_subscription_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        // initView must run before the setText calls below, because they use the view fields it
        // assigns.
        initView();
        mTitleTv.setText(getString(R.string.invite_title_text));
        mSubTitleTv.setText(getString(R.string.invite_subtitle_text));
        mImageView.setImageResource(R.drawable.invite_friend);
        mNextButton.setText(getString(R.string.invite_button_text));

        // Looked up before the listener is registered so connectivity callbacks find the box.
        noInternetBox = findViewById(R.id.no_internet_box);

        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CheckAll.isNetWorkStatusAvailable(InviteFriendsActivity.this)) {
                    // Locking the button stops repeated taps from starting several link requests
                    // while one is pending; both callbacks below make it clickable again.
                    mNextButton.setClickable(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // This activity implements InviteDynamicLinkCallBack, which is how the result
                    // reaches the two callback methods below.
                    DynamicLinkManager.generateInviteDynamicLink(InviteFriendsActivity.this);
                } else {
                    CommonUtil.toastShow(InviteFriendsActivity.this, getResources().getString(R.string.no_internet_connection));
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared checker obtained in onCreate so it stops calling back into
        // this finished activity.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    private void initView() {
        mNextButton = findViewById(R.id.next_button);
        mTitleTv = findViewById(R.id.title);
        mSubTitleTv = findViewById(R.id.subscription_title_tv);
        mImageView = findViewById(R.id.thumbnail_im);
        mRelativeToolbar = findViewById(R.id.toolbar_relative_layout);
        mProgressBar = findViewById(R.id.progressBar);
        mRelativeToolbar.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView titleTv = toolbar.findViewById(R.id.textView_title);
        // The toolbar title is a fixed literal, not a string resource.
        titleTv.setText("Invite Friends");

        TextView idTv = toolbar.findViewById(R.id.textView_id);
        idTv.setText("");

        ImageView shareIcon = toolbar.findViewById(R.id.imageView_share);
        // The share icon in the reused toolbar layout is hidden on this screen.
        shareIcon.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onInternetConnectivityChanged(boolean connected) {
        // Guards against a callback arriving before the box is found.
        if (noInternetBox != null) {
            if (!connected) {
                noInternetBox.setVisibility(View.VISIBLE);
            } else {
                noInternetBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInviteLinkSuccess(Uri uri) {

        FirebaseAnalyticsManager.updateInviteEvent(this);
        mNextButton.setClickable(true);
        mProgressBar.setVisibility(View.GONE);
        String inviteMsg = "I really think you'll love this children's reading app. Install and earn 5000 smart coins for each of us.";
        // The link goes on its own line after the message and is followed by a blank line, for
        // example "…each of us.\n<link>\n\n".
        inviteMsg += "\n" + uri + "\n\n";
        // No image file is passed (null); the second argument is the search_hint_text string and
        // the last carries the message with the link.
        ScreenShotUtil.shareScreenShot(this, null, getString(R.string.search_hint_text), inviteMsg);

    }

    @Override
    public void onInviteLinkFailure(String errorMsg) {
        mProgressBar.setVisibility(View.GONE);
        // Shows a fixed sign-in prompt; the errorMsg text is not displayed.
        Toast.makeText(this, "Please, Signin to Invite your friends", Toast.LENGTH_SHORT).show();
        mNextButton.setClickable(true);
    }
}
