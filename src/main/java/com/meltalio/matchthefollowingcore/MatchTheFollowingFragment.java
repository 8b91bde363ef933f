/*
 * Runs a match-the-following activity by swapping three child screens (start, questions,
 * completion) in one container. startMatchTheFollowing reads an XML file under the given path,
 * converts it to JSON and then to a model with Gson. If the model or its question list is missing,
 * it reports completion right away. Otherwise the start screen's callback shuffles and trims the
 * shared question list before handing it to the question screen. The host listener comes from the
 * activity in onAttach or from the setter, and must be present before the view is created, because
 * startMatchTheFollowing may notify it.
 */
package com.meltalio.matchthefollowingcore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import model.MatchQuestionsBean;
import model.MatchTheFollowingModel;

import util.DateUtil;

/**
 * Acts as the callback target for the child screens it places in R.id.fragment_container; each
 * transaction replaces whatever screen was there.
 */
public class MatchTheFollowingFragment extends Fragment implements StartMatchTheFollowingFragment.OnStartButton, MatchTheFollowingCompleteFragment.OnUserSelectButtonListener, MatchTheFollowingQuestionFragment.OnSubmitButton {
    private String mPath;
    private int mDefaultColor;
    private String mTitle;
    private boolean mHasQuiz, mIsActivityBook;
    private MatchTheFollowingModel mFollowingModel;
    private OnActivityCompleteListener mOnActivityCompleteListener;
    /**
     * Set when the start screen opens and reported with the points when the user picks
     * "add_points".
     */
    private String mStartDateString;
    /**
     * When false, the question list reaches the question screen in file order and at full length.
     */
    private boolean mIsActivityQuestionSize;

    public static MatchTheFollowingFragment newInstance(Bundle bundle){
        MatchTheFollowingFragment myFragment = new MatchTheFollowingFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        // Falls back to the library's base color, resolved with the activity theme; getActivity is
        // non-null here because onCreate runs after attach.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.following_base_color, getActivity().getTheme()));
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mTitle = bundle.getString("title", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_the_following, container, false);
        // Parsing runs on every view creation, so a recreated view reloads the file and resets the
        // start time.
        startMatchTheFollowing();
        return view;
    }

    private String readXmlFile() {
        // A path of "/data/book" resolves to "/data/book/matchthefollowing/matchthefollowing.xml".
        File file = new File(mPath+"/matchthefollowing/"+"matchthefollowing"+".xml");

        //Read text from file
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            // readLine strips line terminators, so '\n' is appended to keep the lines separate in
            // the rebuilt text.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
        }

        // On an IOException, whatever text was read before the failure is returned, possibly
        // empty, and the caller's null checks decide whether to go on.
        return text.toString();
    }


    private void openStartMatchTheFollowingFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putBoolean("is_activity_book", mIsActivityBook);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        StartMatchTheFollowingFragment startMatchTheFollowingFragment = StartMatchTheFollowingFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, startMatchTheFollowingFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStartMatchTheFollowing(int questionCount) {
        // Trims the model's own list in place, so the question screen later receives only the
        // questions kept here.
        randomFiveQuestionsWithOptions(mFollowingModel.getQuizMaster().getQuestions(), questionCount);
        openMatchTheFollowingQuestionFragment();
    }

    @Override
    public void onBackToHome() {
        onClickHome();
    }

    @Override
    public void onUserSelect(String value, int points) {
        // Any value not matched below, including null-free unknown strings, ends the activity
        // through onAllDone.
        switch (value) {
            case "add_points":
                mOnActivityCompleteListener.onComplete(points, mStartDateString, "play_activity", false, "");
                break;
            case "play_again":
                // Reparsing the file restores the full question list that an earlier round may
                // have trimmed.
                startMatchTheFollowing();
                break;
            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;
            default:
                mOnActivityCompleteListener.onAllDone();
                break;
        }
    }

    private void startMatchTheFollowing() {
        XmlToJson xmlToJson = new XmlToJson.Builder(readXmlFile()).build();
        Gson gson = new Gson();
        mFollowingModel = gson.fromJson(xmlToJson.toString(), MatchTheFollowingModel.class);
        // Each level is checked because Gson leaves fields null when the JSON lacks the matching
        // elements.
        if(mFollowingModel == null || mFollowingModel.getQuizMaster() == null || mFollowingModel.getQuizMaster().getQuestions() == null) {
            mOnActivityCompleteListener.onAllDone();
            return;
        }
        openStartMatchTheFollowingFragment();
        mStartDateString = DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    // Shuffles the questions and, when there are more than five, keeps only the first questionSize of them
    private void randomFiveQuestionsWithOptions(MatchQuestionsBean matchQuestionsBean, int questionSize) {
        if(mIsActivityQuestionSize) {
            Collections.shuffle(matchQuestionsBean.getQuestion());
            if (matchQuestionsBean.getQuestion().size() > 5) {
                // With 8 questions and questionSize 6, the first 6 shuffled questions stay; with
                // questionSize 10, all 8 stay; 5 or fewer are shuffled but never cut.
                if (matchQuestionsBean.getQuestion().size() >= questionSize) {
                    // Copying the subList gives the model an independent list rather than a view
                    // backed by the old one.
                    matchQuestionsBean.setQuestion(new ArrayList<>(matchQuestionsBean.getQuestion().subList(0, questionSize)));
                }
            }
        }
    }

    @Override
    public void onSubmitActivity() {
        openMatchTheFollowingCompleteFragment();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    private void openMatchTheFollowingQuestionFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        // The question list travels as a Parcelable inside the arguments bundle.
        bundle.putParcelable("quiz_questions", mFollowingModel.getQuizMaster().getQuestions());
        MatchTheFollowingQuestionFragment matchTheFollowingQuestionFragment = MatchTheFollowingQuestionFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, matchTheFollowingQuestionFragment);
        fragmentTransaction.commit();
    }

    private void openMatchTheFollowingCompleteFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_quiz", mHasQuiz);
        bundle.putInt("default_color", mDefaultColor);
        MatchTheFollowingCompleteFragment matchTheFollowingCompleteFragment = MatchTheFollowingCompleteFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, matchTheFollowingCompleteFragment);
        fragmentTransaction.commit();
    }

    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        mOnActivityCompleteListener = onActivityCompleteListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement the interface, the cast throws before assignment,
            // so any listener set earlier through the setter is kept.
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {}
    }

    public interface OnActivityCompleteListener {
        /**
         * This fragment always passes "play_activity", false and an empty text for the last three
         * arguments.
         */
        void onComplete(int points, String startTime, String earnedFrom, boolean isEarned, String text);
        void onAllDone();
        void onReadAgain();
        void onQuizAgain();
    }
}
