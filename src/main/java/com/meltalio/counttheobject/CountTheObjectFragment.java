/*
 * Runs a question round in three stages inside its child fragment container. When the view is
 * created, it parses the activity's XML from the book folder into a question bean and shows a
 * start fragment. When the start fragment reports a size, it shuffles and trims the questions and
 * shows the question fragment with them. Submitting reports the fixed coin reward and start time
 * to the host activity, shows the reward dialog, and starts a fresh round. Protected hooks for
 * colour, XML path, model type and the two screens let a subclass run another activity through the
 * same flow.
 */
package com.meltalio.counttheobject;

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
import com.meltalio.drawpadcore.AfterCompleteDialogFragment;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import model.CountTheObjectQuestionsBean;
import model.GameModel;
import model.GameQuestionsBean;

/** Host of the count-the-object activity (and, through its hooks, fill-in-the-blank): start -> questions -> 500 Smart Coins. */
public class CountTheObjectFragment extends Fragment implements CountTheObjectStartFragment.OnStartButton, CountTheObjectQuestionFragment.OnSubmitButton {
    /**
     * A fixed reward for each finished round; it does not depend on the answers.
     */
    private static final int mSmartCoins = 500;
    private String mPath;
    private String mTitle;
    private int mDefaultColor;
    private boolean mIsActivityBook;
    /**
     * Set each time a round loads, so each completion reports the start time of its own round.
     */
    private String mStartDateString;
    /**
     * Set when the XML parses, then shuffled and cut in place when the start screen reports a
     * size.
     */
    private GameQuestionsBean<?> mQuestionsBean;
    /**
     * Taken from the host activity in onAttach; it stays null if the activity does not implement
     * this interface.
     */
    private OnActivityCompleteListener mOnActivityCompleteListener;

    public static CountTheObjectFragment newInstance(Bundle bundle) {
        CountTheObjectFragment countTheObjectFragment = new CountTheObjectFragment();
        countTheObjectFragment.setArguments(bundle);
        return countTheObjectFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments fall back to empty strings, and a missing colour falls back to the
        // base colour resource.
        mPath = bundle.getString("file_path", "");
        mTitle = bundle.getString("title", "");
        // getBaseColor is a hook, so a subclass's colour is used here.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(getBaseColor(), getActivity().getTheme()));
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_count_the_object, container, false);
        // The round starts during view creation, and its first screen is placed in the child
        // container by a transaction.
        startCountTheObject();
        return view;
    }

    protected int getBaseColor() {
        return R.color.count_the_object_base_color;
    }

    protected String getXmlName() {
        return "/counttheobject/counttheobject.xml";
    }

    protected Type getModelType() {
        return CountTheObjectQuestionsBean.CountTheObjectModel.class;
    }

    protected Fragment newStartFragment(Bundle bundle) {
        return CountTheObjectStartFragment.newInstance(bundle);
    }

    protected Fragment newQuestionFragment(Bundle bundle) {
        return CountTheObjectQuestionFragment.newInstance(bundle);
    }

    private void startCountTheObject() {
        String xml = "";
        try {
            // The path joins the book folder with the hook's XML name, for example
            // <folder>/counttheobject/counttheobject.xml.
            xml = new String(Files.readAllBytes(new File(mPath + getXmlName()).toPath()));
        } catch (IOException e) {
        }
        // The XML is converted to JSON, and Gson then maps it onto the model type from the hook.
        GameModel<? extends GameQuestionsBean<?>> model = new Gson().fromJson(new XmlToJson.Builder(xml).build().toString(), getModelType());
        // Every level down to the question list must be present; otherwise the host is told the
        // activity is done, and no screen is shown.
        if (model != null && model.getQuizMaster() != null && model.getQuizMaster().getQuestions() != null && model.getQuizMaster().getQuestions().getQuestion() != null) {
            mQuestionsBean = model.getQuizMaster().getQuestions();
            // Recorded when the round loads, before the start screen appears, as yyyy-MM-dd
            // HH:mm:ss in the English locale.
            mStartDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            Bundle bundle = new Bundle();
            bundle.putString("title", mTitle);
            bundle.putBoolean("is_activity_book", mIsActivityBook);
            replace(newStartFragment(bundle));
        } else {
            mOnActivityCompleteListener.onAllDone();
        }
    }

    private void replace(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // commit is scheduled rather than run at once, so the new screen appears on a later frame.
        fragmentTransaction.commit();
    }

    @Override
    public void onStartCountTheObject(int size) {
        // Shuffles the whole list, then keeps the first size items; for example, 10 questions with
        // size 4 keep 4 random ones, while size 12 keeps all 10.
        Collections.shuffle(mQuestionsBean.getQuestion());
        if (mQuestionsBean.getQuestion().size() > size) {
            // subList(...).clear() removes items from the backing list, so the bean itself is
            // shortened.
            mQuestionsBean.getQuestion().subList(size, mQuestionsBean.getQuestion().size()).clear();
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        // The trimmed bean goes to the question screen together with the book folder and colour.
        bundle.putParcelable("quiz_questions", mQuestionsBean);
        replace(newQuestionFragment(bundle));
    }

    @Override
    public void onBackToHome() {
        onClickHome();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    /** All answered: the coins go to the host and the reward dialog shows over the start screen. */
    @Override
    public void onSubmitActivity() {
        // isCorrect is false and answers is empty here; only the points, start date and
        // "play_activity" type carry data.
        mOnActivityCompleteListener.onComplete(mSmartCoins, mStartDateString, "play_activity", false, "");
        Bundle bundle = new Bundle();
        bundle.putString("pointsTitle", "WOW!");
        bundle.putString("points", "You Earned " + mSmartCoins + " Smart Coins");
        bundle.putInt("default_color", mDefaultColor);
        AfterCompleteDialogFragment.getInstance(bundle).show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        // Reloads the XML and shows the start screen again under the dialog, so the next round
        // reshuffles the full question set.
        startCountTheObject();
    }

    /**
     * Implemented by the host activity: onComplete receives each finished round, and onAllDone is
     * called when there are no questions or home is pressed.
     */
    public interface OnActivityCompleteListener {
        void onComplete(int points, String startDate, String activityType, boolean isCorrect, String answers);

        void onAllDone();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host is read from getActivity rather than from the context argument.
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }
}
