/*
 * Hosts a quiz. It reads whatisthis/whats.xml below the given content path, converts the XML to
 * JSON and maps that with Gson into a WhatIsThisModel. It then swaps the start, question and
 * complete screens as child fragments in R.id.fragment_container. The child screens call back
 * through three interfaces: starting picks the questions and opens the quiz, submitting opens the
 * complete screen, and the complete screen's choices are relayed to the host's
 * OnActivityCompleteListener. The start time is recorded when the start screen opens and is
 * reported with the points. If the parsed model has no questions, the host gets onAllDone at once.
 */
package com.meltalio.whatisthiscore;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import model.WhatIsThisModel;
import model.WhatQuestionsBean;

public class WhatIsThisFragment extends Fragment implements WhatIsThisStartFragment.OnStartButton,
        WhatIsThisCompleteFragment.OnUserSelectButtonListener, WhatIsThisQuestionFragment.OnSubmitButton {
    /**
     * Content root. The quiz XML is read below it, and it is handed to the question screen as
     * "file_path".
     */
    private String mPath;
    private int mDefaultColor;
    private boolean mHasQuiz;
    private String mTitle;
    private WhatIsThisModel mWhatIsThisModel;
    /**
     * Set when the start screen opens, in yyyy-MM-dd HH:mm:ss form, and reported with the earned
     * points.
     */
    private String mStartDateString;
    private boolean mIsActivityBook;
    /**
     * When true, onStartWhatIsThis shuffles the question list and may trim it. When false, the
     * list stays as parsed.
     */
    private boolean mIsActivityQuestionSize;
    private OnActivityCompleteListener mOnActivityCompleteListener;

    public static WhatIsThisFragment newInstance(Bundle bundle) {
        WhatIsThisFragment fragment = new WhatIsThisFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.what_is_this_base_color, getActivity().getTheme()));
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mTitle = bundle.getString("title", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_what_is_this, container, false);
        // The model is rebuilt from the file every time the view is created, and the start screen
        // replaces whatever child was in the container.
        startWhatIsThis();
        return view;
    }

    /**
     * Reads whatisthis/whats.xml below the content path.
     *
     * @return the file's text, or what was read before an I/O error
     */
    private String readXmlFile() {
        File file = new File(mPath + "/whatisthis/whats.xml");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                // readLine strips line endings, so each line gets its '\n' back.
                text.append('\n');
            }
            br.close();
            return text.toString();
        } catch (IOException e) {
        }
        return text.toString();
    }

    private void startWhatIsThis() {
        // The XML is turned into JSON text first so that Gson can map its keys onto the model's
        // fields.
        XmlToJson xmlToJson = new XmlToJson.Builder(readXmlFile()).build();
        Gson gson = new Gson();
        mWhatIsThisModel = gson.fromJson(xmlToJson.toString(), WhatIsThisModel.class);

        // Each level is null-checked because Gson leaves a field null when its key is missing from
        // the JSON. With no questions, the host gets onAllDone instead of the start screen.
        if (mWhatIsThisModel != null && mWhatIsThisModel.getQuizMaster() != null && mWhatIsThisModel.getQuizMaster().getQuestions() != null) {
            openStartWhatIsThisFragment();
            // The start time is taken here, so a play-again restart resets it.
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        } else
            mOnActivityCompleteListener.onAllDone();
    }

    /**
     * Shuffles the list in place. It then keeps only the first queCount questions, but only when
     * there are more than five and at least queCount of them. For example, 8 questions with
     * queCount 6 leave 6; 5 questions stay 5, only shuffled; 8 with queCount 10 stay 8. The
     * sub-list is copied into a new ArrayList so the bean does not hold a view backed by the old
     * list.
     */
    private void randomFiveQuestionsWithOptions(WhatQuestionsBean whatQuestionsBean, int queCount) {
        if (mIsActivityQuestionSize) {
            Collections.shuffle(whatQuestionsBean.getQuestion());
            if (whatQuestionsBean.getQuestion().size() > 5) {
                if (whatQuestionsBean.getQuestion().size() >= queCount) {
                    whatQuestionsBean.setQuestion(new ArrayList<>(whatQuestionsBean.getQuestion().subList(0, queCount)));
                }
            }
        }
    }

    public static String getCurrentDate(String pattern) {
        // Locale.ENGLISH keeps the digits and format independent of the device locale. The time is
        // read in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date today = Calendar.getInstance().getTime();
        return formatter.format(today);
    }

    private void openStartWhatIsThisFragment() {
        Bundle mArg = new Bundle();
        mArg.putString("title", mTitle);
        mArg.putBoolean("is_activity_book", mIsActivityBook);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        WhatIsThisStartFragment whatIsThisStartFragment = WhatIsThisStartFragment.newInstance(mArg);
        // replace removes the current child from the container, so only one screen shows at a
        // time.
        ft.replace(R.id.fragment_container, whatIsThisStartFragment);
        ft.commit();
    }

    private void openWhatIsThisQuestionFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle mArg = new Bundle();
        mArg.putString("title", mTitle);
        mArg.putString("file_path", mPath);
        mArg.putInt("default_color", mDefaultColor);
        // The questions go in as a Parcelable, after any shuffling and trimming done by
        // onStartWhatIsThis.
        mArg.putParcelable("quiz_questions", mWhatIsThisModel.getQuizMaster().getQuestions());
        WhatIsThisQuestionFragment whatIsThisQuestionFragment = WhatIsThisQuestionFragment.newInstance(mArg);
        ft.replace(R.id.fragment_container, whatIsThisQuestionFragment);
        ft.commit();
    }

    private void openWhatIsThisCompleteFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle mArg = new Bundle();
        // "has_quiz" decides whether the complete screen offers the quiz-again buttons.
        mArg.putBoolean("has_quiz", mHasQuiz);
        mArg.putInt("default_color", mDefaultColor);
        WhatIsThisCompleteFragment whatIsThisCompleteFragment = WhatIsThisCompleteFragment.newInstance(mArg);
        ft.replace(R.id.fragment_container, whatIsThisCompleteFragment);
        ft.commit();
    }

    @Override
    public void onStartWhatIsThis(int queCount) {
        //pick the questions and open the quiz
        randomFiveQuestionsWithOptions(mWhatIsThisModel.getQuizMaster().getQuestions(), queCount);
        // Must come after the selection step, because the question screen receives the list as it
        // stands at this point.
        openWhatIsThisQuestionFragment();
    }

    @Override
    public void onBackToHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String selectedOption, int smartCoins) {
        // The option strings come from WhatIsThisCompleteFragment. "all_done" and any unknown
        // string fall to the default case and close through onAllDone.
        switch (selectedOption) {
            case "quiz_again":
                //quiz again
                mOnActivityCompleteListener.onQuizAgain();
                break;
            case "read_again":
                //read again
                mOnActivityCompleteListener.onReadAgain();
                break;
            case "play_again":
                // play again(restart)
                startWhatIsThis();
                break;
            // Sent once, when the complete screen is first created. It is reported under
            // "play_activity", marked as not a win, with an empty note.
            case "add_points":
                // report the earned points
                mOnActivityCompleteListener.onComplete(smartCoins, mStartDateString, "play_activity", false, "");
                break;
            default:
                //close activity
                mOnActivityCompleteListener.onAllDone();
                break;
        }
    }

    @Override
    public void onSubmitActivity() {
        // Submitting the quiz opens the complete screen, which reports the points and shows the
        // reward dialog.
        openWhatIsThisCompleteFragment();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    /**
     * Sets the listener directly. onAttach later overwrites it with the host activity if that
     * activity implements the interface.
     */
    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        this.mOnActivityCompleteListener = onActivityCompleteListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }

    /**
     * Host contract. onAllDone closes the activity, onReadAgain and onQuizAgain relay the matching
     * button choices, and onComplete receives the points and the start date.
     */
    public interface OnActivityCompleteListener {
        void onAllDone();

        void onReadAgain();

        void onComplete(int point, String startDate, String activityName, boolean isWin, String note);

        void onQuizAgain();
    }
}
