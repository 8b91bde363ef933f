/*
 * Runs a letter-guessing quiz screen. Each question's text is shown with its answer masked as
 * underscores, and the player taps letters A to Z in a wrapping grid to uncover it, with ten tries
 * per question, a limited hint, a reveal and a retry. Setup flows from the arguments read in
 * onCreate through init, which colours the views, builds the alphabet adapter and loads the first
 * question. The masked string and a spaced copy of the answer are built side by side so one index
 * addresses the same letter in both, and letter taps, hints and reveals all write into them. Next
 * only advances once the shown text equals the answer, after which the parent GuessWhatFragment is
 * asked to submit; two MediaPlayers, one for question audio and one for feedback sounds, are
 * released when the view is destroyed.
 */
package com.meltalio.guesswhatcore;

import adapter.GuessWhatOptionAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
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
import androidx.recyclerview.widget.RecyclerView;

import callback.GuessWhatRecyclerViewCallBack;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

import model.GuessWhatOptionBean;
import model.GuessWhatQuestionBean;
import model.GuessWhatQuestionsBean;
import model.GuessWhatTextBean;

public class GuessWhatQuestionFragment extends Fragment implements View.OnClickListener, GuessWhatRecyclerViewCallBack {
    /**
     * Question list passed in the arguments; mQuestionCount indexes into it and only moves
     * forward.
     */
    private GuessWhatQuestionsBean mQuestionsBean;
    private RecyclerView mRecyclerView;
    private TextView mToolBarTitleTv;
    private TextView mTitleTv;
    private ImageView mHomeIv;
    private RelativeLayout mTitleRelative;
    private RelativeLayout mNextRelative;
    private TextView mFillAnswerTv;
    private LinearLayout mRecyclerParentLayout;
    private String mTitle;
    private CircleImageView mBookThumbnailIv;
    private TextView mNextButtonTv;
    private OnSubmitButton mOnSubmitButton;
    /**
     * Base folder for question audio; audio files are read from a fixed subfolder of it.
     */
    private String mPath;
    /**
     * Index of the current question, starting at 0.
     */
    private int mQuestionCount;
    /**
     * The one list of 26 option beans shown by the adapter; getAlphabets clears and refills this
     * same instance rather than replacing it.
     */
    private ArrayList<GuessWhatOptionBean> mOptionBeans;
    private GuessWhatOptionAdapter mOptionAdapter;
    private TextView mHintOrRevealTv;
    private TextView mTryAgainTv;
    private TextView mTriesTv;
    /**
     * Tries left on the current question: a wrong letter costs one, a hint costs one per
     * occurrence of the hinted letter. Reset to 10 on each new question and on retry.
     */
    private int mAttemptCount = 10;
    private int mDefaultColor;
    private LinearLayout mTopLinearLayout;
    private LinearLayout mBottomLinearLayout;
    private RelativeLayout mHeaderRelative;
    /**
     * Number of answer characters uncovered by hints so far, compared against the hint limit in
     * handleHintButton.
     */
    private int mFilledCharCountByHint = 0;
    /**
     * Positions in mAnswerWithSpace matching revealed letters; filled by
     * replaceWithCorrectCharacter and cleared only after a hint or a reset, so it can still hold
     * positions of earlier letters, which are then rewritten with the same characters.
     */
    private final ArrayList<Integer> mNumberOfCharacterFound = new ArrayList<>();
    /**
     * Masked answer shown to the player, e.g. "_ _   _" for "AB C"; must stay index-aligned with
     * mAnswerWithSpace.
     */
    private String mBlankString = "";
    /**
     * The answer spaced exactly like mBlankString, e.g. "A B   C", so a position found here can be
     * copied straight into the mask.
     */
    private String mAnswerWithSpace = "";
    /**
     * Plays the question's own recording; released once the player taps a letter or moves on.
     */
    private MediaPlayer mQuestionPlayer;
    /**
     * Plays feedback sounds; each new sound releases the previous one.
     */
    private MediaPlayer mPlayer;

    /**
     * Creation path that passes title, question list, audio folder and colour as arguments;
     * onCreate reads them back from getArguments.
     */
    public static GuessWhatQuestionFragment newInstance(Bundle args) {
        GuessWhatQuestionFragment quizQuestionFragment = new GuessWhatQuestionFragment();
        quizQuestionFragment.setArguments(args);
        return quizQuestionFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title", "");
        mQuestionsBean = bundle.getParcelable("quiz_questions");
        mPath = bundle.getString("file_path", "");
        // Falls back to the base colour from resources when the caller supplies none.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.guess_base_color
                ,getActivity().getTheme()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_what_question, container, false);
        init(view);
        // Margins are set here for the starting orientation and again from onConfigurationChanged.
        checkOrientation(getResources().getConfiguration().orientation);
        return view;
    }

    private void init(View view) {
        mToolBarTitleTv = view.findViewById(R.id.book_title_tv);
        mHomeIv = view.findViewById(R.id.home_back_iv);
        mBookThumbnailIv = view.findViewById(R.id.book_thumbnail_iv);
        mNextButtonTv = view.findViewById(R.id.next_btn);
        mTitleTv = view.findViewById(R.id.heater_title_tv);
        mFillAnswerTv = view.findViewById(R.id.fill_answer_tv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerParentLayout = view.findViewById(R.id.linear_layout);
        mNextRelative = view.findViewById(R.id.bottom_relative);
        mHeaderRelative = view.findViewById(R.id.header_relative);
        mTitleRelative = view.findViewById(R.id.title_relative);
        mHintOrRevealTv = view.findViewById(R.id.hit_reveal_tv);
        mTryAgainTv = view.findViewById(R.id.try_again_tv);
        mTriesTv = view.findViewById(R.id.question_tries_tv);
        mTopLinearLayout = view.findViewById(R.id.top_linear_layout);
        mBottomLinearLayout = view.findViewById(R.id.bottom_linear_layout);
        mFillAnswerTv.setTextColor(mDefaultColor);
        mTriesTv.setTextColor(mDefaultColor);
        mHeaderRelative.setBackgroundColor(mDefaultColor);
        mNextRelative.setBackgroundColor(mDefaultColor);
        mTitleRelative.setBackgroundColor(mDefaultColor);
        mToolBarTitleTv.setText(mTitle.replace("\n", ""));
        // The hint and retry backgrounds are cast to GradientDrawable so their fill can be tinted
        // with the quiz colour; a different drawable type in the layout would throw here.
        GradientDrawable shape = (GradientDrawable) mHintOrRevealTv.getBackground();
        shape.setColor(mDefaultColor);
        GradientDrawable shape1 = (GradientDrawable) mTryAgainTv.getBackground();
        shape1.setColor(mDefaultColor);
        // The adapter starts with 26 unselected letters and reports taps back through
        // optionSelected.
        mOptionAdapter = new GuessWhatOptionAdapter(getAlphabets(), getActivity(), this, mDefaultColor);
        // Flexbox lets the letter tiles wrap into as many rows as the width needs.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mOptionAdapter);
        mHomeIv.setOnClickListener(this);
        mNextButtonTv.setOnClickListener(this);
        mTryAgainTv.setOnClickListener(this);
        mHintOrRevealTv.setOnClickListener(this);
        // Loads question 0: title, audio and the blank mask.
        updateQuestionTitle();
    }

    @Override
    public void onClick(View v) {
        // Retry restores the current question to its starting state without replaying its audio:
        // tries, hint total and found positions reset, the mask is rebuilt and every letter is
        // unselected.
        if (v.getId() == R.id.try_again_tv) {
            mAttemptCount = 10;
            mTriesTv.setText("You have " + mAttemptCount + " tries");
            // Both strings must be emptied first because setBlankSpaceForAnswer appends to them.
            mBlankString = "";
            mAnswerWithSpace = "";
            mFilledCharCountByHint = 0;
            setBlankSpaceForAnswer();
            mNumberOfCharacterFound.clear();
            mOptionAdapter.updateOptions(getAlphabets());
            mHintOrRevealTv.setText("HINT");
            mHintOrRevealTv.setVisibility(View.VISIBLE);
            mTryAgainTv.setVisibility(View.GONE);
        } else if (v.getId() == R.id.hit_reveal_tv) {
            // One view serves as HINT and, once hints run out or tries end, as REVEAL; its label
            // decides which action runs.
            if (mHintOrRevealTv.getText().equals("HINT")) {
                handleHintButton();
            } else {
                // Reveal shows the full answer and marks all its letters, leaving no hint or
                // retry; the shown text then equals the answer, so Next can proceed.
                mTriesTv.setText("You have 0 tries");
                mFillAnswerTv.setText(mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().toUpperCase());
                mHintOrRevealTv.setText("HINT");
                mTryAgainTv.setVisibility(View.GONE);
                mHintOrRevealTv.setVisibility(View.GONE);
                highlightAllCorrectCharacterInAlphabetList();
            }
        } else if (v.getId() == R.id.next_btn) {
            // While letters remain hidden the shown text is the spaced mask, so this matches only
            // after the plain answer has been set, by completing it or by reveal. Case is ignored.
            boolean isAnswerCorrect = mFillAnswerTv.getText().toString().toUpperCase()
                    .equals(mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().toUpperCase());
            if (!isAnswerCorrect) {
                Toast.makeText(getActivity(), "Try again for correct answer", Toast.LENGTH_SHORT).show();
            } else {
                if (mQuestionPlayer != null) {
                    mQuestionPlayer.release();
                }
                updateUI();
            }
        } else if (v.getId() == R.id.home_back_iv) {
            // Home is delegated to the enclosing GuessWhatFragment; with any other parent the tap
            // does nothing.
            Fragment fragment = getParentFragment();
            if (fragment instanceof GuessWhatFragment) {
                ((GuessWhatFragment) fragment).onClickHome();
            }
        }
    }

    /**
     * Advances while a later question exists; on the last one, e.g. index 4 of 5 questions,
     * control passes to the parent's submit instead.
     */
    private void updateUI() {
        if (mQuestionsBean.getQuestion().size() > 0 && mQuestionCount < mQuestionsBean.getQuestion().size() - 1) {
            validAndLoadData();
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof GuessWhatFragment) {
                ((GuessWhatFragment) fragment).onSubmitActivity();
            }
        }
    }

    private void validAndLoadData() {
        mQuestionCount = mQuestionCount + 1;
        updateQuestion();
    }

    /**
     * Resets every per-question field before updateQuestionTitle, since the mask builder appends
     * to the strings and the hint and found counts must start at zero.
     */
    private void updateQuestion() {
        mFilledCharCountByHint = 0;
        mAttemptCount = 10;
        mAnswerWithSpace = "";
        mBlankString = "";
        mNumberOfCharacterFound.clear();
        mTriesTv.setText("You have " + mAttemptCount + " tries");
        mHintOrRevealTv.setText("HINT");
        mHintOrRevealTv.setVisibility(View.VISIBLE);
        mTryAgainTv.setVisibility(View.GONE);
        updateQuestionTitle();
        mOptionAdapter.updateOptions(getAlphabets());
        // The label becomes Submit on the last question; nothing here changes it back.
        if (mQuestionCount == mQuestionsBean.getQuestion().size() - 1) {
            mNextButtonTv.setText("Submit");
        }
    }

    /**
     * Uncovers the first hidden letter and all its occurrences, charging one try each. Hints stop
     * once the hinted total reaches three (or the answer length if shorter, spaces included), once
     * tries are gone, or when the next letter occurs more times than tries left; then the button
     * becomes REVEAL and retry appears. Example with APPLE and 10 tries: first hint fills A, tries
     * 9, total 1; second finds P, which occurs twice, tries 7, total 3; a third press switches to
     * REVEAL.
     */
    private void handleHintButton() {
        String correctAnswer = mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect();
        int hintCount = correctAnswer.length() < 3 ? correctAnswer.length() : 3;
        // Since both strings are aligned, the first blank's index in the mask gives the letter to
        // hint in the spaced answer. A blank must remain, which holds while the button is visible,
        // as it is hidden once all are filled.
        int index = mBlankString.indexOf("_");
        String answer = mAnswerWithSpace.toUpperCase();
        int charCount = checkCharCountOfNextToBeFilled(answer.toUpperCase().charAt(index));
        boolean iShowReveal = charCount > mAttemptCount;
        if (mFilledCharCountByHint >= hintCount || mAttemptCount <= 0 || iShowReveal) {
            playAudio(getRandomNegativeAudio());
            mHintOrRevealTv.setText("REVEAL");
            mTryAgainTv.setVisibility(View.VISIBLE);
        } else {
            replaceWithCorrectCharacter(String.valueOf(answer.charAt(index)));
            highlightAlphabetForHint(String.valueOf(answer.charAt(index)));
            this.mAttemptCount = mAttemptCount - charCount;
            // Cleared so the next letter tap starts with no stale positions.
            mNumberOfCharacterFound.clear();
            mTriesTv.setText("You have " + mAttemptCount + " tries");
            // The total counts characters, not presses, so one hint of a letter occurring four
            // times passes the limit of three at once.
            mFilledCharCountByHint = mFilledCharCountByHint + charCount;
            checkAndSetCorrectAnswerIfAllFilled();
        }
    }

    /**
     * Counts occurrences of c in the spaced answer; the padding spaces never match a letter.
     */
    private int checkCharCountOfNextToBeFilled(char c) {
        int count = 0;
        for (int i = 0; i < mAnswerWithSpace.toUpperCase().length(); i++) {
            if (mAnswerWithSpace.toUpperCase().charAt(i) == c) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Marks the hinted letter's tile as correct and used, so optionSelected ignores a later tap on
     * it and charges no extra try.
     */
    private void highlightAlphabetForHint(String selectedChar) {
        for (int i = 0; i < mOptionBeans.size(); i++) {
            if (mOptionBeans.get(i).getTitle().equals(selectedChar)) {
                mOptionBeans.get(i).setCorrect(true);
                mOptionBeans.get(i).setSelect(true);
                mOptionAdapter.updateOptions(mOptionBeans);
            }
        }
    }

    /**
     * Adapter callback for a tapped tile. Taps are ignored once tries reach zero or when the tile
     * is already used, so no letter is charged twice.
     */
    @Override
    public void optionSelected(int position, String selectedChar) {
        if (mQuestionPlayer != null) {
            mQuestionPlayer.release();
        }
        String correctAnswer = mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().toUpperCase();
        if (mOptionBeans != null && mAttemptCount != 0) {
            if (!mOptionBeans.get(position).isSelect()) {
                mOptionBeans.get(position).setSelect(true);
                // A letter in the answer fills all its positions; a letter not in it costs one
                // try, and at zero tries retry and reveal are offered.
                boolean isCorrect = correctAnswer.contains(selectedChar);
                if (isCorrect) {
                    replaceWithCorrectCharacter(selectedChar);
                    mOptionBeans.get(position).setCorrect(true);
                } else {
                    mOptionBeans.get(position).setCorrect(false);
                    this.mAttemptCount = mAttemptCount - 1;
                    mTriesTv.setText("You have " + mAttemptCount + " tries");
                    checkAndUpdateButton();
                }
                checkAndSetCorrectAnswerIfAllFilled();
                // Redraws because setSelect and setCorrect changed the shared beans in place.
                mOptionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs after each uncovering: when no underscore is left, plays a random praise sound,
     * replaces the spaced mask with the plain answer so Next accepts it, and hides hint and retry.
     */
    private void checkAndSetCorrectAnswerIfAllFilled() {
        boolean isAllCharacterFilled = !mBlankString.contains("_");
        if (isAllCharacterFilled) {
            int dynamicAudio = getRandomPositiveAudio();
            playAudio(dynamicAudio);
            mFillAnswerTv.setText(mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect().toUpperCase());
            mHintOrRevealTv.setVisibility(View.GONE);
            mTryAgainTv.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each position matching selectedChar from the spaced answer into the mask, keeping the
     * answer's own case, then shows the mask upper-cased. Matching uses the upper-cased answer, so
     * tiles A to Z also find lower-case answer letters.
     */
    private void replaceWithCorrectCharacter(String selectedChar) {
        int count_index = 0;
        for (int i = 0; i < mAnswerWithSpace.length(); i++) {
            if (String.valueOf(mAnswerWithSpace.toUpperCase().charAt(i)).equals(selectedChar)) {
                mNumberOfCharacterFound.add(count_index);
            }
            count_index = count_index + 1;
        }
        for (int i = 0; i < mNumberOfCharacterFound.size(); i++) {
            char original = mAnswerWithSpace.charAt(mNumberOfCharacterFound.get(i));
            // Each position is set through a fresh StringBuilder copy of the mask, which becomes
            // the new mask.
            StringBuilder answername = new StringBuilder(mBlankString);
            answername.setCharAt(mNumberOfCharacterFound.get(i), original);
            mBlankString = String.valueOf(answername);
        }
        mFillAnswerTv.setText(mBlankString.toUpperCase());
    }

    /**
     * At zero tries, plays an encouragement sound, shows retry and turns the hint button into
     * REVEAL.
     */
    private void checkAndUpdateButton() {
        if (mAttemptCount == 0) {
            playAudio(getRandomNegativeAudio());
            mTryAgainTv.setVisibility(View.VISIBLE);
            mHintOrRevealTv.setText("REVEAL");
        }
    }

    /**
     * Lets a host set the listener directly; onAttach also sets it from the activity.
     */
    public void setOnSubmitQuizButton(OnSubmitButton onSubmitQuizButton) {
        this.mOnSubmitButton = onSubmitQuizButton;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // An activity that does not implement OnSubmitButton is only logged, leaving the field as
        // it was.
        try {
            this.mOnSubmitButton = (OnSubmitButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    /**
     * Only one feedback sound plays at a time: the previous player is released before the next raw
     * resource is loaded and started.
     */
    private void playAudio(int audioName) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        final MediaPlayer mp1 = MediaPlayer.create(getActivity(), audioName);
        mPlayer = mp1;
        mp1.start();
    }

    public int getRandomPositiveAudio() {
        int[] soundArray = {R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome, R.raw.brilliant, R.raw.cool,
                R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        Random rand = new Random();
        // The bound must equal the array length, 10 here, or an index goes out of range or entries
        // are never picked.
        return soundArray[rand.nextInt(10)];
    }

    public int getRandomNegativeAudio() {
        int[] soundArray = {R.raw.dont_give_up, R.raw.lets_try_again, R.raw.oops, R.raw.try_again};
        Random rand = new Random();
        // Bound 4 matches the four entries above.
        return soundArray[rand.nextInt(4)];
    }

    /**
     * Shows the question's first text item parsed as HTML, starts its audio when one is named,
     * then builds the blank mask. On API 24 and newer the flags use compact mode with a single
     * line break after div blocks.
     */
    private void updateQuestionTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().get(0).getContent(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV |
                Html.FROM_HTML_MODE_COMPACT));
        } else {
            mTitleTv.setText(Html.fromHtml(mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getText().get(0).getContent()));
        }
        if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst() != null) {
            if (mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio() != null) {
                mQuestionPlayer = new MediaPlayer();
                try {
                    // A missing or unreadable audio file only prints the error, and the question
                    // continues without sound.
                    mQuestionPlayer.setDataSource(mPath + "/snowman/assets/" + mQuestionsBean.getQuestion().get(mQuestionCount).getQst().getAudio());
                    mQuestionPlayer.prepare();
                    mQuestionPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setBlankSpaceForAnswer();
    }

    /**
     * Builds the mask and spaced answer together: each letter becomes "_" in the mask and itself
     * in the answer, plus one space unless it is last; each answer space becomes two spaces in
     * both. Example "AB C": after A "_ " and "A ", after B "_ _ " and "A B ", after the space "_ _
     * ", ending "_ _   _" and "A B   C", both seven long. Callers must empty both strings first.
     */
    private void setBlankSpaceForAnswer() {
        String correctAnswer = mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect();
        int len = 0;
        for (int i = 0; i < correctAnswer.length(); i++) {
            len = len + 1;
            Character c = correctAnswer.charAt(i);
            if (!c.equals(' ')) {
                mBlankString = mBlankString + "_";
                mAnswerWithSpace = mAnswerWithSpace + c;
            } else if (c.equals(' ')) {
                mBlankString = mBlankString + "  ";
                mAnswerWithSpace = mAnswerWithSpace + "  ";
            }
            if (len != correctAnswer.length() && !c.equals(' ')) {
                mBlankString = mBlankString + " ";
                mAnswerWithSpace = mAnswerWithSpace + " ";
            }
        }
        mFillAnswerTv.setText(mBlankString);
    }

    /**
     * Refills the one shared list with 26 fresh tiles A to Z, none selected or correct, so the
     * adapter and the fields keep pointing at the same list.
     */
    private ArrayList<GuessWhatOptionBean> getAlphabets() {
        if (mOptionBeans != null) {
            mOptionBeans.clear();
        } else {
            mOptionBeans = new ArrayList<>();
        }
        for (char a = 'A'; a <= 'Z'; a++) {
            GuessWhatOptionBean option = new GuessWhatOptionBean();
            option.setTitle(String.valueOf(a));
            option.setCorrect(false);
            option.setSelect(false);
            mOptionBeans.add(option);
        }
        return mOptionBeans;
    }

    /**
     * Reveal path: resets all tiles, then marks each tile whose letter appears in the answer as
     * correct and used; list and mOptionBeans are the same object here.
     */
    private void highlightAllCorrectCharacterInAlphabetList() {
        ArrayList<GuessWhatOptionBean> list = getAlphabets();
        String correctAnswer = mQuestionsBean.getQuestion().get(mQuestionCount).getCorrect();
        for (int i = 0; i < correctAnswer.length(); i++) {
            Character c = correctAnswer.toUpperCase().charAt(i);
            String textToSearch = String.valueOf(c);
            if (!c.equals(' ')) {
                for (int j = 0; j < list.size(); j++) {
                    if (textToSearch.equals(list.get(j).getTitle().toUpperCase())) {
                        mOptionBeans.get(j).setCorrect(true);
                        mOptionBeans.get(j).setSelect(true);
                    }
                }
            }
        }
        mOptionAdapter.updateOptions(mOptionBeans);
    }

    /**
     * Gives the answer text full width and height with small side margins; portrait adds top and
     * bottom margins that landscape leaves out.
     */
    private void checkOrientation(int orientation) {
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Resources r = getResources();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.setMargins((int) r.getDimension(R.dimen._4sdp),
                    0, (int) r.getDimension(R.dimen._4sdp), 0
            );
        } else {
            params.setMargins((int) r.getDimension(R.dimen._4sdp),
                    (int) r.getDimension(R.dimen._15sdp), (int) r.getDimension(R.dimen._4sdp), (int) r.getDimension(R.dimen._25sdp)
            );
        }
        mFillAnswerTv.setLayoutParams(params);
        mFillAnswerTv.setGravity(Gravity.CENTER);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the answer margins for the new orientation.
        checkOrientation(newConfig.orientation);
    }

    /**
     * Releases both players and nulls the fields so no audio keeps playing after the view is gone.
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
     * Home and submit actions for a host; onAttach takes it from the activity.
     */
    public interface OnSubmitButton {
        void onClickHome();

        void onSubmitActivity();
    }
}
