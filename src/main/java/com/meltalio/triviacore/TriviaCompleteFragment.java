/*
 * Results screen for a finished trivia quiz. Its layout holds two copies of every control, a
 * portrait ConstraintLayout and a landscape one whose ids end in 1. onOrientationChange shows one
 * copy and hides the other, so every text update writes to both. onCreateView binds the views,
 * picks the visible copy, computes coins and score text, and chooses a message from the
 * percentage. Only on a fresh creation, not a restore, it reports points to a parent
 * TriviaFragment and, outside review with non-zero coins, shows AfterCompleteDialogFragment.
 * Button clicks from either copy go to TriviaFragment.onUserSelect with an action string, the
 * bean, the coin count and an "x of y" string.
 */
package com.meltalio.triviacore;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import model.TriviaQuestionsBean;

public class TriviaCompleteFragment extends Fragment implements View.OnClickListener {

    private Button mAllDoneBtn, mQuizAgainBtn, mReviewBtn, mAllDoneBtn1, mQuizAgainBtn1, mReviewBtn1;
    private OnUserSelectButtonListener mOnUserSelectButtonListener;
    private int mTotalQuestions;
    private int mCorrectlyAnswered;
    private TextView mQuizCompleteMsgTv, mSmartCoinsTv, mScoredTv, mQuizCompleteMsgTv1, mSmartCoinsTv1, mScoredTv1;
    private int mSmartCoins;
    /**
     * Read from the "math_questions" argument and used without null checks for practice mode, the
     * review flag and the question list.
     */
    private TriviaQuestionsBean triviaQuestionsBean;
    private int mDefaultColor;
    private ConstraintLayout mConstraintLayoutPortrait, mConstraintLayoutLand;
    private FrameLayout mScoreFrameLayout, mScoreFrameLayout1;
    private Guideline mGuideline;

    public static TriviaCompleteFragment newInstance(Bundle bundle) {
        TriviaCompleteFragment farmMathCompleteFragment = new TriviaCompleteFragment();
        farmMathCompleteFragment.setArguments(bundle);
        return farmMathCompleteFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        triviaQuestionsBean = bundle.getParcelable("math_questions");
        // Both counts default to 0 when the keys are absent.
        mCorrectlyAnswered = bundle.getInt("no_of_correct_answers", 0);
        mTotalQuestions = bundle.getInt("no_of_questions", 0);
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.math_base_color, getActivity().getTheme()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trivia_complete, container, false);
        init(view);
        onOrientationChange(getResources().getConfiguration().orientation);
        // Must run before addPoints and the dialog check, because it is where mSmartCoins gets its
        // value.
        updateScoreAndSmartCoinsText();
        updateQuizCompleteMsg();
        // savedInstanceState is null only on first creation, so a recreated screen neither
        // re-reports points nor re-shows the dialog.
        if (savedInstanceState == null) {
            addPoints();
        }
        // The reward dialog appears only for a fresh, non-review result that earned coins.
        // Practice mode always qualifies, since it awards a fixed 500.
        if (savedInstanceState == null && !triviaQuestionsBean.isFromReview() && mSmartCoins != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("pointsTitle", "WOW!");
            bundle.putString("points", "You have earned " + mSmartCoins + " Smart Coins");
            bundle.putInt("default_color", mDefaultColor);
            AfterCompleteDialogFragment afterCompleteDialogFragment = AfterCompleteDialogFragment.getInstance(bundle);
            // Uses the child fragment manager so the dialog's lifetime follows this fragment.
            afterCompleteDialogFragment.show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        }
        return view;
    }

    private void init(View view) {
        mQuizCompleteMsgTv = view.findViewById(R.id.quiz_complete_msg_tv);
        mSmartCoinsTv = view.findViewById(R.id.points_tv);
        mScoredTv = view.findViewById(R.id.scored_tv);
        mQuizAgainBtn = view.findViewById(R.id.quiz_again_button);
        mReviewBtn = view.findViewById(R.id.review_button);
        mAllDoneBtn = view.findViewById(R.id.all_done_btn);
        mConstraintLayoutPortrait = view.findViewById(R.id.portrait);
        mScoreFrameLayout = view.findViewById(R.id.frameLayout);
        mGuideline = view.findViewById(R.id.guideline);
        mQuizCompleteMsgTv1 = view.findViewById(R.id.quiz_complete_msg_tv1);
        mSmartCoinsTv1 = view.findViewById(R.id.points_tv1);
        mScoredTv1 = view.findViewById(R.id.scored_tv1);
        mQuizAgainBtn1 = view.findViewById(R.id.quiz_again_button1);
        mReviewBtn1 = view.findViewById(R.id.review_button1);
        mAllDoneBtn1 = view.findViewById(R.id.all_done_btn1);
        mConstraintLayoutLand = view.findViewById(R.id.land);
        mScoreFrameLayout1 = view.findViewById(R.id.frameLayout1);
        mQuizAgainBtn.setOnClickListener(this);
        mReviewBtn.setOnClickListener(this);
        mAllDoneBtn.setOnClickListener(this);
        mQuizAgainBtn1.setOnClickListener(this);
        mReviewBtn1.setOnClickListener(this);
        mAllDoneBtn1.setOnClickListener(this);
        // Practice mode hides both review buttons; otherwise both are shown.
        if (triviaQuestionsBean.isPracticeMode()) {
            mReviewBtn.setVisibility(View.GONE);
            mReviewBtn1.setVisibility(View.GONE);
        } else {
            mReviewBtn.setVisibility(View.VISIBLE);
            mReviewBtn1.setVisibility(View.VISIBLE);
        }
    }

    private void updateScoreAndSmartCoinsText() {
        // Coins are 100 per correct answer, so 7 correct gives 700. Practice mode replaces this
        // with a fixed 500.
        mSmartCoins = mCorrectlyAnswered * 100;
        String scoredText;
        String smartCoinsText;
        if (triviaQuestionsBean.isPracticeMode()) {
            mSmartCoins = 500;
        } else {
            if (mSmartCoins == 0) {
                mSmartCoins = 0;
            }
        }
        scoredText = "Your score is\n" + mCorrectlyAnswered + " out of " + mTotalQuestions;
        smartCoinsText = "You have earned\n" + mSmartCoins + " Smart Coins";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(scoredText);
        SpannableStringBuilder smartSB = new SpannableStringBuilder(smartCoinsText);
        RelativeSizeSpan scoreSizeSpan1 = new RelativeSizeSpan(1.3f);
        RelativeSizeSpan scoreSizeSpan2 = new RelativeSizeSpan(1.3f);
        RelativeSizeSpan smartSizeSpan = new RelativeSizeSpan(1.3f);
        // Enlarges the correct count by 1.3×, found with indexOf. The "Your score is\n" prefix has
        // no digits, so the first match is the count: for 3 of 10, "3" is at index 14. The total
        // is matched with its leading space, " 10", which can only occur at the end.
        stringBuilder.setSpan(scoreSizeSpan1, scoredText.indexOf("" + mCorrectlyAnswered), scoredText.indexOf("" + mCorrectlyAnswered) + ("" + mCorrectlyAnswered).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(scoreSizeSpan2, scoredText.indexOf(" " + mTotalQuestions), scoredText.indexOf(" " + mTotalQuestions) + (" " + mTotalQuestions).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan3 = new StyleSpan(Typeface.BOLD);
        // The whole score text is bold; the two numbers also get the colour spans below.
        stringBuilder.setSpan(styleSpan3, 0, scoredText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        stringBuilder.setSpan(colorSpan1, scoredText.indexOf("" + mCorrectlyAnswered), scoredText.indexOf("" + mCorrectlyAnswered) + ("" + mCorrectlyAnswered).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(colorSpan2, scoredText.indexOf(" " + mTotalQuestions), scoredText.indexOf(" " + mTotalQuestions) + (" " + mTotalQuestions).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same indexOf approach for the coin number; the "You have earned\n" prefix contains no
        // digits, so the first match is the coin count.
        smartSB.setSpan(smartSizeSpan, smartCoinsText.indexOf("" + mSmartCoins), smartCoinsText.indexOf("" + mSmartCoins) + ("" + mSmartCoins).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        smartSB.setSpan(colorSpan3, smartCoinsText.indexOf("" + mSmartCoins), smartCoinsText.indexOf("" + mSmartCoins) + ("" + mSmartCoins).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan4 = new StyleSpan(Typeface.BOLD);
        smartSB.setSpan(styleSpan4, 0, smartCoinsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mScoredTv.setText(stringBuilder);
        mSmartCoinsTv.setText(smartSB);
        // The same span builders are given to the landscape copies so both layouts show identical
        // text.
        mScoredTv1.setText(stringBuilder);
        mSmartCoinsTv1.setText(smartSB);
    }

    private void updateQuizCompleteMsg() {
        int percentage = 0;
        // Divides by the bean's question-list size, not mTotalQuestions, and the guard prevents
        // division by zero. Integer division truncates, so 3 of 7 gives 300/7 = 42, which is "Good
        // Job!". Zero correct gives 0.
        if (mCorrectlyAnswered != 0 && triviaQuestionsBean.getQuestion().size() != 0) {
            percentage = (mCorrectlyAnswered * 100 / triviaQuestionsBean.getQuestion().size());
        }
        String msg;
        // Message bands: below 20, 20–39, 40–59, 60–79, and 80 or above.
        if (percentage < 20) {
            msg = "Oops! Try Again!";
        } else if (percentage >= 20 && percentage < 40) {
            msg = "Try again for a better score!";
        } else if (percentage >= 40 && percentage < 60) {
            msg = "Good Job!";
        } else if (percentage >= 60 && percentage < 80) {
            msg = "Well Done!";
        } else {
            msg = "Great Job!";
        }

        mQuizCompleteMsgTv.setText(msg);
        mQuizCompleteMsgTv1.setText(msg);
    }

    private void addPoints() {
        // Review runs never report points, and the report reaches only a parent TriviaFragment,
        // with the "add_points" action.
        if (!triviaQuestionsBean.isFromReview()) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof TriviaFragment)
                ((TriviaFragment) fragment).onUserSelect("add_points", triviaQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Takes the listener from the host activity; a failed cast is logged and the field
            // stays as it was.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the parent is a TriviaFragment. Portrait and landscape button
        // ids map to the same action.
        Fragment fragment = getParentFragment();
        if (fragment instanceof TriviaFragment) {
            if (v.getId() == R.id.quiz_again_button || v.getId() == R.id.quiz_again_button1) {
                ((TriviaFragment) fragment).onUserSelect("try_again", triviaQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.review_button || v.getId() == R.id.review_button1) {
                ((TriviaFragment) fragment).onUserSelect("review", triviaQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.all_done_btn || v.getId() == R.id.all_done_btn1) {
                ((TriviaFragment) fragment).onUserSelect("all_done", triviaQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            }
        }
    }

    public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectButtonListener) {
        mOnUserSelectButtonListener = onUserSelectButtonListener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChange(newConfig.orientation);
    }

    private void onOrientationChange(int mode) {
        // Only ORIENTATION_PORTRAIT shows the portrait copy; any other value, including undefined,
        // shows the landscape copy.
        if (mode == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else{
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
        // In practice mode both score frames are hidden and the guideline moves to 0 of the
        // parent. Otherwise the frames show and the guideline sits at 0.55.
        if (triviaQuestionsBean.isPracticeMode()) {
            mScoreFrameLayout.setVisibility(View.GONE);
            mScoreFrameLayout1.setVisibility(View.GONE);
            mGuideline.setGuidelinePercent(0.0f);
        } else {
            mScoreFrameLayout.setVisibility(View.VISIBLE);
            mScoreFrameLayout1.setVisibility(View.VISIBLE);
            mGuideline.setGuidelinePercent(0.55f);
        }
    }

    /**
     * Receives an action string ("add_points", "try_again", "review" or "all_done" in this class),
     * the question bean, the coin count and the "x of y" score text.
     */
    public interface OnUserSelectButtonListener {
        public void onUserSelect(String action, TriviaQuestionsBean triviaQuestionsBean, int score, String total);
    }
}
