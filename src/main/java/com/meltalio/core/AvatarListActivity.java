/*
 * Reads every avatar record once from the Realtime Database and shows them in a ViewPager whose
 * tabs come from the custom tab layout. onCreate sets up the toolbar, then the views, then starts
 * the read. The read's listener fills mAvatars, and only then builds and attaches the pager
 * adapter, so the pager stays empty until data arrives. If the read is cancelled, the progress bar
 * hides and a generic error message appears with its retry button hidden.
 */
package com.meltalio.core;

import adapters.AvatarPageAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import constants.Constants;
import maneger.CustomTabLayout;
import model.Avatar;

/**
 * Avatars by kind (RTDB `avatars`), one tab each; the one picked goes back to the caller as "avatarImageUrl".
 */
public class AvatarListActivity extends BaseActivity {

    private Context mContext;
    private CustomTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ProgressBar mProgressBar;
    private TextView mErrorMsgTextView;
    private View mErrorRelative;
    /**
     * Filled from the snapshot and cleared before each fill, so entries are never doubled.
     */
    private ArrayList<Avatar> mAvatars;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_avatar_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initToolBar();
        initView();
        // Runs last because the listener uses the list and the views that initView assigns, so
        // they must exist before any callback.
        getAvatarsFromDb();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        mProgressBar = findViewById(R.id.progressBar);
        mErrorMsgTextView = findViewById(R.id.alert_message);
        mErrorRelative = findViewById(R.id.error_relative);
        // Retry is hidden, so a failed load offers no way to reload from this screen.
        findViewById(R.id.try_again).setVisibility(View.GONE);
        mAvatars = new ArrayList<>();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden; the text view inside the toolbar shows the screen
        // name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.textView_title)).setText("Select Avatar");
        ((TextView) toolbar.findViewById(R.id.textView_id)).setText("");
        ((ImageView) toolbar.findViewById(R.id.imageView_share)).setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getAvatarsFromDb() {
        // Reads the avatars node once; no live updates follow, so later database changes only show
        // when the screen is opened again.
        FirebaseDatabase.getInstance().getReference().child(Constants.fireBaseTableAvatars).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mProgressBar.setVisibility(View.GONE);
                mAvatars.clear();
                for (DataSnapshot avatar : dataSnapshot.getChildren()) {
                    // Each child snapshot maps to one Avatar, kept in snapshot order.
                    mAvatars.add(avatar.getValue(Avatar.class));
                }
                // A new adapter is built only once data has arrived, and the tabs are linked after
                // it is set so they match the loaded pages.
                AvatarPageAdapter avatarPageAdapter = new AvatarPageAdapter(getSupportFragmentManager());
                avatarPageAdapter.updatePagerContentListing(mAvatars);
                mViewPager.setAdapter(avatarPageAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                mProgressBar.setVisibility(View.GONE);
                mErrorRelative.setVisibility(View.VISIBLE);
                mErrorMsgTextView.setText(mContext.getString(R.string.something_went_wrong));
            }
        });
    }
}
