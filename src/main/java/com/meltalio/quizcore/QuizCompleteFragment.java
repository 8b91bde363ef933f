/*
 * Shows the end-of-quiz summary. It reads the correct count, the question total, the question set
 * and a colour from its arguments, and works out coins at 200 per correct answer. It writes the
 * styled score text, the coin text and a tiered message into a portrait and a landscape copy of
 * the layout, and shows only the copy that matches the orientation. On first creation it reports
 * the coins to the parent QuizFragment as "add_points" and may show a coins dialog. Button clicks
 * go to the same parent as command strings. init must run before the text updates, and
 * updateScoreAndSmartCoinsText must run before addPoints and the dialog check, because they read
 * mSmartCoins.
 */
package com.meltalio.quizcore;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import model.QuestionsBean;

/**
 * The fragment listens to all ten buttons itself, and onClick maps each id ending in 1 to the same
 * command as its partner without the suffix.
 */
public class QuizCompleteFragment extends Fragment implements View.OnClickListener {


    private int mCorrectlyAnswered;
    private int mTotalQuestions;
    /**
     * Not read from the arguments; updateScoreAndSmartCoinsText derives it, and it stays 0 until
     * that method has run.
     */
    private int mSmartCoins;
    /**
     * Passed on to the coins dialog; if the argument is absent it falls back to the
     * quiz_base_color resource.
     */
    private int mDefaultColor;
    private QuestionsBean mQuestionsBean;

    private TextView mQuizCompleteMsgTv;
    private TextView mSmartCoinsTv;
    private TextView mScoredTv;
    private Button mQuizAgainBtn;
    private Button mReadAgainBtn;
    private Button mReviewBtn;
    private Button mPlayActivityBtn;
    private Button mAllDoneBtn;
    private Button mQuizAgainBtn1;
    private Button mReadAgainBtn1;
    private Button mReviewBtn1;
    private Button mPlayActivityBtn1;
    private Button mAllDoneBtn1;
    /**
     * Exactly one of this container and mConstraintLayoutLand is visible at a time, chosen by
     * orientation.
     */
    private ConstraintLayout mConstraintLayoutPortrait;
    private TextView mQuizCompleteMsgTv1;
    private TextView mSmartCoinsTv1;
    private TextView mScoredTv1;
    private ConstraintLayout mConstraintLayoutLand;

    private OnUserSelectButtonListener mOnUserSelectButtonListener;

    /**
     * The bundle is expected to carry "quiz_questions", "no_of_correct_answers", "no_of_questions"
     * and optionally "default_color", as QuizFragment.onSubmitQuiz supplies them.
     */
    public static QuizCompleteFragment newInstance(Bundle bundle) {
        QuizCompleteFragment quizCompleteFragment = new QuizCompleteFragment();
        quizCompleteFragment.setArguments(bundle);
        return quizCompleteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a check, so the fragment must be built through newInstance
        // or otherwise be given arguments.
        Bundle bundle = getArguments();
        mQuestionsBean = bundle.getParcelable("quiz_questions");
        // Missing counts default to 0, which yields 0 coins and the "Oops! Try Again!" message.
        mCorrectlyAnswered = bundle.getInt("no_of_correct_answers", 0);
        mTotalQuestions = bundle.getInt("no_of_questions", 0);
        // The fallback colour is resolved against the activity theme, so this needs the fragment
        // to be attached.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.quiz_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quiz_complete, container, false);
        // init runs first because every later step writes into the views it looks up.
        init(view);
        // Any orientation other than portrait, including an undefined one, shows the landscape
        // container.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
        // Sets mSmartCoins, which addPoints and the dialog condition below both read.
        updateScoreAndSmartCoinsText();
        updateQuizCompleteMsg();
        // When the view is rebuilt from saved state, the points are not reported to the parent a
        // second time.
        if (savedInstanceState == null) {
            addPoints();
        }
        // The dialog appears only on first creation, outside review mode, and with nonzero coins.
        // For example, 0 correct gives 0 coins and no dialog.
        if (savedInstanceState == null && !mQuestionsBean.isFromReview() && mSmartCoins != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("pointsTitle", "WOW!");
            bundle.putString("points", "You have earned " + mSmartCoins + " Smart Coins");
            bundle.putInt("default_color", mDefaultColor);
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            AfterCompleteDialogFragment.getInstance(bundle).show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks act only when this fragment is nested in a QuizFragment; they go straight to that
        // parent.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof QuizFragment) {
            // Each test accepts the portrait id or its landscape twin. The result string for 3
            // correct of 5 is "3 of 5". The play activity buttons send "play_again".
            if (v.getId() == R.id.quiz_again_button || v.getId() == R.id.quiz_again_button1) {
                ((QuizFragment) parentFragment).onUserSelect("quiz_again", mQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.read_again_button || v.getId() == R.id.read_again_button1) {
                ((QuizFragment) parentFragment).onUserSelect("read_again", mQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.review_button || v.getId() == R.id.review_button1) {
                ((QuizFragment) parentFragment).onUserSelect("review", mQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.play_activity_btn || v.getId() == R.id.play_activity_btn1) {
                ((QuizFragment) parentFragment).onUserSelect("play_again", mQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            } else if (v.getId() == R.id.all_done_btn || v.getId() == R.id.all_done_btn1) {
                ((QuizFragment) parentFragment).onUserSelect("all_done", mQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, the exception is only logged
            // and the field keeps its previous value.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    private void init(View view) {
        // The first group of lookups uses the plain ids, and the second group uses the ids ending
        // in 1.
        mQuizCompleteMsgTv = view.findViewById(R.id.quiz_complete_msg_tv);
        mSmartCoinsTv = view.findViewById(R.id.points_tv);
        mScoredTv = view.findViewById(R.id.scored_tv);
        mQuizAgainBtn = view.findViewById(R.id.quiz_again_button);
        mReadAgainBtn = view.findViewById(R.id.read_again_button);
        mReviewBtn = view.findViewById(R.id.review_button);
        mPlayActivityBtn = view.findViewById(R.id.play_activity_btn);
        mAllDoneBtn = view.findViewById(R.id.all_done_btn);
        mConstraintLayoutPortrait = view.findViewById(R.id.portrait);

        mQuizCompleteMsgTv1 = view.findViewById(R.id.quiz_complete_msg_tv1);
        mSmartCoinsTv1 = view.findViewById(R.id.points_tv1);
        mScoredTv1 = view.findViewById(R.id.scored_tv1);
        mQuizAgainBtn1 = view.findViewById(R.id.quiz_again_button1);
        mReadAgainBtn1 = view.findViewById(R.id.read_again_button1);
        mReviewBtn1 = view.findViewById(R.id.review_button1);
        mPlayActivityBtn1 = view.findViewById(R.id.play_activity_btn1);
        mAllDoneBtn1 = view.findViewById(R.id.all_done_btn1);
        mConstraintLayoutLand = view.findViewById(R.id.land);

        // All buttons share this fragment as their listener, so onClick tells them apart by view
        // id.
        mQuizAgainBtn.setOnClickListener(this);
        mReadAgainBtn.setOnClickListener(this);
        mReviewBtn.setOnClickListener(this);
        mPlayActivityBtn.setOnClickListener(this);
        mAllDoneBtn.setOnClickListener(this);

        mQuizAgainBtn1.setOnClickListener(this);
        mReadAgainBtn1.setOnClickListener(this);
        mReviewBtn1.setOnClickListener(this);
        mPlayActivityBtn1.setOnClickListener(this);
        mAllDoneBtn1.setOnClickListener(this);
    }

    private void updateScoreAndSmartCoinsText() {
        // 200 coins per correct answer; for example, 3 correct gives 600.
        mSmartCoins = mCorrectlyAnswered * 200;
        if (mSmartCoins == 0) {
            mSmartCoins = 0;
        }
        // For 3 of 5 this reads "Your score is\n3 out of 5".
        String mScoredText = "Your score is\n" + mCorrectlyAnswered + " out of " + mTotalQuestions;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mScoredText);
        String mScoredSC = "You have earned\n" + mSmartCoins + " Smart Coins";
        SpannableStringBuilder spannableStringBuilderSC = new SpannableStringBuilder(mScoredSC);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.3f);
        RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(1.3f);
        RelativeSizeSpan relativeSizeSpanSC = new RelativeSizeSpan(1.3f);
        // The prefix contains no digits, so indexOf finds the correct count first. In "Your score
        // is\n3 out of 5" the "3" is at index 14, so the span covers 14 to 15.
        spannableStringBuilder.setSpan(relativeSizeSpan, mScoredText.indexOf("" + mCorrectlyAnswered),
                mScoredText.indexOf("" + mCorrectlyAnswered) + ("" + mCorrectlyAnswered).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The leading space keeps the match off the correct count when both numbers are equal. In
        // "Your score is\n5 out of 5" the count follows a newline, so " 5" matches only at index
        // 22, and the span covers 22 to 24.
        spannableStringBuilder.setSpan(relativeSizeSpan2, mScoredText.indexOf(" " + mTotalQuestions),
                mScoredText.indexOf(" " + mTotalQuestions) + (" " + mTotalQuestions).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Bold covers the whole score string, and the size and colour spans above sit on top of
        // it.
        spannableStringBuilder.setSpan(styleSpan, 0, mScoredText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Separate span objects are needed because attaching one span object a second time to the
        // same Spannable only moves its range.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        ForegroundColorSpan foregroundColorSpanSC = new ForegroundColorSpan(getActivity().getColor(R.color.quiz_complete_text_color));
        spannableStringBuilder.setSpan(foregroundColorSpan, mScoredText.indexOf("" + mCorrectlyAnswered),
                mScoredText.indexOf("" + mCorrectlyAnswered) + ("" + mCorrectlyAnswered).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan2, mScoredText.indexOf(" " + mTotalQuestions),
                mScoredText.indexOf(" " + mTotalQuestions) + (" " + mTotalQuestions).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // "You have earned\n" contains no digits, so the first match is the coin figure. For 600
        // the span covers 16 to 19.
        spannableStringBuilderSC.setSpan(relativeSizeSpanSC, mScoredSC.indexOf("" + mSmartCoins),
                mScoredSC.indexOf("" + mSmartCoins) + ("" + mSmartCoins).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilderSC.setSpan(foregroundColorSpanSC, mScoredSC.indexOf("" + mSmartCoins),
                mScoredSC.indexOf("" + mSmartCoins) + ("" + mSmartCoins).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleSpan = new StyleSpan(Typeface.BOLD);
        spannableStringBuilderSC.setSpan(styleSpan, 0, mScoredSC.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mScoredTv.setText(spannableStringBuilder);
        mSmartCoinsTv.setText(spannableStringBuilderSC);

        // The same builders feed both layouts, so a rotation shows identical text without
        // recomputing it.
        mScoredTv1.setText(spannableStringBuilder);
        mSmartCoinsTv1.setText(spannableStringBuilderSC);
    }

    private void updateQuizCompleteMsg() {
        String msg;
        // 0 correct, 1 or 2 correct, 3 and 4 each get their own message; any other value, such as
        // 5 or more, falls to the default.
        switch (mCorrectlyAnswered) {
            case 0:
                msg = "Oops! Try Again!";
                break;
            case 1:
            case 2:
                msg = "Try again for a better score!";
                break;
            case 3:
                msg = "Good Job!";
                break;
            case 4:
                msg = "Well Done!";
                break;
            default:
                msg = "Great Job!";
                break;
        }
        // Both message views are set so either orientation is ready.
        mQuizCompleteMsgTv.setText(msg);
        mQuizCompleteMsgTv1.setText(msg);
    }

    private void addPoints() {
        // Runs started through "review" report no points; otherwise the parent receives the coins
        // and the "X of Y" result.
        if (!mQuestionsBean.isFromReview()) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof QuizFragment) {
                ((QuizFragment) parentFragment).onUserSelect("add_points", mQuestionsBean, mSmartCoins, mCorrectlyAnswered + " of " + mTotalQuestions);
            }
        }
    }

    /**
     * Replaces whatever listener onAttach took from the activity.
     */
    public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectButtonListener) {
        mOnUserSelectButtonListener = onUserSelectButtonListener;
    }

    /**
     * QuizFragment implements this interface; buttonName is one of the command strings sent by
     * onClick or addPoints.
     */
    public interface OnUserSelectButtonListener {
        void onUserSelect(String buttonName, QuestionsBean mQuestionsBean, int score, String result);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Checks the orientation of the screen
        super.onConfigurationChanged(newConfig);
        // This only runs when the host handles configuration changes itself rather than being
        // recreated. It repeats the visibility choice from onCreateView on the views that init
        // looked up.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
    }
}
