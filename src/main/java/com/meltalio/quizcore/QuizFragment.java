/*
 * Runs a quiz stored as XML in a directory named by the arguments. The file is converted to JSON
 * and mapped onto QuizModel with Gson, and its questions are optionally shuffled and cut to five.
 * Child fragments then replace each other in fragment_container: the start screen, the question
 * screen, then QuizCompleteFragment. This fragment implements the callbacks of those three
 * children and passes outcomes on to an OnQuizCompleteListener, by default the host activity. All
 * callbacks read mQuizModel, which startQuiz builds, so startQuiz must run first.
 */
package com.meltalio.quizcore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

import model.QuestionsBean;
import model.QuizModel;

import util.DateUtil;

public class QuizFragment extends Fragment implements StartQuizFragment.OnStartQuizButton, QuizQuestionFragment.OnSubmitQuizButton, QuizCompleteFragment.OnUserSelectButtonListener {

    private OnQuizCompleteListener mOnQuizCompleteListener;
    /**
     * Root directory of the quiz content; the file read is mPath + "/quiz/quiz.xml", so the ""
     * default gives "/quiz/quiz.xml".
     */
    private String mPath;
    /**
     * When true, the default, the question list is shuffled and limited to five; when false it is
     * used in file order.
     */
    private boolean mIsActivityQuestionSize;
    private QuizModel mQuizModel;
    /**
     * Taken when the start screen opens and reported with "add_points" as the quiz start time.
     */
    private String mStartDateString;
    private int mDefaultColor;

    public static QuizFragment newInstance(Bundle args) {
        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.quiz_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_quiz, container, false);
        // Each new view re-reads the file and draws a new question selection.
        startQuiz();
        return view;
    }

    @Override
    public void onStartQuiz() {
        openQuizQuestionFragment();
    }

    @Override
    public void onBackToHome() {
        onClickHome();
    }

    @Override
    public void onSubmitQuiz(int correctAnswer, int totalQuestions) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        QuizCompleteFragment quizCompleteFragment;
        Bundle bundle = new Bundle();
        bundle.putInt("no_of_correct_answers", correctAnswer);
        bundle.putInt("no_of_questions", totalQuestions);
        bundle.putParcelable("quiz_questions", mQuizModel.getQuizMaster().getQuestions());
        bundle.putInt("default_color", mDefaultColor);
        quizCompleteFragment = QuizCompleteFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, quizCompleteFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClickHome() {
        mOnQuizCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String buttonName, QuestionsBean mQuestionsBean, int score, String result) {
        // Commands come from QuizCompleteFragment; "all_done" and any unknown name take the
        // default branch.
        switch (buttonName) {
            case "quiz_again":
                // Rebuilds the model from the file, giving a fresh shuffle and selection.
                startQuiz();
                break;
            case "read_again":
                mOnQuizCompleteListener.onReadAgain();
                break;
            case "review":
                // The flag is set on the shared question set, so the question screen and the next
                // completion screen see review mode; the completion screen then skips points and
                // the dialog.
                mQuizModel.getQuizMaster().getQuestions().setFromReview(true);
                openQuizQuestionFragment();
                break;
            case "play_again":
                mOnQuizCompleteListener.onPlayActivity();
                break;
            case "add_points":
                // score holds the coins, and the activity type is fixed to "quiz" with the
                // completed flag true.
                mOnQuizCompleteListener.onComplete(score, mStartDateString, "quiz", true, result);
                break;
            default:
                mOnQuizCompleteListener.onAllDone();
                break;
        }
    }

    private void startQuiz() {
        // readXmlFile returns whatever text it read, which is empty when the file cannot be
        // opened; the null checks below handle a model that does not map.
        XmlToJson xmlToJson = new XmlToJson.Builder(readXmlFile()).build();
        Gson gson = new Gson();
        mQuizModel = gson.fromJson(xmlToJson.toString(), QuizModel.class);
        // If the model, the quiz master or the question set is missing, the quiz ends at once
        // through onAllDone.
        if (mQuizModel != null && mQuizModel.getQuizMaster() != null && mQuizModel.getQuizMaster().getQuestions() != null) {
            randomFiveQuestionsWithOptions(mQuizModel.getQuizMaster().getQuestions());
            openQuizStartFragment(new StartQuizFragment());
            mStartDateString = DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        } else {
            mOnQuizCompleteListener.onAllDone();
        }
    }

    private String readXmlFile() {
        // The content directory layout is fixed: a "quiz" subfolder holding quiz.xml.
        File file = new File(mPath + "/quiz/quiz.xml");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A newline is added after each line, so line breaks survive into the parser.
                text.append(line);
                text.append('\n');
            }
            bufferedReader.close();
        } catch (IOException e) {
        }
        return text.toString();
    }

    private void randomFiveQuestionsWithOptions(QuestionsBean questionsBean) {
        if (mIsActivityQuestionSize) {
            // Shuffles in place, then keeps the first five. For example, 8 questions become 5
            // random ones, and 3 questions stay 3 in shuffled order.
            Collections.shuffle(questionsBean.getQuestion());
            if (questionsBean.getQuestion().size() > 5) {
                // Copied into a new list because subList is only a view over the original list.
                questionsBean.setQuestion(new ArrayList<>(questionsBean.getQuestion().subList(0, 5)));
            }
        }
    }

    private void openQuizStartFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Used both for a first run and for review; the question screen gets the same question set,
     * path and colour.
     */
    private void openQuizQuestionFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        QuizQuestionFragment quizQuestionFragment;
        Bundle bundle = new Bundle();
        bundle.putParcelable("quiz_questions", mQuizModel.getQuizMaster().getQuestions());
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        quizQuestionFragment = QuizQuestionFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, quizQuestionFragment);
        fragmentTransaction.commit();
    }

    /**
     * Replaces the listener that onAttach took from the activity.
     */
    public void setOnQuizCompleteListener(OnQuizCompleteListener onQuizCompleteListener) {
        mOnQuizCompleteListener = onQuizCompleteListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, the field keeps its previous
            // value.
            mOnQuizCompleteListener = (OnQuizCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }

    /**
     * These callbacks take the quiz's outcomes and navigation requests out to the host.
     */
    public interface OnQuizCompleteListener {
        void onComplete(int score, String startDateString, String activityType, boolean isCompleted, String result);
        void onReadAgain();
        void onAllDone();
        void onPlayActivity();
    }
}
