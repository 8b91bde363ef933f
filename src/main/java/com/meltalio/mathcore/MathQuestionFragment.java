/*
 * Presents a list of math multiple-choice questions one at a time, keeping the current index, the
 * chosen option and a running score as fragment state. onCreate reads the question set, asset path
 * and color from the arguments. onCreateView binds the views, then builds the option adapter,
 * which reports picks back through optionSelected. The right arrow runs onClick, then updateUI,
 * then validAndLoadData, which calls updateCurrentQuestion to record the answer in the bean and
 * updateQuestion to redraw at the new index. Review, practice and normal mode decide which moves
 * are allowed and how the score shows. Past the last question, the parent MathFragment receives
 * onSubmitMath.
 */
package com.meltalio.mathcore;

import adapter.MathOptionAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.MathRecyclerViewCallBack;

import java.util.Collections;
import java.util.regex.Pattern;

import model.MathChoicesBean;
import model.MathQuestionBean;
import model.MathQuestionsBean;

import util.ColorTransparentUtils;
import util.ScreenSizeUtil;

/**
 * Fragment for Math
 */
public class MathQuestionFragment extends Fragment implements View.OnClickListener, MathRecyclerViewCallBack {

    private TextView mQuestionTv;
    private TextView mScoreTv;
    private TextView mBookTitleTv;
    private TextView mNextButtonTv;
    private RecyclerView mOptionRecyclerView;
    private RelativeLayout mNextRelative;
    private RelativeLayout mHeaderRelative;
    private ImageView mLeftSlideIv;
    private ImageView mRightSlideIv;
    /**
     * Theme color taken from the arguments, or R.color.math_base_color when absent; it tints the
     * header, footer, score badge and dialog OK button, and is passed to both dialogs.
     */
    private int mDefaultColor;
    private ImageView mFeedbackAndScratchpadIv;
    private ImageView mHomeIv;
    private ImageView mQuestionIv;
    private ScrollView mScrollView;
    private WebView mQuestionWebView;
    /**
     * Screen size class from ScreenSizeUtil, set in init before the adapter is built, because the
     * adapter constructor takes it.
     */
    private String mScreenType;

    /**
     * Math Model
     * Selected Option Id
     * Math Option Adapter
     * Path
     * Question Count
     */
    private MathQuestionsBean mathQuestionsBean;
    /**
     * Option id reported by the adapter for the current question; null until a pick is made and
     * reset to null after every move, which is how normal mode knows nothing was chosen.
     */
    private String mSelectedOptionId;
    private MathOptionAdapter mMathOptionAdapter;
    private String mPath;
    /**
     * Zero-based index into the question list; starts at 0 and is changed only by
     * validAndLoadData, one step at a time.
     */
    private int mQuestionCount;
    /**
     * Score Count
     * Submit Math Button Callback
     */
    private int mScoreCount;
    /**
     * Set to the host activity in onAttach or through the setter; the navigation code here reports
     * to the parent MathFragment instead.
     */
    private OnSubmitMathButton mOnSubmitMathButton;
    /**
     * Correct or Incorrect banner, made visible only in review mode.
     */
    private TextView mCorrectIncorrectTv;

    /**
     * MathQuestionFragment
     *
     * @param bundle this is a Bundle Model
     * @return MathQuestionFragment instance
     */
    public static MathQuestionFragment newInstance(Bundle bundle) {
        MathQuestionFragment mathQuestionFragment = new MathQuestionFragment();
        // Callers must put the question set under math_model, plus optional file_path and
        // default_color, which onCreate reads back.
        mathQuestionFragment.setArguments(bundle);
        return mathQuestionFragment;
    }

    /**
     * Checks whether the string contains html tags
     *
     * @param textToCheck this is a String type  {@link String}
     * @return true if the string has html tags, false otherwise
     */
    public static boolean hasHTMLTags(String textToCheck) {
        // Matches a '<', then any run of double-quoted text, single-quoted text or characters
        // other than quotes and '>', then a '>'. find() succeeds on the first such span anywhere,
        // so "<b>2</b>" gives true and "2 + 2" gives false, while quotes keep an attribute such as
        // title='a>b' inside one tag.
        Pattern p = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
        return p.matcher(textToCheck).find();
    }

    /**
     * Initial Call
     *
     * @param savedInstanceState this is a Saved Instance Model type {@link Bundle}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The question set must be present, since init, the adapter and every navigation step read
        // from it.
        mathQuestionsBean = bundle.getParcelable("math_model");
        // Base directory for question images; when absent it is empty, so image paths start with
        // /assets/math/.
        mPath = bundle.getString("file_path", "");
        // The fallback color is resolved against the activity theme, so the fragment must already
        // be attached here.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.math_base_color, getActivity().getTheme()));
    }

    /**
     * inflate the view
     *
     * @param inflater           this is a Layout infiluter type {@link LayoutInflater}
     * @param container          this is a viewGroup type {@link ViewGroup}
     * @param savedInstanceState Saved Instance Bundle savedInstanceState
     * @return return View type {@link View}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_math_question, container, false);
        // init must run first because it sets mScreenType, which the adapter constructor receives.
        init(view);
        initRecyclerViewWithAdapter();
        return view;
    }

    /**
     * Recycler view initialization
     */
    private void initRecyclerViewWithAdapter() {
        // Built for the question at mQuestionCount (0 here), in its stored option order; the
        // adapter also gets the correct option id, both mode flags and this fragment as the
        // selection callback.
        mMathOptionAdapter = new MathOptionAdapter(getActivity(), mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), mathQuestionsBean.isFromReview(), mathQuestionsBean.isPracticeMode(), mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType(), mathQuestionsBean.getQuestion().get(mQuestionCount).getCorrect(), mPath, mScreenType, this);
        mOptionRecyclerView.setAdapter(mMathOptionAdapter);
    }

    /**
     * Binds the views and sets up the initial screen state
     *
     * @param view the inflated fragment view
     */
    private void init(View view) {
        mHomeIv = (ImageView) view.findViewById(R.id.home_back_iv);
        mLeftSlideIv = (ImageView) view.findViewById(R.id.left_btn);
        mRightSlideIv = (ImageView) view.findViewById(R.id.right_btn);
        mQuestionIv = (ImageView) view.findViewById(R.id.question_iv);
        mFeedbackAndScratchpadIv = (ImageView) view.findViewById(R.id.scratchpad_iv);
        mBookTitleTv = (TextView) view.findViewById(R.id.book_title_tv);
        mNextButtonTv = (TextView) view.findViewById(R.id.next_btn);
        mScoreTv = (TextView) view.findViewById(R.id.score_tv);
        mQuestionTv = (TextView) view.findViewById(R.id.question_tv);
        mCorrectIncorrectTv = (TextView) view.findViewById(R.id.correct_incorrect_tv);
        mOptionRecyclerView = (RecyclerView) view.findViewById(R.id.option_recyclerview);
        mNextRelative = (RelativeLayout) view.findViewById(R.id.bottom_done_relative);
        mHeaderRelative = (RelativeLayout) view.findViewById(R.id.header_relative);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        //Question Web View Initialization
        mQuestionWebView = (WebView) view.findViewById(R.id.question_web_view);
        // JavaScript is enabled for the HTML question content that updateQuestionUi loads into
        // this view.
        mQuestionWebView.requestFocus();
        mQuestionWebView.getSettings().setJavaScriptEnabled(true);

        mScreenType = ScreenSizeUtil.screenType(getActivity());
        // The WebView default font size and the TextView size come from the same dimension: _7sdp
        // for "7-tablet", _9sdp for "10-tablet", and _5sdp for any other screen type.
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
        //Layout manager for the option list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Initial vertical list; setRecyclerViewOrientation replaces it 100 ms later based on the
        // choice type and the orientation.
        mOptionRecyclerView.setLayoutManager(linearLayoutManager);
        mHomeIv.setOnClickListener(this);
        mLeftSlideIv.setOnClickListener(this);
        mRightSlideIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mFeedbackAndScratchpadIv.setOnClickListener(this);
        // The title is set only when every link in the chain is non-null; otherwise the layout's
        // own text stays.
        if (mathQuestionsBean != null && mathQuestionsBean.getTitle() != null && mathQuestionsBean.getTitle().getText() != null && mathQuestionsBean.getTitle().getText().getContent() != null) {
            mBookTitleTv.setText(mathQuestionsBean.getTitle().getText().getContent());
        }
        // Draws the text and image of question 0; its options come from
        // initRecyclerViewWithAdapter after init returns.
        updateQuestionUi();
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        // The score badge color is derived from the default color with ColorTransparentUtils at
        // factor 0.8.
        mScoreTv.setBackgroundColor(ColorTransparentUtils.interpolateColor(mDefaultColor, 0.8f));
        //review paper and practice paper  calculation
        if (mathQuestionsBean.isFromReview()) {
            //Update Score Based on review
            updateScoreForReviewMode();
            // Review mode first adds up the score from each question's stored isCorrect flag, then
            // labels question 0.
            setCorrectIncorrectForCurrentQuestion();
            mCorrectIncorrectTv.setVisibility(View.VISIBLE);
            mScoreTv.setVisibility(View.VISIBLE);
            mFeedbackAndScratchpadIv.setImageDrawable(getActivity().getDrawable(R.drawable.feedback));
        } else if (mathQuestionsBean.isPracticeMode()) {
            // Practice mode hides the score but keeps its space, since an INVISIBLE view is still
            // laid out.
            mScoreTv.setVisibility(View.INVISIBLE);
            mCorrectIncorrectTv.setVisibility(View.GONE);
            mFeedbackAndScratchpadIv.setImageDrawable(getActivity().getDrawable(R.drawable.edit));
        } else {
            // Normal mode starts from zero, and updateCurrentQuestion raises the score as answers
            // are recorded.
            mScoreTv.setText("Score: 0");
            mCorrectIncorrectTv.setVisibility(View.GONE);
            mScoreTv.setVisibility(View.VISIBLE);
            mFeedbackAndScratchpadIv.setImageDrawable(getActivity().getDrawable(R.drawable.edit));
        }
        // Position label; for example, index 0 of 10 questions shows "1 of 10".
        mNextButtonTv.setText((mQuestionCount + 1) + " of " + mathQuestionsBean.getQuestion().size());
        // The posted layout change runs after onCreateView has also built the adapter, so the
        // adapter it sets again is not null.
        setRecyclerViewOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Updating Question
     */
    private void updateQuestionUi() {
        //Loading Html
        if (hasHTMLTags(mathQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent())) {
            // Text that hasHTMLTags accepts is rendered by the WebView as UTF-8 HTML with no base
            // URL, and the TextView is removed from the layout.
            mQuestionWebView.setVisibility(View.VISIBLE);
            mQuestionTv.setVisibility(View.GONE);
            mQuestionWebView.loadDataWithBaseURL(null, mathQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), "text/html", "utf-8", null);
        } else {
            // Plain text goes to the TextView through Html.fromHtml, so entities such as &amp;
            // still decode; the WebView stays INVISIBLE and keeps its space.
            mQuestionWebView.setVisibility(View.INVISIBLE);
            mQuestionTv.setVisibility(View.VISIBLE);
            // The compact-mode flag exists only from API 24; older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mQuestionTv.setText(Html.fromHtml(mathQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mQuestionTv.setText(Html.fromHtml(mathQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent()));
            }
        }
        //Loading Question Image
        if (mathQuestionsBean.getQuestion().get(mQuestionCount).getQst().getImage() != null) {
            // The image path is mPath plus /assets/math/ plus the image content, so mPath
            // "/books/b1" and "q3.png" give "/books/b1/assets/math/q3.png".
            mQuestionIv.setImageBitmap(getBitMap(mPath + "/assets/math/" + mathQuestionsBean.getQuestion().get(mQuestionCount).getQst().getImage().getContent()));
            mQuestionIv.setVisibility(View.VISIBLE);
        } else {
            // Questions without an image give up its space with GONE.
            mQuestionIv.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the image and scales it to dp, keeping its aspect ratio
     *
     * @param filePath path of the image file
     * @return Bitmap type {@link Bitmap}
     */
    public Bitmap getBitMap(String filePath) {
        // Decodes the whole file at full size; a missing or unreadable file gives null, which is
        // returned as is.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        float aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        // Pixel sizes are treated as dp and converted with the display density. The height is the
        // width divided by the aspect ratio, which equals the original height up to rounding. For
        // a 200x100 image on a 2.0 density screen, the ratio is 2.0, the width becomes 400 and the
        // height becomes 200.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bitmap.getWidth(), getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) (bitmap.getWidth() / aspectRatio), getResources().getDisplayMetrics());
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap1;
    }

    /**
     * Score Calculation
     */
    private void updateScoreForReviewMode() {
        //Update Text for Score
        for (MathQuestionBean questionBean : mathQuestionsBean.getQuestion()) {
            // Adds one for each question whose stored isCorrect flag is true, on top of the
            // current mScoreCount.
            if (questionBean.isCorrect()) {
                mScoreCount++;
            }
        }
        mScoreTv.setText("Score: " + mScoreCount);
    }

    /**
     * Routes taps by view id: the arrows move between questions according to the mode, home goes
     * to the parent, and scratchpad_iv opens a dialog.
     */
    @Override
    public void onClick(View view) {
        //Previous question
        if (view.getId() == R.id.left_btn) {
            // Going back is allowed only in review mode and never from index 0, which keeps
            // validAndLoadData from moving the index to -1.
            if (mQuestionCount != 0 && mathQuestionsBean.isFromReview()) {
                updateUI(false);
            }
        } else if (view.getId() == R.id.right_btn) {
            //Next question
            if (mathQuestionsBean.isFromReview()) {
                // Review mode moves forward with no answer needed; on the last question, updateUI
                // submits instead.
                updateUI(true);
            } else if (mathQuestionsBean.isPracticeMode()) {
                // Practice mode advances only when the pick is correct.
                updateCurrentQuestionInPracticeMode();
            } else {
                // Normal mode needs a pick first; any pick, right or wrong, then advances.
                if (mSelectedOptionId != null) {
                    updateUI(true);
                } else {
                    showSelectOptionAlertDialog();
                }
            }
        } else if (view.getId() == R.id.home_back_iv) {
            // Home is forwarded only when the parent is a MathFragment; under any other parent the
            // tap does nothing.
            Fragment fragment = getParentFragment();
            if (fragment instanceof MathFragment) {
                ((MathFragment) fragment).onClickHome();
            }
        } else if (view.getId() == R.id.scratchpad_iv) {
            // Review mode shows the current question's hint text in a feedback dialog; the other
            // modes open a scratchpad dialog that is given the whole set and the current index.
            if (mathQuestionsBean.isFromReview()) {
                MathFeedBackDialogFragment mathFeedBackDialogFragment = new MathFeedBackDialogFragment(getActivity(), mPath, mathQuestionsBean.getQuestion().get(mQuestionCount).getHint().getText().getContent(), mDefaultColor);
                mathFeedBackDialogFragment.show(getFragmentManager(), mathFeedBackDialogFragment.getTag());
            } else {
                MathScratchPadDialogFragment mathScratchPadDialogFragment = new MathScratchPadDialogFragment(getActivity(), mDefaultColor, mathQuestionsBean, mQuestionCount, mPath);
                mathScratchPadDialogFragment.show(getFragmentManager(), mathScratchPadDialogFragment.getTag());
            }
        }
    }

    /**
     * Updating the current practise question
     */
    private void updateCurrentQuestionInPracticeMode() {
        // The pick is recorded as answered even when it is wrong, so a second try overwrites
        // selectedOptionId.
        mathQuestionsBean.getQuestion().get(mQuestionCount).setAnswered(true);
        mathQuestionsBean.getQuestion().get(mQuestionCount).setSelectedOptionId(mSelectedOptionId);
        // getCorrect holds the correct option id, so with no pick the comparison is false and the
        // same alert appears. A correct pick is marked here and again in updateCurrentQuestion,
        // which also adds to the score.
        if (mathQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().equals(mSelectedOptionId)) {
            mathQuestionsBean.getQuestion().get(mQuestionCount).setCorrect(true);
            updateUI(true);
        } else {
            showSelectOptionAlertDialog();
        }
    }

    /**
     * @param isNext true to move to the next question, false for the previous one
     */
    private void updateUI(boolean isNext) {
        // With n questions, indexes 0 to n-2 move either way, and at n-1 only a backward move
        // loads data. A forward move at n-1 records the last answer and submits, so for n = 5,
        // forward at index 4 calls onSubmitMath(score, 5).
        if (mathQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mathQuestionsBean.getQuestion().size() - 1) {
            validAndLoadData(isNext);
        } else if (mathQuestionsBean.getQuestion().size() > 0 && mQuestionCount == mathQuestionsBean.getQuestion().size() - 1 && !isNext) {
            validAndLoadData(false);
        } else {
            //Last Question Click
            updateCurrentQuestion();
            // Cleared after recording, so the next right tap in normal mode needs a fresh pick.
            mSelectedOptionId = null;
            Fragment fragment = getParentFragment();
            if (fragment instanceof MathFragment) {
                ((MathFragment) fragment).onSubmitMath(mScoreCount, mathQuestionsBean.getQuestion().size());
            }
        }
    }

    /**
     * Writes the current pick into the question at mQuestionCount and adds one to the score when
     * it matches the correct id. Review mode returns first, so stored answers and the precomputed
     * score stay as they are.
     */
    private void updateCurrentQuestion() {
        if (mathQuestionsBean.isFromReview()) {
            return;
        }
        mathQuestionsBean.getQuestion().get(mQuestionCount).setAnswered(true);
        mathQuestionsBean.getQuestion().get(mQuestionCount).setSelectedOptionId(mSelectedOptionId);
        //Check correct answer or not
        if (mathQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().equals(mSelectedOptionId)) {
            mathQuestionsBean.getQuestion().get(mQuestionCount).setCorrect(true);
            mScoreCount++;
        }
    }

    /**
     * @param isNext check for next or prev
     */
    private void validAndLoadData(boolean isNext) {
        // Order matters: the answer is saved against the old index before it changes, and the pick
        // is cleared so it cannot carry over to the next question.
        updateCurrentQuestion();
        mSelectedOptionId = null;
        if (isNext)
            mQuestionCount++;
        else
            mQuestionCount--;
        updateQuestion();
    }

    /**
     * Update questions every time
     */
    private void updateQuestion() {
        // Redraws for the new index: scrolls to the top, applies the option layout again because
        // the choice type can differ per question, then updates the text, options, score and
        // position label.
        mScrollView.smoothScrollTo(0, 0);
        setRecyclerViewOrientation(getResources().getConfiguration().orientation);
        // Outside review, the options are shuffled in place in the bean's own list, so the adapter
        // and any later reads by index see the new order. Review keeps the stored order and shows
        // the Correct or Incorrect label.
        if (!mathQuestionsBean.isFromReview()) {
            randomOptions(mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices());
        } else {
            setCorrectIncorrectForCurrentQuestion();
        }
        updateQuestionUi();
        // The adapter gets the new question's options, correct id and type; mSelectedOptionId is
        // already null from validAndLoadData.
        mMathOptionAdapter.updateOptions(mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), mathQuestionsBean.getQuestion().get(mQuestionCount).getCorrect(), mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType());
        mScoreTv.setText("Score: " + mScoreCount);
        mNextButtonTv.setText((mQuestionCount + 1) + " of " + mathQuestionsBean.getQuestion().size());
    }

    /**
     * Shows an alert asking the user to choose an answer
     */
    private void showSelectOptionAlertDialog() {
        // Plain Dialog with no title, closed by the OK button or by back, since it is cancelable.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.math_no_answered_alert_dailog);
        LinearLayout linearLayout = dialog.findViewById(R.id.parent_layout);
        TextView alertMsgTv = dialog.findViewById(R.id.alert_msg_tv);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setBackgroundColor(mDefaultColor);
        alertMsgTv.setText("Please choose your answer");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param color update the colour
     * @return the lighten colour
     */
    private int lightenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value by 1.8; Color.HSVToColor pins out-of-range values, so 0.4 becomes
        // 0.72, while 0.6 would be 1.08 and ends at 1.
        hsv[2] *= 1.8f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * Option selection callback
     *
     * @param position         position of the selected option
     * @param selectedOptionId id of the selected option
     */
    @Override
    public void optionSelected(int position, String selectedOptionId) {
        // Only the id is kept here; recording it into the bean waits until the right arrow is
        // tapped.
        this.mSelectedOptionId = selectedOptionId;
        // Practice mode passes the same option list, correct id and type back to the adapter so it
        // refreshes right after a pick.
        if (mathQuestionsBean.isPracticeMode()) {
            mMathOptionAdapter.updateOptions(mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), mathQuestionsBean.getQuestion().get(mQuestionCount).getCorrect(), mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType());
        }
    }

    /**
     * @param onSubmitMathButton submit callback
     */
    public void setOnSubmitMathButton(OnSubmitMathButton onSubmitMathButton) {
        // onAttach sets this field again whenever the fragment attaches to a host.
        this.mOnSubmitMathButton = onSubmitMathButton;
    }

    /**
     * @param context context for parent Activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is expected to implement OnSubmitMathButton; if it does not, the
            // cast failure is only logged and the field keeps its previous value.
            mOnSubmitMathButton = (OnSubmitMathButton) getActivity();
        } catch (ClassCastException ex) {
            Log.d("", "" + ex);
        }
    }

    /**
     * Shuffles the options of a question
     *
     * @param mathChoicesBean choices to shuffle
     */
    private void randomOptions(MathChoicesBean mathChoicesBean) {
        // Shuffles the list in place, so the bean itself holds the new order.
        Collections.shuffle(mathChoicesBean.getOption());
    }

    /**
     * Reads the stored isCorrect flag of the current question, so it reflects answers recorded
     * earlier, not the live pick.
     */
    private void setCorrectIncorrectForCurrentQuestion() {
        //Set Correct or Incorrect for Review Mode
        if (mathQuestionsBean.getQuestion().get(mQuestionCount).isCorrect()) {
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
        // Applies the option layout again for the new orientation.
        setRecyclerViewOrientation(newConfig.orientation);
    }

    /**
     * Device Orientation set for recycler view
     *
     * @param orientation current screen orientation
     */
    private void setRecyclerViewOrientation(final int orientation) {
        // Runs 100 ms later on the calling thread's looper and reads mQuestionCount at that point,
        // not when posted, so it lays out whichever question is current then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Choice types other than "linear" use one horizontal row of wrap-content width in
                // landscape and a two-column grid in portrait; "linear" uses a full-width vertical
                // list in both orientations.
                if (!mathQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getType().equals("linear")) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.question_relative);
                        mOptionRecyclerView.setLayoutParams(layoutParams);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        mOptionRecyclerView.setLayoutManager(linearLayoutManager);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.question_relative);
                        mOptionRecyclerView.setLayoutParams(layoutParams);
                        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 2);
                        mOptionRecyclerView.setLayoutManager(gridLayout);
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.question_relative);
                    mOptionRecyclerView.setLayoutParams(layoutParams);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    mOptionRecyclerView.setLayoutManager(linearLayoutManager);
                }
                // The adapter is set again after the layout manager is swapped, so its items are
                // laid out by the new manager.
                mOptionRecyclerView.setAdapter(mMathOptionAdapter);
            }
        }, 100);
    }

    /**
     * Interface for Submit OnSubmitMathButton
     */
    public interface OnSubmitMathButton {

        /**
         * Receives the final score and the number of questions.
         */
        public void onSubmitMath(int score, int totalQuestion);

        public void onClickHome();
    }
}
