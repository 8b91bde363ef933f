/*
 * Shows a trivia quiz one question at a time, using a question-set bean passed in the fragment
 * arguments. Question text goes to a WebView when it contains HTML tags and to a TextView
 * otherwise, and the options go to a RecyclerView through TriviaOptionAdapter. The adapter reports
 * taps back through optionSelected, which stores the chosen id in mSelectedOptionId. The Next
 * button records that answer against the question at mQuestionCount, moves the index and redraws.
 * There are three modes: review (browse stored results), practice (only a correct answer advances)
 * and scored (any answer advances). After the last question, the score is handed to the parent
 * TriviaFragment.
 */
package com.meltalio.triviacore;

import adapter.TriviaOptionAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.TriviaRecyclerViewCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import model.TriviaChoicesBean;
import model.TriviaOptionBean;
import model.TriviaQuestionBean;
import model.TriviaQuestionsBean;

import util.ColorTransparentUtils;
import util.ScreenSizeUtil;

public class TriviaQuestionFragment extends Fragment implements View.OnClickListener, TriviaRecyclerViewCallBack {
    private RecyclerView mOptionRecyclerView;
    private TriviaQuestionsBean triviaQuestionsBean;
    private TextView mQuestionTv, mScoreTv, mNextButtonTv, mBookTitleTv, mCorrectIncorrectTv;
    private TriviaOptionAdapter mTriviaOptionAdapter;
    /**
     * mQuestionCount is the zero-based index into the question list and starts at 0; mScoreCount
     * counts correct answers.
     */
    private int mQuestionCount, mScoreCount;
    private ImageView mHomeIv, mLeftSlideIv, mRightSlideIv, mQuestionIv, mFeedbackAndScratchpadIv;
    /**
     * mSelectedOptionId is null until the adapter reports a tap, and is cleared after each answer
     * is recorded. A null value makes Next show the "choose your answer" dialog in scored mode.
     */
    private String mSelectedOptionId, mPath, mScreenType;
    private OnSubmitMathButton mOnSubmitMathButton;
    private RelativeLayout mNextRelative, mHeaderRelative;
    /**
     * Accent colour read from the arguments and applied to the header, footer, audio button and
     * dialog button.
     */
    private int mDefaultColor;
    private WebView mQuestionWebView;
    private ScrollView mScrollView;
    private CircleImageView mAudioIv;
    /**
     * Playlist of audio file names, rebuilt on every play request: the question clip first, then
     * the option clips.
     */
    private ArrayList<String> mAudios;
    /**
     * Index of the next clip in mAudios to play; stopAudio resets it to 0.
     */
    private int mAudioCount;
    private MediaPlayer mediaPlayer;

    public TriviaQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle must carry the "math_model" parcelable, because onCreate reads it without a
     * fallback.
     */
    public static TriviaQuestionFragment newInstance(Bundle extras) {
        TriviaQuestionFragment fragment = new TriviaQuestionFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Matches '<', then any run of quoted strings or characters other than quotes and '>', then
     * '>'. For example, "a <b>x</b>" matches, while "x < 5" has no closing '>' and does not.
     */
    public static boolean hasHTMLTags(String text) {
        Pattern htmlPattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
        return htmlPattern.matcher(text).find();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments,
        // as newInstance does.
        Bundle bundle = getArguments();
        triviaQuestionsBean = bundle.getParcelable("math_model");
        mPath = bundle.getString("file_path", "");
        // If the bundle has no "default_color", this falls back to R.color.math_base_color,
        // resolved against the activity's theme.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.math_base_color, getActivity().getTheme()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trivia_question, container, false);
        // init must run first: it sets mScreenType, which the adapter constructor receives, and it
        // renders the first question.
        init(view);
        // setRecyclerViewOrientation, called at the end of init, attaches mTriviaOptionAdapter 100
        // ms later, so the adapter created here exists by then.
        initRecyclerViewWithAdapter();
        return view;
    }

    private void initRecyclerViewWithAdapter() {
        // Built from the current question's options, choice type and correct id, plus the mode
        // flags and asset path; passing this makes option taps arrive at optionSelected.
        mTriviaOptionAdapter = new TriviaOptionAdapter(getActivity(), triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), triviaQuestionsBean.isFromReview(),
                triviaQuestionsBean.isPracticeMode(), triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType(), triviaQuestionsBean.getQuestion().get(mQuestionCount).getCorrect(), mPath, mScreenType, this);
        mOptionRecyclerView.setAdapter(mTriviaOptionAdapter);
    }

    private void init(View view) {
        mHomeIv = view.findViewById(R.id.home_back_iv);
        mLeftSlideIv = view.findViewById(R.id.left_btn);
        mRightSlideIv = view.findViewById(R.id.right_btn);
        mQuestionIv = view.findViewById(R.id.question_iv);
        mFeedbackAndScratchpadIv = view.findViewById(R.id.scratchpad_iv);
        mBookTitleTv = view.findViewById(R.id.book_title_tv);
        mNextButtonTv = view.findViewById(R.id.next_btn);
        mScoreTv = view.findViewById(R.id.score_tv);
        mQuestionTv = view.findViewById(R.id.question_tv);
        mCorrectIncorrectTv = view.findViewById(R.id.correct_incorrect_tv);
        mOptionRecyclerView = view.findViewById(R.id.option_recyclerview);
        mNextRelative = view.findViewById(R.id.bottom_done_relative);
        mHeaderRelative = view.findViewById(R.id.header_relative);
        mScrollView = view.findViewById(R.id.scrollView);
        mQuestionWebView = view.findViewById(R.id.question_web_view);
        mAudioIv = view.findViewById(R.id.audio_enable_disable_iv);
        mQuestionWebView.requestFocus();
        // JavaScript is enabled for HTML question content rendered in the WebView.
        mQuestionWebView.getSettings().setJavaScriptEnabled(true);
        mScreenType = ScreenSizeUtil.screenType(getActivity());
        // "7-tablet" and "10-tablet" get the _7sdp and _9sdp sizes; any other screen type gets
        // _5sdp. The same value goes to both the WebView and the TextView.
        if (mScreenType.equals("7-tablet")) {
            mQuestionWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._7sdp));
            mQuestionTv.setTextSize((int) getActivity().getResources().getDimension(R.dimen._7sdp));
        } else if (mScreenType.equals("10-tablet")) {
            mQuestionWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._9sdp));
            mQuestionTv.setTextSize((int) getActivity().getResources().getDimension(R.dimen._9sdp));
        } else {
            mQuestionWebView.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._5sdp));
            mQuestionTv.setTextSize((int) getActivity().getResources().getDimension(R.dimen._5sdp));
        }
        // Temporary vertical list; setRecyclerViewOrientation replaces it after its 100 ms delay.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mOptionRecyclerView.setLayoutManager(linearLayoutManager);
        mHomeIv.setOnClickListener(this);
        mLeftSlideIv.setOnClickListener(this);
        mRightSlideIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mAudioIv.setOnClickListener(this);
        mFeedbackAndScratchpadIv.setOnClickListener(this);
        // The title is set only when every link of the chain is non-null; otherwise the layout's
        // own text stays.
        if (triviaQuestionsBean != null && triviaQuestionsBean.getTitle() != null && triviaQuestionsBean.getTitle().getText() != null && triviaQuestionsBean.getTitle().getText().getContent() != null) {
            mBookTitleTv.setText(triviaQuestionsBean.getTitle().getText().getContent());
        }
        updateQuestionUi();
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mAudioIv.setCircleBackgroundColor(mDefaultColor);
        // The score strip uses the accent colour passed through
        // ColorTransparentUtils.interpolateColor with a 0.8f factor.
        mScoreTv.setBackgroundColor(ColorTransparentUtils.interpolateColor(mDefaultColor, 0.8f));
        // Review mode totals the stored results, shows the Correct/Incorrect banner and hides
        // audio and the scratchpad. Practice mode makes the score INVISIBLE, so it still takes its
        // space. Scored mode starts with "Score: 0".
        if (triviaQuestionsBean.isFromReview()) {
            mAudioIv.setVisibility(View.GONE);
            updateScoreForReviewMode();
            setCorrectIncorrectForCurrentQuestion();
            mCorrectIncorrectTv.setVisibility(View.VISIBLE);
            mAudioIv.setVisibility(View.GONE);
            mScoreTv.setVisibility(View.VISIBLE);
            mFeedbackAndScratchpadIv.setVisibility(View.GONE);
            mFeedbackAndScratchpadIv.setImageDrawable(getActivity().getDrawable(R.drawable.feedback));
        } else if (triviaQuestionsBean.isPracticeMode()) {
            mScoreTv.setVisibility(View.INVISIBLE);
            mCorrectIncorrectTv.setVisibility(View.GONE);
            updateScratchVisibility();
            updateAudioIconVisibility();
        } else {
            mScoreTv.setText("Score: 0");
            mCorrectIncorrectTv.setVisibility(View.GONE);
            mScoreTv.setVisibility(View.VISIBLE);
            updateScratchVisibility();
            updateAudioIconVisibility();
        }
        // One-based position label, e.g. index 0 of 10 questions shows "1 of 10".
        mNextButtonTv.setText((mQuestionCount + 1) + " of " + triviaQuestionsBean.getQuestion().size());
        setRecyclerViewOrientation(getResources().getConfiguration().orientation);
    }

    private void updateScratchVisibility() {
        // The scratchpad icon appears when the question's scratch string contains "yes" anywhere;
        // the match is case-sensitive, so "Yes" hides it.
        if (triviaQuestionsBean.getQuestion().get(mQuestionCount).getScratch() != null && triviaQuestionsBean.getQuestion().get(mQuestionCount).getScratch().contains("yes")) {
            mFeedbackAndScratchpadIv.setImageDrawable(getActivity().getDrawable(R.drawable.edit));
            mFeedbackAndScratchpadIv.setVisibility(View.VISIBLE);
        } else {
            mFeedbackAndScratchpadIv.setVisibility(View.GONE);
        }
    }

    private void updateAudioIconVisibility() {
        // The audio button is shown only for questions that have an audio file, and never in
        // review mode.
        if (triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null && !triviaQuestionsBean.isFromReview()) {
            mAudioIv.setVisibility(View.VISIBLE);
        } else {
            mAudioIv.setVisibility(View.GONE);
        }
    }

    private void updateQuestionUi() {
        // Picks the renderer: tagged content goes to the WebView, plain text to the TextView via
        // Html.fromHtml.
        if (hasHTMLTags(triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent())) {
            mQuestionWebView.setVisibility(View.VISIBLE);
            mQuestionTv.setVisibility(View.GONE);
            mQuestionWebView.loadDataWithBaseURL(null, triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), "text/html", "utf-8", null);
        } else {
            // INVISIBLE rather than GONE, so the WebView keeps its layout space while the TextView
            // shows.
            mQuestionWebView.setVisibility(View.INVISIBLE);
            mQuestionTv.setVisibility(View.VISIBLE);
            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24; older
            // devices use the one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mQuestionTv.setText(Html.fromHtml(triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mQuestionTv.setText(Html.fromHtml(triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent()));
            }
        }

        if (triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getImage() != null) {
            // Images load from mPath + "/trivia/assets/" + file name. If decoding fails, getBitMap
            // returns null and the view is cleared but still made VISIBLE.
            mQuestionIv.setImageBitmap(getBitMap(mPath + "/trivia/assets/" + triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getImage().getContent()));
            mQuestionIv.setVisibility(View.VISIBLE);
        } else {
            mQuestionIv.setVisibility(View.GONE);
        }
        // Re-run for each question, because scratch and audio availability are per question.
        updateScratchVisibility();
        updateAudioIconVisibility();
    }

    /**
     * Decodes the file and treats its pixel size as dp, so images scale with screen density. For
     * example, a 200x100 image has aspect ratio 2.0; at density 2.0 it becomes 400 px wide and
     * (200 / 2.0) = 100 dp, or 200 px, high. Returns null when the file cannot be decoded.
     */
    public Bitmap getBitMap(String path) {
        Bitmap myBitmap = BitmapFactory.decodeFile(path);
        if (myBitmap == null) {
            return null;
        }
        float aspectRatio = myBitmap.getWidth() /
                (float) myBitmap.getHeight();
        int width = myBitmap.getWidth();
        Resources resources = getResources();
        return Bitmap.createScaledBitmap(myBitmap, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, width,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (int) (width / aspectRatio),
                resources.getDisplayMetrics()), true);
    }

    private void updateScoreForReviewMode() {
        // Adds one to mScoreCount for each question whose stored isCorrect flag is set.
        for (TriviaQuestionBean mathQuestion : triviaQuestionsBean.getQuestion()) {
            if (mathQuestion.isCorrect())
                mScoreCount = mScoreCount + 1;
        }
        mScoreTv.setText("Score: " + mScoreCount);
    }

    @Override
    public void onClick(View v) {
        // Back navigation only works in review mode and not on the first question, which keeps
        // mQuestionCount from going below 0.
        if (v.getId() == R.id.left_btn) {
            if (mQuestionCount != 0 && triviaQuestionsBean.isFromReview()) {
                updateUI(false);
            }
        } else if (v.getId() == R.id.right_btn) {
            // Any playing audio is stopped before moving. Review mode moves freely, practice mode
            // checks the answer first, and scored mode requires a selection.
            stopAudio();
            if (triviaQuestionsBean.isFromReview()) {
                updateUI(true);
            } else if (triviaQuestionsBean.isPracticeMode()) {
                updateCurrentQuestionInPracticeMode();
            } else if (mSelectedOptionId != null) {
                updateUI(true);
            } else {
                // Skips the dialog when the activity is finishing, since showing it then would
                // have no live window.
                if (getActivity().isFinishing()) {
                    return;
                }
                showSelectOptionAlertDialog();
            }
        } else if (v.getId() == R.id.home_back_iv) {
            stopAudio();
            // Home is handled by the parent only when that parent is a TriviaFragment; otherwise
            // the click does nothing beyond stopping audio.
            Fragment fragment = getParentFragment();
            if (fragment instanceof TriviaFragment) {
                ((TriviaFragment) fragment).onClickHome();
            }
        } else if (v.getId() == R.id.scratchpad_iv) {
            // The same icon serves two purposes: in review it opens feedback built from the
            // question's hint text, and otherwise it opens the scratchpad for the current question
            // index.
            if (triviaQuestionsBean.isFromReview()) {
                TriviaFeedBackDialogFragment fragment = new TriviaFeedBackDialogFragment(getActivity(), mPath,
                        triviaQuestionsBean.getQuestion().get(mQuestionCount).getHint().getText().getContent(), mDefaultColor);
                fragment.show(getFragmentManager(), fragment.getTag());
            } else {
                TriviaScratchPadDialogFragment fragment1 = new TriviaScratchPadDialogFragment(getActivity(), mDefaultColor, triviaQuestionsBean, mQuestionCount, mPath);
                fragment1.show(getFragmentManager(), fragment1.getTag());
            }
        } else if (v.getId() == R.id.audio_enable_disable_iv) {
            // Toggles playback: a playing player is stopped; otherwise the stop icon is shown and
            // the playlist starts at mAudioCount.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopAudio();
            } else {
                mAudioIv.setImageDrawable(getActivity().getDrawable(R.drawable.math_audio_stop));
                controlAudio();
            }
        }
    }

    /**
     * Records the selection first. Only an id equal to getCorrect() advances; a wrong id or a null
     * selection fails the equals check and shows the dialog, leaving the user on the question.
     */
    private void updateCurrentQuestionInPracticeMode() {
        triviaQuestionsBean.getQuestion().get(mQuestionCount).setAnswered(true);
        triviaQuestionsBean.getQuestion().get(mQuestionCount).setSelectedOptionId(mSelectedOptionId);
        if (triviaQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().equals(mSelectedOptionId)) {
            triviaQuestionsBean.getQuestion().get(mQuestionCount).setCorrect(true);
            // updateUI records the question again through updateCurrentQuestion, which also
            // increments mScoreCount even though the score is hidden in practice mode.
            updateUI(true);
        } else {
            if (getActivity().isFinishing()) {
                return;
            }
            showSelectOptionAlertDialog();
        }
    }

    private void updateUI(boolean isClickedOnNext) {
        // With 5 questions, indices 0–3 move in either direction, and index 4 with Back moves to
        // 3. Index 4 with Next falls to the final branch, which records the answer and reports
        // mScoreCount out of 5 to the parent. Callers must not send Back at index 0, which onClick
        // prevents.
        if (triviaQuestionsBean.getQuestion().size() > 0 && mQuestionCount < (triviaQuestionsBean.getQuestion().size() - 1)) {
            validAndLoadData(isClickedOnNext);
        } else if (triviaQuestionsBean.getQuestion().size() > 0 && mQuestionCount == (triviaQuestionsBean.getQuestion().size() - 1) && !isClickedOnNext) {
            validAndLoadData(false);
        } else {
            updateCurrentQuestion();
            // The selection is cleared before reporting so that a later Next starts without a
            // stale answer.
            mSelectedOptionId = null;
            Fragment fragment = getParentFragment();
            if (fragment instanceof TriviaFragment) {
                ((TriviaFragment) fragment).onSubmitMath(mScoreCount, triviaQuestionsBean.getQuestion().size());
            }
        }
    }

    private void updateCurrentQuestion() {
        // Review mode never rewrites stored answers or the score.
        if (triviaQuestionsBean.isFromReview()) {
            return;
        }
        triviaQuestionsBean.getQuestion().get(mQuestionCount).setAnswered(true);
        triviaQuestionsBean.getQuestion().get(mQuestionCount).setSelectedOptionId(mSelectedOptionId);
        // getCorrect() holds the correct option id as a string; the match sets the boolean flag
        // through setCorrect and counts one point. A null selection never matches.
        if (triviaQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().equals(mSelectedOptionId)) {
            triviaQuestionsBean.getQuestion().get(mQuestionCount).setCorrect(true);
            mScoreCount++;
        }
    }

    private void validAndLoadData(boolean isClickedOnNext) {
        // The answer is recorded before the index moves, so it is stored against the question it
        // was given for.
        updateCurrentQuestion();
        mSelectedOptionId = null;
        if (isClickedOnNext) {
            mQuestionCount++;
        } else {
            mQuestionCount--;
        }
        updateQuestion();
    }

    private void updateQuestion() {
        // Returns to the top and reapplies the option layout, because the new question's choice
        // type may differ.
        mScrollView.smoothScrollTo(0, 0);
        setRecyclerViewOrientation(getResources().getConfiguration().orientation);
        if (!triviaQuestionsBean.isFromReview()) {
            // Outside review, the options are shuffled in place before being handed to the
            // adapter, so the bean's list order changes too.
            randomOptions(triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices());
        } else {
            setCorrectIncorrectForCurrentQuestion();
        }
        updateQuestionUi();
        // Pushes the new question's options, correct id and choice type into the existing adapter
        // instead of creating a new one.
        mTriviaOptionAdapter.updateOptions(triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(),
                triviaQuestionsBean.getQuestion().get(mQuestionCount).getCorrect(), triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType());
        mScoreTv.setText("Score: " + mScoreCount);
        mNextButtonTv.setText((mQuestionCount + 1) + " of " + triviaQuestionsBean.getQuestion().size());
    }

    /**
     * A title-less, cancelable dialog with a fixed message and an accent-coloured OK button that
     * only dismisses it.
     */
    private void showSelectOptionAlertDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.trivia_no_answered_alert_dailog);

        TextView alertMsgTv = dialog.findViewById(R.id.alert_msg_tv);
        Button okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setBackgroundColor(mDefaultColor);
        alertMsgTv.setText("Please choose your answer");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Checked again here because the dialog is also reached from practice mode.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void optionSelected(int pos, String selectedOptionId) {
        // Only stores the id; nothing is recorded until Next is pressed. In practice mode the
        // options are pushed again so the adapter redraws with the current correct id.
        mSelectedOptionId = selectedOptionId;
        if (triviaQuestionsBean.isPracticeMode()) {
            mTriviaOptionAdapter.updateOptions(triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(),
                    triviaQuestionsBean.getQuestion().get(mQuestionCount).getCorrect(), triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType());
        }
    }

    public void setOnSubmitMathButton(OnSubmitMathButton onSubmitMathButton) {
        mOnSubmitMathButton = onSubmitMathButton;
    }

    /**
     * Callback contract for a host activity: final score with total count, and the home action.
     */
    public interface OnSubmitMathButton {
        void onSubmitMath(int mathScore, int totalQuestions);

        void onClickHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, the cast failure is only
            // logged and the field keeps its previous value.
            mOnSubmitMathButton = (OnSubmitMathButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    private void randomOptions(TriviaChoicesBean mathChoices) {
        // Collections.shuffle reorders the bean's own option list in place.
        Collections.shuffle(mathChoices.getOption());
    }

    private void setCorrectIncorrectForCurrentQuestion() {
        // The banner text and colour come from the stored isCorrect flag, not from the current
        // selection.
        if (triviaQuestionsBean.getQuestion().get(mQuestionCount).isCorrect()) {
            mCorrectIncorrectTv.setText("Correct");
            mCorrectIncorrectTv.setBackgroundColor(getActivity().getResources().getColor(R.color.math_option_correct_color, getActivity().getTheme()));
        } else {
            mCorrectIncorrectTv.setText("Incorrect");
            mCorrectIncorrectTv.setBackgroundColor(getActivity().getResources().getColor(R.color.math_option_incorrect_color, getActivity().getTheme()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation reuses the same delayed layout switch with the new orientation.
        setRecyclerViewOrientation(newConfig.orientation);
    }

    private void setRecyclerViewOrientation(final int orientation) {
        // The no-argument Handler posts to the current thread's Looper. The runnable reads
        // mQuestionCount when it runs, 100 ms later, not when it is posted.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Non-"linear" choices become a horizontal, wrap-width list in landscape and a
                // two-column grid in portrait. "linear" choices are a full-width vertical list.
                // Every variant sits below question_relative and is centred horizontally.
                if (!triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType().equals("linear")) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
                        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParam.addRule(RelativeLayout.BELOW, R.id.question_relative);
                        mOptionRecyclerView.setLayoutParams(layoutParam);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        mOptionRecyclerView.setLayoutManager(linearLayoutManager);
                    } else {
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParam.addRule(RelativeLayout.BELOW, R.id.question_relative);
                        mOptionRecyclerView.setLayoutParams(layoutParam);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                        mOptionRecyclerView.setLayoutManager(gridLayoutManager);
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                    layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParam.addRule(RelativeLayout.BELOW, R.id.question_relative);
                    mOptionRecyclerView.setLayoutParams(layoutParam);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    mOptionRecyclerView.setLayoutManager(linearLayoutManager);
                }
                // The adapter is re-attached after the layout manager is swapped, so the options
                // are laid out again with the new manager.
                mOptionRecyclerView.setAdapter(mTriviaOptionAdapter);
            }
        }, 100);
    }

    private void stopAudio() {
        // Acts only if a player was ever created. mAudioCount is reset so the next play starts
        // again with the question clip, and the play icon is restored only while the fragment
        // still has an activity.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mAudioCount = 0;
            if (getActivity() != null && getActivity().getDrawable(R.drawable.math_audio_play) != null)
                mAudioIv.setImageDrawable(getActivity().getDrawable(R.drawable.math_audio_play));
        }
    }

    /**
     * Rebuilds the playlist for the current question: the question clip first, then every option
     * that has an audio_file, in the current option order. For example, a question clip plus 2 of
     * 4 options with audio gives 3 entries.
     */
    private void controlAudio() {
        if (mAudios != null) {
            mAudios.clear();
        } else {
            mAudios = new ArrayList<>();
        }
        mAudios.add(triviaQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
        for (TriviaOptionBean mathOption : triviaQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            if (mathOption.getAudio_file() != null) {
                mAudios.add(mathOption.getAudio_file());
            }
        }
        // Playback starts at mAudioCount, which is 0 after a stop.
        playAudio(mAudioCount);
    }

    private void playAudio(int pos) {
        // Any earlier player is stopped, reset and released before a new one is created, so only
        // one player exists at a time.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        try {
            mediaPlayer = new MediaPlayer();
            // Audio files are resolved under the same mPath + "/trivia/assets/" folder as images.
            mediaPlayer.setDataSource(mPath + "/trivia/assets/" + mAudios.get(pos));
            // prepare() is synchronous, so the file is loaded before start() is called.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            // The index moves past the clip just started; the completion listener uses it to chain
            // the next clip.
            mAudioCount++;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Plays clips back to back until the index reaches the list size, then calls
                    // stopAudio to reset the index and icon.
                    if (mAudioCount < mAudios.size()) {
                        playAudio(mAudioCount);
                    } else {
                        stopAudio();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure, such as an unreadable file, is only printed. The chain then stops and
            // mAudioCount stays at the failed clip.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is stopped whenever the fragment pauses, so it does not keep playing in the
        // background.
        stopAudio();
    }
}
