/*
 * Start screen for the find-the-object game. It shows the activity title, and when the
 * "is_activity_book" argument is true it also shows a picker for 5, 10 or 20 questions. The picked
 * count lives in mSize, which starts at 5 with its button highlighted. The start and back buttons
 * are forwarded to the parent FindObjectFragment along with that count. The start row and picker
 * are restacked for each orientation.
 */
package com.meltalio.findtheobjectcore;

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

public class FindObjectStartFragment extends Fragment implements View.OnClickListener{
    private Button mStartButton;
    private ImageView mBackIv;
    private LinearLayout mStartLinear, mBottomLinear, mNoOfQuestionLinear;
    private TextView mTitleTv, mFiveTv, mTenTv, mTwentyTv, mNoOfQuestionTv;
    private OnStartButton mOnStartButton;
    private String mActivityName;
    private boolean mIsActivityBook;
    /**
     * Number of questions passed on start. It stays 5 when the picker is hidden or untouched.
     */
    private int mSize = 5;

    public FindObjectStartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * arguments.
     * @return A new instance of fragment FindObjectStartFragment.
     */
    public static FindObjectStartFragment newInstance(Bundle bundle) {
        FindObjectStartFragment fragment = new FindObjectStartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the question screen, this screen shows the "activity_name" argument as its title.
        mActivityName = getArguments().getString("activity_name", "");
        mIsActivityBook = getArguments().getBoolean("is_activity_book", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_object_start, container, false);
        init(view);
        mTitleTv.setText(mActivityName);
        if (mIsActivityBook) {
            mNoOfQuestionLinear.setVisibility(View.VISIBLE);
        } else {
            mNoOfQuestionLinear.setVisibility(View.GONE);
        }
        // This highlight must match the default mSize of 5; changing one means changing the other.
        mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
        // Applies the orientation layout at creation, because onConfigurationChanged only fires on
        // later changes.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        return view;
    }

    /**
     * Every action, the count picks included, runs only when the parent is a FindObjectFragment.
     * Under any other parent, taps change nothing.
     */
    @Override
    public void onClick(View view) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof FindObjectFragment) {
            if (view.getId() == R.id.start_btn) {
                ((FindObjectFragment) fragment).onStartFindTheObject(mSize);
            } else if (view.getId() == R.id.back_iv) {
                ((FindObjectFragment)fragment).onBackToHome();
            } else if (view.getId() == R.id.five_tv) {
                // Each pick sets mSize and highlights only its own button, resetting the other two
                // to the plain shape.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }

    /**
     * Stores a start callback. The shown click handling calls the parent fragment, not this field.
     */
    public void setOnStartButton(OnStartButton onStartButton) {
        this.mOnStartButton = onStartButton;
    }
    public interface OnStartButton {
        void onStartFindTheObject(int size);
        void onBackToHome();
    }

    /**
     * Casts the fragment manager to OnStartButton. If it does not implement the interface, the
     * exception is only logged and the field keeps its previous value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnStartButton = (OnStartButton) getFragmentManager();
        } catch (ClassCastException e) {
            Log.d("",""+ e);
        }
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

        mStartButton.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);


    }

    /**
     * In landscape, the start row lays out horizontally and the picker stacks vertically, with a
     * small bottom margin under its label. Portrait reverses both and drops the margin. The
     * label's layout params are replaced each time, and the bottom row is centered in both cases.
     */
    private void checkOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mStartLinear.setOrientation(LinearLayout.HORIZONTAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._5sdp));
            mNoOfQuestionTv.setLayoutParams(params);
        } else {
            mStartLinear.setOrientation(LinearLayout.VERTICAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            mNoOfQuestionTv.setLayoutParams(params);
        }
        mBottomLinear.setGravity(Gravity.CENTER);
    }


}
