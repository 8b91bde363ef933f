/*
 * Reads the details of a finished book, quiz or activity session from the launch intent and passes
 * them to PlayBookInfo, which is then told to fetch level rewards from the database. Missing
 * extras become null, zero or false, and each value is forwarded unchanged.
 */
package com.meltalio.core;

import android.os.Bundle;

import java.util.ArrayList;

import maneger.PlayBookInfo;

import model.Badge;

import gardevan.skc.com.backend.model.Book;

public class ShowSmartCoinsActivity extends BaseActivity {

    /**
     * Launch flags copied from the intent; each defaults to false when the extra is absent.
     */
    boolean mIsPlayActivityOrQuiz;
    boolean mIsDirectQuiz;
    boolean mIsDirectActivityPlay;
    boolean isFromSignUp;
    private ArrayList<Badge> mBadges;
    private Book mBook;
    private int mPoints;
    private String mStartDate;
    private String mType;
    private String mShare;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_show_smart_coins;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartDate = getIntent().getStringExtra("start_date");
        mBadges = getIntent().getParcelableArrayListExtra("badges");
        mBook = getIntent().getParcelableExtra("book");
        mType = getIntent().getStringExtra("type");
        // Defaults to 0 points when the caller does not send "points".
        mPoints = getIntent().getIntExtra("points", 0);
        mShare = getIntent().getStringExtra("share_link");
        mIsPlayActivityOrQuiz = getIntent().getBooleanExtra("is_play_activity_or_quiz", false);
        mIsDirectQuiz = getIntent().getBooleanExtra("is_direct_quiz", false);
        mIsDirectActivityPlay = getIntent().getBooleanExtra("is_direct_activity_play", false);
        isFromSignUp = getIntent().getBooleanExtra("isFromSignUp", false);

        // All presentation and reward logic is handed to PlayBookInfo, which gets this activity as
        // its context.
        PlayBookInfo playBookInfo = new PlayBookInfo(mBook, this, mBadges, mStartDate, mIsPlayActivityOrQuiz, mType, mPoints, mShare, mIsDirectQuiz, mIsDirectActivityPlay, isFromSignUp);
        playBookInfo.fetchLevelRewardsFromDB();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        // Only calls the superclass; nothing is released when the screen stops.
        super.onStop();
    }
}
