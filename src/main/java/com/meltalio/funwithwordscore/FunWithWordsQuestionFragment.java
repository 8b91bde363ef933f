/*
 * Runs one round of word questions. The arguments supply a parcelled question set, an audio base
 * path and a theme colour, and init shows the first question's text, option grid and spoken
 * prompt. Tapping an option goes through optionSelected, which flags it in the shared question
 * bean and plays a random cheer or retry clip. The next button then compares the flagged options
 * with those whose id is "1", and either advances mQuestionCount or hands off to the parent
 * FunWithWordsFragment. mQuestionCount indexes every read of the bean and changes only in
 * validAndLoadData.
 */
package com.meltalio.funwithwordscore;

import adapter.FunWithWordsAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.FunWithWordsRecyclerViewCallBack;

import java.util.Collections;
import java.util.Random;

import model.FunWithWordsQuestionsBean;

public class FunWithWordsQuestionFragment extends Fragment implements View.OnClickListener, FunWithWordsRecyclerViewCallBack {
    private OnSubmitButton mOnSubmitButton;
    private RecyclerView mRecyclerView;
    private LinearLayout mRecyclerParentLayout, mTopLinearLayout, mBottomLinearLayout;
    private RelativeLayout mNextRelative, mHeaderRelative, mTitleRelative, mQuestionRelative;
    private FunWithWordsAdapter mOptionAdapter;
    private FunWithWordsQuestionsBean mQuestionsBean;
    /**
     * Zero-based index of the question on screen; it starts at 0 and rises by one for each passed
     * question.
     */
    private int mQuestionCount;
    private TextView mQuestionTv, mTitleTv, mNextButtonTv, mToolBarTitleTv;
    /**
     * mPlayer plays answer feedback clips and mQuestionPlayer plays the current question's spoken
     * prompt; each is released before it is replaced.
     */
    private MediaPlayer mPlayer, mQuestionPlayer;
    /**
     * Base directory for question audio; updateQuestionTitle appends "/sorting/assets/" and the
     * audio name to it.
     */
    private String mPath;
    private String mTitle;
    /**
     * Theme colour for the header bars, the question text and the question card's border; it falls
     * back to the fun_with_words_base_color resource when the argument is absent.
     */
    private int mDefaultColor;
    private ImageView mHomeIv;

    public static FunWithWordsQuestionFragment newInstance(Bundle mBundle) {
        FunWithWordsQuestionFragment fragment = new FunWithWordsQuestionFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Gives a view a rounded-rectangle background. The eight radii of 16 are the x and y radius of
     * each of the four corners, and the border is 6 pixels wide in the stroke colour.
     */
    public static void customView(View mView, int mBackgroundColor, int mStrokeColor) {

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] { 16, 16, 16, 16, 16, 16, 16, 16 });
        shape.setColor(mBackgroundColor);
        shape.setStroke(6, mStrokeColor);
        mView.setBackground(shape);

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created with a bundle, as
        // newInstance does.
        Bundle mSaveBundle = getArguments();
        mTitle = mSaveBundle.getString("title", "");
        mQuestionsBean = mSaveBundle.getParcelable("quiz_questions");
        mPath = mSaveBundle.getString("file_path","");
        mDefaultColor = mSaveBundle.getInt("default_color", getResources().getColor(R.color.fun_with_words_base_color,getActivity().getTheme()));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View mView = layoutInflater.inflate(R.layout.fragment_fun_with_words_question, viewGroup, false);
        init(mView);
        return mView;
    }

    private void init(View mView) {
        mToolBarTitleTv = mView.findViewById(R.id.book_title_tv);
        mHomeIv = mView.findViewById(R.id.home_back_iv);
        mQuestionTv = mView.findViewById(R.id.question_tv);
        mNextButtonTv = mView.findViewById(R.id.next_btn);
        mTitleTv = mView.findViewById(R.id.heater_title_tv);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = mView.findViewById(R.id.linear_layout);
        mTopLinearLayout = mView.findViewById(R.id.top_linear_layout);
        mBottomLinearLayout = mView.findViewById(R.id.bottom_linear_layout);
        mNextRelative = mView.findViewById(R.id.bottom_relative);
        mHeaderRelative = mView.findViewById(R.id.header_relative);
        mTitleRelative = mView.findViewById(R.id.title_relative);
        mQuestionRelative = mView.findViewById(R.id.child_card_view);

        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);

        mToolBarTitleTv .setText(mTitle.replace("\n",""));
        customView(mQuestionRelative,getActivity().getResources().getColor(R.color.white_color,getActivity().getTheme()),mDefaultColor);
        // The adapter receives the first question's option list itself, so flags set on that list
        // later appear after notifyDataSetChanged; this first list is not shuffled, unlike the
        // lists of later questions.
        mOptionAdapter = new FunWithWordsAdapter(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(),getActivity(),this, mDefaultColor);
        // Starts with three columns; onOrientationChange swaps in a two-column layout for portrait
        // once its delayed task runs.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mOptionAdapter);
        onOrientationChange(getResources().getConfiguration().orientation);

        mNextButtonTv.setOnClickListener(this);
        mHomeIv.setOnClickListener(this);
        // The flagged form of Html.fromHtml exists only from API 24 (N), so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getInstructionBean().getTextBean().getContent(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        else
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getInstructionBean().getTextBean().getContent()));
        updateQuestionTitle();
    }

    private void updateQuestionTitle() {
        mQuestionTv.setTextColor(mDefaultColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mQuestionTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        else
            mQuestionTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent()));

        // Prompt audio is optional, and a question without an audio name only shows text. Failures
        // to open or prepare the file are printed and leave the prompt silent.
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null && mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null) {
             mQuestionPlayer = new MediaPlayer();
            try {
                // prepare() is synchronous, so the file is fully loaded on the calling thread
                // before start().
                mQuestionPlayer.setDataSource(mPath + "/sorting" + "/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
                mQuestionPlayer.prepare();
                mQuestionPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shuffles the option list in place inside the bean, so the adapter and the answer check both
     * see the new order.
     */
    private void randomOptions() {
        Collections.shuffle(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
    }


    @Override
    public void onClick(View mView) {
        int id = mView.getId();
        if (id == R.id.next_btn) {
            // validate screen data and call next method
            int compareInt = 0;
            int checkInt = 0;
            // checkInt counts the options that optionSelected flagged correct, and compareInt
            // counts the options whose id is "1"; the question passes only when the two match.
            // Example: with two id "1" options and one of them tapped, the counts are 1 against 2
            // and a toast asks for another try; tapping the second gives 2 and 2. A question with
            // no id "1" option passes at once with 0 and 0.
            for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size(); i++) {
                if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(i).isCorrected()) {
                    checkInt++;
                }

                if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(i).getId().equals("1")) {
                    compareInt++;
                }
            }

            if (compareInt == checkInt) {
                // The prompt player is released before moving on, which stops it before the next
                // question's prompt is created.
                if(mQuestionPlayer!=null)
                mQuestionPlayer.release();
                updateUI();

            } else
                Toast.makeText(getActivity(), "Try again for correct answer", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.home_back_iv) {
            // Home navigation goes to the parent fragment; if the parent is not a
            // FunWithWordsFragment, the tap does nothing.
            Fragment mFragment = getParentFragment();
            if (mFragment instanceof FunWithWordsFragment)
                ((FunWithWordsFragment) mFragment).onClickHome();
        }
    }

    private void updateUI() {

        // Advances while a later question exists. With five questions, indexes 0 to 3 advance and
        // index 4 submits. An empty list also takes the submit branch.
        if (mQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mQuestionsBean.getQuestion().size() - 1)
            validAndLoadData();
        else {
            Fragment mFragment = getParentFragment();
            if (mFragment instanceof FunWithWordsFragment)
                ((FunWithWordsFragment) mFragment).onSubmitActivity();
        }
    }

    private void validAndLoadData() {
        // to get new question data and update ui
        mQuestionCount++;
        updateQuestion();
    }

    /**
     * The options are shuffled first so that the adapter receives the reordered list; the text and
     * the prompt audio are then refreshed.
     */
    private void updateQuestion() {

        randomOptions();
        updateQuestionTitle();
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());

        // On the final question the next button is relabelled "Submit", matching the branch in
        // updateUI that ends the round.
        if (mQuestionCount == mQuestionsBean.getQuestion().size() - 1) {
            mNextButtonTv.setText("Submit");
        }
    }

    /**
     * Receives the tapped option's position and id, because the adapter was given this fragment as
     * its callback. The prompt is released first, so the feedback clip does not overlap it.
     */
    @Override
    public void optionSelected(int position, String mId) {
        // mark the chosen option and play feedback audio
        if(mQuestionPlayer!=null)
        mQuestionPlayer.release();
        // The selected flag stays set either way, but a wrong tap clears the corrected flag, so
        // only taps on id "1" options count toward checkInt in onClick.
        mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setSelected(true);
        if (mId.equals("1")) {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(true);
            int mAudio = getRandomPositiveAudio();
            playAudio(mAudio);
        } else {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(false);
            int mAudio = getRandomNegativeAudio();
            playAudio(mAudio);
        }
        // Redraws the whole grid so the adapter can show the new selected and corrected flags.
        mOptionAdapter.notifyDataSetChanged();
    }

    private void playAudio(int mTrack) {
        // audio on answer select
        if (mPlayer != null) {
            // Releasing the previous clip stops it before a new player is made, so a quick second
            // tap cuts off the earlier feedback.
            mPlayer.release();

        }
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly.
        mPlayer = MediaPlayer.create(getActivity(), mTrack);
        mPlayer.start();
    }

    /**
     * Picks one of four cheer clips with equal chance, using a new Random on each call.
     */
    public int getRandomPositiveAudio() {
        int[] audioFiles = new int[]{R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome};
        return audioFiles[new Random().nextInt(audioFiles.length - 0)];
    }

    public int getRandomNegativeAudio() {
        int[] audioFiles = new int[]{R.raw.dont_give_up, R.raw.lets_try_again, R.raw.oops, R.raw.try_again};
        return audioFiles[new Random().nextInt(audioFiles.length - 0)];
    }

    /**
     * Replaces the listener that onAttach took from the host activity.
     */
    public void setOnSubmitQuizButton(OnSubmitButton mOnSubmitButton) {
        this.mOnSubmitButton = mOnSubmitButton;
    }

    /**
     * Both players are released and set to null here, so audio stops when the view goes away and
     * later null checks skip them.
     */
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
     * Contract for a host that is told when the round ends or home is pressed; onAttach expects
     * the activity to implement it.
     */
    public interface OnSubmitButton {
        void onSubmitActivity();
        void onClickHome();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the activity does not implement OnSubmitButton, the ClassCastException is logged and
        // the field keeps its earlier value.
        try {
            mOnSubmitButton = (OnSubmitButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChange(newConfig.orientation);
    }

    /**
     * The layout change is posted to a Handler with a 100 ms delay instead of running at once, and
     * it is applied both at creation and on each configuration change.
     */
    private void onOrientationChange(int newConfig){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Landscape places the top and bottom areas side by side with weights 0.65 and
                // 0.35 of a sum of 1 and a three-column grid; portrait stacks them at 0.5 each
                // with two columns.
                if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mRecyclerParentLayout.setWeightSum(1f);
                    LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.65f);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.35f);
                    mTopLinearLayout.setLayoutParams(mParam);
                    mBottomLinearLayout.setLayoutParams(param);
                } else {
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerParentLayout.setOrientation(LinearLayout.VERTICAL);
                    mRecyclerParentLayout.setWeightSum(1f);
                    LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
                    mTopLinearLayout.setLayoutParams(mParam);
                    mBottomLinearLayout.setLayoutParams(param);
                }
                mBottomLinearLayout.setGravity(Gravity.CENTER);
                // The adapter is set again after the layout manager is replaced, so the grid binds
                // its items under the new layout.
                mRecyclerView.setAdapter(mOptionAdapter);
            }
        },100);
    }
}
