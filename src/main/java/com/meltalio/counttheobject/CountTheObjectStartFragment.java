/*
 * Shows the start page of a count-the-object book, with the title, a start button, a back button
 * and, for activity books only, a choice of 5, 10 or 20 questions. The chosen count is kept in
 * mSize, which starts at 5 with the five button highlighted. It is handed to the parent
 * CountTheObjectFragment when start is tapped, and back is sent to the same parent.
 * checkOrientation rearranges the layouts at creation and on each configuration change.
 */
package com.meltalio.counttheobject;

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

import androidx.fragment.app.Fragment;

/**
 * Fragment for Count The Object  book Start Page
 */
public class CountTheObjectStartFragment extends Fragment implements View.OnClickListener {
    private TextView mTitleTv;
    private String mTitle;
    private Button mStartButton;
    private OnStartButton mOnStartButton;
    private LinearLayout mStartLinear, mBottomLinear,mNoOfQuestionLinear;
    private ImageView mBackIv;
    private TextView mFiveTv,mTenTv,mTwentyTv,mNoOfQuestionTv;
    private boolean mIsActivityBook;
    /**
     * Number of questions to ask; the default of 5 matches the button highlighted at creation, and
     * start still passes 5 when the count row is hidden.
     */
    private int mSize = 5;


    public CountTheObjectStartFragment() {
    }

    public static CountTheObjectStartFragment newInstance(Bundle bundle) {
        CountTheObjectStartFragment quizQuestionFragment = new CountTheObjectStartFragment();
        quizQuestionFragment.setArguments(bundle);
        return quizQuestionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        // Decides whether the question count row is shown; it defaults to false, which hides the
        // row.
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_count_the_object_start, container, false);
        init(view);
        mTitleTv.setText(mTitle);
        if (mIsActivityBook) {
            mNoOfQuestionLinear.setVisibility(View.VISIBLE);
        } else {
            mNoOfQuestionLinear.setVisibility(View.GONE);
        }
        // Highlights the five button at creation to match the default mSize.
        mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape,getActivity().getTheme()));
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }

    @Override
    public void onClick(View view) {
        // All taps act only when the parent is a CountTheObjectFragment; under any other parent
        // even the count highlight does not change.
        Fragment fragment = getParentFragment();
        if (fragment instanceof CountTheObjectFragment) {
            CountTheObjectFragment countTheObjectFragment = (CountTheObjectFragment) fragment;
            if (view.getId() == R.id.start_btn) {
                countTheObjectFragment.onStartCountTheObject(mSize);
            } else if (view.getId() == R.id.back_iv) {
                countTheObjectFragment.onBackToHome();
            } else if (view.getId() == R.id.five_tv) {
                    // Each count button sets mSize and swaps the backgrounds so that exactly one
                    // of the three is highlighted.
                    mSize =5;
                    mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape,getActivity().getTheme()));
                    mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape,getActivity().getTheme()));
                    mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape,getActivity().getTheme()));
            }else if (view.getId() == R.id.ten_tv) {
                mSize =10;
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape,getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape,getActivity().getTheme()));
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape,getActivity().getTheme()));
            }else if (view.getId() == R.id.twenty_tv) {
                mSize =20;
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape,getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape,getActivity().getTheme()));
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape,getActivity().getTheme()));
            }
        }
    }

    /**
     * Start and back callbacks for a host; the start count is passed as the number of questions.
     */
    public interface OnStartButton {
        void onStartCountTheObject(int size);

        void onBackToHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Takes the fragment manager as the listener; a failed cast is only logged, and
            // setOnStartButton can set the field instead.
            mOnStartButton = (CountTheObjectStartFragment.OnStartButton) getFragmentManager();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    /**
     * Finds the views and registers this fragment for the start, back and three count buttons;
     * onCreateView relies on these fields, so this must run first.
     */
    private void init(View view) {
        mStartButton = (Button) view.findViewById(R.id.start_btn);
        mBackIv = (ImageView) view.findViewById(R.id.back_iv);
        mTitleTv = (TextView) view.findViewById(R.id.start_tv);
        mFiveTv = (TextView) view.findViewById(R.id.five_tv);
        mTenTv = (TextView) view.findViewById(R.id.ten_tv);
        mTwentyTv = (TextView) view.findViewById(R.id.twenty_tv);
        mStartLinear = (LinearLayout) view.findViewById(R.id.start_linear_layout);
        mBottomLinear = (LinearLayout) view.findViewById(R.id.bottom_linear_layout);
        mNoOfQuestionLinear = (LinearLayout) view.findViewById(R.id.no_question_option_layout);
        mNoOfQuestionTv = (TextView) view.findViewById(R.id.no_question_option_tv);
        mStartButton.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    /**
     * Landscape lays the start layout out horizontally, stacks the count buttons vertically and
     * puts a _5sdp bottom margin under the count label; portrait reverses both orientations and
     * removes the margin.
     */
    private void checkOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mStartLinear.setOrientation(LinearLayout.HORIZONTAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._5sdp));
            mNoOfQuestionTv.setLayoutParams(linearLayoutParam);

        } else {
            mStartLinear.setOrientation(LinearLayout.VERTICAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.setMargins(0, 0, 0, 0);
            mNoOfQuestionTv.setLayoutParams(linearLayoutParam);
        }
        // The bottom layout is centered in both orientations.
        mBottomLinear.setGravity(Gravity.CENTER);
    }


    public void setOnStartButton(OnStartButton onStartButton) {
        this.mOnStartButton = onStartButton;
    }
}
