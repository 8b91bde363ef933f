/*
 * Runs a quiz of picture questions in turn. Arguments supply a title, a parcelable question list,
 * a media folder and a theme color, and each question shows HTML text, an image and optional audio
 * read from that folder above a list or grid of options. Taps on options come back through
 * optionSelected, which marks the option, checks its value against the question's answer and plays
 * a random praise or retry clip. The next button advances only once the current question has a
 * correct option, and after the last one it asks the parent fragment to submit. mQuestionCount is
 * the cursor that every update and check reads.
 */
package com.meltalio.whatisthiscore;

import adapter.WhatIsThisOptionAdapter;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.WhatIsThisRecyclerViewCallBack;

import java.util.Collections;
import java.util.Random;

import model.WhatOptionBean;
import model.WhatQuestionBean;
import model.WhatQuestionsBean;

/**
 * Implements the adapter's callback, so taps on option rows arrive in optionSelected with the row
 * index and the option's value.
 */
public class WhatIsThisQuestionFragment extends Fragment implements View.OnClickListener, WhatIsThisRecyclerViewCallBack {
    private static final String ARG_TITLE = "title";
    private static final String ARG_QUESTION = "quiz_questions";
    private static final String ARG_MEDIA_PATH = "file_path";
    private static final String ARG_COLOR = "default_color";
    /**
     * Zero-based index of the question on screen. It starts at 0 and only validAndLoadData raises
     * it. It never passes the last index, because updateUI submits instead of advancing from
     * there.
     */
    private int mQuestionCount;
    private String mTitle;
    /*
     *
     * Create WhatQuestionsBean object. Which is use to store the whatisthis question related data
     *
     */
    private WhatQuestionsBean mQuestionsBean;
    /*
     *
     * Next button.
     *
     */
    private TextView mNextButtonTv;
    private TextView mToolBarTitleTv;
    private TextView mTitleTv;
    private ImageView mThumbnailIv;
    private RecyclerView mRecyclerView;
    private ImageView mHomeIv;
    private WhatIsThisOptionAdapter mOptionAdapter;
    /**
     * Folder that holds the quiz media. Image and audio files are read from this path plus
     * "/whatisthis/assets/" plus the file name stored in the question.
     */
    private String mPath;
    private OnSubmitButton mOnSubmitButton;
    private LinearLayout mRecyclerParentLayout;
    /**
     * Player for the praise or retry clip. playAudio releases the previous one before creating a
     * new one, so only one such clip exists at a time.
     */
    private MediaPlayer mPlayer;
    /**
     * Player for the current question's own audio. It is released when an option is tapped or the
     * next button passes, so the question audio stops once the user acts.
     */
    private MediaPlayer mQuestionPlayer;
    private LinearLayout mTopLinearLayout, mBottomLinearLayout;
    private RelativeLayout mNextRelative;
    private RelativeLayout mHeaderRelative;
    private RelativeLayout mTitleRelative;
    /**
     * Color applied to the header, title and next bars and handed to the option adapter. It falls
     * back to the base color resource when the arguments carry none.
     */
    private int mDefaultColor;

    public static WhatIsThisQuestionFragment newInstance(Bundle bundle) {
        WhatIsThisQuestionFragment fragment = new WhatIsThisQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Decodes a file at a filesystem path rather than reading an app asset. If the file cannot be
     * decoded, BitmapFactory returns null and the image view is left empty.
     */
    public static Bitmap getBitmapFromAssets(String fileName) {
        return BitmapFactory.decodeFile(fileName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and path default to empty strings. The question list has no default, so a
        // bundle without it leaves mQuestionsBean null and init fails when it reads the first
        // question.
        mTitle = getArguments().getString(ARG_TITLE, "");
        mQuestionsBean = getArguments().getParcelable(ARG_QUESTION);
        mPath = getArguments().getString(ARG_MEDIA_PATH, "");
        mDefaultColor = getArguments().getInt(ARG_COLOR, getResources().getColor(R.color.what_is_this_base_color, getActivity().getTheme()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_what_is_this_question, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mToolBarTitleTv = view.findViewById(R.id.book_title_tv);
        mHomeIv = view.findViewById(R.id.home_back_iv);
        mThumbnailIv = view.findViewById(R.id.card_thumbnail_iv);
        mNextButtonTv = view.findViewById(R.id.next_btn);
        mTitleTv = view.findViewById(R.id.heater_title_tv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = view.findViewById(R.id.linear_layout);
        mTopLinearLayout = view.findViewById(R.id.top_linear_layout);
        mBottomLinearLayout = view.findViewById(R.id.bottom_linear_layout);
        mNextRelative = view.findViewById(R.id.bottom_relative);
        mHeaderRelative = view.findViewById(R.id.header_relative);
        mTitleRelative = view.findViewById(R.id.title_relative);


        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);


        /*
         *
         * Store the toolbar title.
         *
         */
        mToolBarTitleTv.setText(mTitle.replace("\n", ""));

        /*
         *
         * Instantiate option adapter class which is extended from recycler view adapter.
         * It is used to show option view(list or grid).
         *
         */
        mOptionAdapter = new WhatIsThisOptionAdapter(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), getActivity(), WhatIsThisQuestionFragment.this, mDefaultColor);
        // A plain list manager is set first. onOrientationChange swaps in the final manager 100 ms
        // later.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        /*
         *
         * Set the adapter class to recycler view.
         *
         */
        mRecyclerView.setAdapter(mOptionAdapter);

        // Applies the layout for the current orientation. Because the change is deferred, the
        // options first lay out with the list manager set above.
        onOrientationChange(getResources().getConfiguration().orientation);
        /*
         *
         * Set the click listener on home and next button.
         *
         */
        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);

        // Shows the first question. Its options keep their stored order, because only
        // updateQuestion shuffles.
        updateQuestionTitle();
    }

    private void updateQuestionTitle() {
        /*
         *
         * Set the question title in the title text view.
         *
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // API 24 and later take the compact HTML mode flag. Older versions use the
            // one-argument fromHtml.
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent()));
        }
        /*
         *
         * Set the thumbnail image view.
         *
         */
        mThumbnailIv.setImageBitmap(getBitmapFromAssets(mPath + "/whatisthis/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getImage().getContent()));

        // Audio is optional: a player is made only when the question has an audio entry. prepare()
        // is synchronous, so the file is loaded on the calling thread before playback starts.
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null && mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null) {
            mQuestionPlayer = new MediaPlayer();
            try {
                mQuestionPlayer.setDataSource(mPath + "/whatisthis/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
                mQuestionPlayer.prepare();
                mQuestionPlayer.start();

            } catch (Exception e) {
                // A missing or unreadable audio file is only logged, and the question still shows
                // without sound.
                e.printStackTrace();
            }
        }


    }

    private void randomOptions() {
        // Shuffles the option list in place inside the bean. The order the adapter shows is
        // therefore the same order that the indexes in optionSelected refer to.
        Collections.shuffle(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_btn) {
            boolean isValid = false;
            // A question counts as answered when any of its options has been marked correct by
            // optionSelected. A wrong pick alone never lets the user move on.
            for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size(); i++) {
                if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(i).isCorrected()) {
                    isValid = true;
                }
            }
            if (!isValid) {
                Toast.makeText(getActivity(), "Try again for correct answer", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stops the question audio before moving on. updateQuestionTitle creates a fresh
            // player if the next question has audio.
            if (mQuestionPlayer != null) {
                mQuestionPlayer.release();
            }
            updateUI();
        } else if (view.getId() == R.id.home_back_iv) {
            Fragment parent = getParentFragment();
            if (parent instanceof WhatIsThisFragment) {
                ((WhatIsThisFragment) parent).onClickHome();
            }
        }
    }

    private void updateUI() {
        // Advances while a later question exists, and otherwise submits. With 5 questions, index 3
        // passes 3 < 4 and moves to index 4. Index 4 fails the test and calls onSubmitActivity on
        // the parent.
        if (mQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mQuestionsBean.getQuestion().size() - 1) {
            validAndLoadData();
        } else {
            Fragment parent = getParentFragment();
            if (parent instanceof WhatIsThisFragment) {
                ((WhatIsThisFragment) parent).onSubmitActivity();
            }
        }
    }


    private void validAndLoadData() {
        // The increment must come before updateQuestion, because every step there reads
        // mQuestionCount.
        mQuestionCount++;
        updateQuestion();
    }

    private void updateQuestion() {
        // The shuffle runs before the adapter receives the list, so displayed positions match list
        // indexes.
        randomOptions();
        updateQuestionTitle();

        /*
         *
         * Update the adapter.
         *
         */
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());

        // On the last question the button label becomes Submit. The next pass through updateUI
        // then submits instead of advancing.
        if (mQuestionCount == mQuestionsBean.getQuestion().size() - 1) {
            mNextButtonTv.setText("Submit");
        }
    }

    @Override
    public void optionSelected(int length, String value) {

        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
        }
        // Once any option of this question is marked correct, further taps are ignored. The right
        // answer stays shown and no more clips play.
        for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size(); i++) {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(i).isCorrected()) {
                return;
            }
        }

        /*
         *
         * Set the value of isSelected to the false for all index
         *
         */

        for (WhatOptionBean optionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            optionBean.setSelected(false);
        }
        /*
         *
         * Set the value of isSelected to the true for the selected index
         *
         */

        mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(length).setSelected(true);
        // Example: if the correct answer is "cat" and the tapped option's value is "cat", that
        // option is marked correct and a praise clip plays. Any other value marks it not correct,
        // plays a retry clip and leaves the question open for another try.
        if (value.equals(mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect())) {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(length).setCorrected(true);
            playAudio(getRandomPositiveAudio());
        } else {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(length).setCorrected(false);
            playAudio(getRandomNegativeAudio());
        }
        // Redraws every row so both the cleared selections and the new one show.
        mOptionAdapter.notifyDataSetChanged();
    }

    private void playAudio(int raw) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // MediaPlayer.create prepares the raw resource itself, so start can follow directly.
        mPlayer = MediaPlayer.create(getActivity(), raw);

        // Start the audio file
        mPlayer.start();
    }

    public int getRandomPositiveAudio() {
        final int[] audioArray = new int[]{R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        final Random rand = new Random();
        // nextInt(10) yields 0 to 9, so each of the ten clips is equally likely. A new Random is
        // made on every call.
        return audioArray[rand.nextInt(audioArray.length)];

    }

    public int getRandomNegativeAudio() {
        final int[] audioArray = new int[]{R.raw.dont_give_up, R.raw.lets_try_again, R.raw.oops, R.raw.try_again};
        final Random rand = new Random();
        // Picks one of the four clips the same way, with nextInt(4) giving 0 to 3.
        return audioArray[rand.nextInt(audioArray.length)];
    }

    public void setOnSubmitQuizButton(OnSubmitButton onSubmitButton) {
        mOnSubmitButton = onSubmitButton;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // The host activity replaces any callback set earlier through setOnSubmitQuizButton.
            // If the cast fails, the error is only logged and the field keeps its earlier value.
            mOnSubmitButton = (OnSubmitButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the option layout for the new orientation without reloading the question.
        onOrientationChange(newConfig.orientation);
    }

    private void onOrientationChange(final int orientation) {

        // The layout change is posted 100 ms later on the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Landscape places image and options side by side with a one-column list. Portrait
                // stacks them and shows the options in a two-column grid. Both give the top and
                // bottom blocks weight 0.5 out of a sum of 1, so each takes half.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mRecyclerParentLayout.setWeightSum(1);
                    LinearLayout.LayoutParams optionLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5F);
                    LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5F);
                    mRecyclerView.setLayoutParams(optionLayoutParam);
                    mTopLinearLayout.setLayoutParams(imageLayoutParam);
                    mBottomLinearLayout.setLayoutParams(buttonLayoutParam);

                } else {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                    mRecyclerView.setLayoutManager(gridLayoutManager);
                    mRecyclerParentLayout.setOrientation(LinearLayout.VERTICAL);
                    mRecyclerParentLayout.setWeightSum(1);
                    LinearLayout.LayoutParams optionLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5F);
                    LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5F);
                    mRecyclerView.setLayoutParams(optionLayoutParam);
                    mTopLinearLayout.setLayoutParams(imageLayoutParam);
                    mBottomLinearLayout.setLayoutParams(buttonLayoutParam);
                }
                mBottomLinearLayout.setGravity(Gravity.CENTER);
                // Setting the adapter again attaches it to the new layout manager and rebinds all
                // rows.
                mRecyclerView.setAdapter(mOptionAdapter);
            }
        }, 100);

    }

    @Override
    public void onDestroyView() {
        // Releases both players and clears the fields so later null checks skip them.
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
     * This is interface home button in activity.
     */

    public interface OnSubmitButton {
        /**
         * onAttach casts the host activity to this type. The next and home buttons call the
         * same-named methods on the parent WhatIsThisFragment.
         */
        void onSubmitActivity();

        void onClickHome();
    }
}
