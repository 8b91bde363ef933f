/*
 * Runs a guess-what game from an XML file stored under a given path. It reads the file, converts
 * the XML to JSON and parses it with Gson into a GuessWhatModel. It then swaps child fragments in
 * fragment_container in this order: start screen, question screen, completion screen. The child
 * fragments call back through the three interfaces it implements, and outcomes are forwarded to
 * OnActivityCompleteListener, which is taken from the activity in onAttach or set through the
 * setter. "play_again" re-reads the file and restarts at the start screen, which also resets the
 * recorded start time that goes with the award.
 */
package com.meltalio.guesswhatcore;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import model.GuessWhatModel;
import model.GuessWhatQuestionsBean;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuessWhatFragment#newInstance} factory method to
 * create an instance of this fragment.
 * This is guess what activity fragment
 */
public class GuessWhatFragment extends Fragment implements GuessWhatStartFragment.OnStartButton,
        GuessWhatCompleteFragment.OnUserSelectButtonListener, GuessWhatQuestionFragment.OnSubmitButton {

    /**
     * Base directory; the game file is read from mPath/snowman/snowman.xml.
     */
    private String mPath;
    private int mDefaultColor;
    private boolean mHasQuiz;
    private boolean mIsActivityBook;
    /**
     * When true, questions are shuffled and may be trimmed to the length the start screen asks
     * for; the default is true.
     */
    private boolean mIsActivityQuestionSize;
    private String mTitle;
    private GuessWhatModel mGuessWhatModel;
    private OnActivityCompleteListener mOnActivityCompleteListener;
    /**
     * Start time formatted as "yyyy-MM-dd HH:mm:ss", refreshed on every successful startGuessWhat
     * and passed along with the award.
     */
    private String mStartDateString;

    public GuessWhatFragment() {
        // Required empty public constructor
    }

    /**
     * Use this tFactory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GuessWhatFragment.
     */
    public static GuessWhatFragment newInstance(Bundle bundle) {
        GuessWhatFragment fragment = new GuessWhatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.guess_base_color, getActivity().getTheme()));
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mTitle = bundle.getString("title", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_guess_what, container, false);
        // Parsing and the first child transaction, or the onAllDone call, happen here, before the
        // view is returned.
        startGuessWhat();
        return view;
    }

    private void startGuessWhat() {
        XmlToJson xmlToJson = new XmlToJson.Builder(readXmlFile()).build();
        mGuessWhatModel = new Gson().fromJson(xmlToJson.toString(), GuessWhatModel.class);
        // The model, its quiz master and its question list must all be non-null for the game to
        // start; otherwise the host is told the activity is done.
        if (mGuessWhatModel != null && mGuessWhatModel.getQuizMaster() != null && mGuessWhatModel.getQuizMaster().getQuestions() != null) {
            openGuessWhatStartFragment();
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        } else {
            mOnActivityCompleteListener.onAllDone();
        }
    }

    public void openGuessWhatStartFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putBoolean("is_activity_book", mIsActivityBook);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        GuessWhatStartFragment guessWhatStartFragment = GuessWhatStartFragment.newInstance(bundle);
        // replace removes whichever child is currently in the container, so each screen change
        // shows only one screen.
        ft.replace(R.id.fragment_container, guessWhatStartFragment);
        ft.commit();
    }

    private void openGuessWhatQuestionFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        // The question list passed here is the same bean that onStartGuessWhat shuffled and
        // possibly trimmed just before.
        bundle.putParcelable("quiz_questions", mGuessWhatModel.getQuizMaster().getQuestions());
        GuessWhatQuestionFragment guessWhatQuestionFragment = GuessWhatQuestionFragment.newInstance(bundle);
        ft.replace(R.id.fragment_container, guessWhatQuestionFragment);
        ft.commit();
    }

    private void openGuessWhatCompleteFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_quiz", mHasQuiz);
        bundle.putInt("default_color", mDefaultColor);
        GuessWhatCompleteFragment guessWhatCompleteFragment = GuessWhatCompleteFragment.newInstance(bundle);
        ft.replace(R.id.fragment_container, guessWhatCompleteFragment);
        ft.commit();
    }

    /**
     * Shuffles in place, then keeps the first arrayLength items only when the list has more than
     * five questions and at least arrayLength of them. For example, 8 questions with arrayLength 5
     * keep 5, 8 with arrayLength 10 keep all 8, and 4 with arrayLength 3 keep all 4 because 4 is
     * not above five.
     */
    private void randomFiveQuestionsWithOptions(GuessWhatQuestionsBean bean, int arrayLength) {
        if (mIsActivityQuestionSize) {
            Collections.shuffle(bean.getQuestion());
            if (bean.getQuestion().size() > 5 && bean.getQuestion().size() >= arrayLength)
                bean.setQuestion(new ArrayList<>(bean.getQuestion().subList(0, arrayLength)));
        }
    }

    private String getCurrentDate(String format) {
        // A fixed locale keeps the timestamp text from depending on the device's language
        // settings.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    private String readXmlFile() {
        File file = new File(mPath + "/snowman/" + "snowman.xml");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // Adds a '\n' after each line, so the file's line structure is kept in the text handed
            // to the XML converter.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            //You'll need to add proper error handling here
        }
        return text.toString();
    }

    @Override
    public void onStartGuessWhat(int arrayLength) {
        // arrayLength comes from the start screen and limits how many questions the question
        // screen receives.
        randomFiveQuestionsWithOptions(mGuessWhatModel.getQuizMaster().getQuestions(), arrayLength);
        openGuessWhatQuestionFragment();
    }

    @Override
    public void onBackToHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String status, int points) {
        // "all_done" and any unrecognised status both fall through to onAllDone.
        switch (status) {
            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;
            case "play_again":
                // Restarts the whole flow: the file is re-read and re-parsed, and the start screen
                // is shown again.
                startGuessWhat();
                break;
            case "add_points":
                // Reports the award as a non-quiz "play_activity" with an empty quiz id, together
                // with the time the game started.
                mOnActivityCompleteListener.onComplete(points, mStartDateString, "play_activity", false, "");
                break;
            default:
                mOnActivityCompleteListener.onAllDone();
        }
    }

    @Override
    public void onSubmitActivity() {
        // Shows the completion screen, which on first creation sends "add_points" back to
        // onUserSelect.
        openGuessWhatCompleteFragment();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        mOnActivityCompleteListener = onActivityCompleteListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement the interface, the cast failure is ignored and
            // the listener must come from setOnActivityCompleteListener.
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Lets the host react to the award (onComplete) and to the user's choice to quiz again, read
     * again or finish.
     */
    public interface OnActivityCompleteListener {
        public void onComplete(int points, String startTime, String senderId, boolean isQuiz, String quizId);

        public void onQuizAgain();

        public void onReadAgain();

        public void onAllDone();
    }
}
