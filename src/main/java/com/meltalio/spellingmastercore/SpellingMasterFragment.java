/*
 * Runs one spelling session inside a child-fragment container. It parses the question list from a
 * JSON file under the given path, then swaps a start screen, a question screen and a completion
 * screen into R.id.fragment_container, in that order. Each child screen calls back into this
 * fragment through the three interfaces it implements. Those callbacks either move to the next
 * screen or hand control to the host through OnActivityCompleteListener. The parsed list is shared
 * state: onStartWhatIsThis shuffles and trims it before it is parceled into the question screen,
 * and a "play_again" choice re-reads the file to rebuild it.
 */
package com.meltalio.spellingmastercore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import model.SpellingMasterModel;

public class SpellingMasterFragment extends Fragment implements SpellingMasterStartFragment.OnStartButton, SpellingMasterQuestionFragment.OnSubmitButton, SpellingMasterCompleteFragment.OnUserSelectButtonListener {

    /**
     * Taken from the host activity in onAttach, or given through setOnActivityCompleteListener.
     * The empty-data path, the home and back paths and each completion choice all report through
     * it.
     */
    private OnActivityCompleteListener mOnActivityCompleteListener;
    private ArrayList<SpellingMasterModel> mSpellingMasterModels;
    private String mPath;
    private int mDefaultColor;
    private boolean mHasQuiz;
    private String mTitle;
    private boolean mIsActivityQuestionSize;
    private boolean mIsActivityBook;
    private String mStartDateString;

    public static SpellingMasterFragment newInstance(Bundle bundle) {
        SpellingMasterFragment mSpellingMasterFragment = new SpellingMasterFragment();
        mSpellingMasterFragment.setArguments(bundle);
        return mSpellingMasterFragment;
    }

    /**
     * Formats the current device time with the given pattern. Locale.ENGLISH keeps the digits and
     * names independent of the device language, so the start stamp always has one fixed form.
     */
    public static String getCurrentDate(String format) {
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.spell_it_master_base_color, getActivity().getTheme()));
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        mTitle = bundle.getString("title", "");
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_spelling_master, container, false);
        // commit() only schedules the child transaction, so the start screen replaces into the
        // container after this inflated view has been returned.
        startSpellingMaster();
        return fragmentView;
    }

    /**
     * Joins the file line by line and restores the newline that readLine strips. On an IOException
     * it returns whatever was read so far, which is empty when the file cannot be opened.
     */
    private String readJsonFile() {
        String json = null;
        File spellingJsonFile = new File(mPath + "/spellingmaster/spellingmaster.json");
        StringBuilder jsonBuilder = new StringBuilder();
        String jsonText;

        try {
            BufferedReader br = new BufferedReader(new FileReader(spellingJsonFile));
            while ((jsonText = br.readLine()) != null) {
                jsonBuilder.append(jsonText);
                jsonBuilder.append('\n');
            }
            br.close();

        } catch (IOException e) {

        }

        json = jsonBuilder.toString();
        return json;
    }

    private void startSpellingMaster() {

        String jsonString = readJsonFile();
        // The anonymous TypeToken subclass captures the generic ArrayList<SpellingMasterModel>
        // type, so Gson builds model objects rather than plain maps.
        Type spellMasterType = new TypeToken<ArrayList<SpellingMasterModel>>() {

        }.getType();
        Gson gson = new Gson();
        mSpellingMasterModels = gson.fromJson(jsonString, spellMasterType);

        // A null result or an empty array skips the session and reports onAllDone at once. The
        // start time is stamped only when a session begins, and onUserSelect later sends it with
        // the points.
        if (mSpellingMasterModels != null && !mSpellingMasterModels.isEmpty()) {
            openStartWhatIsThisFragment();
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        }else {
            mOnActivityCompleteListener.onAllDone();
        }
    }

    /**
     * Shuffles the list in place and keeps only the first questionCount items when it holds more
     * than five and at least questionCount. For example, 12 items with questionCount 5 leave 5
     * random items, 4 items are shuffled but all kept, and 8 items with questionCount 10 stay at
     * 8. Nothing changes when is_activity_question_size was false.
     */
    private void randomFiveQuestionsWithOptions(int questionCount) {

        if (mIsActivityQuestionSize) {
            Collections.shuffle(mSpellingMasterModels);
            if (mSpellingMasterModels.size() > 5) {
                if (mSpellingMasterModels.size() >= questionCount) {
                    // subList is a view over the same list, so it is copied before clear(), which
                    // would otherwise invalidate it.
                    List<SpellingMasterModel> listOfFiveItem = mSpellingMasterModels.subList(0, questionCount);
                    ArrayList<SpellingMasterModel> spellingMasterModels = new ArrayList<>(listOfFiveItem);
                    mSpellingMasterModels.clear();
                    mSpellingMasterModels.addAll(spellingMasterModels);
                }
            }
        }
    }

    private void openStartWhatIsThisFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putBoolean("is_activity_book", mIsActivityBook);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = SpellingMasterStartFragment.newInstance(bundle);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    private void openWhatIsThisQuestionFragment() {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        // The possibly trimmed list is passed whole, and the question screen reads index 0 in
        // onCreate, so the list must not be empty here.
        bundle.putParcelableArrayList("quiz_questions", mSpellingMasterModels);
        Fragment fragment = SpellingMasterQuestionFragment.newInstance(bundle);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    private void openWhatIsThisCompleteFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_quiz", mHasQuiz);
        bundle.putInt("default_color", mDefaultColor);
        Fragment fragment = SpellingMasterCompleteFragment.newInstance(bundle);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onStartWhatIsThis(int questionCount) {
        randomFiveQuestionsWithOptions(questionCount);
        openWhatIsThisQuestionFragment();
    }

    @Override
    public void onBackToHome() {

        mOnActivityCompleteListener.onAllDone();
    }

    @Override
    public void onUserSelect(String action, int points) {
        switch (action) {
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;

            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;

            case "play_again":
                startSpellingMaster();
                break;

            case "add_points":
                mOnActivityCompleteListener.onComplete(points, mStartDateString, "play_activity", false, "");
                break;

            default:
                mOnActivityCompleteListener.onAllDone();
        }
    }

    @Override
    public void onSubmitActivity() {
        openWhatIsThisCompleteFragment();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    public interface OnActivityCompleteListener {

        void onReadAgain();

        void onQuizAgain();

        void onComplete(int points, String time, String message, boolean whatTime, String comments);

        void onAllDone();
    }

    public void setOnActivityCompleteListener(OnActivityCompleteListener activityCompleteListener) {
        this.mOnActivityCompleteListener = activityCompleteListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {

        }
    }
}
