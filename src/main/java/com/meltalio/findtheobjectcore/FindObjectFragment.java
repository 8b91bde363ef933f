/*
 * Hosts one play of the activity and swaps three child screens in a single container: start,
 * questions and completion. It maps the activity name to a folder and reads that folder's XML
 * under the given path. XmlToJson converts the XML to JSON, and Gson maps the JSON to
 * FindObjectModel. If the parsed model has questions, the start screen opens and the start time is
 * recorded; otherwise the host is told the activity is all done. Child screens call back through
 * the implemented interfaces, and results reach the host activity through
 * OnActivityCompleteListener.
 */
package com.meltalio.findtheobjectcore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import model.FindObjectModel;
import model.FindObjectQuestionsBean;

public class FindObjectFragment extends Fragment implements FindObjectStartFragment.OnStartButton, FindObjectCompleteFragment.OnUserSelectButtonListener,
        FindObjectQuestionFragment.OnSubmitButton{
    private String mPath;
    private String mActivityName;
    private String mActivityType;
    private String mActivityTitle;
    private int mDefaultColor;
    private boolean mHasQuiz;
    /**
     * Taken from the host activity in onAttach or given through the setter; it has to be set
     * before startFindTheObject or any event handler runs, since every call uses it directly.
     */
    private OnActivityCompleteListener mOnActivityCompleteListener;
    private FindObjectModel mFindObjectModel;
    /**
     * Start time in "yyyy-MM-dd HH:mm:ss" form, sent with the add_points event; each play again
     * overwrites it.
     */
    private String mStartDateString;
    /**
     * Folder name set by setActivityNameAndType; it stays as before, null on first use, when the
     * activity name is not one of the three known ones.
     */
    private String mActivityPath;
    private boolean mIsActivityBook;
    /**
     * When true, onStartFindTheObject shuffles and may trim the question list before the quiz
     * opens.
     */
    private  boolean mIsActivityQuestionSize;


    public static FindObjectFragment newInstance(Bundle bundle) {
        FindObjectFragment findObjectFragment = new FindObjectFragment();
        findObjectFragment.setArguments(bundle);
        return findObjectFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Empty-string defaults keep the equals calls on the activity name from failing on a
        // missing key.
        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.find_object_base_color, getActivity().getTheme()));
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mActivityName = bundle.getString("activity_name", "");
        mActivityTitle = bundle.getString("title", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);


    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_object, container, false);
        // Runs on every view creation, so the XML is reparsed and the start screen reopened each
        // time the view is rebuilt.
        startFindTheObject();
        return view;
    }

    private String getXml() {
        File file;
        // KNOWYOURCOLORS reads quiz.xml in its folder, and the other names read a file named after
        // the folder; for example, FINDTHEOBJECTS under root R reads
        // R/findtheobjects/findtheobjects.xml.
        if (mActivityName.equals("KNOWYOURCOLORS")) {
            file = new File(mPath + "/" + mActivityPath + "/" + "quiz.xml");
        } else {
            file = new File(mPath + "/" + mActivityPath + "/" + mActivityPath + ".xml");
        }
        StringBuilder text = new StringBuilder();
        // Read errors are ignored, and whatever text was read before them, possibly none, is
        // returned.
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                // Puts back the line break that readLine strips.
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }
        return text.toString();
    }

    private void startFindTheObject() {
        // Has to run first, because getXml builds the file path from mActivityPath.
        setActivityNameAndType();
        XmlToJson xmlToJson = new XmlToJson.Builder(getXml()).build();
        Gson gson = new Gson();
        mFindObjectModel = gson.fromJson(xmlToJson.toString(), FindObjectModel.class);
        // Checks each link in turn, so an empty or malformed file ends the activity through
        // onAllDone instead of opening the start screen.
        if(mFindObjectModel != null && mFindObjectModel.getQuizMaster() != null && mFindObjectModel.getQuizMaster().getQuestions() != null) {
            openStartFragment();
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        } else {

            mOnActivityCompleteListener.onAllDone();
        }
    }

    public void openStartFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Bundle activityTitleBundle = new Bundle();
        activityTitleBundle.putString("activity_name", mActivityTitle);
        activityTitleBundle.putBoolean("is_activity_book", mIsActivityBook);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FindObjectStartFragment findObjectStartFragment = FindObjectStartFragment.newInstance(activityTitleBundle);
        // replace removes whatever screen is in the container, so only one child screen is shown
        // at a time.
        fragmentTransaction.replace(R.id.fragment_container, findObjectStartFragment);
        fragmentTransaction.commit();
    }

    private void setActivityNameAndType() {
        if (mActivityName.equals("FINDTHEOBJECTS")) {
            mActivityPath = "findtheobjects";
        } else if (mActivityName.equals("IDENTIFYTHECORRECTWORD")) {
            mActivityPath = "identifythecorrectword";
        } else if (mActivityName.equals("KNOWYOURCOLORS")) {
            mActivityPath = "knowyourcolors";
        }
    }

    private void openFindObjectQuestionFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", mActivityTitle);
        bundle.putString("file_path", mPath);
        bundle.putString("activity_name", mActivityName);
        bundle.putString("xml_path_name", mActivityPath);
        bundle.putInt("default_color", mDefaultColor);
        // Passes the question bean after onStartFindTheObject has shuffled and possibly trimmed
        // it.
        bundle.putParcelable("quiz_questions", mFindObjectModel.getQuizMaster().getQuestions());
        FindObjectQuestionFragment findObjectQuestionFragment = FindObjectQuestionFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, findObjectQuestionFragment);
        fragmentTransaction.commit();
    }

    private void openFindObjectCompleteFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // Forwards "has_quiz" so the completion screen can hide its quiz-again buttons.
        bundle.putBoolean("has_quiz", mHasQuiz);
        bundle.putInt("default_color", mDefaultColor);
        FindObjectCompleteFragment findObjectCompleteFragment = FindObjectCompleteFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, findObjectCompleteFragment);
        fragmentTransaction.commit();
    }

    private String getCurrentDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Changes the bean's list in place: it shuffles the list, then keeps the first
     * questionAnswersSize entries only when there are more than five and at least that many. For
     * example, 8 questions with size 5 keeps 5 random ones, 4 questions are only shuffled, and 8
     * with size 10 are shuffled and all kept.
     */
    private void randomFiveQuestionsWithOptions(FindObjectQuestionsBean findObjectQuestionsBean, int questionAnswersSize) {
        if(mIsActivityQuestionSize) {
            Collections.shuffle(findObjectQuestionsBean.getQuestion());
            if (findObjectQuestionsBean.getQuestion().size() > 5 && findObjectQuestionsBean.getQuestion().size() >= questionAnswersSize) {
                // Copies the subList view into a new ArrayList, so the stored list no longer
                // depends on the shuffled original.
                findObjectQuestionsBean.setQuestion(new ArrayList<>(findObjectQuestionsBean.getQuestion().subList(0, questionAnswersSize)));
            }
        }
    }



    @Override
    public void onStartFindTheObject(int questionAnswersSize) {
        randomFiveQuestionsWithOptions(mFindObjectModel.getQuizMaster().getQuestions(), questionAnswersSize);
        openFindObjectQuestionFragment();
    }

    @Override
    public  void onBackToHome(){
        onClickHome();
    }

    @Override
    public void onUserSelect(String s, int i) {
        // Event names come from FindObjectCompleteFragment: "play_again" restarts by rereading the
        // XML, "add_points" reports i points with the start time, and any other name, including
        // "all_done", ends the activity.
        switch (s) {
            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;
            case "play_again":
                startFindTheObject();
                break;
            case "add_points":
                mOnActivityCompleteListener.onComplete(i, mStartDateString, "play_activity", false, "");
                break;
            default:
                mOnActivityCompleteListener.onAllDone();
        }
    }

    public  interface OnActivityCompleteListener {
        void onComplete(int points, String currentTime, String s, boolean b, String activityName);
        void onQuizAgain();
        void onReadAgain();
        void onAllDone();


    }

    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        mOnActivityCompleteListener = onActivityCompleteListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement the interface raises a ClassCastException, which
            // is ignored, so the listener keeps any value given through the setter.
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onSubmitActivity() {
        openFindObjectCompleteFragment();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

}
