/*
 * Runs one sequencing activity inside its own child container, moving it through a start screen, a
 * question screen and a completion screen. startSequencing reads the activity's XML file from the
 * directory given in the arguments, converts it with underscore's xmlToJson and parses the result
 * with Gson into mSequencingModel. It then shows SequencingStartFragment and records the start
 * time. The child screens call back through the three implemented interfaces. Starting trims and
 * shuffles the questions and opens SequencingQuestionFragment, submitting opens
 * SequencingCompleteFragment, and completion actions go to the host's OnActivityCompleteListener.
 */
package com.meltalio.sequencingcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.underscore.lodash.U;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import model.SequencingModel;
import model.SequencingQuestionsBean;

public class SequencingFragment extends Fragment implements SequencingStartFragment.OnStartButton,
        SequencingCompleteFragment.OnUserSelectButtonListener,
        SequencingQuestionFragment.OnSubmitButton {

    /**
     * Comes from the host activity in onAttach, or from the setter. The home, done and reward
     * paths dereference it, so it must be set before a child screen reports any of them.
     */
    private OnActivityCompleteListener mOnActivityCompleteListener;
    private SequencingModel mSequencingModel;
    private String mActivityName;
    private String mActivityType;
    /**
     * Start time in "yyyy-MM-dd HH:mm:ss" form, passed to the host with onComplete.
     */
    private String mStartDateString;
    /**
     * Directory that holds the sequencing or sequencingimage subfolder. It defaults to "" when
     * "file_path" is absent.
     */
    private String mPath;

    private int mDefaultColor;
    private boolean mHasQuiz;
    private boolean mIsActivityBook;
    /**
     * Defaults to true. When false, the questions keep their file order and are never trimmed.
     */
    private boolean mIsActivityQuestionSize;

    public static SequencingFragment newInstance(Bundle bundle) {
        SequencingFragment matchTheFollowingFragment = new SequencingFragment();
        matchTheFollowingFragment.setArguments(bundle);
        return matchTheFollowingFragment;
    }

    /**
     * Formats the current time with a new SimpleDateFormat, using the default locale and time
     * zone.
     */
    public static String getCurrentDate(String str) {
        Calendar cal = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat(str);
        return format.format(cal.getTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.sequencing_base_color, getActivity().getTheme()));

        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mActivityName = bundle.getString("title", "");
        // An absent "activity_name" gives "", which readXmlFile treats as the non-image type.
        mActivityType = bundle.getString("activity_name", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sequencing, container, false);

        // Runs every time the view is created, so the file is parsed again and the start screen
        // replaces whatever the container held.
        startSequencing();
        return view;
    }

    private void startSequencing() {
        String mainContent = readXmlFile();
        String jsonObject = U.xmlToJson(mainContent);

        // The XML text is converted again here, and Gson maps the resulting JSON keys onto
        // SequencingModel's fields.
        mSequencingModel = new Gson().fromJson(U.xmlToJson(mainContent), SequencingModel.class);
        openStartSequencingFragment();


        // Recorded once the start screen is committed. "play_again" re-runs startSequencing and so
        // resets it.
        mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    private void openStartSequencingFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Bundle startScreenBundle = new Bundle();
        startScreenBundle.putString("title", mActivityName);
        startScreenBundle.putBoolean("is_activity_book", mIsActivityBook);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SequencingStartFragment myFragment = SequencingStartFragment.newInstance(startScreenBundle);
        // replace removes whichever screen is currently in fragment_container. The commit is
        // applied asynchronously.
        fragmentTransaction.replace(R.id.fragment_container, myFragment);
        fragmentTransaction.commit();
    }

    /**
     * Chooses the file by activity type. With mPath "p", type "SEQUENCINGIMAGE" reads
     * "p/sequencingimage/sequencingimage.xml" and any other type reads
     * "p/sequencing/sequencing.xml". Each line is appended with '\n', and on an IOException the
     * text read so far, possibly empty, is returned.
     */
    private String readXmlFile() {
        File file = null;
        if (mActivityType.equals("SEQUENCINGIMAGE")) {
            file = new File(mPath + "/sequencingimage/sequencingimage.xml");
        } else {
            file = new File(mPath + "/sequencing/sequencing.xml");
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = "";

            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            reader.close();
        } catch (IOException e) {
        }
        return builder.toString();
    }

    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        mOnActivityCompleteListener = onActivityCompleteListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A failed cast is ignored, so a listener set earlier through
            // setOnActivityCompleteListener stays in place.
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException ex) {

        }
    }

    @Override
    public void onStartMatchTheFollowing(int numberOfQuestion) {
        // The model's question list is shuffled and trimmed in place before the question screen
        // receives it.
        randomFiveQuestionsWithOptions(mSequencingModel.getQuizMaster().getQuestions(), numberOfQuestion);
        openSequencingQuestionFragment();
    }

    private void randomFiveQuestionsWithOptions(SequencingQuestionsBean questions, int numberOfQuestion) {
        if (mIsActivityQuestionSize) {
            Collections.shuffle(questions.getQuestion());
            // Trims only when there are more than five questions and at least numberOfQuestion of
            // them. Eight questions with a request of 5 keep the first five after shuffling. Five
            // with a request of 3 keep all five. Eight with a request of 10 keep all eight. The
            // subList is copied into a new ArrayList rather than kept as a view.
            if (questions.getQuestion().size() > 5)
                if (questions.getQuestion().size() >= numberOfQuestion)
                    questions.setQuestion(new ArrayList<>
                            (questions.getQuestion().subList(0,
                                    numberOfQuestion)));
        }

    }

    private void openSequencingQuestionFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle questionScreenBundle = new Bundle();
        questionScreenBundle.putString("file_path", mPath);
        questionScreenBundle.putString("activity_name", mActivityName);
        questionScreenBundle.putInt("default_color", mDefaultColor);
        // Passes the possibly trimmed questions bean as a Parcelable.
        questionScreenBundle.putParcelable("quiz_questions",
                mSequencingModel.getQuizMaster().getQuestions());

        // newInstance is reached through the class's Companion object.
        SequencingQuestionFragment myFragment = SequencingQuestionFragment.Companion.newInstance(questionScreenBundle);
        fragmentTransaction.replace(R.id.fragment_container, myFragment);
        fragmentTransaction.commit();
    }

    private void openSequencingCompleteFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle completeScreenBundle = new Bundle();
        completeScreenBundle.putBoolean("has_quiz", mHasQuiz);
        completeScreenBundle.putInt("default_color", mDefaultColor);
        SequencingCompleteFragment myFragment = SequencingCompleteFragment.newInstance(completeScreenBundle);
        fragmentTransaction.replace(R.id.fragment_container, myFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackToHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String action, int smartCoins) {
        // "play_again" restarts the activity here without involving the host. "all_done" and any
        // unrecognised action reach the default branch and call onAllDone.
        switch (action) {
            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;
            case "play_again":
                startSequencing();
                break;
            case "add_points":
                // Reports the coins, the recorded start time, the type "play_activity", false and
                // an empty string to the host.
                mOnActivityCompleteListener.onComplete(smartCoins, mStartDateString, "play_activity", false, "");
                break;
            default:
                mOnActivityCompleteListener.onAllDone();
        }
    }

    @Override
    public void onSubmitActivity() {
        openSequencingCompleteFragment();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    /**
     * Decodes a file path and returns null when decoding fails. The height is rebuilt from the
     * aspect ratio: for 300x200 the ratio is 1.5 and the height 300/1.5 = 200, so the scaled copy
     * matches the original size apart from float rounding.
     */
    public static Bitmap getBitmapFromAssets(String internalStoragePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(internalStoragePath);
        if (bitmap != null) {
            float aspectRatio = bitmap.getWidth() /
                    (float) bitmap.getHeight();
            int width = bitmap.getWidth();
            int height = (int) (width / aspectRatio);
            bitmap = Bitmap.createScaledBitmap(
                    bitmap, width, height, true);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Contract the host activity implements to receive the quiz-again, read-again, reward and done
     * events.
     */
    public interface OnActivityCompleteListener {

        void onQuizAgain();

        void onReadAgain();

        void onComplete(int mSmartCoins, String mStartDateString,
                        String activityType,
                        boolean isMust,
                        String valueToDownload
        );

        void onAllDone();
    }


}
