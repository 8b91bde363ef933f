/*
 * Shows the start screen for a quiz: the title from the arguments, a start button, a back button
 * and, only when the is_activity_book argument is true, a choice of 5, 10 or 20 questions. The
 * chosen count is kept in mSize, which defaults to 5. The start button passes it to the parent
 * WhatIsThisFragment's onStartWhatIsThis, and the back button calls its onBackToHome. The layout
 * switches between side-by-side and stacked forms when the view is created and on each
 * configuration change.
 */
package com.meltalio.whatisthiscore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class WhatIsThisStartFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_IS_ACTIVITY_BOOK = "is_activity_book";
    private TextView mTitleTv, mFiveTv, mTenTv, mTwentyTv, mNoOfQuestionTv;
    private ImageView mBackIv;
    private Button mStartButton;
    private String mTitle;
    private OnStartButton mOnStartButton;
    private LinearLayout mStartLinear, mBottomLinear, mNoOfQuestionLinear;
    /**
     * Question count handed to onStartWhatIsThis. It stays 5 unless a count button is tapped,
     * which includes the case where the chooser is hidden.
     */
    private int mSize = 5;
    private boolean mIsActivityBook;

    public static WhatIsThisStartFragment newInstance(Bundle bundle) {
        WhatIsThisStartFragment fragment = new WhatIsThisStartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString(ARG_TITLE, "");
        // Defaults to false, which hides the count chooser, so the quiz then starts with the
        // default of 5.
        mIsActivityBook = getArguments().getBoolean(ARG_IS_ACTIVITY_BOOK, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_what_is_this_start, container, false);
        init(view);
        mTitleTv.setText(mTitle);
        if (mIsActivityBook) {
            mNoOfQuestionLinear.setVisibility(View.VISIBLE);
        } else {
            mNoOfQuestionLinear.setVisibility(View.GONE);
        }
        // Highlights the 5 button to match the starting value of mSize.
        mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Every tap is ignored unless the parent fragment is a WhatIsThisFragment, and that
        // includes the count buttons.
        Fragment parent = getParentFragment();
        if (parent instanceof WhatIsThisFragment) {
            if (view.getId() == R.id.start_btn) {
                ((WhatIsThisFragment) parent).onStartWhatIsThis(mSize);
            } else if (view.getId() == R.id.back_iv) {
                ((WhatIsThisFragment) parent).onBackToHome();
            } else if (view.getId() == R.id.five_tv) {
                // Each count button sets mSize, gives itself the selected shape and resets the
                // other two, so only one is highlighted. For example, tapping 10 and then start
                // passes 10.
                mSize = 5;
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            } else if (view.getId() == R.id.ten_tv) {
                mSize = 10;
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            } else if (view.getId() == R.id.twenty_tv) {
                mSize = 20;
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // Casts the fragment manager, not the activity, to OnStartButton. A failed cast is
            // only logged and keeps any callback set earlier through setOnStartButton.
            mOnStartButton = (WhatIsThisStartFragment.OnStartButton) getFragmentManager();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the orientation layout without rebuilding the view.
        checkOrientation(newConfig.orientation);
    }

    /**
     * Set OnStartButton.
     *
     * @param onStartButton OnStartButton instance.
     */
    public void setOnStartButton(OnStartButton onStartButton) {
        mOnStartButton = onStartButton;
    }

    /**
     * Initialize the views.
     */
    private void init(View view) {
        mStartButton = view.findViewById(R.id.start_btn);
        mBackIv = view.findViewById(R.id.back_iv);
        mTitleTv = view.findViewById(R.id.start_tv);
        mFiveTv = view.findViewById(R.id.five_tv);
        mTenTv = view.findViewById(R.id.ten_tv);
        mTwentyTv = view.findViewById(R.id.twenty_tv);
        mStartLinear = view.findViewById(R.id.start_linear_layout);
        mBottomLinear = view.findViewById(R.id.bottom_linear_layout);
        mNoOfQuestionLinear = view.findViewById(R.id.no_question_option_layout);
        mNoOfQuestionTv = view.findViewById(R.id.no_question_option_tv);
        mStartButton.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    private void checkOrientation(int orientation) {
        // Landscape puts the start content side by side, stacks the count buttons vertically and
        // adds a small bottom margin under their label. Portrait reverses both orientations and
        // removes the margin.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mStartLinear.setOrientation(LinearLayout.HORIZONTAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._5sdp));
            mNoOfQuestionTv.setLayoutParams(textViewLayoutParam);
        } else {
            mStartLinear.setOrientation(LinearLayout.VERTICAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParam.setMargins(0, 0, 0, 0);
            mNoOfQuestionTv.setLayoutParams(textViewLayoutParam);
        }
        // Centers the bottom block's children in both orientations.
        mBottomLinear.setGravity(Gravity.CENTER);
    }

    /**
     * This is interface start button in activity.
     */

    public interface OnStartButton {
        /**
         * length is the number of questions chosen, sent from onClick as 5, 10 or 20.
         */
        void onStartWhatIsThis(int length);

        void onBackToHome();
    }
}
