/*
 * Shows the end-of-activity screen. It has a portrait and a landscape button group, only one of
 * which is visible at a time, each with quiz-again, read-again, play-again and all-done buttons.
 * On first creation it reports the smart-coin reward to the parent SequencingFragment as
 * "add_points" and pops up AfterCompleteDialogFragment stating that amount. Each button click is
 * mapped to an action string and passed, with the coin count, to the parent's onUserSelect. When
 * the parent is not a SequencingFragment, clicks and the reward report do nothing. Both quiz
 * buttons are hidden when the arguments say there is no quiz.
 */
package com.meltalio.sequencingcore;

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

public class SequencingCompleteFragment extends Fragment implements View.OnClickListener {
    private Button mQuizAgainBtn, mReadAgainBtn, mPlayAgainBtn, mAllDoneBtn;
    private Button mQuizAgainBtn1, mReadAgainBtn1, mPlayAgainBtn1, mAllDoneBtn1;
    /**
     * Static, so one value is shared by every instance. These 500 coins are sent with every action
     * and shown in the dialog text.
     */
    private static int mSmartCoins = 500;
    /**
     * Also static, and each onCreate overwrites it, so every instance sees the colour of the most
     * recently created one.
     */
    private static int mDefaultColor;


    /**
     * Taken from the host activity in onAttach, or set through setOnUserSelectedListener.
     */
    private OnUserSelectButtonListener mOnUserSelectButtonListener;
    private boolean mHasQuiz;
    private ConstraintLayout mConstraintLayoutPortrait;
    private ConstraintLayout mConstraintLayoutLand;
    private Guideline mGuideline;


    public static SequencingCompleteFragment newInstance(Bundle bundle) {
        SequencingCompleteFragment sequencingCompleteFragment = new SequencingCompleteFragment();
        sequencingCompleteFragment.setArguments(bundle);
        return sequencingCompleteFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Defaults to false when "has_quiz" is absent, which hides the quiz buttons in init.
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.sequencing_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sequencing_complete, container, false);
        init(view);

        // Portrait shows the portrait group. Every other orientation value, landscape included,
        // shows the landscape group.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }

        // savedInstanceState is null only on first creation. A fragment recreated after a
        // configuration change therefore neither reports the points again nor opens another
        // dialog.
        if (savedInstanceState == null) {
            addPoints();

            Bundle bundle1 = new Bundle();
            bundle1.putString("pointsTitle", "WOW!");
            // With the static value of 500 this reads "You Earned 500 Smart Coins".
            bundle1.putString("points", "You Earned " + mSmartCoins + " Smart Coins");
            bundle1.putInt("default_color", mDefaultColor);

            AfterCompleteDialogFragment afterCompleteFragment = AfterCompleteDialogFragment.getInstance(bundle1);
            // Using the child fragment manager ties the dialog to this fragment's lifecycle rather
            // than the activity's.
            afterCompleteFragment.show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        }
        return view;
    }

    /**
     * Both button sets are bound and given this as their click listener, since either group can
     * become visible after a rotation.
     */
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
        // Clicks go to the parent fragment directly. Ids from either set map to the same action,
        // so quiz_again_button and quiz_again_button1 both send "quiz_again".
        Fragment fragment = getParentFragment();
        if (fragment instanceof SequencingFragment) {
            if (view.getId() == R.id.quiz_again_button || view.getId() == R.id.quiz_again_button1) {
                ((SequencingFragment) fragment).onUserSelect("quiz_again", mSmartCoins);
            } else if (view.getId() == R.id.read_again_button || view.getId() == R.id.read_again_button1) {
                ((SequencingFragment) fragment).onUserSelect("read_again", mSmartCoins);
            } else if (view.getId() == R.id.play_again_button || view.getId() == R.id.play_again_button1) {
                ((SequencingFragment) fragment).onUserSelect("play_again", mSmartCoins);
            } else if (view.getId() == R.id.all_done_btn || view.getId() == R.id.all_done_btn1) {
                ((SequencingFragment) fragment).onUserSelect("all_done", mSmartCoins);
            }
        }
    }

    /**
     * Callback contract for the chosen action and coin count. SequencingFragment implements it.
     */
    public interface OnUserSelectButtonListener {
        void onUserSelect(String action, int mSmartCoins);
    }

    public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectButtonListener) {
        mOnUserSelectButtonListener = onUserSelectButtonListener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same portrait and landscape switch as in onCreateView, applied when the host handles the
        // rotation itself.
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
            // If the activity does not implement the interface, the ClassCastException is logged
            // with an empty tag and the field keeps whatever value it had.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException ex) {
            Log.d("", ex + "");
        }
    }

    private void addPoints() {
        // Reports the reward once per first creation. The parent turns "add_points" into an
        // onComplete call to its host.
        Fragment fragment = getParentFragment();
        if (fragment instanceof SequencingFragment) {
            ((SequencingFragment) fragment).onUserSelect("add_points", mSmartCoins);
        }
    }


}
