/*
 * Shows the start screen for a match-the-following game: a title, a back arrow, a start button
 * and, for activity books only, a row for choosing five, ten or twenty questions. onCreate reads
 * the title and the activity-book flag from the arguments, and onCreateView inflates the layout,
 * wires clicks through init and lays the rows out for the current orientation. Each count choice
 * updates mSize and highlights one option, while start and back hand off to the parent
 * MatchTheFollowingFragment. onConfigurationChanged reapplies the row orientations when the device
 * rotates without recreating the view.
 */
package com.meltalio.matchthefollowingcore;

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

public class StartMatchTheFollowingFragment extends Fragment implements View.OnClickListener {
    private String mTitle;
    private boolean mIsActivityBook;
    private Button mStartButton;
    private LinearLayout mStartLinear;
    private LinearLayout mBottomLinear;
    private LinearLayout mNoOfQuestionLinear;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mFiveTv;
    private TextView mTenTv;
    private TextView mTwentyTv;
    private TextView mNoOfQuestionTv;
    /**
     * Number of questions passed on start. It stays 5 until a count option is tapped, which
     * matches the option highlighted in onCreateView.
     */
    private int mSize = 5;
    /**
     * Callback contract for start and back. onClick itself calls these methods on the parent
     * fragment, which must be a MatchTheFollowingFragment for them to fire.
     */
    public interface OnStartButton {
        void onStartMatchTheFollowing(int size);
        void onBackToHome();
    }
    private OnStartButton mOnStartButton;

    public static StartMatchTheFollowingFragment newInstance(Bundle arg) {
        StartMatchTheFollowingFragment fragment = new StartMatchTheFollowingFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments supplied through newInstance, because a null bundle would make the
        // reads below throw. Missing keys fall back to an empty title and a non-activity-book
        // screen.
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_match_the_following, container, false);
        init(view);
        mTitleTv.setText(mTitle);
        // The question-count choice is offered only for activity books. GONE also removes its
        // space from the layout.
        if(mIsActivityBook) {
            mNoOfQuestionLinear.setVisibility(View.VISIBLE);
        } else {
            mNoOfQuestionLinear.setVisibility(View.GONE);
        }
        // Marks five as selected to match the initial value of mSize.
        mFiveTv.setBackground
                (getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
        // Must run after init, since it uses the layouts looked up there.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks act only when this fragment is hosted inside a MatchTheFollowingFragment. With
        // any other parent, every tap, including the count options, does nothing.
        Fragment fragment = getParentFragment();
        if (fragment instanceof MatchTheFollowingFragment) {
            if (v.getId() == R.id.start_btn) {
                ((MatchTheFollowingFragment) fragment).onStartMatchTheFollowing(mSize);
            } else if (v.getId() == R.id.back_iv) {
                ((MatchTheFollowingFragment) fragment).onBackToHome();
            } else if(v.getId() == R.id.five_tv) {
                // Selecting a count swaps the backgrounds so exactly one of the three options
                // shows as chosen. For example, tapping ten sets mSize to 10 and resets five and
                // twenty to the plain shape.
                mSize = 5;
                mFiveTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mTenTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            } else if(v.getId() == R.id.ten_tv) {
                mSize = 10;
                mTenTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            } else if(v.getId() == R.id.twenty_tv) {
                mSize = 20;
                mTwentyTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTenTv.setBackground
                        (getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casts the fragment manager to the callback type. If the cast fails, the
        // ClassCastException is only logged and the field keeps its previous value, which
        // setOnStartButton can still supply.
        try {
            mOnStartButton = (OnStartButton) getFragmentManager();
        } catch (ClassCastException e) {
            Log.d("", e + "");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation handled without recreating the view re-lays out the rows from the new
        // orientation.
        checkOrientation(newConfig.orientation);
    }

    public void setOnStartButton(OnStartButton onStartButton) {
        mOnStartButton = onStartButton;
    }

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
        // The fragment handles all five clickable views itself and tells them apart by id in
        // onClick.
        mStartButton.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    private void checkOrientation(int orientation) {
        // Landscape puts the start content side by side and stacks the count options vertically,
        // with a small bottom margin under the label. Portrait reverses both and drops the margin.
        // New LayoutParams are built on each call, so no earlier margin carries over.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mStartLinear.setOrientation(LinearLayout.HORIZONTAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._5sdp));
            mNoOfQuestionTv.setLayoutParams(layoutParams);
        } else {
            mStartLinear.setOrientation(LinearLayout.VERTICAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mNoOfQuestionTv.setLayoutParams(layoutParams);
        }
        // Centering is applied in both orientations.
        mBottomLinear.setGravity(Gravity.CENTER);
    }
}
