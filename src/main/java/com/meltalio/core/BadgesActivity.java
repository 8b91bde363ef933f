/*
 * Shows the signed-in user's badges in a three-column grid. Loading is two chained steps through
 * ActivityFeedInfo. First, the user's play history arrives in onActivityFeedBookSuccess, and its
 * distinct book ids are turned into books for the badge fetch. Second, the badge result fills the
 * adapter in onBadgeSuccess. A failure reported to onFailure hides the progress bar and shows a
 * generic toast.
 */
package com.meltalio.core;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.BadgeAdapter;
import callbacks.ActivityFeedCallBack;
import callbacks.RecyclerViewCallBack;
import maneger.ActivityFeedInfo;
import model.Badge;
import model.UserPlayBookInfo;
import pref.UserPreference;
import utils.CommonUtil;

/** Every badge, achieved ones in colour; a tap shows its details (share, or where to earn it). */
public class BadgesActivity extends BaseActivity implements ActivityFeedCallBack {

    private ProgressBar mProgressBar;
    private BadgeAdapter mBadgeAdapter;
    private ActivityFeedInfo mActivityFeedInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_badges;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_share).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The title falls back to "Badges" when no child detail is saved or the name is empty; for
        // example, a child named Leo gives "Leo's Badges".
        String childName = UserPreference.getInstance(this).getChildDetail() != null ? UserPreference.getInstance(this).getChildDetail().getChild_name() : null;
        ((TextView) findViewById(R.id.tv_title)).setText(childName == null || childName.isEmpty() ? "Badges" : childName + "'s Badges");
        mProgressBar = findViewById(R.id.progressBar);
        RecyclerView recyclerView = findViewById(R.id.badgesRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts with an empty list. The callback overrides no method, so every event the adapter
        // sends to it falls through to the interface's empty defaults.
        mBadgeAdapter = new BadgeAdapter(this, new ArrayList<>(), new RecyclerViewCallBack() {
        }, R.layout.badge_cell_view, true, false);
        recyclerView.setAdapter(mBadgeAdapter);
        mActivityFeedInfo = new ActivityFeedInfo();
        // Starts the first step; results come back through this activity's ActivityFeedCallBack
        // methods.
        mActivityFeedInfo.fetchActivityFeedFromDB(this, UserPreference.getInstance(this).getUserUid());
    }

    @Override
    public void onActivityFeedBookSuccess(ArrayList<UserPlayBookInfo> userPlayBookInfos) {
        // Keeps each non-null book id once, in first-seen order; for example, plays of A, B, A
        // give [A, B].
        ArrayList<String> bookIds = new ArrayList<>();
        for (UserPlayBookInfo userPlayBookInfo : userPlayBookInfos) {
            if (userPlayBookInfo.getBook_id() != null && !bookIds.contains(userPlayBookInfo.getBook_id())) {
                bookIds.add(userPlayBookInfo.getBook_id());
            }
        }
        // Second step: the books found for those ids are passed to the badge fetch.
        mActivityFeedInfo.fetchBadgesFromDb(this, ActivityFeedInfo.getBooksById(bookIds));
    }

    @Override
    public void onBadgeSuccess(ArrayList<Badge> badges) {
        mProgressBar.setVisibility(View.GONE);
        mBadgeAdapter.update(badges);
    }

    @Override
    public void onFailure(String error) {
        mProgressBar.setVisibility(View.GONE);
        CommonUtil.toastShow(this, getString(R.string.something_went_wrong));
    }
}
