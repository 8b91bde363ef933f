/*
 * Runs one Spell It Out activity session as a host fragment that swaps three child screens in
 * R.id.fragment_container: start, questions and completion. startSpellItOut reads and parses
 * spellitout.json under the argument path. If no models result, it ends at once through
 * OnActivityCompleteListener.onAllDone. The start screen then calls onStartWhatIsThis, which
 * shuffles and trims the list before handing it to the question screen. The question screen calls
 * onSubmitActivity or onClickHome. The completion screen reports the user's choice through
 * onUserSelect, which forwards to the listener or restarts the whole flow.
 */
package com.meltalio.spellitoutcore;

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
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import model.SpellItOutModel;

public class SpellItOutFragment extends Fragment implements SpellItOutStartFragment.OnStartButton, SpellItOutCompleteFragment.OnUserSelectButtonListener, SpellItOutQuestionFragment.OnSubmitButton {
    /**
     * Other data
     */
    private boolean mIsActivityBook, mHasQuiz;
    /**
     * mStartDateString is stamped each time a non-empty list is loaded and is sent with the score
     * in onComplete.
     */
    private String mTitle, mPath, mStartDateString;
    private int mDefaultColor;
    /**
     * Holds the parsed models. Each run of startSpellItOut replaces the list, so trimming from an
     * earlier round does not carry into "play_again".
     */
    private ArrayList<SpellItOutModel> mSpellItOutModels;
    /**
     * When false, questions keep file order and are never trimmed.
     */
    private boolean mIsActivityQuestionSize;

    /**
     * Listener
     */
    private OnActivityCompleteListener mOnActivityCompleteListener;

    public static SpellItOutFragment newInstance(Bundle bundle) {
        SpellItOutFragment tellMeMoreFragment = new SpellItOutFragment();
        tellMeMoreFragment.setArguments(bundle);
        return tellMeMoreFragment;
    }

    /**
     * Locale.ENGLISH keeps month names and digits in the pattern independent of the device locale.
     */
    public static String getCurrentDate(String formatter) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter, Locale.ENGLISH);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every key falls back to a default, so missing entries are tolerated. A null arguments
        // Bundle is not.
        Bundle bundle = getArguments();

        mPath = bundle.getString("file_path", "");

        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.spell_it_out_base_color, getActivity().getTheme()));

        mIsActivityQuestionSize = bundle.getBoolean("is_activity_question_size", true);

        mHasQuiz = bundle.getBoolean("has_quiz", false);

        mTitle = bundle.getString("title", "");

        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spell_it_out, container, false);

        // The JSON is re-read and the first child screen committed each time the view is created.
        startSpellItOut();

        return rootView;
    }

    /**
     * Joins every line with '\n' appended. On an IOException it returns whatever was read so far,
     * possibly nothing. The caller's null/empty check then decides whether the session starts.
     */
    private String readJsonFile() {
        File file = new File(mPath + "/spellitout/spellitout.json");
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            bufferedReader.close();
        } catch (IOException ignored) {
        }
        return stringBuilder.toString();
    }

    private void startSpellItOut() {
        String file = readJsonFile();
        Type listType = new TypeToken<ArrayList<SpellItOutModel>>() {
        }.getType();
        Gson gson = new Gson();
        mSpellItOutModels = gson.fromJson(file, listType);


        // Both a null parse result and an empty array end the session without showing any screen.
        if (mSpellItOutModels != null && !mSpellItOutModels.isEmpty()) {
            openStartWhatIsThisFragment();
            mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
        } else {
            mOnActivityCompleteListener.onAllDone();
        }
    }

    /**
     * Trims only when the list holds more than five items and at least size items. For example, 12
     * models with size 5 keep the first 5 after shuffling. 4 models are shuffled but all kept. 12
     * models with size 20 are shuffled and all kept.
     */
    private void randomFiveQuestionsWithOptions(int size) {

        if (mIsActivityQuestionSize) {
            Collections.shuffle(mSpellItOutModels);
            if (mSpellItOutModels.size() > 5) {
                if (mSpellItOutModels.size() >= size) {
                    ArrayList<SpellItOutModel> tempSpellItOutQuestionList = new ArrayList<>(mSpellItOutModels.subList(0, size));
                    mSpellItOutModels.clear();
                    mSpellItOutModels.addAll(tempSpellItOutQuestionList);
                }
            }
        }
    }

    /**
     * The start screen gets only the title and book flag. The models are not passed until
     * onStartWhatIsThis.
     */
    private void openStartWhatIsThisFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putBoolean("is_activity_book", mIsActivityBook);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SpellItOutStartFragment spellItOutStartFragment = SpellItOutStartFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, spellItOutStartFragment);
        fragmentTransaction.commit();
    }


    private void openWhatIsThisQuestionFragment() {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();

        bundle.putString("title", mTitle);
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        // The question screen receives the already trimmed list as a Parcelable list. Its progress
        // depends on this list's order.
        bundle.putParcelableArrayList("quiz_questions", mSpellItOutModels);
        SpellItOutQuestionFragment spellItOutQuestionFragment = SpellItOutQuestionFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, spellItOutQuestionFragment);
        fragmentTransaction.commit();
    }

    /**
     * The completion screen needs has_quiz, presumably to decide which choices it offers, and the
     * colour.
     */
    private void openWhatIsThisCompleteFragment() {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_quiz", mHasQuiz);
        bundle.putInt("default_color", mDefaultColor);
        SpellItOutCompleteFragment spellItOutCompleteFragment = SpellItOutCompleteFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.fragment_container, spellItOutCompleteFragment);
        fragmentTransaction.commit();
    }

    /**
     * Order matters: the list must be trimmed before it is put into the question screen's
     * arguments.
     */
    @Override
    public void onStartWhatIsThis(int size) {
        randomFiveQuestionsWithOptions(size);
        openWhatIsThisQuestionFragment();
    }

    @Override
    public void onBackToHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    /**
     * Any unrecognised type, including an unexpected one, ends the session with onAllDone.
     */
    @Override
    public void onUserSelect(String type, int addPoints) {
        switch (type) {
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;
            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;
            // Restarts from file loading, which re-shuffles, re-trims and resets the start
            // timestamp.
            case "play_again":
                startSpellItOut();
                break;
            case "add_points":
                // addPoints comes from the completion screen unchanged. The other arguments are
                // fixed for this activity type.
                mOnActivityCompleteListener.onComplete(addPoints, mStartDateString, "play_activity", false, "");
                break;
            default:
                mOnActivityCompleteListener.onAllDone();
                break;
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

    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        mOnActivityCompleteListener = onActivityCompleteListener;
    }

    /**
     * A host activity that implements the interface replaces any listener set earlier by the
     * setter. If the cast fails, the existing value is kept.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mOnActivityCompleteListener = ((OnActivityCompleteListener) getActivity());
        } catch (ClassCastException ignore) {
        }
    }

    public interface OnActivityCompleteListener {
        void onComplete(int score, String startTimeStamp, String widgetType, boolean showDialog, String type);

        void onReadAgain();

        void onQuizAgain();

        void onAllDone();
    }
}
