/*
 * Runs a fill-in-the-blank quiz screen: it reads the question set, title, file path and theme
 * color from the fragment arguments, shows one question at a time with its blank drawn as
 * underscores, and lists the shuffled choices through an adapter in a wrapping flex layout. When
 * the adapter reports a tap through optionSelected, the choice is marked selected and correct or
 * not, a random cheer or retry sound plays, and a correct pick fills the blank in bold. The next
 * button advances mQuestionCount only once some choice of the current question is marked correct,
 * and after the last question it asks the parent FillInTheBlankFragment to submit. Both media
 * players are released when the view is destroyed.
 */
package com.meltalio.fillintheblankcore;

import adapter.FillInTheBlankAdapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import callback.FillInTheBlankRecyclerViewCallBack;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.Random;

import model.FillTheBlankOptionBean;
import model.FillTheBlankQuestionBean;
import model.FillTheBlankQuestionsBean;
import model.FillTheBlankTextBean;

/**
 * Implements the adapter callback so taps on choices come back to optionSelected, and handles
 * clicks on the next and home views itself.
 */
public class FillInTheBlankQuestionFragment extends Fragment implements View.OnClickListener, FillInTheBlankRecyclerViewCallBack {
    /**
     * Callback for finishing the quiz and going home; onAttach tries to take it from the host
     * activity, and setOnSubmitQuizButton can replace it.
     */
    public interface OnSubmitButton {
        void onSubmitActivity();

        void onClickHome();
    }

    /**
     * mQuestionCount is the index of the shown question in the question list, starting at 0;
     * mDefaultColor tints the header, title and bottom bars and is handed to the adapter.
     */
    private int mQuestionCount, mDefaultColor;
    /**
     * mPlayer plays the short feedback sounds from raw resources; mQuestionPlayer plays the
     * current question's audio file read from under mPath.
     */
    private MediaPlayer mPlayer, mQuestionPlayer;
    private FillTheBlankQuestionsBean mQuestionsBean;
    private TextView mNextButtonTv, mTitleTv, mToolbarTitleTv, mQuestionTv;
    private FillInTheBlankAdapter mOptionAdapter;
    private String mTitle, mPath;
    private CircleImageView mBookThumbnailIv;
    private ImageView mHomeIv;
    private RecyclerView mRecyclerView;
    private LinearLayout mRecyclerParentLayout;
    private OnSubmitButton mOnSubmitButton;
    private RelativeLayout mNextRelative, mHeaderRelative, mTitleRelative;

    /**
     * Only sets the bundle as arguments; onCreate reads the keys title, quiz_questions, file_path
     * and default_color from it.
     */
    public static FillInTheBlankQuestionFragment newInstance(Bundle bundle) {
        FillInTheBlankQuestionFragment baseFragment = new FillInTheBlankQuestionFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be built through newInstance
        // or be given arguments before it is created.
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        mQuestionsBean = bundle.getParcelable("quiz_questions");
        mPath = bundle.getString("file_path", "");
        // Without a default_color entry the color falls back to the fill_the_blank_base_color
        // resource, resolved with the activity theme.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.fill_the_blank_base_color, getActivity().getTheme()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_fill_in_the_blank_question, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mHomeIv = view.findViewById(R.id.home_back_iv);
        mBookThumbnailIv = view.findViewById(R.id.book_thumbnail_iv);
        mNextButtonTv = view.findViewById(R.id.next_btn);
        mTitleTv = view.findViewById(R.id.heater_title_tv);
        mQuestionTv = view.findViewById(R.id.question_tv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = view.findViewById(R.id.linear_layout);

        //setting color in views
        mNextRelative = view.findViewById(R.id.bottom_relative);
        mHeaderRelative = view.findViewById(R.id.header_relative);
        mTitleRelative = view.findViewById(R.id.title_relative);
        mToolbarTitleTv = view.findViewById(R.id.book_title_tv);

        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);
        // Removes line breaks so a multi-line title stays on one line in the toolbar.
        mToolbarTitleTv.setText(mTitle.replace("\n", ""));

        // Shuffles the first question's choices in place before the adapter gets that same list,
        // so the shown order and the positions passed back to optionSelected match.
        randomOptions();

        mOptionAdapter = new FillInTheBlankAdapter(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), getActivity(), FillInTheBlankQuestionFragment.this, mDefaultColor);
        // Rows that wrap let choices of different widths flow onto as many lines as they need.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        mRecyclerView.setLayoutManager(flexboxLayoutManager);
        mRecyclerView.setAdapter(mOptionAdapter);

        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mToolbarTitleTv.setText("Fill in the Blanks");
        // Draws the instruction and question text and starts the first question's audio, if it has
        // any.
        updateQuestionTitle();

    }

    /**
     * position indexes the current question's option list, the same shuffled list the adapter
     * holds.
     */
    @Override
    public void optionSelected(int position, String userSelection) {
        // Stops the question audio as soon as the user picks a choice.
        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
        }
        // Once any choice of this question is marked correct, further taps are ignored, so the
        // answer stays locked until the next question.
        for (FillTheBlankOptionBean fillTheBlankOptionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            if (fillTheBlankOptionBean.isCorrected()) {
                return;
            }
        }
        // Clears earlier selections so that only the tapped choice shows as selected.
        for (FillTheBlankOptionBean _fillTheBlankOptionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            _fillTheBlankOptionBean.setSelected(false);
        }

        mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setSelected(true);
        // Compares the tapped text with the question's correct value using equals; on a match the
        // choice is marked correct and its content fills the blank.
        if (userSelection.equals(mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect())) {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(true);
            updateFillInTheBlankWithCorrectOption(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).getText().getContent());
            playAudio(getRandomPositiveAudio());
        } else {
            playAudio(getRandomNegativeAudio());
            // A wrong choice stays selected but marked not correct, so the user can tap again.
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(false);
        }

        // Redraws every item so the new selected and correct flags show.
        mOptionAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            // Scans every choice of the current question; the button only proceeds when one is
            // marked correct, and only optionSelected sets that flag.
            boolean ifEditTextCorrect = false;

            for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size(); i++) {
                if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(i).isCorrected()) {
                    ifEditTextCorrect = true;
                }
            }
            if (!ifEditTextCorrect) {
                Toast.makeText(getActivity(), "Try again for correct answer", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mQuestionPlayer != null) {
                mQuestionPlayer.release();
            }
            updateUI();
        } else if (v.getId() == R.id.home_back_iv) {
            // The home click reaches the parent only when it is a FillInTheBlankFragment;
            // otherwise nothing happens.
            Fragment fragment = getParentFragment();
            if (fragment instanceof FillInTheBlankFragment) {
                final FillInTheBlankFragment fillInTheBlankFragment = (FillInTheBlankFragment) fragment;
                fillInTheBlankFragment.onClickHome();
            }
        }
    }

    public void setOnSubmitQuizButton(OnSubmitButton onSubmitButton) {
        mOnSubmitButton = onSubmitButton;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the activity does not implement OnSubmitButton the cast fails, the error is logged,
        // and the field keeps its previous value.
        try {
            mOnSubmitButton = (FillInTheBlankQuestionFragment.OnSubmitButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    /**
     * Releases any previous feedback sound first so only one plays at a time; MediaPlayer.create
     * returns null when the resource cannot be played, and then nothing starts.
     */
    private void playAudio(int id) {
        if (mPlayer != null) {
            mPlayer.release();
        }


        mPlayer = MediaPlayer.create(getActivity(), id);
        if (mPlayer != null)
            mPlayer.start();
    }

    /**
     * nextInt(10) gives 0 to 9, one index for each of the ten raw sounds.
     */
    public int getRandomPositiveAudio() {
        int[] rawIDs = {R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        Random r = new Random();
        int i = r.nextInt(10);
        return rawIDs[i];
    }

    /**
     * nextInt(4) gives 0 to 3, one index for each of the four raw sounds.
     */
    public int getRandomNegativeAudio() {
        int[] rawIDs = {R.raw.dont_give_up, R.raw.lets_try_again, R.raw.oops, R.raw.try_again};
        Random r = new Random();
        int i = r.nextInt(4);
        return rawIDs[i];
    }

    /**
     * Shuffles the current question's option list in place, so the bean itself keeps the new
     * order.
     */
    private void randomOptions() {
        Collections.shuffle(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());

    }

    private void updateUI() {
        // With 5 questions, indexes 0 to 3 advance to the next question; at index 4, the last, the
        // parent FillInTheBlankFragment is told to submit instead. An empty list also goes to
        // submit.
        if (mQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mQuestionsBean.getQuestion().size() - 1) {
            validAndLoadData();
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof FillInTheBlankFragment) {
                final FillInTheBlankFragment fillInTheBlankFragment = (FillInTheBlankFragment) fragment;
                fillInTheBlankFragment.onSubmitActivity();

            }
        }

    }



    private void validAndLoadData() {
        mQuestionCount++;
        updateQuestion();
    }

    /**
     * Runs after mQuestionCount has moved on: shuffles, redraws the text and starts audio for the
     * new index, then hands the adapter the new option list.
     */
    private void updateQuestion() {

        randomOptions();
        updateQuestionTitle();
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());

        // On the last question the button reads Submit, since the next click ends the quiz in
        // updateUI.
        if (mQuestionCount == mQuestionsBean.getQuestion().size() - 1) {
            mNextButtonTv.setText("Submit");
        }
    }

    /**
     * Rebuilds the question from its text parts, where a part with null content is the blank; each
     * such part becomes the correct option in bold, and the result is parsed as HTML.
     */
    private void updateFillInTheBlankWithCorrectOption(String correctOption) {
        String htmlData = "";
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().size(); i++) {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().get(i).getContent() == null) {
                stringBuffer.append("<b>" + correctOption + "</b>");
            } else {
                stringBuffer.append(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().get(i).getContent());
            }
        }
        htmlData = stringBuffer.toString();
        // Html.fromHtml with a mode flag exists from API 24 (N); older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mQuestionTv.setText(Html.fromHtml(htmlData, Html.FROM_HTML_MODE_COMPACT));
        } else {
            mQuestionTv.setText(Html.fromHtml(htmlData));
        }
    }

    /**
     * Builds the same text as updateFillInTheBlankWithCorrectOption but with underscores for each
     * null part, shows the set-wide instructions as the header, then starts the question's audio
     * if it names a file.
     */
    private void updateQuestionTitle() {
        String htmlData = "";
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().size(); i++) {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().get(i).getContent() == null) {
                stringBuffer.append(" _________ ");
            } else {
                stringBuffer.append(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().get(i).getContent());
            }
        }
        htmlData = stringBuffer.toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getInstructions().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
            mQuestionTv.setText(Html.fromHtml(htmlData, Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getInstructions().getText().getContent()));
            mQuestionTv.setText(Html.fromHtml(htmlData));
        }
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null) {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null) {
                mQuestionPlayer = new MediaPlayer();
                try {
                    // The audio value is a file name relative to mPath/fillinblanks/assets/;
                    // prepare is synchronous, so the file is read before start, and any failure
                    // only prints a stack trace, leaving the question silent.
                    mQuestionPlayer.setDataSource(mPath + "/fillinblanks/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
                    mQuestionPlayer.prepare();
                    mQuestionPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases both players and sets them to null so later null checks skip them.
        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
            mQuestionPlayer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroyView();
    }

}
