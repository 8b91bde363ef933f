/*
 * Shows the end-of-activity screen with two button sets, one for portrait and one for landscape,
 * and shows one set at a time. The visible set is chosen on creation and again on each
 * configuration change. On creation without saved state, it reports 500 points to the parent and
 * opens the reward dialog as a child fragment. Each button click becomes an option string, which
 * is forwarded with the point count to the parent's onUserSelect. This happens only when the
 * parent is a WhatIsThisFragment. The "has_quiz" argument decides whether the quiz-again buttons
 * appear.
 */
package com.meltalio.whatisthiscore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

public class WhatIsThisCompleteFragment extends Fragment implements View.OnClickListener {
    private ConstraintLayout mConstraintLayoutPortrait;
    private Button mQuizAgainBtn, mReadAgainBtn, mPlayAgainBtn, mAllDoneBtn;
    private ConstraintLayout mConstraintLayoutLand;
    private Button mQuizAgainBtn1, mReadAgainBtn1, mPlayAgainBtn1, mAllDoneBtn1;
    private Guideline mGuideline;
    /**
     * Fixed reward, sent with "add_points" and with every button choice, and shown in the dialog
     * text.
     */
    private static final int mSmartCoins = 500;
    private boolean mHasQuiz;
    /**
     * Static, so one value is shared by every instance. Each onCreate overwrites it, and it is
     * passed on to the reward dialog.
     */
    private static int mDefaultColor;
    private OnUserSelectButtonListener mOnUserSelectButtonListener;

    /**
     * Callback contract carrying an option string and a point count. WhatIsThisFragment implements
     * it.
     */
    public interface OnUserSelectButtonListener {
        void onUserSelect(String selectedOption, int smartCoins);
    }

    public static WhatIsThisCompleteFragment newInstance(Bundle bundle) {
        WhatIsThisCompleteFragment fragment = new WhatIsThisCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        // Falls back to the themed base color when the caller passed no "default_color".
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.what_is_this_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_what_is_this_complete, container, false);
        init(view);
        // Portrait shows the portrait set. Any other orientation shows the landscape set.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);

        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
        // Skipped when the fragment is restored from saved state, so a recreation does not report
        // the points or show the dialog a second time.
        if (savedInstanceState == null) {
            addPoints();

            Bundle bundle = new Bundle();
            bundle.putString("pointsTitle", "WOW!");
            bundle.putString("points", "You have earned " + mSmartCoins + " Smart Coins");
            bundle.putInt("default_color", mDefaultColor);
            // The dialog is added through the child fragment manager, so its lifecycle follows
            // this fragment. The bundle keys match what AfterCompleteDialogFragment.onCreate
            // reads.
            AfterCompleteDialogFragment.getInstance(bundle).show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        }
        return view;
    }

    private void init(View view) {
        mQuizAgainBtn = view.findViewById(R.id.quiz_again_button);
        mReadAgainBtn = view.findViewById(R.id.read_again_button);
        mPlayAgainBtn = view.findViewById(R.id.play_again_button);
        mAllDoneBtn = view.findViewById(R.id.all_done_btn);
        mConstraintLayoutPortrait = view.findViewById(R.id.portrait);

        mQuizAgainBtn1 = view.findViewById(R.id.quiz_again_button1);
        mReadAgainBtn1 = view.findViewById(R.id.read_again_button1);
        mPlayAgainBtn1 = view.findViewById(R.id.play_again_button1);
        mAllDoneBtn1 = view.findViewById(R.id.all_done_btn1);
        mConstraintLayoutLand = view.findViewById(R.id.land);
        mGuideline = view.findViewById(R.id.guideline);

        // With no quiz, the quiz-again buttons are hidden in both layouts. They keep their click
        // listener but cannot be tapped while gone.
        if (!mHasQuiz) {
            mQuizAgainBtn.setVisibility(View.GONE);
            mQuizAgainBtn1.setVisibility(View.GONE);
        }

        // All eight buttons share this fragment's onClick, which tells them apart by view id.
        mQuizAgainBtn.setOnClickListener(this);
        mReadAgainBtn.setOnClickListener(this);
        mPlayAgainBtn.setOnClickListener(this);
        mAllDoneBtn.setOnClickListener(this);
        mQuizAgainBtn1.setOnClickListener(this);
        mReadAgainBtn1.setOnClickListener(this);
        mPlayAgainBtn1.setOnClickListener(this);
        mAllDoneBtn1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are forwarded only when the parent fragment is a WhatIsThisFragment. Otherwise
        // nothing happens.
        Fragment fragment = getParentFragment();
        if (fragment instanceof WhatIsThisFragment) {
            // Each option matches either its portrait id or its landscape id. For example, tapping
            // all_done_btn1 sends "all_done" with 500.
            if (view.getId() == R.id.quiz_again_button || view.getId() == R.id.quiz_again_button1) {
                ((WhatIsThisFragment) fragment).onUserSelect("quiz_again", mSmartCoins);
            } else if (view.getId() == R.id.read_again_button || view.getId() == R.id.read_again_button1) {
                ((WhatIsThisFragment) fragment).onUserSelect("read_again", mSmartCoins);
            } else if (view.getId() == R.id.play_again_button || view.getId() == R.id.play_again_button1) {
                ((WhatIsThisFragment) fragment).onUserSelect("play_again", mSmartCoins);
            } else if (view.getId() == R.id.all_done_btn || view.getId() == R.id.all_done_btn1) {
                ((WhatIsThisFragment) fragment).onUserSelect("all_done", mSmartCoins);
            }
        }
    }

    public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectButtonListener) {
        this.mOnUserSelectButtonListener = onUserSelectButtonListener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the visibility choice from onCreateView for rotations handled without recreating
        // the view.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Casts the host activity to the callback. A failed cast is caught and logged, and the
            // field keeps its earlier value.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException e) {
            Log.d("", e + "");
        }
    }

    /**
     * Reports the reward as the "add_points" option, which WhatIsThisFragment turns into its
     * onComplete report.
     */
    private void addPoints() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof WhatIsThisFragment) {
            ((WhatIsThisFragment) fragment).onUserSelect("add_points", mSmartCoins);
        }
    }
}
