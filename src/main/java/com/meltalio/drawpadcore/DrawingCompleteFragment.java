/*
 * Shows the end-of-drawing screen with buttons to quiz again, read again, play again or finish.
 * One layout holds a portrait container and a landscape container, each with its own copy of every
 * button, and only the one matching the current orientation is visible. On first creation it
 * reports the earned coins to the parent DrawingInitialFragment as "add_points" and opens
 * AfterCompleteDialogFragment as a child dialog. Clicks on either copy of a button map to the same
 * key, which is passed with the fixed coin count to the parent's onUserSelect; if the parent is
 * not a DrawingInitialFragment, nothing is forwarded.
 */
package com.meltalio.drawpadcore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

/**
 * {@link Fragment} to show all done fragment to the user.
 * <p>
 * Use the {@link DrawingCompleteFragment#newInstance(Bundle)} factory method to
 * create an instance of this fragment.
 */
public class DrawingCompleteFragment extends Fragment implements View.OnClickListener {

    /**
     * Two buttons per action, one set in each orientation container; the "1"-suffixed set carries
     * the "1"-suffixed ids.
     */
    private Button mQuizAgainBtn, mReadAgainBtn, mPlayAgainBtn, mAllDoneBtn, mQuizAgainBtn1, mReadAgainBtn1, mPlayAgainBtn1, mAllDoneBtn1;

    private Guideline mGuideline;
    private ConstraintLayout mConstraintLayoutLand, mConstraintLayoutPortrait;

    /**
     * From the "has_quiz" argument; when false, both quiz buttons are hidden.
     */
    private boolean mHasQuiz;
    private OnUserSelectButtonListener mOnUserSelectButtonListener;
    /**
     * Fixed award of 500 coins, sent with every selection and shown in the reward text.
     */
    private static final int mSmartCoins = 500;
    /**
     * Static, so all instances share it, and each onCreate overwrites it with that instance's
     * argument.
     */
    private static int mDefaultColor;

    public DrawingCompleteFragment() {
        // Required empty public constructor
    }


    public static DrawingCompleteFragment newInstance(Bundle bundle) {
        DrawingCompleteFragment drawingCompleteFragment = new DrawingCompleteFragment();
        drawingCompleteFragment.setArguments(bundle);
        return drawingCompleteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        // When "default_color" is absent, the fallback is the drawing_base_color resource resolved
        // against the activity's theme.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.drawing_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drawing_complete, container, false);

        // init must run first, because it fills the two container fields that the orientation
        // check below toggles.
        init(view);

        //Check Orientation
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, only the portrait container is shown; any other orientation shows the
            // landscape container.
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }

        // Runs only when there is no saved state, so recreating the fragment, for example after
        // rotation, neither adds the points again nor reopens the dialog.
        if (savedInstanceState == null) {
            addPoints();

            Bundle bundle = new Bundle();
            bundle.putString("pointsTitle", "WOW!");
            // With mSmartCoins at 500, this reads "You Earned 500 Smart Coins".
            bundle.putString("points", "You Earned " + mSmartCoins + " Smart Coins");
            // Passes the colour on, so the dialog's title and thumbnail match this screen.
            bundle.putInt("default_color", mDefaultColor);

            //Display the reward dialog fragment
            AfterCompleteDialogFragment afterCompleteDialogFragment = AfterCompleteDialogFragment.getInstance(bundle);
            // Using the child fragment manager ties the dialog to this fragment rather than to the
            // activity.
            afterCompleteDialogFragment.show(getChildFragmentManager(), "AfterCompleteDialogFragment");
        }
        return view;
    }

    private void init(View view) {
        mQuizAgainBtn = view.findViewById(R.id.quiz_again_button);
        mReadAgainBtn = view.findViewById(R.id.read_again_button);
        mPlayAgainBtn = view.findViewById(R.id.play_again_button);
        mAllDoneBtn = view.findViewById(R.id.all_done_btn);

        mConstraintLayoutPortrait = view.findViewById(R.id.portrait);
        mQuizAgainBtn1 = view.findViewById(R.id.quiz_again_button1);
        mReadAgainBtn1 = view.findViewById(R.id.read_again_button1);
        mPlayAgainBtn1 = view.findViewById(R.id.play_again_button1);
        mAllDoneBtn1 = view.findViewById(R.id.all_done_btn1);

        mConstraintLayoutLand = view.findViewById(R.id.land);
        mGuideline = view.findViewById(R.id.guideline);

        // Both copies are hidden, so the quiz option is absent in either orientation.
        if (!mHasQuiz) {
            mQuizAgainBtn.setVisibility(View.GONE);
            mQuizAgainBtn1.setVisibility(View.GONE);
        }

        mQuizAgainBtn.setOnClickListener(this);
        mReadAgainBtn.setOnClickListener(this);
        mPlayAgainBtn.setOnClickListener(this);
        mAllDoneBtn.setOnClickListener(this);

        mQuizAgainBtn1.setOnClickListener(this);
        mReadAgainBtn1.setOnClickListener(this);
        mPlayAgainBtn1.setOnClickListener(this);
        mAllDoneBtn1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Events go only to a DrawingInitialFragment parent; for example, a click on
        // read_again_button1 calls onUserSelect("read_again", 500).
        Fragment fragment = getParentFragment();
        if (fragment instanceof DrawingInitialFragment) {
            if (v.getId() == R.id.quiz_again_button || v.getId() == R.id.quiz_again_button1) {
                ((DrawingInitialFragment) fragment).onUserSelect("quiz_again", mSmartCoins);
            } else if (v.getId() == R.id.read_again_button || v.getId() == R.id.read_again_button1) {
                ((DrawingInitialFragment) fragment).onUserSelect("read_again", mSmartCoins);
            } else if (v.getId() == R.id.play_again_button || v.getId() == R.id.play_again_button1) {
                ((DrawingInitialFragment) fragment).onUserSelect("play_again", mSmartCoins);
            } else if (v.getId() == R.id.all_done_btn || v.getId() == R.id.all_done_btn1) {
                ((DrawingInitialFragment) fragment).onUserSelect("all_done", mSmartCoins);
            }
        }
    }

    /**
     * Replaces the listener that onAttach takes from the activity.
     */
    public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectButtonListener) {
        this.mOnUserSelectButtonListener = onUserSelectButtonListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the same visibility rule as onCreateView, using the new orientation.
        super.onConfigurationChanged(newConfig);
        //Check Orientation
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mConstraintLayoutLand.setVisibility(View.GONE);
            mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayoutLand.setVisibility(View.VISIBLE);
            mConstraintLayoutPortrait.setVisibility(View.GONE);
        }
    }

    /**
     * key is one of "quiz_again", "read_again", "play_again", "all_done" or "add_points"; coins is
     * the award amount.
     */
    public interface OnUserSelectButtonListener {
        public void onUserSelect(String key, int coins);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Uses the host activity as the listener; if it does not implement the interface, the
            // ClassCastException is logged and the field keeps its previous value.
            mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }
    }

    /**
     * Reports the award once to the parent, which records it together with the session's start
     * time.
     */
    private void addPoints() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof DrawingInitialFragment) {
            ((DrawingInitialFragment) fragment).onUserSelect("add_points", mSmartCoins);
        }
    }
}
