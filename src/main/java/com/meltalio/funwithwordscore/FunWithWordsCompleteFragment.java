/*
 * Shows the end screen of the word activity, with quiz again, read again, play again and all done
 * actions. The actions are duplicated in a portrait layout and a landscape layout, and only the
 * one matching the orientation is visible. On first creation it reports a 500-coin award to the
 * parent FunWithWordsFragment as "add_points" and shows AfterCompleteDialogFragment. mPointsAdded
 * goes into the saved state so that recreation does not award again. A button click is mapped to
 * an action string and passed to the parent's onUserSelect.
 */
package com.meltalio.funwithwordscore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

public class FunWithWordsCompleteFragment extends Fragment implements View.OnClickListener {
    private OnUserSelectButtonListener mOnUserSelectButtonListener;
    /**
     * The two sets hold the same four actions, one per layout, and onClick treats each pair the
     * same way.
     */
    private Button mQuizAgainBtn, mReadAgainBtn, mPlayAgainBtn, mAllDoneBtn;
    private Button mQuizAgainBtn1, mReadAgainBtn1, mPlayAgainBtn1, mAllDoneBtn1;
    private boolean mHasQuiz;
    /**
     * One-time guard for the award, restored from the saved state in onCreate.
     */
    private boolean mPointsAdded;
    private ConstraintLayout mConstraintLayoutPortrait, mConstraintLayoutLand;
    private Guideline mGuideline;
    /**
     * The award reported with "add_points" and passed along with every button action.
     */
    private static final int mSmartCoins = 500;
    /**
     * Static, so every instance shares it and the last onCreate to run sets it.
     */
    private static int mDefaultColor;

    public static FunWithWordsCompleteFragment newInstance(Bundle bundle) {
        FunWithWordsCompleteFragment fragment = new FunWithWordsCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.fun_with_words_base_color, getActivity().getTheme()));
        if (savedInstanceState != null) {
            // Restored only on recreation; a fresh fragment starts at false.
            mPointsAdded = savedInstanceState.getBoolean("points_added", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fun_with_words_complete, container, false);
        init(view);
        int currentOrientation = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, shows the landscape layout.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
        // The flag is set before the award, and onSaveInstanceState persists it, so the award and
        // dialog happen once even across rotation.
        if (!mPointsAdded) {
            mPointsAdded = true;
            addPoints();
            Bundle bundle = new Bundle();
            bundle.putString("pointsTitle", "WOW!");
            // With mSmartCoins at 500, this reads "You have earned 500 Smart Coins".
            bundle.putString("points", "You have earned " + mSmartCoins + " Smart Coins");
            bundle.putInt("default_color", mDefaultColor);
            AfterCompleteDialogFragment
                    .getInstance(bundle)
                    .show(getChildFragmentManager(), AfterCompleteDialogFragment.class.getSimpleName());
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
        // Without a quiz, the quiz action is hidden in both layouts.
        if (!mHasQuiz) {
            mQuizAgainBtn.setVisibility(View.GONE);
            mQuizAgainBtn1.setVisibility(View.GONE);
        }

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
        // Clicks are ignored when the parent is not a FunWithWordsFragment.
        Fragment fragment = getParentFragment();
        if (fragment instanceof FunWithWordsFragment) {
            // Each pair of IDs covers the same action in the portrait and landscape sets.
            if (view.getId() == R.id.quiz_again_button || view.getId() == R.id.quiz_again_button1) {
                ((FunWithWordsFragment) fragment).onUserSelect("quiz_again", mSmartCoins);
            } else if (view.getId() == R.id.read_again_button || view.getId() == R.id.read_again_button1) {
                ((FunWithWordsFragment) fragment).onUserSelect("read_again", mSmartCoins);
            } else if (view.getId() == R.id.play_again_button || view.getId() == R.id.play_again_button1) {
                ((FunWithWordsFragment) fragment).onUserSelect("play_again", mSmartCoins);
            } else if (view.getId() == R.id.all_done_btn || view.getId() == R.id.all_done_btn1)
                ((FunWithWordsFragment) fragment).onUserSelect("all_done", mSmartCoins);
        }
    }

    public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectedListener) {
        mOnUserSelectButtonListener = onUserSelectedListener;
    }

    public interface OnUserSelectButtonListener {
        void onUserSelect(String selectedButton, int smartPoints);
    }

    /**
     * Only called when the activity handles orientation changes itself; otherwise the fragment is
     * recreated and onCreateView picks the layout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the recreated fragment skip the award in onCreateView.
        outState.putBoolean("points_added", mPointsAdded);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Throws before assigning when the activity does not implement the interface, so the
            // field keeps its earlier value.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException e) {
            Log.d("", e + "");
        }
    }

    private void addPoints() {
        Fragment fragment = getParentFragment();
        // Reaches the host through FunWithWordsFragment.onUserSelect("add_points"), which records
        // the points with the start time.
        if (fragment instanceof FunWithWordsFragment) {
            ((FunWithWordsFragment) fragment).onUserSelect("add_points", mSmartCoins);
        }
    }
}
