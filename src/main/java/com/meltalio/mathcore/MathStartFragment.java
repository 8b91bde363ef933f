/*
 * Start screen for a math session. It shows the pack's cover image and title, a mode switch and
 * three choices for how many questions to ask, then hands the choice to the parent fragment.
 * newInstance stores a Bundle whose "math_model" parcelable and "file_path" string are read in
 * onCreate; the bean must be present because onCreateView reads its cover image and title. init
 * binds the views and sends every click to onClick. onClick either records the question count and
 * moves the highlight, or calls onStartMath or onBackToHome on the parent MathFragment. getBitMap
 * is a static helper that the scratch pad also uses to decode images from the content folder.
 */
package com.meltalio.mathcore;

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

import androidx.fragment.app.Fragment;

import model.MathQuestionsBean;

public class MathStartFragment extends Fragment implements View.OnClickListener {

    private MathQuestionsBean mathQuestionsBean;
    private Button mStartButton;
    private Switch mSwitch;
    private ImageView mBookIv;
    private String mPath;
    private TextView mTitleTv, mFiveTv, mTenTv, mTwentyTv;
    private boolean isPracticeModeEnable;
    private OnStartMathButton mOnStartMathButton;
    /**
     * Zero means no count has been tapped yet; the start button turns zero into 5.
     */
    private int mathSize = 0;
    private ImageView mBackIv;

    public MathStartFragment() {
    }

    public static MathStartFragment newInstance(Bundle bundle) {
        MathStartFragment fragment = new MathStartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or unreadable file, and that null is
     * passed through. A bitmap with a zero side also gives null. Otherwise a scaled copy is made
     * with the same width and a height derived from the aspect ratio: for 200x100, the ratio is
     * 2.0, the width is 200 and the height is 200 / 2.0 = 100.
     */
    public static Bitmap getBitMap(String Path) {
        Bitmap bitmap = BitmapFactory.decodeFile(Path);

        if (bitmap != null) {

            if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                int width = bitmap.getWidth();
                int height = (int) (width / aspectRatio);

                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            }else {
                return null;
            }

        }
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, which newInstance ensures by always setting a
        // Bundle. A missing "file_path" becomes an empty string, so image paths then start with
        // "/assets/math/".
        mathQuestionsBean = getArguments().getParcelable("math_model");
        mPath = getArguments().getString("file_path", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_math_start, container, false);
        init(view);
        // The cover image comes from the bean's front section under the pack's assets/math folder.
        // A null bitmap leaves the image view's layout default in place.
        Bitmap bitmap = getBitMap(mPath + "/assets/math/" + mathQuestionsBean.getFront().getImage().getContent());
        if (bitmap != null) {
            mBookIv.setImageBitmap(bitmap);
        }
        mTitleTv.setText(mathQuestionsBean.getTitle().getText().getContent());
        // A checked switch means test mode, because the start handler inverts it into the practice
        // flag. Five is highlighted to match the count used when none is tapped.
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
        // This fragment is the listener for all five clickable views, and onClick tells them apart
        // by id.
        mStartButton.setOnClickListener(this);
        mFiveTv.setOnClickListener(this);
        mTenTv.setOnClickListener(this);
        mTwentyTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The parent fragment is cast to MathFragment, so hosting this screen anywhere else throws
        // ClassCastException on start or back.
        Fragment fragment = getParentFragment();
        if (view.getId() == R.id.start_btn) {
            // Switch on gives practice mode false, and switch off gives true.
            isPracticeModeEnable = !mSwitch.isChecked();
            // Tapping start without choosing a count sends 5, the same count the initial highlight
            // shows.
            if (mathSize == 0) {
                mathSize = 5;
            }
            ((MathFragment) fragment).onStartMath(isPracticeModeEnable, mathSize);


        } else if (view.getId() == R.id.back_iv) {
            ((MathFragment) fragment).onBackToHome();

        } else if (view.getId() == R.id.five_tv) {
            // Each count button stores its number, gives itself the selected shape and gives the
            // other two the plain shape, so exactly one of the three looks selected.
            mathSize = 5;
            mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_qustion_selected_button_shape, getActivity().getTheme()));
            mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));

        } else if (view.getId() == R.id.ten_tv) {
            mathSize = 10;
            mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_qustion_selected_button_shape, getActivity().getTheme()));
            mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));

        } else if (view.getId() == R.id.twenty_tv) {
            mathSize = 20;
            mTwentyTv.setBackground(getResources().getDrawable(R.drawable.no_of_qustion_selected_button_shape, getActivity().getTheme()));
            mFiveTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
            mTenTv.setBackground(getResources().getDrawable(R.drawable.no_of_question_button_shape, getActivity().getTheme()));
        }
    }


    public void setOnStartFlashcardButton(OnStartMathButton onStartFlashcardButton) {
        this.mOnStartMathButton = onStartFlashcardButton;
    }

    /**
     * Callback contract for starting a session with a practice flag and question count, or for
     * leaving to the home screen.
     */
    public interface OnStartMathButton {
        void onStartMath(boolean isPracticeModeEnable, int mathSize);

        void onBackToHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the activity does not implement the interface, the ClassCastException is logged
            // and the field keeps its earlier value.
            mOnStartMathButton = (OnStartMathButton) getActivity();
        } catch (ClassCastException ex) {
            Log.d("", ex + "");
        }
    }
}
