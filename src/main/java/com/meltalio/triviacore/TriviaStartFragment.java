/*
 * Shows the trivia start screen: the quiz title and cover image from the question bean passed in
 * the arguments, a switch for scored or practice mode, and three choices of 5, 10 or 20 questions.
 * Start and back are forwarded to the parent fragment, which must be a TriviaFragment, because the
 * click handler casts getParentFragment to that class. The chosen count is held in mathSize until
 * start is pressed.
 */
package com.meltalio.triviacore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import model.TriviaQuestionsBean;

/*
 * This is the first screen of the Trivia. In this screen the user
 * Start the Trivia quiz
 **/
public class TriviaStartFragment extends Fragment implements View.OnClickListener {

    private Button mStartButton;
    private ImageView mBookIv,mBackIv;
    private TextView mFiveTv,mTenTv,mTwentyTv,mTitleTv;
    private TriviaQuestionsBean triviaQuestionsBean;
    private String mPath;
    private int mDefaultColor;
    private OnStartMathButton mOnStartMathButton;
    private Switch mSwitch;
    private boolean isPracticeModeEnable;
    /**
     * Zero means no count has been tapped yet; start treats it as 5, matching the button
     * highlighted by default.
     */
    private int mathSize = 0;
    public TriviaStartFragment() {
    }

    public static TriviaStartFragment newInstance(Bundle bundle) {
        TriviaStartFragment fragment = new TriviaStartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public static Bitmap getBitMap(String path) {
        // Decode the image file and scale it keeping its aspect ratio
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm != null) {
            // Example: a 400 by 200 image gives an aspect ratio of 2.0 and a height of 400 / 2.0 =
            // 200, so the scaled bitmap keeps the decoded size; a file that cannot be decoded
            // gives null.
            float aspectRatio = bm.getWidth() / (float) bm.getHeight();
            int width = bm.getWidth();
            int height = (int) (width / aspectRatio);
            return Bitmap.createScaledBitmap(bm, width, height, true);
        }
        return null;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This is the bean TriviaFragment put under math_model.
        triviaQuestionsBean = (TriviaQuestionsBean) bundle.getParcelable("math_model");
        mPath = bundle.getString("file_path", "");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.math_base_color, getActivity().getTheme()));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trivia_start, container, false);
        init(view);
        // The cover path is <mPath>/trivia/assets/<front image name>; a null bitmap leaves the
        // ImageView as the layout defined it.
        Bitmap bitmap = getBitMap(mPath+"/trivia/assets/"+triviaQuestionsBean.getFront().getImage().getContent());
        if(bitmap!=null){
            mBookIv.setImageBitmap(bitmap);
        }
        mTitleTv.setText(triviaQuestionsBean.getTitle().getText().getContent());
        // A checked switch means scored mode, so the screen opens in scored mode with five
        // questions highlighted.
        mSwitch.setChecked(true);
        mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_qustion_selected_button_shape, getActivity().getTheme()));
        return view;
    }

    private void init(View view) {
        mStartButton = view.findViewById(R.id.start_btn);
        mBackIv = view.findViewById(R.id.back_iv);
        mBookIv = view.findViewById(R.id.math_iv);
        mSwitch = view.findViewById(R.id.toggle_switch);
        mTitleTv = view.findViewById(R.id.title_tv);
        mFiveTv = view.findViewById(R.id.five_tv);
        mTenTv = view.findViewById(R.id.ten_tv);
        mTwentyTv = view.findViewById(R.id.twenty_tv);
        mStartButton.setOnClickListener(this);
        mBookIv.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Fragment parentFragment = getParentFragment();
        // If trivia start button click we will start trivia questions
        if (v.getId() == R.id.start_btn) {
            // Practice mode is the opposite of the switch: unchecked means practice.
            isPracticeModeEnable = !mSwitch.isChecked();
            if (mathSize == 0) {
                mathSize = 5;
            }
            ((TriviaFragment) parentFragment).onStartMath(isPracticeModeEnable, mathSize);
        } else if (v.getId() == R.id.back_iv) {
            ((TriviaFragment) parentFragment).onBackToHome();
        } else if (v.getId() == R.id.five_tv) {
            mathSize = 5;
            // Each count choice highlights its own button and resets the other two, so exactly one
            // count looks selected.
            mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_qustion_selected_button_shape, getActivity().getTheme()));
            mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
        } else if (v.getId() == R.id.ten_tv) {
            mathSize = 10;
            mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_qustion_selected_button_shape, getActivity().getTheme()));
            mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
        } else if (v.getId() == R.id.twenty_tv) {
            mathSize = 20;
            mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_qustion_selected_button_shape, getActivity().getTheme()));
            mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
        }
    }

    public interface OnStartMathButton {
        /**
         * noOfQuestions is the requested count; TriviaFragment keeps every question when there are
         * too few to trim.
         */
        void onStartMath(boolean isPracticeMode,int noOfQuestions);

        void onBackToHome();
    }

    public void setOnStartFlashcardButton(OnStartMathButton flashCardStartFragment) {
        mOnStartMathButton = flashCardStartFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast only succeeds when the activity implements the interface; a failure is
            // logged, and the field keeps any value set through the setter.
            mOnStartMathButton = (OnStartMathButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

}
