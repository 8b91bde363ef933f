/*
 * Runs a quiz of picture-choice questions one at a time. onCreate reads the question set, the
 * asset base path, the title and the color from the arguments. init wires the views, shuffles the
 * current question's options, builds the grid adapter and plays the question. Taps come back
 * through optionSelected, which flags the tapped option right or wrong and plays a random feedback
 * clip. The next button advances mQuestionCount only once an option is flagged correct, and on the
 * last question it asks the parent FindObjectFragment to submit. Grid columns and margins are set
 * again after a short delay at creation and on each orientation change.
 */
package com.meltalio.findtheobjectcore;

import adapter.FindObjectAdapter;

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

import callback.FindObjectRecyclerViewCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.Random;

import model.FindObjectOptionBean;
import model.FindObjectQuestionBean;
import model.FindObjectQuestionsBean;

public class FindObjectQuestionFragment extends Fragment implements View.OnClickListener, FindObjectRecyclerViewCallBack {

    private ImageView mHomeIv;
    private TextView mNextButtonTv, mTitleTv, mToolbarTitleTv;
    private RecyclerView mRecyclerView;
    private FindObjectQuestionsBean mQuestionsBean;
    /**
     * Zero-based index of the current question. Every method reads the question through it, and
     * only validAndLoadData moves it forward.
     */
    private int mQuestionCount;
    /**
     * Plays the current question's narration. mPlayer below plays the feedback clips, so the two
     * sounds are released separately.
     */
    private MediaPlayer mQuestionPlayer;
    private CircleImageView mBookThumbnailIv;
    private String mPath, mActivityNamePath, mActivityName;
    private RelativeLayout mHeaderRelative, mNextRelative, mTitleRelative;
    private FindObjectAdapter mOptionAdapter;
    private LinearLayout mRecyclerParentLayout;
    private MediaPlayer mPlayer;
    private OnSubmitButton mOnSubmitButton;
    private String mActivityType;
    private int mDefaultColor;

    public FindObjectQuestionFragment() {
        // Required empty public constructor
    }

    public static FindObjectQuestionFragment newInstance(Bundle bundle) {
        FindObjectQuestionFragment fragment = new FindObjectQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "title" key feeds the toolbar text, while "activity_name" is kept in mActivityType.
        mActivityName = getArguments().getString("title", "");
        mQuestionsBean = getArguments().getParcelable("quiz_questions");
        mPath = getArguments().getString("file_path", "");
        mActivityType = getArguments().getString("activity_name", "");
        mActivityNamePath = getArguments().getString("xml_path_name", "");
        // Falls back to the themed base color when no "default_color" argument is given.
        mDefaultColor = getArguments().getInt("default_color", getResources().getColor(R.color.find_object_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_object_question, container, false);
        init(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChange(newConfig.orientation);
    }

    private void init(View view) {
        mHomeIv = view.findViewById(R.id.home_back_iv);
        mBookThumbnailIv = view.findViewById(R.id.book_thumbnail_iv);
        mNextButtonTv = view.findViewById(R.id.next_btn);
        mTitleTv = view.findViewById(R.id.heater_title_tv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = view.findViewById(R.id.linear_layout);
        mNextRelative = view.findViewById(R.id.bottom_relative);
        mHeaderRelative = view.findViewById(R.id.header_relative);
        mTitleRelative = view.findViewById(R.id.title_relative);
        mToolbarTitleTv = view.findViewById(R.id.book_title_tv);

        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);

        // The shuffle happens before the adapter is built and reorders the bean's own list, so
        // positions the adapter later reports index into this same shuffled list.
        randomOptions();

        if (mQuestionsBean != null && mQuestionsBean.getQuestion() != null &&
                mQuestionsBean.getQuestion().get(mQuestionCount) != null &&
                mQuestionsBean.getQuestion().get(mQuestionCount).getChoices() != null &&
                mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption() != null) {

            // Option images load from file_path/xml_path_name/assets/. Question audio uses the
            // same prefix.
            mOptionAdapter = new FindObjectAdapter(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption(), getActivity(), this, mPath + "/" + mActivityNamePath + "/assets/");
            // The span is half the option count by integer division: 4 options give 2 columns, and
            // 3 give 1. onOrientationChange replaces this manager shortly afterwards.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()).size() / 2);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mOptionAdapter);
        } else {
            // If the first question or its options are missing, the host activity is closed and no
            // listeners or title are set up.
            requireActivity().finish();
            return;
        }
        onOrientationChange(getResources().getConfiguration().orientation);
        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mToolbarTitleTv.setText(mActivityName.replace("\n", ""));
        updateQuestionTitle();
    }

    /**
     * Renders the question text as HTML, using the compact-mode flag on API 24 and above. If an
     * audio file name is present, it creates a fresh player, prepares it synchronously from the
     * file path and starts it. Any failure is only printed, so the question still shows without
     * sound.
     */
    private void updateQuestionTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().getContent()));
        }
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null &&
                mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null) {
            mQuestionPlayer = new MediaPlayer();
            try {
                mQuestionPlayer.setDataSource(mPath + "/" + mActivityNamePath + "/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
                mQuestionPlayer.prepare();
                mQuestionPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shuffles the current question's options in place. When any link in the chain is null, it
     * asks the parent to go home instead, but only if the parent is a FindObjectFragment.
     */
    private void randomOptions() {
        if (mQuestionsBean != null && mQuestionsBean.getQuestion() != null &&
                mQuestionsBean.getQuestion().get(mQuestionCount) != null &&
                mQuestionsBean.getQuestion().get(mQuestionCount).getChoices() != null &&
                mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption() != null) {
            Collections.shuffle(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof FindObjectFragment) {
                ((FindObjectFragment) fragment).onClickHome();
            }

        }
    }

    /**
     * The next button needs at least one option of the current question flagged correct. The loop
     * does not stop early, so one flagged option anywhere is enough. Otherwise a toast is shown
     * and nothing advances.
     */
    @Override
    public void onClick(View view) {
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
            // Stops the narration before moving on, so it does not overlap the next question's
            // audio.
            if (mQuestionPlayer != null) {
                mQuestionPlayer.release();
            }
            updateUI();
        } else if (view.getId() == R.id.home_back_iv) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof FindObjectFragment) {
                ((FindObjectFragment)fragment).onClickHome();
            }
        }
    }

    private void updateUI() {
        // Advances while the index is below the last one. With 5 questions, indices 0 to 3
        // advance, and pressing next at index 4 submits through the parent.
        if (mQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mQuestionsBean.getQuestion().size() - 1) {
            validAndLoadData();
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof FindObjectFragment) {
                ((FindObjectFragment)fragment).onSubmitActivity();
            }
        }
    }

    private void validAndLoadData() {
        mQuestionCount ++;
        updateQuestion();
    }

    /**
     * Loads the question at the new index: it shuffles the options, shows the text, plays the
     * narration and gives the adapter the new options.
     */
    private void updateQuestion() {
        randomOptions();
        updateQuestionTitle();
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        mOptionAdapter.updateOptions(mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption());
        // With 5 questions, the label turns to "Submit" on reaching index 4, the question whose
        // next press submits.
        if (mQuestionCount == mQuestionsBean.getQuestion().size() - 1) {
            mNextButtonTv.setText("Submit");
        }
    }

    /**
     * Decodes an image straight from a file path and returns null when decoding fails. The scaled
     * height is width divided by the aspect ratio, which gives back about the original height,
     * truncated to an int.
     */
    public static Bitmap getBitmapFromAssets(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            float aspectRatio = bitmap.getWidth() /
                    (float) bitmap.getHeight();
            int width = bitmap.getWidth();
            int height = (int) (width / aspectRatio);
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return null;
    }

    /**
     * Stops the narration first. If any option of this question is already flagged correct, the
     * question is locked and the tap is ignored. Otherwise the selection moves to the tapped
     * option. Its correct flag is set by comparing the option string with the question's correct
     * value, and the adapter redraws everything.
     */
    @Override
    public void optionSelected(int position, String option) {
        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
        }
        for (FindObjectOptionBean bean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            if (bean.isCorrected()) {
                return;
            }
        }
        // Clears every selection flag so that only the tapped option shows as selected.
        for (FindObjectOptionBean bean : mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption()) {
            bean.setSelected(false);
        }
        mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setSelected(true);
        // The option string passed in must be non-null, since equals is called on it.
        if (option.equals(mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect())) {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(true);
            playAudio(getRandomPositiveAudio());
        } else {
            mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().get(position).setCorrected(false);
            playAudio(getRandomNegativeAudio());
        }

        mOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Takes a raw resource id. It releases the previous feedback player so only one clip plays at
     * a time. MediaPlayer.create returns null when the resource can't be opened, hence the check
     * before start.
     */
    private void playAudio(int drawable) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(), drawable);
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    /**
     * Picks one of the ten praise clips uniformly, using a new Random on each call.
     */
    public int getRandomPositiveAudio() {
        int[] audios = {
                R.raw.way_to_go,
                R.raw.super_audio,
                R.raw.good_work,
                R.raw.awesome,
                R.raw.brilliant,
                R.raw.cool,
                R.raw.excellent,
                R.raw.great,
                R.raw.well_done,
                R.raw.wow
        };
        Random random = new Random();
        return audios[random.nextInt(audios.length)];
    }

    /**
     * Picks one of the four retry clips uniformly.
     */
    public int getRandomNegativeAudio() {
        int[] audios = {
                R.raw.dont_give_up,
                R.raw.lets_try_again,
                R.raw.oops,
                R.raw.try_again
        };
        Random random = new Random();
        return audios[random.nextInt(audios.length)];
    }

    public void setOnSubmitQuizButton(OnSubmitButton onStartButton) {
        this.mOnSubmitButton = onStartButton;
    }

    /**
     * Takes the host activity as the callback. If the activity does not implement OnSubmitButton,
     * the ClassCastException is only logged and the field keeps its previous value.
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

    /**
     * Releases both players and clears the fields, so no audio keeps playing once the view is
     * gone.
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
     * Callbacks for submitting and going home. The shown code reaches these actions through the
     * parent FindObjectFragment, not through this field.
     */
    public interface OnSubmitButton {
        void onSubmitActivity();

        void onClickHome();
    }

    /**
     * Runs 100 ms later on a Handler bound to the calling thread's looper, so that
     * mRecyclerParentLayout has been measured; its sizes read as zero before layout. In portrait,
     * two options use 1 column and other counts use 2; in landscape there are always 2. Portrait
     * two-option grids get side margins only, portrait grids with other counts get none, and
     * landscape grids get side margins from the two-cell or four-cell helper.
     */
    private void onOrientationChange(int orientation) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GridLayoutManager manager;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size() == 2) {
                        manager = new GridLayoutManager(getActivity(), 1);
                    } else {
                        manager = new GridLayoutManager(getActivity(), 2);
                    }
                    mRecyclerView.setLayoutManager(manager);
                } else {
                    manager = new GridLayoutManager(getActivity(), 2);
                    mRecyclerView.setLayoutManager(manager);
                }
                // Setting the adapter again makes the new layout manager bind all option views
                // afresh.
                mRecyclerView.setAdapter(mOptionAdapter);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size() == 2) {
                        int padding = getRecyclerViewTwoCellPadding(orientation);
                        int leftPadding = getRecyclerViewTwoCellLeftRightPadding();
                        params.setMargins(leftPadding, padding, leftPadding, padding);
                    } else {
                        params.setMargins(0, 0, 0, 0);
                    }
                } else {
                    int padding;
                    if (mQuestionsBean.getQuestion().get(mQuestionCount).getChoices().getOption().size() == 2) {
                        padding = getRecyclerViewTwoCellPadding(orientation);
                    } else {
                        padding = getRecyclerViewFourCellPadding(orientation);
                    }
                    params.setMargins(
                            padding,
                            0,
                            padding,
                            0);
                }
                params.gravity = Gravity.CENTER;
                mRecyclerView.setLayoutParams(params);

            }
        }, 100);

    }

    /**
     * The inner min/max reduce to min(width, height), which is then doubled. In landscape it
     * returns half the leftover width, so width 1000 and height 400 give cell 800 and padding 100.
     * In portrait it returns 0.
     */
    private int getRecyclerViewTwoCellPadding(int orientation) {
        int cellSize = Math.min(Math.min(mRecyclerParentLayout.getMeasuredWidth(),
                mRecyclerParentLayout.getMeasuredHeight()), Math.max(mRecyclerParentLayout.getMeasuredWidth(),
                mRecyclerParentLayout.getMeasuredHeight()));

        cellSize *= 2;
        return orientation == Configuration.ORIENTATION_PORTRAIT?0:(mRecyclerParentLayout.getMeasuredWidth() - cellSize) / 2;
    }

    /**
     * Cell is the smaller of min(width, height) and half of max(width, height). For width 600 and
     * height 1000, that is min(600, 500) = 500, so each side gets (600 - 500) / 2 = 50.
     */
    private int getRecyclerViewTwoCellLeftRightPadding() {
        int cellSize = Math.min(Math.min(mRecyclerParentLayout.getMeasuredWidth(),
                mRecyclerParentLayout.getMeasuredHeight()), Math.max(mRecyclerParentLayout.getMeasuredWidth(),
                mRecyclerParentLayout.getMeasuredHeight())/2);

        return (mRecyclerParentLayout.getMeasuredWidth() - cellSize) / 2;
    }

    /**
     * Cell is half the smaller side, doubled back to about that side. Leftover height is split in
     * portrait and leftover width in landscape: width 1000 and height 400 give 200, then 400, then
     * padding 300.
     */
    private int getRecyclerViewFourCellPadding(int orientation) {
        int cellSize = Math.min(Math.min(mRecyclerParentLayout.getMeasuredWidth(),
                mRecyclerParentLayout.getMeasuredHeight())/2, Math.max(mRecyclerParentLayout.getMeasuredWidth(),
                mRecyclerParentLayout.getMeasuredHeight())/2);

        cellSize *= 2;
        return orientation == Configuration.ORIENTATION_PORTRAIT?(mRecyclerParentLayout.getMeasuredHeight() - cellSize) / 2:(mRecyclerParentLayout.getMeasuredWidth() - cellSize) / 2;
    }

}
