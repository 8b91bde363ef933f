/*
 * Runs a math quiz by swapping child fragments into fragment_container: a start screen, then
 * questions, then a completion screen. startMath reads assets/math.xml under the given path,
 * converts it to JSON with XmlToJson and parses that into a MathModel with Gson. The child screens
 * call back through the three implemented interfaces. Each callback changes the shared questions
 * bean (practice mode, shuffled subset, review flag) and then opens the next screen. Final results
 * and exits go to the host activity's OnMathCompleteListener, which onAttach must set before
 * onCreateView triggers startMath.
 */
package com.meltalio.mathcore;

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

import model.MathModel;
import model.MathQuestionsBean;

/**
 * @Description This is main Math fragment to launch Quiz
 *
 */
public class MathFragment extends Fragment implements MathStartFragment.OnStartMathButton, MathQuestionFragment.OnSubmitMathButton, MathCompleteFragment.OnUserSelectButtonListener {

    /**
     * Set when the start screen opens and later passed to onComplete as the start time.
     */
    private String mStartDateString;
    private MathModel mathModel;

    /**
     * Set from the activity in onAttach or through the setter, and used for both results and
     * exits.
     */
    private OnMathCompleteListener mOnMathCompleteListener = null;
    private boolean mIsActivityQuestionSize;
    private String mPath;
    private int mDefaultColor;

    /**
     * The bundle is read in onCreate for the keys file_path, is_activity_question_size and
     * default_color.
     */
    public static MathFragment newInstance(Bundle bundle) {
        MathFragment fragment = new MathFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static String getCurrentDate(String dateFormat) {
        // Locale.ENGLISH keeps the digits and names in the output the same whatever the device
        // locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        return sdf.format(cal.getTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The defaults are an empty path, shuffling and trimming turned on, and the
        // math_base_color resource.
        mPath = bundle.getString("file_path", "");
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);
        mDefaultColor = bundle.getInt("default_color",  getResources().getColor(R.color.math_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_math, container, false);
        // startMath runs on every view creation, so a rebuilt view reloads the quiz from file and
        // shows the start screen again.
        startMath();
        return view;
    }

    /**
     * Reads the whole file line by line and adds back each '\n'. An IOException is swallowed and
     * whatever was read so far is returned, which is an empty string if the file cannot be opened.
     */
    private String readXmlFile() {
        File file = new File(mPath + "/assets/math.xml");
        StringBuilder text1 = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text1.append(line);
                text1.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }

        return text1.toString();
    }

    public void openMathStartFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("math_model", mathModel.getQuizMaster().getQuestions());
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        Fragment fragment = MathStartFragment.newInstance(bundle);
        // replace keeps a single child in the container, and with no back stack entry the system
        // back action does not step through the screens.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStartMath(boolean isPracticeMode, int questionSize) {
        // The practice flag and the trimmed question list are set before the question screen is
        // built, so that screen gets the configured set.
        mathModel.getQuizMaster().getQuestions().setPracticeMode(isPracticeMode);
        randomQuestionsWithOptions(mathModel.getQuizMaster().getQuestions(), questionSize);
        openMathQuestionFragment();
    }

    private void openMathQuestionFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("math_model", mathModel.getQuizMaster().getQuestions());
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        Fragment fragment = MathQuestionFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackToHome() {
        onClickHome();
    }

    /**
     * Start math
     */

    private void startMath() {
        XmlToJson xmlToJson = new XmlToJson.Builder(readXmlFile()).build();
        Gson gson = new Gson();
        mathModel = gson.fromJson(xmlToJson.toString(), MathModel.class);
        // If any level of the parsed model is missing, the flow ends at once through onAllDone and
        // no screen is opened.
        if (mathModel == null || mathModel.getQuizMaster() == null || mathModel.getQuizMaster().getQuestions() == null) {
            mOnMathCompleteListener.onAllDone();
        } else {
            openMathStartFragment();
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        }
    }


    /**
     * Random quiz
     */
    private void randomQuestionsWithOptions(MathQuestionsBean mathQuestionsBean, int questionSize) {

        // Shuffling happens only when the flag is on. Trimming also needs more than five questions
        // and at least questionSize of them. With 12 questions and size 10 the first 10 shuffled
        // questions are kept. With 4 questions, or with 8 questions and size 10, all of them are
        // kept in shuffled order.
        if (mIsActivityQuestionSize) {
            Collections.shuffle(mathQuestionsBean.getQuestion());
            if (mathQuestionsBean.getQuestion().size() > 5) {
                if (mathQuestionsBean.getQuestion().size() >= questionSize) {
                    // The subList view is copied into a new ArrayList so the stored list does not
                    // depend on the old backing list.
                    mathQuestionsBean.setQuestion(new ArrayList<>(mathQuestionsBean.getQuestion().subList(0, questionSize)));
                }
            }
        }
    }

    /**
     * Open Complete fragment
     */

    @Override
    public void onSubmitMath(int answeredCorrectly, int answeredQuestion) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("no_of_correct_answers", answeredCorrectly);
        bundle.putInt("no_of_questions", answeredQuestion);
        // This screen reads the questions under "math_questions", not the "math_model" key the
        // other screens use.
        bundle.putParcelable("math_questions", mathModel.getQuizMaster().getQuestions());
        bundle.putInt("default_color", mDefaultColor);
        Fragment fragment = MathCompleteFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClickHome() {
        mOnMathCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String answerString, MathQuestionsBean questionsBean, int pointsGot, String mPath) {
        // Any answerString other than the three handled values ends the flow through onAllDone.
        switch (answerString) {
            case "review":
                // Review reuses the current questions bean with the review flag set and shows the
                // same question subset again.
                mathModel.getQuizMaster().getQuestions().setFromReview(true);
                openMathQuestionFragment();
                break;
            case "try_again":
                // Try again reloads the file, which drops the shuffled subset and flags and resets
                // the start time.
                startMath();
                break;
            case "add_points":
                // isCountQuiz is the inverse of practice mode. Here mPath is the callback's
                // parameter, which hides the field of the same name.
                mOnMathCompleteListener.onComplete(pointsGot, mStartDateString, "math", !(mathModel.getQuizMaster().getQuestions()).isPracticeMode(), mPath);
                break;
            default:
                mOnMathCompleteListener.onAllDone();
                break;
        }

    }


    /**
     * Methods for interface
     */

    public void setOnQuizCompleteListener(OnMathCompleteListener onMathCompleteListener) {
        mOnMathCompleteListener = onMathCompleteListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement the interface, the cast throws before the
            // assignment, so any listener set earlier stays in place.
            mOnMathCompleteListener = (OnMathCompleteListener) this.getActivity();
        } catch (ClassCastException e) {
        }
    }

    /**
     * onComplete carries the points of a finished quiz, and onAllDone covers the exits and the
     * case where the quiz data is missing.
     */
    public interface OnMathCompleteListener {
        void onComplete(int answeredCorrectly, String startTime, String category, boolean isCountQuiz, String path);

        void onAllDone();
    }

}
