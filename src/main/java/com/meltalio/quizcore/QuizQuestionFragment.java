/*
 * Runs one quiz screen from the QuestionsBean passed in the arguments, showing one question at a
 * time with its options, a question-number strip, a score and optional audio. The option adapter
 * reports the chosen option through optionSelected, and Next records that choice into the current
 * QuestionBean and the score before moving the index mQuestionCount. After the last question it
 * reports the score and total to the parent QuizFragment. In review mode the stored answers are
 * only browsed with the arrows and the score is counted from the beans. Audio plays the question
 * clip and then each option clip in turn, sharing mAudioCount and mediaPlayer between the play,
 * completion and stop paths.
 */
package com.meltalio.quizcore;

import adapter.quiz.QuizOptionAdapter;
import adapter.quiz.QuizSlNoAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.RecyclerViewCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import model.ChoicesBean;
import model.OptionBean;
import model.QuestionBean;
import model.QuestionsBean;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link QuizQuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuizQuestionFragment extends Fragment implements View.OnClickListener, RecyclerViewCallBack {

    private RecyclerView mOptionRecyclerView;
    private RecyclerView mSlNoRecyclerView;
    private CircleImageView mBookThumbnailIv;
    private ImageView mLeftSlideIv;
    private ImageView mRightSlideIv;
    private ImageView mHomeIv;
    private CircleImageView mAudioIv;
    private TextView mBookTitleTv;
    private TextView mScoreTv;
    private TextView mQuestionTv;
    private TextView mNextButtonTv;
    private RelativeLayout mNextRelative;
    private OnSubmitQuizButton mOnSubmitQuizButton;
    private QuizOptionAdapter mQuizOptionAdapter;
    private QuizSlNoAdapter mQuizSlNoAdapter;
    private int mDefaultColor;
    private String mSelectedOptionId;
    private QuestionsBean mQuestionsBean;
    private int mScoreCount = 0;
    private int mQuestionCount = 0;
    private String mPath;
    private RelativeLayout mHeaderRelative;
    private MediaPlayer mediaPlayer;
    private ArrayList<String> mAudios;
    private int mAudioCount;

    public QuizQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment QuizQuestionFragment.
     */
    public static QuizQuestionFragment newInstance(Bundle bundle) {
        QuizQuestionFragment fragment = new QuizQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle given to newInstance must carry the questions under quiz_questions,
        // since init and the adapter setup read from it straight away.
        mQuestionsBean = bundle.getParcelable("quiz_questions");
        // Root directory that the thumbnail and audio file paths are built from, each under
        // quiz/assets.
        mPath = bundle.getString("file_path", "");
        // Theme color used to tint the header, bottom bar, audio button, score label and the alert
        // dialog's OK button, falling back to the quiz_base_color resource.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.quiz_base_color,
                getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quiz_question, container, false);
        // init must run first, because it finds the recycler views and gives them layout managers
        // before initRecyclerViewWithAdapter attaches the adapters.
        init(view);
        initRecyclerViewWithAdapter();
        updateBookThumbnailImage();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try
        {
            // Takes the listener from the host activity; if the activity does not implement the
            // interface, the cast failure is only logged and the field is left as it was.
            mOnSubmitQuizButton = (OnSubmitQuizButton)getActivity();
        }
        catch(ClassCastException e){
            Log.d("", ""+e);
        }
    }

    /**
     * Init Method
     */
    private void init(View view) {
        mHomeIv = (ImageView) view.findViewById(R.id.home_back_iv);
        mLeftSlideIv = (ImageView) view.findViewById(R.id.left_btn);
        mRightSlideIv = (ImageView) view.findViewById(R.id.right_btn);
        mBookThumbnailIv = (CircleImageView) view.findViewById(R.id.book_thumbnail_iv);
        mAudioIv = (CircleImageView) view.findViewById(R.id.audio_enable_disable_iv);
        mBookTitleTv = (TextView) view.findViewById(R.id.book_title_tv);
        mScoreTv = (TextView) view.findViewById(R.id.scored_tv);
        mQuestionTv = (TextView) view.findViewById(R.id.question_tv);
        mNextButtonTv = (TextView) view.findViewById(R.id.next_btn);
        mOptionRecyclerView = (RecyclerView) view.findViewById(R.id.option_recyclerview);
        mSlNoRecyclerView = (RecyclerView) view.findViewById(R.id.sl_no_recyclerview);
        mNextRelative = (RelativeLayout) view.findViewById(R.id.bottom_done_relative);
        mHeaderRelative = (RelativeLayout) view.findViewById(R.id.header_relative);
        mHomeIv.setOnClickListener(this);
        mLeftSlideIv.setOnClickListener(this);
        mRightSlideIv.setOnClickListener(this);
        mAudioIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mNextRelative.setOnClickListener(this);
        LinearLayoutManager optionLayoutManager = new LinearLayoutManager(getActivity());
        mOptionRecyclerView.setLayoutManager(optionLayoutManager);
        LinearLayoutManager slNoLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mSlNoRecyclerView.setLayoutManager(slNoLayoutManager);
        // Html.fromHtml with a mode flag needs API 24 or later; older devices show the raw content
        // string, tags included.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mQuestionTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(),
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            mQuestionTv.setText(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent());
        }
        mBookTitleTv.setText(mQuestionsBean.getBook_title());
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mAudioIv.setCircleBackgroundColor(mDefaultColor);
        mScoreTv.setBackgroundColor(mDefaultColor);
        // In review mode the arrows replace the audio button, the bar's own clicks are turned off
        // so only the Done text submits, and the score comes from the stored results. A live quiz
        // starts at a score of zero.
        if(mQuestionsBean.isFromReview()) {
            mLeftSlideIv.setVisibility(View.VISIBLE);
            mRightSlideIv.setVisibility(View.VISIBLE);
            mAudioIv.setVisibility(View.GONE);
            mNextButtonTv.setText("Done");
            mNextRelative.setClickable(false);
            updateScoreForReviewMode();
            mNextButtonTv.setBackground(getResources().getDrawable(R.drawable.white_button_corner_with_transperent_background,
                    getActivity().getTheme()));
        } else {
            mLeftSlideIv.setVisibility(View.GONE);
            mRightSlideIv.setVisibility(View.GONE);
            mAudioIv.setVisibility(View.VISIBLE);
            mNextButtonTv.setText("Next");
            mScoreTv.setText("Score: 0");
            mNextRelative.setClickable(true);
            mNextButtonTv.setBackground(null);
        }
    }

    /**
     * Method to set Book image from local storage
     */
    private void updateBookThumbnailImage() {
        // decodeFile returns null when the image is missing or unreadable, which leaves the
        // thumbnail blank.
        Bitmap bitmap = BitmapFactory.decodeFile(mPath + "/quiz/assets/book_img.png");
        mBookThumbnailIv.setImageBitmap(bitmap);
    }

    /**
     * Init RecyclerView with Adapter
     */
    private void initRecyclerViewWithAdapter() {
        // The fragment passes itself as the callback so option taps reach optionSelected. The
        // first question keeps its stored option order, because shuffling happens only in
        // updateQuestion.
        mQuizOptionAdapter = new QuizOptionAdapter(getActivity(), mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(),
                mQuestionsBean.isFromReview(), mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect(), this);
        mOptionRecyclerView.setAdapter(mQuizOptionAdapter);
        // The number strip gets the whole question list and a 1-based current position, matching
        // the mQuestionCount + 1 passed later in updateQuestion.
        mQuizSlNoAdapter = new QuizSlNoAdapter(getActivity(), mQuestionsBean.getQuestion(), 1);
        mSlNoRecyclerView.setAdapter(mQuizSlNoAdapter);
    }

    @Override
    public void onClick(View view) {
        // Audio is stopped before any move. In review this submits the counted score at once, and
        // in a live quiz it moves on only after an option has been picked.
        if (view.getId() == R.id.next_btn || view.getId() == R.id.bottom_done_relative) {
            stopAudio();
            if (mQuestionsBean.isFromReview()) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof QuizFragment) {
                    ((QuizFragment) fragment).onSubmitQuiz(mScoreCount, mQuestionsBean.getQuestion().size());
                }
            } else {
                if (mSelectedOptionId != null) {
                    updateUI(true);
                } else {
                    showSelectOptionAlertDialog();
                }
            }
        } else if (view.getId() == R.id.left_btn) {
            // The back arrow does nothing on the first question, so the index never goes below
            // zero.
            if (mQuestionCount != 0) {
                updateUI(false);
            }
        } else if (view.getId() == R.id.right_btn) {
            // On the last question this reaches the submit branch of updateUI. In review,
            // updateCurrentQuestion returns early, so moving past questions leaves the score
            // unchanged.
            updateUI(true);
        } else if (view.getId() == R.id.audio_enable_disable_iv) {
            // Toggles playback: a playing sequence is stopped, otherwise the stop icon is shown
            // and the clips play from mAudioCount, which stopAudio resets to zero.
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopAudio();
            } else {
                mAudioIv.setImageDrawable(getActivity().getDrawable(R.drawable.quiz_audio_stop));
                controlAudio();
            }
        } else if (view.getId() == R.id.home_back_iv){
            stopAudio();
            Fragment fragment = getParentFragment();
            if (fragment instanceof QuizFragment) {
                ((QuizFragment) fragment).onClickHome();
            }
        }
    }

    /**
     * Method to Validate and load data
     * @param isNext true to move to the next question, false to the previous one
     */
    private void updateUI(boolean isNext) {
        // With 3 questions, index 0 or 1 moves either way, and index 2 moves only backwards. Next
        // at index 2 falls to the else branch, which records the last answer and submits to the
        // parent.
        if ((mQuestionsBean.getQuestion().size() > 0) && (mQuestionCount < mQuestionsBean.getQuestion().size() - 1)) {
            validAndLoadData(isNext);
        } else if ((mQuestionsBean.getQuestion().size() > 0) && (mQuestionCount == mQuestionsBean.getQuestion().size() - 1)
                && !isNext) {
            validAndLoadData(false);
        } else {
            updateCurrentQuestion();
            // Clears the pick so it does not carry over to the next question.
            mSelectedOptionId = null;
            Fragment fragment = getParentFragment();
            if (fragment instanceof QuizFragment) {
                ((QuizFragment) fragment).onSubmitQuiz(mScoreCount,
                        mQuestionsBean.getQuestion().size());
            }
        }
    }

    /**
     * Method to update the Question
     * @param isNext true to move to the next question, false to the previous one
     */
    private void validAndLoadData(boolean isNext) {
        // The answer must be saved before the index changes, because updateCurrentQuestion writes
        // into the question at mQuestionCount. The selection is then cleared, so the next question
        // needs a fresh pick.
        updateCurrentQuestion();
        mSelectedOptionId = null;
        if (isNext) {
            mQuestionCount++;
        } else {
            mQuestionCount--;
        }
        updateQuestion();
    }

    /**
     * Method to update the question
     */
    private void updateQuestion() {
        // Outside review, the options are shuffled in place in the bean's own list, so the adapter
        // and the audio order both follow the shuffled order.
        if(!mQuestionsBean.isFromReview()) {
            randomOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices());
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mQuestionTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(),
                    Html.FROM_HTML_MODE_COMPACT));
        } else {
            mQuestionTv.setText(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent());
        }
        // Refreshes the option list and correct id in the existing adapter rather than building a
        // new one, and moves the number strip to the 1-based position.
        mQuizOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(),
                mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect());
        mQuizSlNoAdapter.updateSlNo(mQuestionsBean.getQuestion(), mQuestionCount + 1);
        // On reaching the last question in a live quiz the button reads Submit, and the next tap
        // goes through updateUI's submit branch.
        if (mQuestionCount == mQuestionsBean.getQuestion().size() - 1) {
            if (!mQuestionsBean.isFromReview()) {
                mNextButtonTv.setText("Submit");
            }
        }
        mScoreTv.setText("Score: " + mScoreCount);
    }

    /**
     * Method to update the current Question
     */
    private void updateCurrentQuestion() {
        // Review mode never changes the stored answers or the score.
        if (mQuestionsBean.isFromReview()) {
            return;
        }
        mQuestionsBean.getQuestion().get(mQuestionCount).setAnswered(true);
        mQuestionsBean.getQuestion().get(mQuestionCount).setSelectedOptionId(mSelectedOptionId);
        // Compares the correct option id with the picked id. On a match the question is marked
        // correct and one point is added, so each question can add at most once because the index
        // moves on right after.
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().equals(
                mSelectedOptionId)) {
            mQuestionsBean.getQuestion().get(mQuestionCount).setCorrect(true);
            mScoreCount++;
        }
    }

    @Override
    public void optionSelected(int position, String optionId) {
        // Only the id is kept and a later tap replaces it; the position is not used.
        mSelectedOptionId = optionId;
    }

    public void setOnSubmitQuizButton(OnSubmitQuizButton onSubmitQuizButton) {
        mOnSubmitQuizButton = onSubmitQuizButton;
    }

    private void showSelectOptionAlertDialog() {
        // Shown when Next is tapped with no option picked. It can be closed by tapping OK or by
        // cancelling.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.no_answered_alert_dailog);
        LinearLayout mParentLayout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
        TextView messageTv = (TextView) dialog.findViewById(R.id.alert_msg_tv);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setBackgroundColor(mDefaultColor);
        messageTv.setText("Please choose your answer");
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Brightens the given color by scaling its HSV value.
     * @param color the color to lighten
     * @return the lightened color
     */
    private int lightenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value (brightness) by 1.8, so a value of 0.5 becomes 0.9 while hue and
        // saturation stay the same.
        hsv[2] *= 1.8f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    private void updateScoreForReviewMode(){
        // Adds one for each question flagged correct. init calls this once, on top of the starting
        // score of zero.
        for(QuestionBean questionBean :mQuestionsBean.getQuestion()) {
            if(questionBean.isCorrect()) {
                mScoreCount++;
            }
        }
        mScoreTv.setText("Score: "+mScoreCount);
    }

    private void controlAudio() {
        // The playlist is rebuilt on every play tap: the question clip first, then each option
        // clip in current order, skipping options with no audio. A question with three voiced
        // options gives four entries, played at indexes 0 to 3.
        mAudios = new ArrayList<>();
        mAudios.add(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio_file());
        for (OptionBean optionBean :mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            if (optionBean == null || optionBean.getAudio_file() == null) continue;
            mAudios.add(optionBean.getAudio_file());
        }
        // mAudioCount is the index of the next clip; if it is already past the end, nothing plays.
        if(mAudioCount < mAudios.size()) {
            playAudio(mAudioCount);
        }
    }

    private void playAudio(int position) {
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
            // prepare is synchronous, so the file is loaded before start is called.
            mediaPlayer.setDataSource(mPath + "/quiz/assets/" + mAudios.get(position));
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            // The index is advanced right after start so the completion listener can pick up the
            // next clip.
            mAudioCount++;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Chains the clips one by one. After the last one, stopAudio resets the index
                    // and restores the play icon.
                    if(mAudioCount < mAudios.size()) {
                        playAudio(mAudioCount);
                    } else {
                        stopAudio();
                    }
                }
            });
        } catch (IOException e) {
            // If a clip cannot be loaded, the index is not advanced and no completion listener is
            // set, so the sequence stops at that clip.
            e.printStackTrace();
        }
    }

    private void stopAudio() {
        // This acts only once a player exists. The index goes back to zero so the next play starts
        // with the question clip, and the icon is restored only while the fragment is still
        // attached to an activity.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mAudioCount = 0;
            if(getActivity() != null && getActivity().getDrawable(R.drawable.quiz_audio_play) != null) {
                mAudioIv.setImageDrawable(getActivity().getDrawable(R.drawable.quiz_audio_play));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio whenever the fragment leaves the foreground, so clips do not keep playing
        // behind other screens.
        stopAudio();
    }

    private void randomOptions(ChoicesBean choicesBean) {
        Collections.shuffle(choicesBean.getOption());
    }

    public interface OnSubmitQuizButton {

        void onSubmitQuiz(int currentScore, int totalQuestion);

        void onClickHome();
    }
}
