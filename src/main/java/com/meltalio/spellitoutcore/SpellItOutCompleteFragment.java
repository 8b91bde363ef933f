/*
 * Shows the completion screen of a spelling activity with buttons to quiz, read or play again or
 * to finish, and awards a fixed 500 Smart Coins when first created. The layout holds two copies of
 * the buttons, one per orientation; only the copy matching the current orientation is visible, and
 * both report the same actions. On first creation onCreateView asks the parent SpellItOutFragment
 * to add the points and then shows AfterCompleteDialogFragment with the reward message and accent
 * colour. Button taps go to the same parent method with an action name and the coin amount.
 */
package com.meltalio.spellitoutcore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

public class SpellItOutCompleteFragment extends Fragment implements View.OnClickListener{

    private Button mQuizAgainBtn, mReadAgainBtn, mPlayAgainBtn, mAllDoneBtn,mQuizAgainBtn1, mReadAgainBtn1, mPlayAgainBtn1, mAllDoneBtn1;
    private OnUserSelectButtonListener mOnUserSelectButtonListener;
    private ConstraintLayout mConstraintLayoutPortrait, mConstraintLayoutLand;
    private Guideline mGuideline;
    private boolean mHasQuiz ;
    private boolean mPointsAdded;
    /**
     * Accent colour read from the arguments and passed to the reward dialog; it is static, so all
     * instances share the value from the latest onCreate.
     */
    private static int mDefaultColor;

    /**
     * Used for the award, for every action sent to the parent and in the reward message.
     */
    private static final int mSmartCoins = 500;

    public SpellItOutCompleteFragment() {
        // Required empty public constructor
    }

    public static SpellItOutCompleteFragment newInstance(Bundle bundle) {
        SpellItOutCompleteFragment fragment = new SpellItOutCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // If "has_quiz" is absent or false, init hides both quiz buttons.
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.spell_it_out_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spell_it_out_complete, container, false);
        init(view);
        // Only one of the two button layouts is visible at a time; onConfigurationChanged repeats
        // this choice when the orientation changes without the view being rebuilt.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }

        // Points are added and the dialog shown only when the fragment is not being restored and
        // this instance has not awarded yet. On first display both conditions hold and 500 coins
        // are added; when the view is rebuilt from the back stack, mPointsAdded is already true;
        // after recreation savedInstanceState is non-null; so neither case awards again.
        if (savedInstanceState == null && !mPointsAdded) {
            mPointsAdded = true;
            addPoints();
            Bundle bundle = new Bundle();
            bundle.putString("pointsTitle", "WOW!");
            bundle.putString("points", "You have earned " + mSmartCoins + " Smart Coins");
            bundle.putInt("default_color", mDefaultColor);
            // Shown through the child fragment manager, so the dialog belongs to this fragment
            // rather than to the activity.
            AfterCompleteDialogFragment.getInstance(bundle).show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        }
        return view;
    }

    /**
     * Binds each button under two ids, a plain one and one ending in 1, and gives all eight this
     * fragment as listener, so either copy of a button triggers the same action.
     */
    private void init(View view) {
        mQuizAgainBtn = (Button) view.findViewById(R.id.quiz_again_button);
        mReadAgainBtn = (Button) view.findViewById(R.id.read_again_button);
        mPlayAgainBtn = (Button) view.findViewById(R.id.play_again_button);
        mAllDoneBtn = (Button) view.findViewById(R.id.all_done_btn);
        mConstraintLayoutPortrait = (ConstraintLayout) view.findViewById(R.id.portrait);
        mQuizAgainBtn1 = (Button) view.findViewById(R.id.quiz_again_button1);
        mReadAgainBtn1 = (Button) view.findViewById(R.id.read_again_button1);
        mPlayAgainBtn1 = (Button) view.findViewById(R.id.play_again_button1);
        mAllDoneBtn1 = (Button) view.findViewById(R.id.all_done_btn1);
        mConstraintLayoutLand = (ConstraintLayout) view.findViewById(R.id.land);
        mGuideline = (Guideline) view.findViewById(R.id.guideline);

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
        // Actions reach the parent only when it is a SpellItOutFragment; each pair of ids maps to
        // one action name, which is sent with mSmartCoins.
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof SpellItOutFragment) {
            if (view.getId() == R.id.quiz_again_button || view.getId() == R.id.quiz_again_button1) {
                ((SpellItOutFragment) parentFragment).onUserSelect("quiz_again",mSmartCoins);
            } else if (view.getId() == R.id.read_again_button || view.getId() == R.id.read_again_button1) {
                ((SpellItOutFragment) parentFragment).onUserSelect("read_again",mSmartCoins);
            } else if (view.getId() == R.id.play_again_button || view.getId() == R.id.play_again_button1) {
                ((SpellItOutFragment) parentFragment).onUserSelect("play_again",mSmartCoins);
            } else if (view.getId() == R.id.all_done_btn || view.getId() == R.id.all_done_btn1) {
                ((SpellItOutFragment) parentFragment).onUserSelect("all_done",mSmartCoins);
            }
        }
    }

    public interface OnUserSelectButtonListener {
        void onUserSelect(String action,int coins);
    }

    public void setOnUserSelectedListener(OnUserSelectButtonListener mListener) {
        mOnUserSelectButtonListener = mListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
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
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A ClassCastException is logged and swallowed, so attaching never fails here.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException e) {
            Log.d("",""+e);
        }
    }

    /**
     * Reuses the parent's onUserSelect with the action "add_points". If the parent is not a
     * SpellItOutFragment, nothing is added, yet onCreateView still marks the award as done and
     * shows the dialog.
     */
    private void addPoints(){
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof SpellItOutFragment) {
            ((SpellItOutFragment) parentFragment).onUserSelect("add_points", mSmartCoins);
        }
    }
}
