/*
 * Runs one count-the-object quiz session inside a parent CountTheObjectFragment. The argument
 * bundle supplies the question set, title, media folder and theme color, and mQuestionCount picks
 * the current question for every method. init builds the option grid for the first question.
 * Tapping an option goes through optionSelected, which marks the option correct or not, plays a
 * praise or retry clip and redraws the grid. The next button advances only once an option of the
 * current question is marked correct; updateUI then loads the next question or, after the last
 * one, asks the parent to submit. Grid columns and layout weights are rebuilt 100 ms after
 * creation and again on each orientation change.
 */
package com.meltalio.counttheobject;

import adapter.CountTheObjectAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.CountTheObjectRecyclerViewCallBack;

import java.util.Collections;
import java.util.Random;

import model.CountTheObjectOptionBean;
import model.CountTheObjectQuestionBean;
import model.CountTheObjectQuestionsBean;

/**
 * Fragment for Count The Object  book Questions
 */
public class CountTheObjectQuestionFragment extends Fragment implements View.OnClickListener, CountTheObjectRecyclerViewCallBack {
    private String mTitle;
    private TextView mTitleTv;
    private ImageView mHomeIv;
    private RecyclerView mRecyclerView;
    private ImageView mThumbnailIv;
    private TextView mNextButtonTv;
    private TextView mHeaderTitleTv;
    private CountTheObjectQuestionsBean mQuestionsBean;
    private CountTheObjectAdapter mOptionAdapter;
    /**
     * Zero-based index into the question list, starting at 0 and raised by one per accepted next
     * tap; every lookup of the current question, its options and its media goes through it.
     */
    private int mQuestionCount;
    private OnSubmitButton mOnSubmitButton;
    /**
     * Plays the short praise or retry clip after an option tap; it is released and replaced on
     * each tap, so only one clip exists at a time.
     */
    private MediaPlayer mPlayer;
    private LinearLayout mRecyclerParentLayout, mTopLinearLayout, mBottomLinearLayout;
    private RelativeLayout mNextRelative, mHeaderRelative,mTitleRelative,mRelativeLayout;
    /**
     * Tints the header, title and next bars and is passed to the adapter, so the whole page shares
     * one color.
     */
    private int mDefaultColor;
    /**
     * Root folder of the book's media; images and narration are read from mPath +
     * "/counttheobject/assets/" + the file name given in the question.
     */
    private String mPath;
    /**
     * Plays the narration of the current question; it is released when an option is tapped, when
     * next is accepted and when the view is destroyed.
     */
    private MediaPlayer mQuestionPlayer;

    public CountTheObjectQuestionFragment() {
    }

    /**
     * The bundle is read in onCreate under the keys "title", "quiz_questions", "file_path" and
     * "default_color".
     */
    public static CountTheObjectQuestionFragment newInstance(Bundle bundle) {
        CountTheObjectQuestionFragment quizQuestionFragment = new CountTheObjectQuestionFragment();
        quizQuestionFragment.setArguments(bundle);
        return quizQuestionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        mQuestionsBean = bundle.getParcelable("quiz_questions");
        mPath = bundle.getString("file_path", "");
        // Without a "default_color" entry, the color falls back to the count_the_object_base_color
        // resource, resolved against the activity theme.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.count_the_object_base_color,getActivity().getTheme()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_count_the_object_question, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.book_title_tv);
        mHomeIv = (ImageView) view.findViewById(R.id.home_back_iv);
        mThumbnailIv = (ImageView) view.findViewById(R.id.card_thumbnail_iv);
        mNextButtonTv = (TextView) view.findViewById(R.id.
                next_btn);
        mHeaderTitleTv = (TextView) view.findViewById(R.id.heater_title_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        mTopLinearLayout = (LinearLayout) view.findViewById(R.id.top_linear_layout);
        mBottomLinearLayout = (LinearLayout) view.findViewById(R.id.bottom_linear_layout);
        mNextRelative = (RelativeLayout) view.findViewById(R.id.bottom_relative);
        mHeaderRelative = (RelativeLayout) view.findViewById(R.id.header_relative);
        mTitleRelative = (RelativeLayout) view.findViewById(R.id.title_relative);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative);
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);
        // Line breaks are stripped so the title shows as one run of text in the title bar.
        mTitleTv.setText(mTitle.replace("\n", ""));
        // The adapter holds the option list of the current question, which is 0 on first creation;
        // later questions are pushed into it by updateQuestion.
        mOptionAdapter = new CountTheObjectAdapter(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), getActivity(), this, mDefaultColor);
        // Column count equals the number of options, capped at 3: 2 options give 2 columns, while
        // 5 options give 3 columns over two rows.
        int size = mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size();
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size() > 3) {
            size = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), size);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mOptionAdapter);
        // Applies the layout for the current orientation after a 100 ms delay, which also replaces
        // the grid manager set just above.
        onOrientationChange(getResources().getConfiguration().orientation);
        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        updateQuestionTitle();
    }

    @Override
    public void onClick(View view) {
        // Next is accepted only if some option of the current question has been marked correct by
        // optionSelected; otherwise a toast asks the child to try again and nothing advances.
        if (view.getId() == R.id.next_btn) {
            boolean isCorrectAnswer = false;
            for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size(); i++) {
                if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(i).isCorrected()) {
                    isCorrectAnswer = true;
                }
            }
            if (!isCorrectAnswer) {
                Toast.makeText(getActivity(), "Try again for correct answer", Toast.LENGTH_SHORT).show();
                return;
            }
            // Narration is released before moving on so it does not keep playing over the next
            // question.
            if (mQuestionPlayer != null) {
                mQuestionPlayer.release();
            }
            updateUI();
        } else if (view.getId() == R.id.home_back_iv) {
            // Home is passed to the parent fragment, and only when that parent is a
            // CountTheObjectFragment; otherwise the tap does nothing.
            Fragment fragment = getParentFragment();
            if (fragment instanceof CountTheObjectFragment) {
                CountTheObjectFragment countTheObjectFragment = (CountTheObjectFragment) fragment;
                countTheObjectFragment.onClickHome();
            }

        }
    }

    /**
     * The header shows the question's HTML text when the question, its text and its content are
     * all non-null, and otherwise the book title. It is parsed with compact mode on API 24 and up.
     * The method then loads the thumbnail and starts the narration for mQuestionCount.
     */
    private void updateQuestionTitle() {

        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null && mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText() != null && mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mHeaderTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mHeaderTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent()));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mHeaderTitleTv.setText(Html.fromHtml(mQuestionsBean.getBook_title(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mHeaderTitleTv.setText(Html.fromHtml(mQuestionsBean.getBook_title()));
            }
        }
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null) {
            // Only the question object is null-checked here; the image name is joined to the media
            // folder and decoded from the file system.
            mThumbnailIv.setImageBitmap(getBitmapFromAssets(mPath + "/counttheobject/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getImage().getContent()));
        }
        // A new player is built for each question. prepare runs synchronously on this thread, and
        // any failure is only printed, so the question shows without narration.
        if(mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null && mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null) {
            mQuestionPlayer = new MediaPlayer();
            try {
                mQuestionPlayer.setDataSource(mPath + "/counttheobject/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
                mQuestionPlayer.prepare();
                mQuestionPlayer.start();
            } catch(Exception e)    {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a file system path rather than packaged assets; BitmapFactory.decodeFile returns null
     * when the file cannot be decoded, which leaves the image view empty.
     */
    public static Bitmap getBitmapFromAssets(String fileName) {
        return BitmapFactory.decodeFile(fileName);
    }


    /**
     * Shuffles the option list in place, so the adapter rows and the positions passed to
     * optionSelected follow the shuffled order; init does not call it, so the first question keeps
     * its given order.
     */
    private void randomOptions() {
        Collections.shuffle(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
    }


    private void updateUI() {
        // Advances while a later question exists. With 5 questions, taps at indices 0 to 3 load
        // the next one, and a tap at index 4 calls the parent's onSubmitActivity.
        if (mQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mQuestionsBean.getQuestion().size() - 1) {
            validAndLoadData();
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof CountTheObjectFragment) {
                CountTheObjectFragment countTheObjectFragment = (CountTheObjectFragment) fragment;
                countTheObjectFragment.onSubmitActivity();
            }
        }
    }

    private void validAndLoadData() {
        // The index must be raised before updateQuestion, since every step there reads
        // mQuestionCount.
        mQuestionCount++;
        updateQuestion();
    }

    private void updateQuestion() {
        // The shuffle comes before the adapter update so the rows show the new order.
        randomOptions();
        updateQuestionTitle();
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        // On the last question the button reads "Submit", because the next accepted tap ends the
        // session.
        if (mQuestionCount == (mQuestionsBean.getQuestion().size() - 1)) {
            mNextButtonTv.setText("Submit");
        }
        int size = mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size();
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size() > 3) {
            size = 3;
        }
        // A new manager is needed because the new question may have a different option count, and
        // so a different column count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), size);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }


    @Override
    public void optionSelected(int position, String tag) {
        if (mQuestionPlayer != null) {
           mQuestionPlayer.release();
        }
        // Once any option is marked correct, further taps are ignored, which locks the answer
        // until next is tapped.
        boolean isCorrected = false;
        for (CountTheObjectOptionBean answerOption : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            if (answerOption.isCorrected()) {
                isCorrected = true;
                break;
            }
        }
        if (isCorrected) {
            return;
        }
        // All selections are cleared first so only the tapped row is selected; a wrong row stays
        // selected with corrected set to false, so the child can tap again.
        for (CountTheObjectOptionBean quizAnswerOption : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            quizAnswerOption.setSelected(false);
        }
        mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setSelected(true);
        if (tag.equals(mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect())) {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(true);
            playAudio(getRandomPositiveAudio());

        } else {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(false);
            playAudio(getRandomNegativeAudio());
        }
        // A full refresh is used because several rows may have changed their selected state.
        mOptionAdapter.notifyDataSetChanged();
    }


    /**
     * The previous clip is released before a new one is created. MediaPlayer.create returns null
     * on failure, and then nothing plays.
     */
    private void playAudio(int resourceId) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(), resourceId);
        if (mPlayer != null) {
            mPlayer.start();
        }
    }


    /**
     * Picks one of the ten praise clips uniformly; the bound 10 must equal the array length.
     */
    public int getRandomPositiveAudio() {
        int[] audioArray = new int[]{R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        Random random = new Random();
        return audioArray[random.nextInt(10)];
    }

    /**
     * Picks one of the four retry clips uniformly; the bound 4 must equal the array length.
     */
    public int getRandomNegativeAudio() {
        int[] audioArray = new int[]{R.raw.dont_give_up, R.raw.lets_try_again, R.raw.oops, R.raw.try_again};
        Random random = new Random();
        return audioArray[random.nextInt(4)];
    }

    @Override
    public void onDestroyView() {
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

    /**
     * Home and submit callbacks for a host; this fragment's own buttons call the parent
     * CountTheObjectFragment directly.
     */
    public interface OnSubmitButton {
        void onClickHome();

        void onSubmitActivity();
    }

    public void setOnSubmitQuizButton(OnSubmitButton onSubmitButton) {
        this.mOnSubmitButton = onSubmitButton;
    }

    /**
     * Takes the hosting activity as the listener when it implements OnSubmitButton; a failed cast
     * is only logged and leaves the field unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnSubmitButton = (CountTheObjectQuestionFragment.OnSubmitButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChange(newConfig.orientation);
    }

    /**
     * The work is posted with a 100 ms delay on the thread that calls this method. It sets the
     * grid columns with the same cap of 3, lays the two halves side by side in landscape or
     * stacked in portrait, and gives each half weight 0.5 of a sum of 1.0. It then sets the
     * adapter again on the new grid.
     */
    private void onOrientationChange(int orientation) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int size = mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size();
                if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size() > 3) {
                    size = 3;
                }
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), size);
                    mRecyclerView.setLayoutManager(gridLayoutManager);
                    mRecyclerParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mRecyclerParentLayout.setWeightSum(1.0f);
                    LinearLayout.LayoutParams linearLayoutParent = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams linearLayoutTop = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                    LinearLayout.LayoutParams linearLayoutBottom = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                    mRelativeLayout.setLayoutParams(linearLayoutParent);
                    mTopLinearLayout.setLayoutParams(linearLayoutTop);
                    mBottomLinearLayout.setLayoutParams(linearLayoutBottom);

                } else {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), size);
                    mRecyclerView.setLayoutManager(gridLayoutManager);
                    mRecyclerParentLayout.setOrientation(LinearLayout.VERTICAL);
                    mRecyclerParentLayout.setWeightSum(1.0f);
                    LinearLayout.LayoutParams linearLayoutParent = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams linearLayoutTop = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                    LinearLayout.LayoutParams linearLayoutBottom = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                    mRelativeLayout.setLayoutParams(linearLayoutParent);
                    mTopLinearLayout.setLayoutParams(linearLayoutTop);
                    mBottomLinearLayout.setLayoutParams(linearLayoutBottom);
                }
                mBottomLinearLayout.setGravity(Gravity.CENTER);
                mRecyclerView.setAdapter(mOptionAdapter);
            }
        }, 100);
    }

}
