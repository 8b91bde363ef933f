/*
 * Shows one spelling question at a time from the parceled list and lets the child build the answer
 * by tapping the letters A to Z on a wrapping keypad. mQuestionCount indexes the current question.
 * mBlankString and mAnswerWithSpace are kept the same length, so each underscore lines up with the
 * letter it stands for, and each tap fills only the first remaining underscore. The keypad is a
 * single ArrayList that getAlphabets refills in place, so the adapter, mOptionBeans and alphabet
 * all share the same items. The next button accepts only a fully filled answer, then loads the
 * next question or, after the last one, asks the parent fragment for the completion screen.
 */
package com.meltalio.spellingmastercore;

import adapter.SpellingMasterOptionAdapter;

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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import callback.SpellingMasterRecyclerViewCallBack;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import model.SpellingMasterModel;
import model.SpellingMasterOptionModel;

public class SpellingMasterQuestionFragment extends Fragment implements View.OnClickListener, SpellingMasterRecyclerViewCallBack {

    private ArrayList<SpellingMasterModel> mQuestionsBean;
    private ArrayList<SpellingMasterOptionModel> mOptionBeans;
    private SpellingMasterOptionAdapter mOptionAdapter;
    private TextView mTitleTv;
    private TextView mToolBarTitleTv;
    private ImageView mHomeIv;
    private ImageView mThumbnailIv;
    private TextView mNextButtonTv;
    private String mTitle;
    private TextView mFillAnswerTv;
    private RecyclerView mRecyclerView;
    private int mQuestionCount;
    /**
     * The answer as displayed: one underscore per letter, filled in as letters are found.
     * setBlankSpaceForAnswer appends to it, so it must be reset to empty before each new question.
     */
    private String mBlankString = "";
    /**
     * The answer laid out with exactly the spacing of mBlankString, so index i in both strings
     * refers to the same slot.
     */
    private String mAnswerWithSpace = "";
    private OnSubmitButton mOnSubmitButton;
    private MediaPlayer mPlayer;
    private LinearLayout mRecyclerParentLayout;
    private LinearLayout mTopLinearLayout;
    private LinearLayout mBottomLinearLayout;
    private String mPath;
    private RelativeLayout mHeaderRelative;
    private RelativeLayout mNextRelative;
    private RelativeLayout mTitleRelative;
    private int mDefaultColor;
    private CardView mCardView;
    private ImageView mCardSpeakerIv;
    private MediaPlayer mQuestionPlayer;
    /**
     * Starts as the current answer and loses its first character on each correct tap. replaceChar
     * checks it to decide whether a tapped letter is still needed later.
     */
    private String remaingCorrectCharacters;
    /**
     * Built at construction, while mOptionBeans is still null. It is the very list object that
     * getAlphabets later clears and refills.
     */
    private ArrayList<SpellingMasterOptionModel> alphabet = getAlphabets();

    public static SpellingMasterQuestionFragment newInstance(Bundle bundle) {
        SpellingMasterQuestionFragment whatIsThisQuestionFragment = new SpellingMasterQuestionFragment();
        whatIsThisQuestionFragment.setArguments(bundle);
        return whatIsThisQuestionFragment;
    }

    /**
     * Decodes an image file from disk by its full path. BitmapFactory returns null when the file
     * is missing or cannot be decoded, which leaves the thumbnail without an image.
     */
    public static Bitmap getBitmapFromAssets(String path) {

        return BitmapFactory.decodeFile(path);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        mQuestionsBean = bundle.getParcelableArrayList("quiz_questions");
        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.spell_it_master_base_color, getActivity().getTheme()));
        remaingCorrectCharacters=mQuestionsBean.get(mQuestionCount).getCorrect();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_spelling_master_question, container, false);
        init(fragmentView);
        return fragmentView;
    }

    private void init(View fragmentView) {

        mToolBarTitleTv = fragmentView.findViewById(R.id.book_title_tv);
        mHomeIv = fragmentView.findViewById(R.id.home_back_iv);
        mThumbnailIv = fragmentView.findViewById(R.id.card_thumbnail_iv);
        mCardSpeakerIv = fragmentView.findViewById(R.id.card_speaker);
        mNextButtonTv = fragmentView.findViewById(R.id.next_btn);
        mTitleTv = fragmentView.findViewById(R.id.heater_title_tv);
        mFillAnswerTv = fragmentView.findViewById(R.id.fill_answer_tv);
        mRecyclerView = fragmentView.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = fragmentView.findViewById(R.id.linear_layout);
        mTopLinearLayout = fragmentView.findViewById(R.id.top_linear_layout);
        mBottomLinearLayout = fragmentView.findViewById(R.id.bottom_linear_layout);
        mNextRelative = fragmentView.findViewById(R.id.bottom_relative);
        mHeaderRelative = fragmentView.findViewById(R.id.header_relative);
        mTitleRelative = fragmentView.findViewById(R.id.title_relative);
        mCardView = fragmentView.findViewById(R.id.child_card_view);

        mFillAnswerTv.setTextColor(mDefaultColor);
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);
        mToolBarTitleTv.setText(mTitle.replace("\n", ""));

        // The adapter gets the shared keypad list and reports each tap back through
        // optionSelected.
        mOptionAdapter = new SpellingMasterOptionAdapter(alphabet, getActivity(), this, mDefaultColor);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mOptionAdapter);

        // Applies the layout for the current orientation once at start; later rotations arrive
        // through onConfigurationChanged.
        onOrientationChange(getResources().getConfiguration().orientation);

        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mCardView.setOnClickListener(this);
        // Comes after the views are found, because it fills mTitleTv and builds the first
        // question's blanks into mFillAnswerTv.
        updateQuestionTitle();

    }


    private void updateQuestionTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.get(mQuestionCount).getQuestion_title(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.get(mQuestionCount).getQuestion_title()));
        }
        // A new player is made for each question's prompt. Load or playback errors are only
        // printed, so a missing file leaves the question silent. The prompt is released on a
        // correct submit or on any letter tap.
        if (mQuestionsBean.get(mQuestionCount).getQuestion_audio() != null) {
            mQuestionPlayer = new MediaPlayer();
            try {
                mQuestionPlayer.setDataSource(mPath + "/spellingmaster/assets/" + mQuestionsBean.get(mQuestionCount).getQuestion_audio());
                mQuestionPlayer.prepare();
                mQuestionPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The image counts as absent when it is null, the literal text "null" or empty. In that
        // case a white-tinted speaker icon with a 24sdp margin takes the picture's place and the
        // card's speaker badge is hidden.
        if (mQuestionsBean.get(mQuestionCount).getImage() != null && !mQuestionsBean.get(mQuestionCount).getImage().equals("null")
                && !mQuestionsBean.get(mQuestionCount).getImage().equals("")) {
            layoutParams.setMargins(0, 0, 0, 0);
            mThumbnailIv.setLayoutParams(layoutParams);
            mThumbnailIv.setBackground(null);
            Bitmap homeImage = getBitmapFromAssets(mPath + "/spellingmaster/assets/" + mQuestionsBean.get(mQuestionCount).getImage());
            mThumbnailIv.setImageBitmap(homeImage);
            mThumbnailIv.setAlpha((float) 1.0);
            mThumbnailIv.setColorFilter(null);
            mCardSpeakerIv.setVisibility(View.VISIBLE);

        } else {
            int padding = (int) getResources().getDimension(R.dimen._24sdp);
            layoutParams.setMargins(padding, padding, padding, padding);
            mThumbnailIv.setLayoutParams(layoutParams);
            mThumbnailIv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.speaker, getActivity().getTheme()));
            mThumbnailIv.setBackground(getActivity().getDrawable(R.drawable.image_shape));
            mThumbnailIv.setAlpha((float) 1.0);
            mThumbnailIv.setColorFilter(getResources().getColor(R.color.white_color, getActivity().getTheme()), PorterDuff.Mode.SRC_IN);
            mCardSpeakerIv.setVisibility(View.GONE);

        }

        setBlankSpaceForAnswer();
    }

    /**
     * Builds both strings side by side. A letter adds "_" to the display and itself to the answer,
     * plus one space unless it is the last character. A space adds two spaces to both. Example:
     * "ab c" gives "_ _   _" and "a b   c", each 7 characters long.
     */
    private void setBlankSpaceForAnswer() {
        int j = 0;
        String correct = mQuestionsBean.get(mQuestionCount).getCorrect();
        Character character = null;
        for (int i = 0; i < correct.length(); i++) {
            j++;
            character = correct.charAt(i);
            if (!character.equals(' ')) {
                mBlankString = mBlankString + "_";
                mAnswerWithSpace = mAnswerWithSpace + character;
            } else if (character.equals(' ')) {
                mBlankString = mBlankString + "  ";
                mAnswerWithSpace = mAnswerWithSpace + "  ";
            }

            // no separator after the last letter
            if (j != correct.length() && !character.equals(' ')) {
                mBlankString = mBlankString + " ";
                mAnswerWithSpace = mAnswerWithSpace + " ";
            }
        }

        mFillAnswerTv.setText(mBlankString);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.next_btn) {
            // The text view holds the exact stored answer only after
            // checkAndSetCorrectAnswerIfAllFilled has run. So this case-insensitive match fails
            // while any underscore remains, and the tap just shows a toast.
            if (!mFillAnswerTv.getText().toString().toUpperCase().equals(mQuestionsBean.get(mQuestionCount).getCorrect().toUpperCase())) {
                Toast.makeText(getActivity(),"Try again for correct answer",Toast.LENGTH_SHORT).show();
            } else {
                if (mQuestionPlayer != null) {
                    mQuestionPlayer.release();
                }
                updateUI();
            }

        } else if (v.getId() == R.id.home_back_iv) {
            // Home goes straight to the parent fragment, not through mOnSubmitButton, so it has an
            // effect only when this screen is hosted inside SpellingMasterFragment.
            Fragment fragment = getParentFragment();
            if (fragment instanceof SpellingMasterFragment) {
                ((SpellingMasterFragment) fragment).onClickHome();
            }

        } else if (v.getId() == R.id.child_card_view) {
            // Each card tap plays the question's audio field, not its question_audio prompt, from
            // the same assets folder.
            audioPlayer(mPath + "/spellingmaster/assets/",mQuestionsBean.get(mQuestionCount).getAudio());
        }
    }

    private void updateUI() {
        // Moves on while a later question exists. With 5 questions, index 4 is the last, so a
        // correct submit there asks the parent for the completion screen.
        if (mQuestionsBean.size() > 0 && mQuestionCount < mQuestionsBean.size() - 1) {
            validAndLoadData();

        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof SpellingMasterFragment) {
                ((SpellingMasterFragment) fragment).onSubmitActivity();
            }
        }
    }

    private void validAndLoadData() {
        mQuestionCount++;
        updateQuestion();
    }

    private void updateQuestion() {
        // Both strings are cleared first because setBlankSpaceForAnswer, reached through
        // updateQuestionTitle, appends to them.
        mAnswerWithSpace = "";
        mBlankString = "";
        updateQuestionTitle();
        remaingCorrectCharacters = mQuestionsBean.get(mQuestionCount).getCorrect();
        // Refills the same keypad list with 26 fresh letters, so the previous question's selected
        // and correct marks are gone.
        alphabet = getAlphabets();
        mOptionAdapter.updateOptions(alphabet);
        // Only the label changes on the last question; updateUI decides between next and submit by
        // index, not by this text.
        if (mQuestionCount == mQuestionsBean.size() - 1) {
            mNextButtonTv.setText("Submit");
        }
    }

    @Override
    public void optionSelected(int position, String text) {
        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
        }
        if(mOptionBeans!=null)
        {
            replaceChar(position,text.toUpperCase());
            checkAndSetCorrectAnswerIfAllFilled();
            mOptionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Handles one tap against the first unfilled slot only. A match writes the answer's own
     * character into that slot, drops one character from remaingCorrectCharacters and plays a
     * praise clip. A mismatch leaves the slot empty and plays an encouragement clip. Example with
     * "apple": tapping A fills slot 0, and since "pple" has no a, A is marked correct. The first P
     * leaves "ple", which still holds p, so P is deselected for reuse. The second P leaves "le",
     * so P is marked correct.
     */
    private void replaceChar(int position, String text) {
        alphabet.get(position).setSelected(true);
        for(int i=0;i<mBlankString.length();i++) {
            if (String.valueOf(mBlankString.toUpperCase().charAt(i)).equals("_")){
                String ansString=String.valueOf(mAnswerWithSpace.toUpperCase().charAt(i));
                char ansChar=mAnswerWithSpace.charAt(i);
                if (ansString.equals(text)) {
                    remaingCorrectCharacters=remaingCorrectCharacters.substring(1);
                    if (!remaingCorrectCharacters.contains(text.toLowerCase())) {
                        alphabet.get(position).setCorrect(true);
                    }else {
                        alphabet.get(position).setSelected(false);
                    }
                    StringBuilder stringBuilder = new StringBuilder(mBlankString);
                    // Index i is valid in both strings because they are built to the same length.
                    // The display is lowercased, so its case may differ from the stored answer
                    // until the final check.
                    stringBuilder.setCharAt(i, ansChar);
                    mBlankString = String.valueOf(stringBuilder);
                    mFillAnswerTv.setText(mBlankString.toLowerCase());
                    playAudio(getRandomPositiveAudio());
                } else {
                    // A wrong letter that the rest of the answer still needs is deselected so it
                    // can be tapped later; a letter that is not needed stays selected with correct
                    // set to false. Example: while "apple" needs p, tapping L deselects L and
                    // tapping Z keeps Z selected.
                    if (!remaingCorrectCharacters.contains(text.toLowerCase())) {
                        alphabet.get(position).setCorrect(false);
                    }else {
                        alphabet.get(position).setSelected(false);

                    }
                    playAudio(getRandomNegativeAudio());
                }
               mOptionAdapter.updateOptions(alphabet);
                // Stops after the first underscore, so one tap fills at most one slot.
                break;
            }
        }

    }

    /**
     * Once no underscore remains, the view shows the stored answer as is, without the separator
     * spaces. That is the text the next button compares against.
     */
    private void checkAndSetCorrectAnswerIfAllFilled()
    {
        if(!mBlankString.contains("_"))
        {
            mFillAnswerTv.setText(mQuestionsBean.get(mQuestionCount).getCorrect());
        }
    }


    /**
     * Releases the previous feedback clip before starting the next, so rapid taps do not pile up
     * players. audioName is a raw resource id.
     */
    private void playAudio(int audioName) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(), audioName);
        mPlayer.start();
    }


    /**
     * Returns one of ten raw praise clips, chosen uniformly at random.
     */
    public int getRandomPositiveAudio() {
        int old_rnd_array[] = {R.raw.way_to_go, R.raw.super_audio, R.raw.good_work,
                R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great,
                R.raw.well_done, R.raw.wow};
        Random rand = new Random();
        int randNum_old = rand.nextInt(old_rnd_array.length);
        return old_rnd_array[randNum_old];


    }

    /**
     * Returns one of four raw encouragement clips, chosen uniformly at random.
     */
    public int getRandomNegativeAudio() {
        int raw[] = {R.raw.dont_give_up, R.raw.lets_try_again, R.raw.oops, R.raw.try_again};

        Random rand = new Random();
        int audio_name = rand.nextInt(raw.length);
        return raw[audio_name];

    }

    /**
     * Plays a file from disk on its own player. The player releases itself on completion or when
     * setup throws, so repeated taps can overlap and these players are not kept in fields.
     */
    public void audioPlayer(String path, String assestName) {

        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.setDataSource(path + File.separator + assestName);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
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
     * Implemented by SpellingMasterFragment, where onSubmitActivity opens the completion screen
     * and onClickHome ends the session.
     */
    public interface OnSubmitButton {
        void onSubmitActivity();

        void onClickHome();
    }

    public void setOnSubmitQuizButton(OnSubmitButton onSubmitButton) {
        this.mOnSubmitButton = onSubmitButton;
    }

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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int orientation = newConfig.orientation;
        onOrientationChange(orientation);
    }

    /**
     * Rebuilds the keypad's row-wrapping layout manager. It sets the two halves side by side with
     * weights 0.82 and 0.18 in landscape, or stacks them with 0.60 and 0.40 in portrait, both out
     * of a 1.0 weight sum. Setting the adapter again makes the recycler lay out its items under
     * the new manager.
     */
    private void onOrientationChange(int orientation) {
        //wait some time while an automatic currentOrientation is changing
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int flexDirection=FlexDirection.ROW;
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
                layoutManager.setFlexWrap(FlexWrap.WRAP);
                layoutManager.setFlexDirection(flexDirection);
                mRecyclerView.setLayoutManager(layoutManager);
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mRecyclerParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    float flexWeight = 0.82f;
                    mRecyclerParentLayout.setWeightSum(1.0f);
                    LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, flexWeight);
                    flexWeight = 0.18f;
                    LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, flexWeight);
                    mTopLinearLayout.setLayoutParams(topLayoutParams);
                    mBottomLinearLayout.setLayoutParams(bottomLayoutParams);

                } else {
                    mRecyclerParentLayout.setOrientation(LinearLayout.VERTICAL);
                    float flexWeight = 0.60f;
                    mRecyclerParentLayout.setWeightSum(1.0f);
                    LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, flexWeight);
                    flexWeight = 0.40f;
                    LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, flexWeight);
                    mTopLinearLayout.setLayoutParams(topLayoutParams);
                    mBottomLinearLayout.setLayoutParams(bottomLayoutParams);
                }
                mBottomLinearLayout.setGravity(Gravity.CENTER);
                mRecyclerView.setAdapter(mOptionAdapter);

            }
        }, 100);

    }

    /**
     * Reuses one list: it clears the list when it exists and otherwise creates it, then adds A to
     * Z as unselected, not-correct options. Callers keep the returned reference, so refilling in
     * place keeps the adapter, mOptionBeans and alphabet on the same 26 items.
     */
    private ArrayList<SpellingMasterOptionModel> getAlphabets() {
        if (mOptionBeans != null) {
            mOptionBeans.clear();
        } else {
            mOptionBeans = new ArrayList<>();
        }

        for (char alphabet = 'A'; alphabet <= 'Z'; alphabet++) {
            SpellingMasterOptionModel spellingMasterOptionModel = new SpellingMasterOptionModel();
            spellingMasterOptionModel.setText(String.valueOf(alphabet));
            spellingMasterOptionModel.setSelected(false);
            spellingMasterOptionModel.setCorrect(false);
            mOptionBeans.add(spellingMasterOptionModel);
        }
        return mOptionBeans;
    }
}
