/*
 * Hosts the drawing flow by swapping child fragments in R.id.fragment_container: first the start
 * screen, then the drawing pad, then the completion screen. It implements the callbacks of those
 * three children and turns their events into calls on an OnActivityCompleteListener, which comes
 * from the host activity in onAttach or from the setter. Each restart through startDrawPad records
 * a new start time, and that time is sent with the coins when the completion screen reports
 * "add_points".
 */
package com.meltalio.drawpadcore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * {@link Fragment} to show initial level of the drawing pad activity.
 * <p>
 * Use the {@link DrawingInitialFragment#newInstance(Bundle)} factory method to
 * create an instance of this fragment.
 */
public class DrawingInitialFragment extends Fragment implements DrawingStartFragment.OnStartButton, DrawingPadFragment.OnSubmitButton, DrawingCompleteFragment.OnUserSelectButtonListener {

    /**
     * Read from the arguments only to be handed on to the completion screen.
     */
    private int mDefaultColor;
    private boolean mHasQuiz;
    /**
     * Must be non-null before any child callback arrives, because every callback goes through it.
     */
    private OnActivityCompleteListener mOnActivityCompleteListener;

    /**
     * Time of the latest startDrawPad in "yyyy-MM-dd HH:mm:ss" form; it is null until that first
     * runs.
     */
    private String mStartDateString;
    private String mTitle;

    public DrawingInitialFragment() {
    }

    public static DrawingInitialFragment newInstance(Bundle bundle) {
        DrawingInitialFragment drawingInitialFragment = new DrawingInitialFragment();
        drawingInitialFragment.setArguments(bundle);
        return drawingInitialFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.drawing_base_color, getActivity().getTheme()));
        mHasQuiz = bundle.getBoolean("has_quiz", false);
        // Title for the start screen; an empty string when absent.
        mTitle = bundle.getString("title", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drawing, container, false);
        // Every onCreateView replaces whatever child is showing with a fresh start screen and
        // resets the start time.
        startDrawPad();
        return view;
    }

    @Override
    public void onStartFindTheObject() {
        openPadFragment();
    }

    @Override
    public void onBackToHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    @Override
    public void onSubmitActivity() {
        openCompleteFragment();
    }

    @Override
    public void onClickHome() {
        mOnActivityCompleteListener.onAllDone();
    }

    /**
     * "play_again" restarts the flow with a new start time; "add_points" reports the coins with
     * the start time, activity type "play_activity", no retry and an empty query id.
     */
    @Override
    public void onUserSelect(String key, int coins) {
        switch (key) {
            case "play_again":
                startDrawPad();
                break;
            case "quiz_again":
                mOnActivityCompleteListener.onQuizAgain();
                break;
            case "read_again":
                mOnActivityCompleteListener.onReadAgain();
                break;
            case "add_points":
                mOnActivityCompleteListener.onComplete(coins, mStartDateString, "play_activity", false, "");
                break;
            case "all_done":
            // Any unrecognised key ends the activity in the same way as "all_done".
            default:
                mOnActivityCompleteListener.onAllDone();
        }
    }

    public void setOnActivityCompleteListener(OnActivityCompleteListener onActivityCompleteListener) {
        this.mOnActivityCompleteListener = onActivityCompleteListener;
    }

    public interface OnActivityCompleteListener {
        public void onQuizAgain();

        public void onReadAgain();

        public void onAllDone();

        public void onComplete(int smart_coins, String start_date, String activity_type, boolean is_retry, String queryId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host activity that does not implement the interface is ignored silently, leaving
            // the field as it was unless the setter is used.
            mOnActivityCompleteListener = (OnActivityCompleteListener) getActivity();
        } catch (ClassCastException e) {
        }
    }

    private String getCurrentDate(String pattern) {
        // Locale.ENGLISH keeps the digits and format the same on every device locale; the time is
        // the current time in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    private void startDrawPad() {
        // The start screen is shown first and the timestamp is taken after the transaction is
        // queued; both happen on every restart.
        openStartFragment();
        mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public void openStartFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);

        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
        DrawingStartFragment drawingStartFragment = DrawingStartFragment.newInstance(bundle);
        // replace removes the current child, so only one step of the flow is shown at a time.
        fragmentManager.replace(R.id.fragment_container, drawingStartFragment);
        fragmentManager.commit();

    }

    public void openPadFragment() {
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
        DrawingPadFragment drawingPadFragment = new DrawingPadFragment();
        fragmentManager.replace(R.id.fragment_container, drawingPadFragment);
        fragmentManager.commit();

    }

    public void openCompleteFragment() {
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The completion screen reads "has_quiz" and "default_color" in its own onCreate.
        bundle.putBoolean("has_quiz", mHasQuiz);
        bundle.putInt("default_color", mDefaultColor);
        DrawingCompleteFragment drawingCompleteFragment = DrawingCompleteFragment.newInstance(bundle);
        fragmentManager.replace(R.id.fragment_container, drawingCompleteFragment);
        fragmentManager.commit();
    }

}
