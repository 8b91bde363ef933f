/*
 * Shows the start screen: the title, a back icon and, only for activity books, a choice of 5, 10
 * or 20 questions. Tapping a choice sets mSize and moves the highlight to that button. Start
 * passes mSize to the parent FunWithWordsFragment, and back asks that parent to return home. When
 * the count row is hidden, mSize keeps its default of 5. checkOrientation lays the screen out when
 * the view is created and again on each configuration change.
 */
package com.meltalio.funwithwordscore;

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

public class FunWithWordsStartFragment extends Fragment implements View.OnClickListener {

    private OnStartButton mOnStartButton;
    private Button mStartButton;
    private TextView mTitleTv, mFiveTv, mTenTv, mTwentyTv, mNoOfQuestionTv;
    private String mTitle;
    private ImageView mBackIv;
    private LinearLayout mStartLinear, mBottomLinear, mNoOfQuestionLinear;
    /**
     * Number of questions requested; the code sets only 5, 10 or 20, and 5 is preselected to match
     * the highlight applied in onCreateView.
     */
    private int mSize = 5;
    /**
     * Read from the "is_activity_book" argument, defaulting to false; it decides whether the
     * question-count row is shown.
     */
    private boolean mIsActivityBook;

    public static FunWithWordsStartFragment newInstance(Bundle mBundle) {
        FunWithWordsStartFragment fragment = new FunWithWordsStartFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here, so the fragment needs a bundle such as newInstance
        // supplies.
        Bundle mBundle = getArguments();
        mTitle = mBundle.getString("title", "");
        mIsActivityBook = mBundle.getBoolean("is_activity_book", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View mView = layoutInflater.inflate(R.layout.fragment_fun_with_words_start, viewGroup, false);
        init(mView);
        mTitleTv.setText(mTitle);
        if (mIsActivityBook)
            mNoOfQuestionLinear.setVisibility(View.VISIBLE);
        else mNoOfQuestionLinear.setVisibility(View.GONE);

        // Highlights the five button so that the screen matches mSize's starting value.
        mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        return mView;
    }

    @Override
    public void onClick(View mView) {
        // Every tap is ignored, including the count choices, unless the parent fragment is a
        // FunWithWordsFragment.
        Fragment mFragment = getParentFragment();
        if (mFragment instanceof FunWithWordsFragment) {
            if (mView.getId() == R.id.start_btn)
                ((FunWithWordsFragment) mFragment).onStartFunWithWords(mSize);
            else if (mView.getId() == R.id.back_iv)
                ((FunWithWordsFragment) mFragment).onBackToHome();
            else if (mView.getId() == R.id.five_tv) {
                // Each choice sets mSize, gives its own button the selected shape and gives the
                // other two the plain shape, so exactly one button stays highlighted.
                mSize = 5;
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            } else if (mView.getId() == R.id.ten_tv) {
                mSize = 10;
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            } else if (mView.getId() == R.id.twenty_tv) {
                mSize = 20;
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A failed cast is logged and swallowed, leaving mOnStartButton as it was.
        try {
            mOnStartButton =
                    (OnStartButton) getFragmentManager();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    /**
     * Contract for starting the round with a chosen question count and for returning home.
     */
    public interface OnStartButton {
        void onStartFunWithWords(int size);

        void onBackToHome();
    }

    /**
     * Replaces whatever listener onAttach stored.
     */
    public void setOnStartButton(OnStartButton mOnStartButton) {
        this.mOnStartButton = mOnStartButton;
    }

    /**
     * Looks up the views and routes the start, back and three count buttons to onClick.
     */
    private void init(View mView) {
        mStartButton = mView.findViewById(R.id.start_btn);
        mBackIv = mView.findViewById(R.id.back_iv);
        mTitleTv = mView.findViewById(R.id.start_tv);
        mFiveTv = mView.findViewById(R.id.five_tv);
        mTenTv = mView.findViewById(R.id.ten_tv);
        mTwentyTv = mView.findViewById(R.id.twenty_tv);
        mStartLinear = mView.findViewById(R.id.start_linear_layout);
        mBottomLinear = mView.findViewById(R.id.bottom_linear_layout);
        mNoOfQuestionLinear = mView.findViewById(R.id.no_question_option_layout);
        mNoOfQuestionTv = mView.findViewById(R.id.no_question_option_tv);

        mStartButton.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    /**
     * Landscape places the start layout's children side by side, stacks the count row vertically
     * and puts a 5sdp bottom margin under its label. Portrait reverses both orientations and
     * clears the margin.
     */
    private void checkOrientation(int newConfig) {
        if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
            mStartLinear.setOrientation(LinearLayout.HORIZONTAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._5sdp));
            mNoOfQuestionTv.setLayoutParams(params);
        } else {
            mStartLinear.setOrientation(LinearLayout.VERTICAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            mNoOfQuestionTv.setLayoutParams(params);
        }
        // The bottom area is centred in either orientation.
        mBottomLinear.setGravity(Gravity.CENTER);
    }
}
