/*
 * Hosts the trivia flow. It reads the quiz from an XML file under the given folder, converts it to
 * JSON and then to a TriviaModel, and swaps the start, question and completion screens in one
 * child container. Each child reports back through the interfaces this class implements. One
 * question bean inside triviaModel is handed to every screen and changed in place for practice
 * mode, shuffling, trimming and the review flag. Results and exits go to the activity-level
 * listener, which must already be set through onAttach or the setter before startMath or any exit
 * path runs.
 */
package com.meltalio.triviacore;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.TriviaModel;
import model.TriviaQuestionBean;
import model.TriviaQuestionsBean;

/*
 * This is the first screen of the Trivia. In this screen the user
 * Start the Trivia quiz
 **/

public class TriviaFragment extends Fragment implements TriviaStartFragment.OnStartMathButton, TriviaQuestionFragment.OnSubmitMathButton, TriviaCompleteFragment.OnUserSelectButtonListener {

    private OnActivityCompleteListener mOnMathCompleteListener;
    private String mPath,mStartDateString;
    private TriviaModel triviaModel;
    private int mDefaultColor;
    private boolean mIsActivityQuestionSize;

    public interface OnActivityCompleteListener {
        void onComplete(int totalScore,String startDate,String activityCategory,boolean isTextEditable,String startTime);

        void onAllDone();
    }

    public TriviaFragment(){}

    public static TriviaFragment newInstance(Bundle bundle){
        TriviaFragment fragment = new TriviaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static String getCurrentDate(String format) {
        // Locale.ENGLISH keeps digits and month names the same whatever the device language, so
        // the stored start date always has one format.
        SimpleDateFormat inputFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Date date = Calendar.getInstance().getTime();
        return inputFormat.format(date);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        // When the argument is missing the flag defaults to true, which turns on shuffling and
        // trimming in randomQuestionsWithOptions.
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size",true);
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.math_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trivia,container,false);
        // The quiz file is parsed each time the view is created, so recreating the view reloads
        // the file and opens the start screen again.
        startMath();
        return v;
    }

    private String readXmlFile() {
        // Reads <mPath>/trivia/trivia.xml line by line and adds each line break back; if opening
        // or reading fails, whatever was read so far, possibly an empty string, is returned.
        File file = new File(mPath + "/trivia" + "/trivia" + ".xml");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException ignore) {}
        return text.toString();
    }
    public void openMathStartFragment(){
        FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The start and question screens both get this same bean object under the key math_model.
        bundle.putParcelable("math_model",triviaModel.getQuizMaster().getQuestions());
        bundle.putString("file_path",mPath);
        bundle.putInt("default_color",mDefaultColor);
        TriviaStartFragment mathStartFragment = TriviaStartFragment.newInstance(bundle);
        mFragmentTransaction.replace(R.id.fragment_container, mathStartFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onStartMath(boolean isPracticeEnable, int mathQuestionSize) {
        // Practice mode is stored on the shared bean before shuffling, so the question screen
        // reads it from that same object.
        triviaModel.getQuizMaster().getQuestions().setPracticeMode(isPracticeEnable);
        randomQuestionsWithOptions(triviaModel.getQuizMaster().getQuestions(),mathQuestionSize);
        openMathQuestionFragment();
    }

    private void openMathQuestionFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("math_model",triviaModel.getQuizMaster().getQuestions());
        bundle.putString("file_path",mPath);
        bundle.putInt("default_color",mDefaultColor);
        TriviaQuestionFragment mathQuestionFragment = TriviaQuestionFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, mathQuestionFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackToHome() {
        onClickHome();
    }

    private void startMath() {
        XmlToJson xmlToJson = new XmlToJson.Builder(readXmlFile()).build();
        triviaModel = new Gson().fromJson(xmlToJson.toString(),TriviaModel.class);
        // A null model, quiz master or question list sends the user out through onAllDone instead
        // of opening the start screen.
        if(triviaModel!=null && triviaModel.getQuizMaster()!=null && triviaModel.getQuizMaster().getQuestions()!=null){
            openMathStartFragment();
            // The start time is only taken when the quiz loads successfully, so try_again also
            // resets it.
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        }
        else {
            mOnMathCompleteListener.onAllDone();
        }
    }

    /**
     * Shuffles the questions and, when there are more than five of them,
     * keeps only the first mathSize questions.
     */
    private void randomQuestionsWithOptions(TriviaQuestionsBean questionsBean, int mathSize) {
            // When the flag is false, the questions keep their file order and full length.
            if(mIsActivityQuestionSize) {
                Collections.shuffle(questionsBean.getQuestion());
                // Example: 12 questions with mathSize 10 keep the first 10 after shuffling; with
                // mathSize 20 all 12 stay; a list of 5 or fewer is never trimmed.
                if (questionsBean.getQuestion().size() > 5 && questionsBean.getQuestion().size() >= mathSize) {
                    List<TriviaQuestionBean> mathQuestionBeanList = questionsBean.getQuestion()
                            .subList(0, mathSize);
                    // subList is a view over the shuffled list, so it is copied into a new
                    // ArrayList before it replaces the question list.
                    questionsBean.setQuestion(new ArrayList<>(mathQuestionBeanList));
                }
            }
    }

    @Override
    public void onSubmitMath(int noOfCorrectAnswers, int noOfQuestions) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("no_of_correct_answers", noOfCorrectAnswers);
        bundle.putInt("no_of_questions", noOfQuestions);
        // The completion screen gets the bean under math_questions, a different key from the one
        // the start and question screens read.
        bundle.putParcelable("math_questions", triviaModel.getQuizMaster().getQuestions());
        bundle.putInt("default_color", mDefaultColor);
        TriviaCompleteFragment mathCompleteFragment = TriviaCompleteFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, mathCompleteFragment);
        fragmentTransaction.commit();

    }
    @Override
    public void onClickHome() {
        mOnMathCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String actionType, TriviaQuestionsBean triviaQuestionsBean,int score,String fromTime) {
        switch (actionType){
            case "try_again":
                // try_again reads the file again, so the shuffled or trimmed list from the last
                // run is replaced by a freshly parsed model.
                startMath();
                break;
            case "review":
                // review reopens the question screen on the same, already answered bean, with its
                // review flag set.
                triviaModel.getQuizMaster().getQuestions().setFromReview(true);
                openMathQuestionFragment();
                break;
            case "add_points":
                // isTextEditable is sent as the opposite of practice mode, and the start date is
                // the one recorded when the quiz was last loaded.
                mOnMathCompleteListener.onComplete(score, mStartDateString,"trivia",!triviaModel.getQuizMaster().getQuestions().isPracticeMode(),fromTime);
                break;
            // Any other action string, including an unknown one, ends the activity through
            // onAllDone.
            default:
                mOnMathCompleteListener.onAllDone();
                break;
        }
    }
    public void setOnQuizCompleteListener(OnActivityCompleteListener activityCompleteListener){
        mOnMathCompleteListener = activityCompleteListener;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the activity implements the interface, it replaces any listener set through the
            // setter; otherwise the cast throws and the earlier listener stays.
            mOnMathCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }
}
