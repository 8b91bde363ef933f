/*
 * Runs one match-the-following quiz screen. Matches are shown in the left list and options in the
 * right list, and both lists are shuffled each time a question is shown. Adapter taps come back
 * through optionSelected: the first tap marks an item first-selected, and a tap on the other list
 * completes a pair. highLightCorrectedAnswer then compares the two ids, marks a correct pair as
 * corrected and plays a positive or negative sound. The next button advances only once every
 * option is corrected, and after the last question it asks the parent fragment to submit. All
 * state lives in mQuestionsBean, indexed by mQuestionCount.
 */
package com.meltalio.matchthefollowingcore;

import adapter.MatchAdapter;
import adapter.OptionAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.MatchTheFollowingRecyclerViewCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.Random;

import model.MatchBean;
import model.MatchChoicesBean;
import model.MatchOptionBean;
import model.MatchQuestionBean;
import model.MatchQuestionsBean;

/**
 * Receives item taps from both adapters through MatchTheFollowingRecyclerViewCallBack and button
 * clicks through OnClickListener.
 */
public class MatchTheFollowingQuestionFragment extends Fragment implements View.OnClickListener, MatchTheFollowingRecyclerViewCallBack {

    private TextView mToolBarTitleTv, mTitleTv, mSubTitleTv, mNextButtonTv;
    private RecyclerView leftRecyclerView, rightRecyclerView;
    private MatchQuestionsBean mQuestionsBean;
    private ImageView mHomeIv;
    private OptionAdapter mOptionAdapter;
    private MatchAdapter mMatchAdapter;
    /**
     * Index of the question on screen; it starts at 0 and only grows, in validAndLoadData.
     */
    private int mQuestionCount;
    /**
     * Pairs matched so far on the current question. Its value after each increment is stored as
     * matchPosition on both items, so the first pair gets 1 and the second gets 2. It is reset to
     * 0 when the next question loads.
     */
    private int mMatchAnsweredCount;
    private String mTitle;
    /**
     * mPlayer plays the feedback sounds and mQuestionPlayer plays question audio; onDestroyView
     * releases both.
     */
    private MediaPlayer mPlayer, mQuestionPlayer;
    private RelativeLayout mHeaderRelative, mNextRelative, mTitleRelative;
    private int mDefaultColor;
    /**
     * Indices into a question's choices list: entry 0 holds the options and entry 1 holds the
     * matches.
     */
    private static final int OPTION = 0;
    private static final int MATCH = 1;
    /**
     * Taken from the host activity in onAttach, or replaced through setOnSubmitQuizButton.
     */
    private OnSubmitButton mOnSubmitButton;
    private CircleImageView mBookThumbnailIv;
    /**
     * Base directory; question audio and the thumbnail are read from mPath +
     * "/matchthefollowing/assets/".
     */
    private String mPath;
    private LinearLayout mRecyclerParentLayout;


    /**
     * Wraps the bundle as arguments, so onCreate can read title, quiz_questions, file_path and
     * default_color from it.
     */
    public static MatchTheFollowingQuestionFragment newInstance(Bundle bundle) {
        MatchTheFollowingQuestionFragment fragment = new MatchTheFollowingQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        mQuestionsBean = bundle.getParcelable("quiz_questions");
        mPath = bundle.getString("file_path", "");

        // The resource color is only the fallback when the bundle has no default_color entry.
        int baseColor = getResources().getColor(R.color.following_base_color, getActivity().getTheme());
        mDefaultColor = bundle.getInt("default_color", baseColor);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_the_following_question, container, false);
        init(view);
        return view;
    }

    /**
     * Binds views and applies the header color. It shuffles the current question before building
     * the adapters, then lays out for the current orientation. mQuestionsBean must already be set
     * by onCreate, or the first get call fails.
     */
    private void init(View view) {
        mToolBarTitleTv = view.findViewById(R.id.book_title_tv);
        mHomeIv = view.findViewById(R.id.home_back_iv);
        mBookThumbnailIv = view.findViewById(R.id.book_thumbnail_iv);
        mNextButtonTv = view.findViewById(R.id.next_btn);
        mTitleTv = view.findViewById(R.id.heater_title_tv);
        mSubTitleTv = view.findViewById(R.id.sub_title_tv);
        leftRecyclerView = view.findViewById(R.id.left_recycler_view);
        rightRecyclerView = view.findViewById(R.id.right_recycler_view);
        mRecyclerParentLayout = view.findViewById(R.id.linear_layout);
        mNextRelative = view.findViewById(R.id.bottom_relative);
        mHeaderRelative = view.findViewById(R.id.header_relative);
        mTitleRelative = view.findViewById(R.id.title_relative);
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);

        // Line breaks are stripped so the toolbar shows the title on a single line.
        String title = mTitle.replace("\n", "");
        mToolBarTitleTv.setText(title);
        randomOptions();
        mOptionAdapter = new OptionAdapter(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption(), getActivity(), this, mPath);
        mMatchAdapter = new MatchAdapter(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch(), getActivity(), this, mPath);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        leftRecyclerView.setLayoutManager(layoutManager1);
        rightRecyclerView.setLayoutManager(layoutManager2);
        // Matches go in the left list and options in the right; onOrientationChange keeps the same
        // assignment.
        leftRecyclerView.setAdapter(mMatchAdapter);
        rightRecyclerView.setAdapter(mOptionAdapter);

        onOrientationChange(getResources().getConfiguration().orientation);
        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        // Shuffles the lists again, sets the question text and starts any question audio for
        // question 0.
        updateQuestion();

        // The thumbnail image is the question set's front file, read through the same asset path
        // as the audio.
        Bitmap original_image = MatchAdapter.getBitmapFromAssets(mPath + "/matchthefollowing/assets/" + mQuestionsBean.getFront());
        mBookThumbnailIv.setImageBitmap(original_image);
    }

    @Override
    public void onClick(View view) {
        // Checks only the options list. For example, with 4 options of which 3 are corrected, a
        // toast is shown and nothing advances.
        if (view.getId() == R.id.next_btn) {
            for (int j = 0; j < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().size(); j++) {
                if (!mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(j).isCorrected()) {
                    Toast.makeText(getActivity(), "Complete All Matches", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Stops the current question's audio before the next question creates a new player.
            if (mQuestionPlayer != null) {
                mQuestionPlayer.release();
            }
            updateUI();
        } else if (view.getId() == R.id.home_back_iv) {
            // Home is handled only when the parent fragment is a MatchTheFollowingFragment;
            // otherwise the tap does nothing.
            Fragment fragment = getParentFragment();
            if (fragment instanceof MatchTheFollowingFragment) {
                ((MatchTheFollowingFragment) fragment).onClickHome();
            }
        }
    }

    private void updateUI() {

        // With 3 questions, counts 0 and 1 advance and count 2 submits. An empty question list
        // also goes straight to submit.
        if (mQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mQuestionsBean.getQuestion().size() - 1) {
            validAndLoadData();
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof MatchTheFollowingFragment) {
                ((MatchTheFollowingFragment) fragment).onSubmitActivity();
            }

        }


    }

    private void validAndLoadData() {
        // The pair counter is reset before the index moves, so the new question's matchPosition
        // values start again at 1.
        mMatchAnsweredCount = 0;
        mQuestionCount = mQuestionCount + 1;
        updateQuestion();
    }

    /**
     * Shows the question at mQuestionCount: it reshuffles, sets the text, pushes both lists into
     * the adapters, relabels the button and plays audio.
     */
    private void updateQuestion() {
        randomOptions();
        // HTML markup in the question text is rendered only on API 24 and above; older versions
        // show the raw string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTitleTv.setText(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent());
        }
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption());
        mMatchAdapter.updateMatchs(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch());

        // The label is only ever switched to Submit and is never set back.
        if (mQuestionCount == mQuestionsBean.getQuestion().size() - 1) {
            mNextButtonTv.setText("Submit");
        }

        // A new player is created for each question that has audio. Any failure in setDataSource,
        // prepare or start is printed and the question stays usable without sound.
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null && mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null) {
            mQuestionPlayer = new MediaPlayer();
            try {
                mQuestionPlayer.setDataSource(mPath + "/matchthefollowing/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
                mQuestionPlayer.prepare();

                mQuestionPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        onOrientationChange(orientation);

    }

    /**
     * Rebuilds both lists' layout managers and layout params 100 ms later on the current thread's
     * looper. The padding helpers read the parent's measured size at that moment.
     */
    private void onOrientationChange(final int orientation) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);

                // In portrait, two vertical lists sit side by side in a horizontal parent. In
                // landscape, two horizontal lists are stacked in a vertical parent. Each list gets
                // weight 0.5 of a weight sum of 1.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    leftRecyclerView.setLayoutManager(layoutManager1);
                    rightRecyclerView.setLayoutManager(layoutManager2);
                    mRecyclerParentLayout.setOrientation(LinearLayout.HORIZONTAL);

                } else {
                    layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                    layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                    leftRecyclerView.setLayoutManager(layoutManager1);
                    rightRecyclerView.setLayoutManager(layoutManager2);
                    mRecyclerParentLayout.setOrientation(LinearLayout.VERTICAL);
                }
                mRecyclerParentLayout.setWeightSum(1);
                leftRecyclerView.setLayoutParams(params1);
                rightRecyclerView.setLayoutParams(params2);
                leftRecyclerView.setAdapter(mMatchAdapter);
                rightRecyclerView.setAdapter(mOptionAdapter);

                // These params replace the ones just set and add margins: none in portrait,
                // computed margins in landscape.
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    param2.setMargins(0, 0, 0, 0);
                    param1.setMargins(0, 0, 0, 0);
                    param1.gravity = Gravity.CENTER;
                    param2.gravity = Gravity.CENTER;
                } else {
                    int paddingtopbottom = getRecyclerViewLandscapePadding();
                    int paddinglefright = getRecyclerViewWidthPadding(orientation);
                    // The left list gets the top margin and the right list the bottom margin, so
                    // the pair is pushed toward the middle; both get the same side margins.
                    param2.setMargins(paddinglefright, 0, paddinglefright, paddingtopbottom);
                    param1.setMargins(paddinglefright, paddingtopbottom, paddinglefright, 0);
                }
                leftRecyclerView.setLayoutParams(param1);
                rightRecyclerView.setLayoutParams(param2);
            }
        }, 100);
    }

    /**
     * isOption is true for taps from the option list. The tap is ignored if the item is already
     * corrected or if its own list already holds a first-selected item, so a first pick cannot be
     * changed. Example: tap match 2 with nothing picked, and it becomes first-selected and
     * selected. Then tap option 0, and it is only selected, and the pair is checked.
     */
    @Override
    public void optionSelected(int position, boolean isOption) {

        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
        }
        boolean isFirstSelected = false;
        if (isOption) {

            if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(position).isCorrected()) {
                return;
            }

            for (MatchOptionBean optionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption()) {
                if (optionBean.isFirstSelected()) {
                    return;
                }
            }

            for (MatchBean matchBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch()) {
                if (matchBean.isFirstSelected()) {
                    isFirstSelected = true;
                }
            }

            // The tap starts a pair only when the other list has no first-selected item; otherwise
            // it is the second half of a pair.
            if (!isFirstSelected) {
                mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(position).setFirstSelected(true);
                mOptionAdapter.notifyItemChanged(position);
            }

            // Only one item per list may be selected, because highLightCorrectedAnswer takes the
            // selected index from each list.
            for (MatchOptionBean matchOptionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption()) {
                matchOptionBean.setSelected(false);
            }

            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(position).setSelected(true);
        } else {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().get(position).isCorrected()) {
                return;
            }

            for (MatchBean matchBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch()) {
                if (matchBean.isFirstSelected()) {
                    return;
                }
            }

            for (MatchOptionBean matchOptionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption()) {
                if (matchOptionBean.isFirstSelected()) {
                    isFirstSelected = true;
                }
            }

            if (!isFirstSelected) {
                mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().get(position).setFirstSelected(true);
                mMatchAdapter.notifyItemChanged(position);
            }
            for (MatchBean matchBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch()) {
                matchBean.setSelected(false);
            }
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().get(position).setSelected(true);

        }

        highLightCorrectedAnswer();
    }

    /**
     * After a correct pair, true clears both flags on every item. After a wrong pair, false clears
     * selection only on the list opposite the first-selected item. The first pick stays active, so
     * the user can try another partner. Example: match 2 is first-selected and option 0 is wrong,
     * so options lose selection and match 2 stays selected.
     */
    private void resetSelectedState(boolean value) {
        if (!value) {
            for (MatchOptionBean matchOptionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption()) {
                if (matchOptionBean.isFirstSelected()) {
                    for (MatchBean matchBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch()) {
                        matchBean.setSelected(false);
                    }
                    return;
                }
            }
            for (MatchBean matchBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch()) {
                if (matchBean.isFirstSelected()) {
                    for (MatchOptionBean matchOptionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption()) {
                        matchOptionBean.setSelected(false);
                    }
                    return;
                }
            }


        } else {
            for (MatchOptionBean matchOptionBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption()) {
                matchOptionBean.setSelected(false);
                matchOptionBean.setFirstSelected(false);
            }
            for (MatchBean matchBean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch()) {
                matchBean.setSelected(false);
                matchBean.setFirstSelected(false);
            }
        }

    }

    /**
     * Finds the selected index on each list, with -1 for none, and acts only when both lists have
     * one. Equal ids make a correct pair.
     */
    private void highLightCorrectedAnswer() {

        int optionId = -1;

        for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().size(); i++) {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(i).isSelected()) {
                optionId = i;
            }
        }
        int matchId = -1;
        for (int i = 0; i < mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().size(); i++) {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().get(i).isSelected()) {
                matchId = i;
            }
        }

        if (optionId != -1 && matchId != -1) {
            if (optionId != -1 && matchId != -1 && optionId != -1 && matchId != -1) {
                if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(optionId).getId().equals(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().get(matchId).getId())) {
                    mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(optionId).setCorrected(true);
                    mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().get(matchId).setCorrected(true);
                    // Both items of a pair share the same match number.
                    mMatchAnsweredCount = (mMatchAnsweredCount + 1);
                    mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().get(optionId).setMatchPosition(mMatchAnsweredCount);
                    mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch().get(matchId).setMatchPosition(mMatchAnsweredCount);
                    // Whole-list refreshes redraw the corrected state of both items before the
                    // flags are reset.
                    mMatchAdapter.notifyDataSetChanged();
                    mOptionAdapter.notifyDataSetChanged();
                    resetSelectedState(true);
                    playAudio(getRandomPositiveAudio());
                } else {
                    resetSelectedState(false);
                    playAudio(getRandomNegativeAudio());
                }
            }
        }

    }

    public void setOnSubmitQuizButton(OnSubmitButton callBackListener) {
        mOnSubmitButton = callBackListener;
    }

    /**
     * If the activity does not implement OnSubmitButton, the ClassCastException is logged and the
     * listener keeps its previous value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mOnSubmitButton = (OnSubmitButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    public void onDestroyView() {
        // Players are released and nulled before the view goes away, so later code does not reuse
        // a released player.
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
     * Callbacks for leaving the quiz and submitting it.
     */
    public interface OnSubmitButton {
        void onClickHome();

        void onSubmitActivity();
    }

    /**
     * Shuffles in place the lists held by the bean, so the new order persists in mQuestionsBean
     * and is what the adapters receive afterwards.
     */
    private void randomOptions() {
        Collections.shuffle(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption());
        Collections.shuffle(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(MATCH).getMatch());
    }

    /**
     * Releases any previous feedback sound first. MediaPlayer.create returns null when the clip
     * cannot be loaded, hence the check before start.
     */
    private void playAudio(int musicId) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(), musicId);

        if (mPlayer != null) {
            mPlayer.start();
        }


    }

    /**
     * nextInt(10) matches the ten entries, giving each clip the same chance.
     */
    public int getRandomPositiveAudio() {
        int[] myImageList = new int[]{R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        Random random = new Random();
        return myImageList[random.nextInt(10)];
    }

    /**
     * nextInt(4) matches the four entries.
     */
    public int getRandomNegativeAudio() {
        int[] myImageList = new int[]{R.raw.dont_give_up, R.raw.lets_try_again, R.raw.oops, R.raw.try_again};
        Random random = new Random();
        return myImageList[random.nextInt(4)];
    }

    /**
     * Side margin that centres a square grid of cells. The number of options sets the cell count,
     * each cell is as large as the smaller of row height and column width, and half the leftover
     * length is returned, clamped at 0. Example in landscape: width 1000, height 400, 4 options
     * gives row 200, column 250, grid 800 and padding 100. With zero options the division throws
     * ArithmeticException.
     */
    private int getRecyclerViewWidthPadding(int orientation) {
        int size = mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().size();

        int rowHeight;
        int columnWidth;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rowHeight = mRecyclerParentLayout.getMeasuredHeight() / 2;
            columnWidth = mRecyclerParentLayout.getMeasuredWidth() / size;
        } else {
            rowHeight = mRecyclerParentLayout.getMeasuredHeight() / size;
            columnWidth = mRecyclerParentLayout.getMeasuredWidth() / 2;
        }
        int gridHeight = Math.min(rowHeight, columnWidth) * size;
        int gridParentHeight = orientation == Configuration.ORIENTATION_LANDSCAPE ? mRecyclerParentLayout.getMeasuredWidth() : mRecyclerParentLayout.getMeasuredHeight();

        int padding = (gridParentHeight - gridHeight) / 2;

        // Set negative padding to 0.
        padding = padding < 0 ? 0 : padding;

        return padding;
    }

    /**
     * Same centring for portrait, with cells enlarged by 1.15 and truncated before multiplying.
     * Example: height 1000, width 600, 4 options gives row 250, column 300, cell 287, grid 1148
     * and padding -74, which is clamped to 0.
     */
    private int getRecyclerViewPortraitPadding() {
        int size = mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().size();

        int rowHeight = mRecyclerParentLayout.getMeasuredHeight() / size;
        int columnWidth = mRecyclerParentLayout.getMeasuredWidth() / 2;

        int gridHeight = (int) (Math.min(rowHeight, columnWidth) * 1.15) * size;
        int gridParentHeight = mRecyclerParentLayout.getMeasuredHeight();

        int padding = (gridParentHeight - gridHeight) / 2;

        // Set negative padding to 0.
        padding = padding < 0 ? 0 : padding;

        return padding;
    }

    /**
     * Both values come from the same formula, min(height / 2, width / options). Example: height
     * 400, width 1000, 4 options gives 200 for both and padding 0.
     */
    private int getRecyclerViewLandscapePadding() {
        int size = mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().get(OPTION).getOption().size();

        int rowHeight = mRecyclerParentLayout.getMeasuredHeight() / 2;
        int columnWidth = mRecyclerParentLayout.getMeasuredWidth() / size;
        int gridHeight = Math.min(rowHeight, columnWidth);

        rowHeight = mRecyclerParentLayout.getMeasuredHeight() / 2;
        columnWidth = mRecyclerParentLayout.getMeasuredWidth() / size;
        int gridParentHeight = Math.min(rowHeight, columnWidth);

        int padding = (gridParentHeight - gridHeight) / 2;

        // Set negative padding to 0.
        padding = padding < 0 ? 0 : padding;

        return padding;
    }

}
