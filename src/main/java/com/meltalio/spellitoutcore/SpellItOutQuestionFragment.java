/*
 * Presents a list of spelling questions one at a time and lets the user fill in each answer by
 * tapping letter tiles. For each question it shows HTML title text, an image or a speaker
 * placeholder, and underscores for the answer letters. It also builds a shuffled tile for each
 * character of the correct answer. A tapped tile fills only the leftmost blank and plays praise or
 * retry audio. Once no blank remains, the exact answer is shown, so the Next button's
 * case-insensitive comparison passes. mQuestionCount then advances, or the parent
 * SpellItOutFragment is told to submit. Three MediaPlayers separate question, feedback and card
 * audio, and all are released in onDestroyView.
 */
package com.meltalio.spellitoutcore;

import adapter.SpellItOutOptionAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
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
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import callback.SpellItOutRecyclerViewCallBack;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import model.SpellItOutModel;
import model.SpellItOutOptionModel;

public class SpellItOutQuestionFragment extends Fragment implements SpellItOutRecyclerViewCallBack, View.OnClickListener {

    private TextView mTitleTv, mNextButtonTv, mToolBarTitleTv, mFillAnswerTv;
    private ImageView mHomeIv, mCardSpeakerIv, mThumbnailIv;
    private RecyclerView mRecyclerView;
    private RelativeLayout mHeaderRelative, mTitleRelative, mNextRelative;
    private LinearLayout mRecyclerParentLayout, mTopLinearLayout, mBottomLinearLayout;
    private SpellItOutOptionAdapter mOptionAdapter;
    /**
     * mQuestionsBean comes from the "quiz_questions" argument. mQuestionCount indexes it from 0 up
     * to size-1.
     */
    private ArrayList<SpellItOutModel> mQuestionsBean;
    private ArrayList<SpellItOutOptionModel> mOptionBeans;
    /**
     * mBlankString is what the user sees, and mAnswerWithSpace is the answer spaced the same way.
     * They stay equal in length so replaceChar can compare them index by index. Both are built by
     * appending, so they must be reset before each question.
     */
    private String mBlankString = "", mAnswerWithSpace = "", mTitle, mPath;
    private int mQuestionCount, mDefaultColor;
    /**
     * mPlayer plays the feedback sounds, mQuestionPlayer plays the question prompt, and
     * mCardPlayer plays the card audio on tap.
     */
    private MediaPlayer mPlayer, mQuestionPlayer, mCardPlayer;
    private OnSubmitButton mOnSubmitButton;
    private CardView mCardView;

    public static SpellItOutQuestionFragment newInstance(Bundle bundle) {
        SpellItOutQuestionFragment spellItOutQuestionFragment = new SpellItOutQuestionFragment();
        spellItOutQuestionFragment.setArguments(bundle);
        return spellItOutQuestionFragment;
    }

    /**
     * Decodes a file on storage rather than from app assets. decodeFile returns null when decoding
     * fails, which leaves the ImageView empty.
     */
    public static Bitmap getBitmapFromAssets(String path) {
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        mQuestionsBean = bundle.getParcelableArrayList("quiz_questions");

        mPath = bundle.getString("file_path", "");

        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.spell_it_out_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sell_it_out_question, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        mToolBarTitleTv = rootView.findViewById(R.id.book_title_tv);
        mHomeIv = rootView.findViewById(R.id.home_back_iv);
        mThumbnailIv = rootView.findViewById(R.id.card_thumbnail_iv);
        mCardSpeakerIv = rootView.findViewById(R.id.card_speaker);
        mNextButtonTv = rootView.findViewById(R.id.next_btn);
        mTitleTv = rootView.findViewById(R.id.heater_title_tv);
        mFillAnswerTv = rootView.findViewById(R.id.fill_answer_tv);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = rootView.findViewById(R.id.linear_layout);
        mTopLinearLayout = rootView.findViewById(R.id.top_linear_layout);
        mBottomLinearLayout = rootView.findViewById(R.id.bottom_linear_layout);
        mNextRelative = rootView.findViewById(R.id.bottom_relative);
        mHeaderRelative = rootView.findViewById(R.id.header_relative);
        mTitleRelative = rootView.findViewById(R.id.title_relative);
        mCardView = rootView.findViewById(R.id.child_card_view);

        mFillAnswerTv.setTextColor(mDefaultColor);
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);

        mToolBarTitleTv.setText(mTitle.replace("\n", ""));

        // The adapter and mOptionBeans share one list instance, which getAlphabets clears and
        // refills.
        mOptionAdapter = new SpellItOutOptionAdapter(getAlphabets(), getActivity(), this, mDefaultColor);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mOptionAdapter);
        // Applies the layout for the current orientation once at startup. onConfigurationChanged
        // reapplies it later.
        int orientation = getResources().getConfiguration().orientation;
        onOrientationChange(orientation);

        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mCardView.setOnClickListener(this);
        // Runs last because it reads mQuestionCount and fills the views found above.
        updateQuestionTitle();
    }

    private void updateQuestionTitle() {
        // From API 24 the flags insert line breaks after block elements. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.get(mQuestionCount).getQuestion_title(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
        } else {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.get(mQuestionCount).getQuestion_title()));
        }

        // A question audio, if present, starts playing as soon as the question appears. Errors are
        // only printed.
        if (mQuestionsBean.get(mQuestionCount).getQuestion_audio() != null) {
            mQuestionPlayer = new MediaPlayer();
            try {
                mQuestionPlayer.setDataSource(mPath + "/spellitout/assets/" + mQuestionsBean.get(mQuestionCount).getQuestion_audio());
                mQuestionPlayer.prepare();
                mQuestionPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // With no image, a white-tinted speaker icon is shown with margins, and the separate
        // speaker badge is hidden. With an image, it is drawn edge to edge and the badge is shown.
        if (mQuestionsBean.get(mQuestionCount).getImage() == null || mQuestionsBean.get(mQuestionCount).getImage().equals("")) {
            int marginInDP = (int) getResources().getDimension(R.dimen._24sdp);
            layoutParams.setMargins(marginInDP, marginInDP, marginInDP, marginInDP);
            mThumbnailIv.setLayoutParams(layoutParams);
            mThumbnailIv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.speaker, getActivity().getTheme()));
            mThumbnailIv.setBackground(getActivity().getDrawable(R.drawable.image_shape));
            mThumbnailIv.setAlpha(1f);
            mThumbnailIv.setColorFilter(getResources().getColor(R.color.white_color, getActivity().getTheme()), PorterDuff.Mode.SRC_IN);
            mCardSpeakerIv.setVisibility(View.GONE);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            mThumbnailIv.setLayoutParams(layoutParams);
            mThumbnailIv.setBackground(null);
            mThumbnailIv.setImageBitmap(getBitmapFromAssets(mPath + "/spellitout/assets/" + mQuestionsBean.get(mQuestionCount).getImage()));
            mThumbnailIv.setAlpha(1f);
            mThumbnailIv.setColorFilter(null);
            mCardSpeakerIv.setVisibility(View.VISIBLE);
        }
        setBlankSpaceForAnswer();
    }

    /**
     * Each non-space character becomes "_" plus a separating space, except after the last
     * character. Each space becomes two spaces. For "AB C", the blanks become "_ _   _" and the
     * spaced answer "A B   C", both seven characters long.
     */
    private void setBlankSpaceForAnswer() {
        String demo = mQuestionsBean.get(mQuestionCount).getCorrect();
        int count = 0;
        for (int i = 0; i < demo.length(); i++) {
            count++;
            Character random = demo.charAt(i);
            if (!random.equals(' ')) {
                mBlankString = mBlankString + "_";
                mAnswerWithSpace = mAnswerWithSpace + random;
            } else if (random.equals(' ')) {
                mBlankString = mBlankString + "  ";
                mAnswerWithSpace = mAnswerWithSpace + "  ";
            }
            if (count != demo.length()) {
                if (!random.equals(' ')) {
                    mBlankString = mBlankString + " ";
                    mAnswerWithSpace = mAnswerWithSpace + " ";
                }
            }
        }
        mFillAnswerTv.setText(mBlankString);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_btn) {
            // The displayed text only equals the answer after checkAndSetCorrectAnswerIfAllFilled
            // replaces the spaced form with the plain answer. A partially filled or spaced text
            // never matches.
            if (mFillAnswerTv.getText().toString().toUpperCase().equals(mQuestionsBean.get(mQuestionCount).getCorrect().toUpperCase())) {
                if (mQuestionPlayer != null) {
                    mQuestionPlayer.release();
                }
                updateUI();
            } else {
                Toast.makeText(getActivity(), "Try again for correct answer", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.home_back_iv) {
            // Navigation goes straight to the parent fragment, not through mOnSubmitButton.
            final Fragment parent = getParentFragment();
            if (parent instanceof SpellItOutFragment) {
                ((SpellItOutFragment) parent).onClickHome();
            }
        } else if (view.getId() == R.id.child_card_view) {
            // The card plays the question's audio field, which is separate from question_audio.
            audioPlayer(mPath + "/spellitout/assets/", mQuestionsBean.get(mQuestionCount).getAudio());
        }
    }

    private void updateUI() {
        // With 5 questions, a correct Next on indexes 0 to 3 advances. On index 4 it submits.
        if (mQuestionsBean.size() > 0 && !(mQuestionCount >= (mQuestionsBean.size() - 1))) {
            validAndLoadData();
        } else {
            final Fragment parent = getParentFragment();
            if (parent instanceof SpellItOutFragment) {
                ((SpellItOutFragment) parent).onSubmitActivity();
            }
        }
    }

    private void validAndLoadData() {
        mQuestionCount++;
        updateQuestion();
    }

    private void updateQuestion() {
        // The blank and answer strings must be cleared here, because setBlankSpaceForAnswer
        // appends to them.
        mAnswerWithSpace = "";
        mBlankString = "";
        updateQuestionTitle();
        // The tiles are regenerated for the new index only after the title and blanks are set.
        mOptionAdapter.updateOptions(getAlphabets());
        if (mQuestionCount == mQuestionsBean.size() - 1) {
            mNextButtonTv.setText("Submit");
        }
    }

    @Override
    public void optionSelected(int position, String selectedString) {
        // Any tile tap stops the question prompt, so it doesn't overlap the feedback sound.
        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
        }
        if (mOptionBeans != null) {
            replaceChar(selectedString.toUpperCase(), position);
            checkAndSetCorrectAnswerIfAllFilled();
            mOptionAdapter.notifyDataSetChanged();
        }
    }

    private void replaceChar(String selectedChar, int position) {
        for (int i = 0; i < mBlankString.length(); i++) {
            // Only the first "_" found is tested, so letters must be chosen left to right. For
            // "cat", tapping T first plays a retry sound and fills nothing.
            if (String.valueOf(mBlankString.toUpperCase().charAt(i)).equals("_")) {
                String replace = String.valueOf(mAnswerWithSpace.toUpperCase().charAt(i));
                char randomReplace = mAnswerWithSpace.charAt(i);
                if (replace.equals(selectedChar)) {
                    StringBuilder stringBuilder = new StringBuilder(mBlankString);
                    // The answer's original character replaces the underscore. The text view is
                    // then shown in lower case.
                    stringBuilder.setCharAt(i, randomReplace);
                    mBlankString = String.valueOf(stringBuilder);
                    mFillAnswerTv.setText(mBlankString.toLowerCase());
                    mOptionBeans.get(position).setCorrect(true);
                    playAudio(getRandomPositiveAudio());
                } else
                    playAudio(getRandomNegativeAudio());

                break;
            }
        }
    }

    private void checkAndSetCorrectAnswerIfAllFilled() {
        // The plain correct answer replaces the spaced display once no underscore remains.
        if (!(mBlankString.contains("_"))) {
            mFillAnswerTv.setText(mQuestionsBean.get(mQuestionCount).getCorrect());
        }
    }

    /**
     * The previous feedback sound is released first, so only one plays at a time.
     */
    private void playAudio(int id) {
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(getActivity(), id);
        mPlayer.start();
    }

    public int getRandomPositiveAudio() {

        int[] arrayList = new int[]{
                R.raw.way_to_go, R.raw.super_audio, R.raw.good_work,
                R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent,
                R.raw.great, R.raw.well_done, R.raw.wow};
        Random r = new Random();
        // nextInt(10) yields 0 to 9, matching the ten sounds. The negative list uses nextInt(4)
        // for its four sounds.
        int result = r.nextInt(10);
        return arrayList[result];
    }

    public int getRandomNegativeAudio() {

        int[] arrayList = new int[]{
                R.raw.dont_give_up, R.raw.lets_try_again,
                R.raw.oops, R.raw.try_again};
        Random r = new Random();
        int result = r.nextInt(4);
        return arrayList[result];
    }

    /**
     * The previous card player is released, so repeated taps restart the sound instead of layering
     * it.
     */
    public void audioPlayer(String path, String question_audio) {
        if (mCardPlayer != null) {
            mCardPlayer.release();
        }
        mCardPlayer = new MediaPlayer();
        try {
            mCardPlayer.setDataSource(path + File.separator + question_audio);
            mCardPlayer.prepare();
            mCardPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * All three players are released and nulled before the view goes away.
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
        if (mCardPlayer != null) {
            mCardPlayer.release();
            mCardPlayer = null;
        }
        super.onDestroyView();
    }

    public void setOnSubmitQuizButton(OnSubmitButton mOnSubmitButton) {
        this.mOnSubmitButton = mOnSubmitButton;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the cast fails, the exception is only logged and the listener stays null.
            mOnSubmitButton = ((OnSubmitButton) getActivity());
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int orientation = newConfig.orientation;
        onOrientationChange(orientation);
    }

    /**
     * The change is applied 100 ms later. A new FlexboxLayoutManager is built and the adapter
     * reattached, so tiles re-wrap to the new width.
     */
    private void onOrientationChange(int orientation) {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
                layoutManager.setFlexWrap(FlexWrap.WRAP);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                mRecyclerView.setLayoutManager(layoutManager);
                // Landscape places the top and bottom panes side by side. Portrait stacks them.
                // Both splits are 60/40 within a weight sum of 1.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRecyclerParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mRecyclerParentLayout.setWeightSum(1);
                    LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.60f);
                    LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.40f);
                    mTopLinearLayout.setLayoutParams(paramsTop);
                    mBottomLinearLayout.setLayoutParams(paramsBottom);
                } else {
                    mRecyclerParentLayout.setOrientation(LinearLayout.VERTICAL);
                    mRecyclerParentLayout.setWeightSum(1);
                    LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.60f);
                    LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.40f);
                    mTopLinearLayout.setLayoutParams(paramsTop);
                    mBottomLinearLayout.setLayoutParams(paramsBottom);
                }
                mBottomLinearLayout.setGravity(Gravity.CENTER);
                mRecyclerView.setAdapter(mOptionAdapter);
            }
        }, 100);
    }

    private ArrayList<SpellItOutOptionModel> getAlphabets() {
        if (mOptionBeans != null) {
            mOptionBeans.clear();
        } else {
            mOptionBeans = new ArrayList<>();
        }
        // Each character of the correct answer becomes one tile, spaces included, and the tiles
        // are shuffled so their order gives no hint.
        for (int i = 0; i < mQuestionsBean.get(mQuestionCount).getCorrect().length(); i++) {
            SpellItOutOptionModel optionBean = new SpellItOutOptionModel();
            optionBean.setText(String.valueOf(mQuestionsBean.get(mQuestionCount).getCorrect().charAt(i)));
            optionBean.setSelected(false);
            mOptionBeans.add(optionBean);
        }
        Collections.shuffle(mOptionBeans);
        return mOptionBeans;
    }

    public interface OnSubmitButton {
        void onSubmitActivity();

        void onClickHome();
    }
}
