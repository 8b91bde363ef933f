/*
 * Shows the start screen of a spelling game: a title from the arguments, a choice of 5, 10 or 20
 * questions, a start button and a back button. onCreate reads the title and a flag from the
 * arguments. onCreateView inflates the layout, binds the views through init and applies those
 * values, and checkOrientation arranges the layouts for the current orientation and again on each
 * configuration change delivered to the fragment. All clicks go to onClick, which keeps the chosen
 * count in mSize and passes the start or back action to the parent fragment when it is a
 * SpellingMasterFragment.
 */
package com.meltalio.spellingmastercore;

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
import androidx.fragment.app.FragmentManager;

public class SpellingMasterStartFragment extends Fragment implements View.OnClickListener {

    private Button mStartButton ;
    private ImageView mBackIv ;
    private LinearLayout mStartLinear, mBottomLinear , mNoOfQuestionLinear;
    private TextView mTitleTv, mFiveTv, mTenTv, mTwentyTv , mNoOfQuestionTv;
    private String mTitle;
    private OnStartButton mOnStartButton;
    /**
     * Question count sent on start; onClick sets it to 5, 10 or 20, and it stays 5 if the user
     * never picks, matching the option highlighted in onCreateView.
     */
    private int mSize = 5 ; //Default Value 5
    /**
     * When false the question-count row is hidden, so the user cannot change mSize and start
     * always sends 5.
     */
    private boolean mIsActivityBook ;

    public SpellingMasterStartFragment() {

    }

    /* Create new instance fragment with the passed arguments */
    public static SpellingMasterStartFragment newInstance(Bundle arguments) {
        SpellingMasterStartFragment startFragment = new SpellingMasterStartFragment();
        startFragment.setArguments(arguments);
        return startFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        mTitle = extras.getString("title", "");
        mIsActivityBook = extras.getBoolean("is_activity_book", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spelling_master_start, container, false);

        init(view);

        mTitleTv.setText(mTitle);

        if (mIsActivityBook){
            mNoOfQuestionLinear.setVisibility(View.VISIBLE);
        }else {
            mNoOfQuestionLinear.setVisibility(View.GONE);
        }

        // Default Value
        mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
        // Runs after init because checkOrientation uses the views that init binds.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every branch sits under this check, so if the parent is not a SpellingMasterFragment no
        // click has any effect, including the question-count taps.
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof SpellingMasterFragment){
            if(v.getId() == R.id.start_btn){
                ((SpellingMasterFragment) parentFragment).onStartWhatIsThis(mSize);
            }else if(v.getId() == R.id.back_iv){
                ((SpellingMasterFragment) parentFragment).onBackToHome();
            }else if(v.getId() == R.id.five_tv){
                // Each count option sets mSize and repaints all three options, the tapped one with
                // the selected shape and the other two with the plain one, so exactly one stays
                // highlighted; e.g. tapping ten after the default gives mSize 10 with only ten
                // selected.
                mSize = 5 ;
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            }else if(v.getId() == R.id.ten_tv){
                mSize = 10 ;
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            }else if(v.getId() == R.id.twenty_tv){
                mSize = 20 ;
                mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_selected_button_shape, getActivity().getTheme()));
                mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
                mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            }
        }
    }

    /**
     * A ClassCastException is logged and swallowed, so attaching never fails here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            FragmentManager fm = getFragmentManager();
            mOnStartButton = (OnStartButton) fm;
        } catch (ClassCastException e) {
            Log.d("",""+e);
        }
    }

    /**
     * Called when the activity handles the configuration change itself, so the existing views are
     * rearranged in place rather than inflated again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }

    /* Listener */
    public interface OnStartButton {
        void onStartWhatIsThis(int size);

        void onBackToHome();
    }

    /* Set the start button listener */
    public void setOnStartButton(OnStartButton listener) {
        mOnStartButton = listener;
    }

    /* Assign variables and Button listeners */
    private void init(View rootView) {
        mStartButton = rootView.findViewById(R.id.start_btn);
        mBackIv = rootView.findViewById(R.id.back_iv);
        mTitleTv = rootView.findViewById(R.id.start_tv);
        mFiveTv = rootView.findViewById(R.id.five_tv);
        mTenTv = rootView.findViewById(R.id.ten_tv);
        mTwentyTv = rootView.findViewById(R.id.twenty_tv);
        mStartLinear = rootView.findViewById(R.id.start_linear_layout);
        mBottomLinear = rootView.findViewById(R.id.bottom_linear_layout);
        mNoOfQuestionLinear = rootView.findViewById(R.id.no_question_option_layout);
        mNoOfQuestionTv = rootView.findViewById(R.id.no_question_option_tv);

        mStartButton.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    /* Check rotate event */
    private void checkOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            mStartLinear.setOrientation(LinearLayout.HORIZONTAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0, (int) getResources().getDimension(R.dimen._5sdp));
            mNoOfQuestionTv.setLayoutParams(layoutParams);
        }else {
            mStartLinear.setOrientation(LinearLayout.VERTICAL);
            mNoOfQuestionLinear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0, 0);
            mNoOfQuestionTv.setLayoutParams(layoutParams);
        }
        // Centring is applied in both orientations.
        mBottomLinear.setGravity(Gravity.CENTER);
    }
}
