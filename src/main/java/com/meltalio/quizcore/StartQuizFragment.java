/*
 * Shows the quiz start screen with a start button and a back icon. Clicks are sent to the parent
 * QuizFragment, which gets onStartQuiz for the start button and onBackToHome for any other click.
 * When the parent is not a QuizFragment, clicks do nothing.
 */
package com.meltalio.quizcore;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class StartQuizFragment extends Fragment implements View.OnClickListener{

    private Button mStartButton;
    private OnStartQuizButton mOnStartQuizButton;
    private ImageView mBackIv;

    public StartQuizFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start_quiz, container, false);
        mStartButton = (Button) view.findViewById(R.id.start_btn);
        mBackIv = (ImageView) view.findViewById(R.id.back_iv);
        mStartButton.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Fragment fragment = getParentFragment();
        // Any view other than the start button is treated as the back action.
        if(fragment instanceof QuizFragment) {
            if(view.getId() == R.id.start_btn) {
                ((QuizFragment) fragment).onStartQuiz();
            } else {
                ((QuizFragment) fragment).onBackToHome();
            }
        }
    }

    public void setOnStartQuizButton(OnStartQuizButton onStartQuizButton) {
        mOnStartQuizButton = onStartQuizButton;
    }

    public interface OnStartQuizButton {
        void onStartQuiz();
        void onBackToHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try
        {
            // Casts the fragment manager to the listener type; if that fails, the error is only
            // logged.
            mOnStartQuizButton = (OnStartQuizButton)getFragmentManager();
        }
        catch(ClassCastException e){
            Log.d("", ""+e);
        }
    }
}
