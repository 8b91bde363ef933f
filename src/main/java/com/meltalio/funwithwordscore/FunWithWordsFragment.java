/*
 * Runs the word sorting activity. It reads sorting/sorting.xml under the given path, converts it
 * with XmlToJson and parses the result with Gson into FunWithWordsModel. It then swaps child
 * fragments in fragment_container in turn: start, questions, complete. The children report back
 * through the three implemented interfaces, and this fragment forwards the outcomes to
 * OnActivityCompleteListener. The start time is recorded when the start screen opens and is sent
 * along with the points in onComplete.
 */
package com.meltalio.funwithwordscore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import model.FunWithWordsModel;
import model.FunWithWordsQuestionsBean;

public class FunWithWordsFragment extends Fragment implements FunWithWordsStartFragment.OnStartButton,
        FunWithWordsCompleteFragment.OnUserSelectButtonListener, FunWithWordsQuestionFragment.OnSubmitButton {


    private String mPath, mTitle;
    private FunWithWordsModel mFunWithWordsModel;
    private int mDefaultColor;
    private boolean mHasQuiz, mIsActivityBook, mIsActivityQuestionSize;
    /**
     * Comes from the host activity in onAttach or from the setter, and every exit path calls it
     * without a null check.
     */
    private OnActivityCompleteListener mOnActivityCompleteListener;
    /**
     * Reset each time the start screen opens, so play again records a new start time.
     */
    private String mStartDateString;

    public static FunWithWordsFragment newInstance(Bundle bundle) {
        FunWithWordsFragment fragment = new FunWithWordsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device language; the time uses the
     * default time zone.
     */
    public static String getCurrentDate(String format) {
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.fun_with_words_base_color, getActivity().getTheme()));
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mTitle = bundle.getString("title", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
        // Defaults to true, so questions are shuffled and trimmed unless the caller turns this
        // off.
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fun_with_words, container, false);
        // Runs on every view creation, so a recreated view reads the file again and shows the
        // start screen.
        startFunWithWords();
        return view;
    }

    private String readXmlFile() {
        // With mPath "/book", this reads "/book/sorting/sorting.xml".
        File file = new File(mPath + "/sorting" + "/sorting.xml");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                // readLine drops the line breaks, so one is added back after each line.
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }
        return text.toString();
    }

    private void startFunWithWords() {
        XmlToJson xmlToJson = new XmlToJson.Builder(readXmlFile()).build();
        mFunWithWordsModel = new Gson().fromJson(xmlToJson.toString(), FunWithWordsModel.class);
        // Without a quiz master or question list, the start screen is skipped and the host is told
        // the activity is done.
        if (mFunWithWordsModel != null && mFunWithWordsModel.getQuizMaster() != null
                && mFunWithWordsModel.getQuizMaster().getQuestions() != null) {
            openFunWithWordsStartFragment();
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        } else {
            mOnActivityCompleteListener.onAllDone();
        }

    }

    private void randomFiveQuestionsWithOptions(FunWithWordsQuestionsBean funWithWordsQuestionsBean, int limitSize) {
        if (mIsActivityQuestionSize) {
            Collections.shuffle(funWithWordsQuestionsBean.getQuestion());
            // Trims only lists longer than 5 that hold at least limitSize questions. For example,
            // 8 questions with limit 5 keep 5; 8 with limit 10, or 4 with limit 3, stay whole,
            // though still shuffled.
            if (funWithWordsQuestionsBean.getQuestion().size() > 5 && funWithWordsQuestionsBean.getQuestion().size() >= limitSize) {
                // Copying the subList gives an independent list instead of a view onto the
                // original one.
                funWithWordsQuestionsBean.setQuestion(new ArrayList<>(funWithWordsQuestionsBean.getQuestion().subList(0, limitSize)));
            }
        }
    }

    private void openFunWithWordsStartFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putBoolean("is_activity_book", mIsActivityBook);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        FunWithWordsStartFragment funWithWordsStartFragment = FunWithWordsStartFragment.newInstance(bundle);
        // replace removes whichever child is currently shown.
        fragmentTransaction.replace(R.id.fragment_container, funWithWordsStartFragment);
        fragmentTransaction.commit();
    }

    private void openFunWithWordsQuestionFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        // Passes the question list after any shuffle and trim done in onStartFunWithWords.
        bundle.putParcelable("quiz_questions", mFunWithWordsModel.getQuizMaster().getQuestions());
        FunWithWordsQuestionFragment funWithWordsQuestionFragment = FunWithWordsQuestionFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, funWithWordsQuestionFragment);
        fragmentTransaction.commit();
    }

    private void openFunWithWordsCompleteFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_quiz", mHasQuiz);
        bundle.putInt("default_color", mDefaultColor);
        FunWithWordsCompleteFragment funWithWordsCompleteFragment = FunWithWordsCompleteFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, funWithWordsCompleteFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStartFunWithWords(int limitSize) {
        randomFiveQuestionsWithOptions(mFunWithWordsModel.getQuizMaster().getQuestions(), limitSize);
        openFunWithWordsQuestionFragment();
    }

    @Override
    public void onBackToHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String selectedButton, int smartPoints) {
        // Java matches case labels regardless of their order, so "add_points" is still reached
        // even though it comes after default.
        switch (selectedButton) {
            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;
            case "play_again":
                // Reads the file again, which restores an untrimmed list and a new start time.
                startFunWithWords();
                break;
            case "all_done":
            // Unknown strings end the activity the same way as "all_done".
            default:
                mOnActivityCompleteListener.onAllDone();
                break;
            case "add_points":
                // Reports the points with the start time and activity type "play_activity", not as
                // a purchase, and with empty display points.
                mOnActivityCompleteListener.onComplete(smartPoints, mStartDateString, "play_activity", false, "");
                break;
        }
    }

    @Override
    public void onSubmitActivity() {
        // The question screen's submit leads to the end screen.
        openFunWithWordsCompleteFragment();

    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    public interface OnActivityCompleteListener {
        void onQuizAgain();

        void onReadAgain();

        void onAllDone();

        void onComplete(int points, String date, String activityType, boolean purchase, String displayPoints);


    }

    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        mOnActivityCompleteListener = onActivityCompleteListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A failed cast is swallowed, and the listener keeps whatever the setter gave it.
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }
}
