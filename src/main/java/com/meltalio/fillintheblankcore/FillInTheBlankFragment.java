package com.meltalio.fillintheblankcore;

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
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import model.FillTheBlankQuestionsBean;

/** Host of the fill-in-the-blank activity: start -> questions -> 500 Smart Coins; fillinblanks/fillinblanks.xml. */
public class FillInTheBlankFragment extends Fragment implements FillInTheBlankStartFragment.OnStartButton, FillInTheBlankQuestionFragment.OnSubmitButton {
    private static final int mSmartCoins = 500;
    private String mPath;
    private String mTitle;
    private int mDefaultColor;
    private boolean mIsActivityBook;
    private String mStartDateString;
    private FillTheBlankQuestionsBean mQuestionsBean;
    private OnActivityCompleteListener mOnActivityCompleteListener;

    public static FillInTheBlankFragment newInstance(Bundle bundle) {
        FillInTheBlankFragment fillInTheBlankFragment = new FillInTheBlankFragment();
        fillInTheBlankFragment.setArguments(bundle);
        return fillInTheBlankFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPath = bundle.getString("file_path", "");
        mTitle = bundle.getString("title", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.fill_the_blank_base_color, getActivity().getTheme()));
        mIsActivityBook = bundle.getBoolean("is_activity_book", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fill_in_the_blank, container, false);
        startFillInTheBlank();
        return view;
    }

    private void startFillInTheBlank() {
        String xml = "";
        try {
            xml = new String(Files.readAllBytes(new File(mPath + "/fillinblanks/fillinblanks.xml").toPath()));
        } catch (IOException e) {
        }
        FillTheBlankQuestionsBean.FillTheBlankModel model = new Gson().fromJson(new XmlToJson.Builder(xml).build().toString(), FillTheBlankQuestionsBean.FillTheBlankModel.class);
        if (model != null && model.getQuestions() != null && model.getQuestions().getQuestion() != null) {
            mQuestionsBean = model.getQuestions();
            mStartDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            Bundle bundle = new Bundle();
            bundle.putString("title", mTitle);
            bundle.putBoolean("is_activity_book", mIsActivityBook);
            replace(FillInTheBlankStartFragment.newInstance(bundle));
        } else {
            mOnActivityCompleteListener.onAllDone();
        }
    }

    private void replace(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStartFindTheObject(int size) {
        Collections.shuffle(mQuestionsBean.getQuestion());
        if (mQuestionsBean.getQuestion().size() > size) {
            mQuestionsBean.setQuestion(new ArrayList<>(mQuestionsBean.getQuestion().subList(0, size)));
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        bundle.putString("file_path", mPath);
        bundle.putInt("default_color", mDefaultColor);
        bundle.putParcelable("quiz_questions", mQuestionsBean);
        replace(FillInTheBlankQuestionFragment.newInstance(bundle));
    }

    @Override
    public void onBackToHome() {
        onClickHome();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    /** All filled: the coins go to the host and the reward dialog shows over the start screen. */
    @Override
    public void onSubmitActivity() {
        mOnActivityCompleteListener.onComplete(mSmartCoins, mStartDateString, "play_activity", false, "");
        Bundle bundle = new Bundle();
        bundle.putString("pointsTitle", "WOW!");
        bundle.putString("points", "You Earned " + mSmartCoins + " Smart Coins");
        bundle.putInt("default_color", mDefaultColor);
        AfterCompleteDialogFragment.getInstance(bundle).show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        startFillInTheBlank();
    }

    public interface OnActivityCompleteListener {
        void onComplete(int points, String startDate, String activityType, boolean isCorrect, String answers);

        void onAllDone();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }
}
