/*
 * Shows the end-of-quiz summary for a math quiz: a message chosen from the share of correct
 * answers, the score, the Smart Coins earned, and buttons to retry, review or finish. The layout
 * holds a portrait copy and a landscape copy of each view, so every text is set on both and a
 * rotation only toggles which copy is visible. On first creation it reports the earned coins to
 * the parent MathFragment. Outside review, it also shows AfterCompleteDialogFragment when the
 * coins are non-zero. Button presses go to the parent as onUserSelect calls carrying an action
 * key, the question bean, the coins and a score string such as "3 of 5".
 */
package com.meltalio.mathcore;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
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

import model.MathQuestionsBean;

public class MathCompleteFragment extends Fragment implements View.OnClickListener {
    private MathQuestionsBean mathQuestionsBean;
    private TextView mQuizCompleteMsgTv;
    private TextView mSmartCoinsTv;
    private TextView mScoredTv;
    private Button mQuizAgainBtn;
    private Button mReviewBtn;
    private Button mAllDoneBtn;
    /**
     * Counts read from the arguments, both defaulting to 0. They feed the coin total, the score
     * text and the score string sent to the parent.
     */
    private int mCorrectlyAnswered;
    private int mSmartCoins;
    private int mTotalQuestions;
    /**
     * Contract for reporting actions. onClick and addPoints call onUserSelect on the parent
     * MathFragment directly rather than through this field.
     */
    public interface OnUserSelectButtonListener {
        void onUserSelect(String userSelection, MathQuestionsBean mathQuestionsBean
                , int pointsEarned, String status);
    }
    private OnUserSelectButtonListener mOnUserSelectButtonListener;
    private ConstraintLayout mConstraintLayoutPortrait;
    private FrameLayout mScoreFrameLayout;
    private Guideline mGuideline;

    /**
     * Landscape twins of the portrait views above, kept in step by giving them the same texts and
     * listeners.
     */
    private TextView mQuizCompleteMsgTv1;
    private TextView mSmartCoinsTv1;
    private TextView mScoredTv1;
    private Button mQuizAgainBtn1;
    private Button mReviewBtn1;
    private Button mAllDoneBtn1;
    private ConstraintLayout mConstraintLayoutLand;
    private FrameLayout mScoreFrameLayout1;
    private int mDefaultColor;

    public static MathCompleteFragment newInstance(Bundle extras) {
        MathCompleteFragment fragment = new MathCompleteFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The bean must be present, because later code dereferences it without checks.
        mathQuestionsBean = bundle.getParcelable("math_questions");
        mCorrectlyAnswered = bundle.getInt("no_of_correct_answers", 0);
        mTotalQuestions = bundle.getInt("no_of_questions", 0);
        mDefaultColor = bundle.getInt("default_color", getResources()
                .getColor(R.color.math_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_math_complete, container, false);
        init(view);
        // Must follow init, which finds both layout copies.
        onOrientationChange(getResources().getConfiguration().orientation);
        // Computes mSmartCoins, which the checks and the dialog below depend on, so it must run
        // before them.
        updateScoreAndSmartCoinsText();
        updateQuizCompleteMsg();
        // savedInstanceState is null only on first creation. Points are therefore reported once
        // and not again when the view is rebuilt from saved state.
        if(savedInstanceState == null) {
            addPoints();
        }
        // The reward dialog appears only on first creation, outside review, and when some coins
        // were earned. For example, 0 correct in a non-practice quiz gives 0 coins and no dialog.
        if(savedInstanceState == null && !mathQuestionsBean.isFromReview() && mSmartCoins != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("pointsTitle", "WOW!");
            bundle.putString("points", "You have earned " + mSmartCoins +" Smart Coins");
            bundle.putInt("default_color", mDefaultColor);
            AfterCompleteDialogFragment afterCompleteDialogFragment
                    = AfterCompleteDialogFragment.getInstance(bundle);
            afterCompleteDialogFragment
                    .show(getChildFragmentManager(), "AfterCompleteDialogFragment");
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
        // Practice mode hides the review buttons in both layouts.
        if(mathQuestionsBean.isPracticeMode()) {
            mReviewBtn.setVisibility(View.GONE);
            mReviewBtn1.setVisibility(View.GONE);
        } else {
            mReviewBtn.setVisibility(View.VISIBLE);
            mReviewBtn1.setVisibility(View.VISIBLE);
        }
    }

    private void updateScoreAndSmartCoinsText() {
        // Each correct answer is worth 100 coins, so 3 correct gives 300. Practice mode overrides
        // this with a flat 500, whatever the score.
        mSmartCoins = mCorrectlyAnswered * 100;
        if (mathQuestionsBean.isPracticeMode()) {
            mSmartCoins = 500;
        } else {
            if (mSmartCoins == 0) {
                mSmartCoins = 0;
            }
        }
        // For 3 of 5 this builds "Your score is\n3 out of 5". The spans below locate the numbers
        // with indexOf.
        String scoredText = "Your score is\n" + mCorrectlyAnswered
                + " out of " + mTotalQuestions;
        String smartCoinsText = "You have earned\n" + mSmartCoins
                + " Smart Coins";
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(scoredText);
        SpannableStringBuilder spannableStringBuilderSmartCoins =
                new SpannableStringBuilder(smartCoinsText);
        RelativeSizeSpan scoreNoSize = new RelativeSizeSpan(1.3f);
        RelativeSizeSpan totalNoSize = new RelativeSizeSpan(1.3f);
        RelativeSizeSpan smartCoinsSize = new RelativeSizeSpan(1.3f);
        // Enlarges the first occurrence of the correct count. The prefix text holds no digits, so
        // in "Your score is\n3 out of 5" the span covers indexes 14 to 15.
        spannableStringBuilder.setSpan(scoreNoSize,
                scoredText.indexOf("" + mCorrectlyAnswered),
                scoredText.indexOf("" + mCorrectlyAnswered) +
                        ("" + mCorrectlyAnswered).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Searching with a leading space finds the total after "of" even when both numbers are
        // equal. For 5 of 5, the first "5" follows a newline, so " 5" matches only the total.
        spannableStringBuilder.setSpan(totalNoSize,
                scoredText.indexOf(" " + mTotalQuestions),
                scoredText.indexOf(" " + mTotalQuestions) +
                        (" " + mTotalQuestions).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold covers the whole score text.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                0, scoredText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the same span object twice on one text moves it rather than duplicating it, so
        // each highlighted range gets its own instance.
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        ForegroundColorSpan foregroundColorSpan1 =
                new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        ForegroundColorSpan smartCoinsColor =
                new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        spannableStringBuilder.setSpan(foregroundColorSpan,
                scoredText.indexOf("" + mCorrectlyAnswered),
                scoredText.indexOf("" + mCorrectlyAnswered) +
                        ("" + mCorrectlyAnswered).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan1,
                scoredText.indexOf(" " + mTotalQuestions),
                scoredText.indexOf(" " + mTotalQuestions) +
                        (" " + mTotalQuestions).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Gives the coin count the same enlarging and colour. In "You have earned\n500 Smart
        // Coins" the number spans indexes 16 to 19.
        spannableStringBuilderSmartCoins.setSpan(smartCoinsSize,
                smartCoinsText.indexOf("" + mSmartCoins),
                smartCoinsText.indexOf("" + mSmartCoins) +
                        ("" + mSmartCoins).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilderSmartCoins.setSpan(smartCoinsColor,
                smartCoinsText.indexOf("" + mSmartCoins),
                smartCoinsText.indexOf("" + mSmartCoins) +
                        ("" + mSmartCoins).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilderSmartCoins.setSpan(new StyleSpan(Typeface.BOLD),
                0, smartCoinsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same builders are set on both layout copies.
        mScoredTv.setText(spannableStringBuilder);
        mSmartCoinsTv.setText(spannableStringBuilderSmartCoins);
        mScoredTv1.setText(spannableStringBuilder);
        mSmartCoinsTv1.setText(spannableStringBuilderSmartCoins);
    }

    private void updateQuizCompleteMsg() {
        int correctPercentage = 0;
        // The percentage uses the size of the bean's question list, not mTotalQuestions, and
        // integer division. Zero correct answers or an empty list leaves it at 0.
        if (mCorrectlyAnswered != 0 && mathQuestionsBean.getQuestion().size() > 0) {
            correctPercentage =
                    mCorrectlyAnswered * 100 / mathQuestionsBean.getQuestion().size();
        }
        String quizCompleteMsg = "";
        // The message bands are 20 points wide. For example, 1 of 3 gives 33 and "Try again for a
        // better score!", 3 of 5 gives 60 and "Well Done!", and 80 or more gives "Great Job!".
        if (correctPercentage < 20) {
            quizCompleteMsg = "Oops! Try Again!";
        } else if (correctPercentage >= 20 && correctPercentage < 40) {
            quizCompleteMsg = "Try again for a better score!";
        } else if (correctPercentage >= 40 && correctPercentage < 60) {
            quizCompleteMsg = "Good Job!";
        } else if (correctPercentage >= 60 && correctPercentage < 80) {
            quizCompleteMsg = "Well Done!";
        } else {
            quizCompleteMsg = "Great Job!";
        }
        mQuizCompleteMsgTv.setText(quizCompleteMsg);
        mQuizCompleteMsgTv1.setText(quizCompleteMsg);
    }

    private void addPoints() {
        // Review sessions never report points.
        if(!mathQuestionsBean.isFromReview()) {
            Fragment fragment = getParentFragment();
            // The add_points key asks the parent to record mSmartCoins together with a score
            // string such as "3 of 5".
            if (fragment instanceof MathFragment) {
                ((MathFragment) fragment).onUserSelect("add_points",
                        mathQuestionsBean, mSmartCoins,
                        mCorrectlyAnswered + " of " + mTotalQuestions);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Casts the host activity to the listener type. A failed cast is only logged, leaving
            // the listener to be supplied through setOnUserSelectedListener.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException e) {
            Log.d("", e + "");
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = getParentFragment();
        // Only a MathFragment parent receives actions. Each portrait and landscape pair of buttons
        // maps to one key: try_again, review or all_done.
        if (fragment instanceof MathFragment) {
            if (v.getId() == R.id.quiz_again_button || v.getId() == R.id.quiz_again_button1) {
                ((MathFragment) fragment).onUserSelect("try_again",
                        mathQuestionsBean, mSmartCoins, mCorrectlyAnswered
                                + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.review_button || v.getId() == R.id.review_button1) {
                ((MathFragment) fragment).onUserSelect("review",
                        mathQuestionsBean, mSmartCoins, mCorrectlyAnswered
                                + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.all_done_btn || v.getId() == R.id.all_done_btn1) {
                ((MathFragment) fragment).onUserSelect("all_done",
                        mathQuestionsBean, mSmartCoins, mCorrectlyAnswered
                                + " of " + mTotalQuestions);
            }
        }
    }

    public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectedListener) {
        mOnUserSelectButtonListener = onUserSelectedListener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChange(newConfig.orientation);
    }

    private void onOrientationChange(int orientation) {
        // Only the portrait orientation shows the portrait copy; every other value shows the
        // landscape one.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
        // Practice mode hides the score panels in both copies and sets the guideline to 0 percent.
        // Otherwise the panels show and the guideline sits at 55 percent.
        if(mathQuestionsBean.isPracticeMode()) {
            mScoreFrameLayout.setVisibility(View.GONE);
            mScoreFrameLayout1.setVisibility(View.GONE);
            mGuideline.setGuidelinePercent(0f);
        } else {
            mScoreFrameLayout.setVisibility(View.VISIBLE);
            mScoreFrameLayout1.setVisibility(View.VISIBLE);
            mGuideline.setGuidelinePercent(0.55f);
        }
    }
}
