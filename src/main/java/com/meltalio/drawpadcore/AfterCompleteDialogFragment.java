/*
 * Shows a full-screen reward dialog with a title, a points line, a random Lottie animation and a
 * random sound, then closes itself after five seconds. The views are bound only inside
 * checkOrientation, through initView, so mView must be inflated before any view field is used. A
 * configuration change runs the same path again, re-binding the views and switching the parent
 * LinearLayout between a row and a column. The delayed Runnable and the MediaPlayer are the state
 * that outlives onCreateView, and they are cancelled and released in onDestroyView and onDestroy.
 */
package com.meltalio.drawpadcore;

import android.app.Dialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

/**
 * {@link DialogFragment} subclass to show dialog fragment after successfully completing the activity.
 * <p>
 * Use the {@link AfterCompleteDialogFragment#getInstance(Bundle)} factory method to
 * create an instance of this fragment.
 */
public class AfterCompleteDialogFragment extends DialogFragment {

    /**
     * Text from the "pointsTitle" and "points" arguments; either is null when its key is missing.
     */
    private String mTitle, mPoints;

    private TextView mTitleTv, mPointsTv;
    private LottieAnimationView mAnimationView;
    private LinearLayout mParentLinear;
    private CircleImageView mThumbIv;

    /**
     * Holds the one sound clip playing for this dialog; it is released before a replacement is
     * created and again in onDestroy.
     */
    private MediaPlayer mPlayer;

    /**
     * Kept as fields so removeHandler can cancel the pending auto-dismiss.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Accent colour from the "default_color" argument, falling back to the drawing_base_color
     * resource for the activity's theme.
     */
    private int mDefaultColor;

    /**
     * Root view kept so checkOrientation can look the child views up again on every orientation
     * change.
     */
    private View mView;

    public AfterCompleteDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are read later in onCreate, so the bundle should carry "pointsTitle", "points" and
     * optionally "default_color".
     */
    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment afterCompleteDialogFragment = new AfterCompleteDialogFragment();
        afterCompleteDialogFragment.setArguments(bundle);
        return afterCompleteDialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style; onStart also stretches the window to MATCH_PARENT in both directions.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.drawing_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be set before checkOrientation runs, because that call binds mTitleTv and
        // mPointsTv, which the next lines use.
        mView = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);

        // Check Orientation
        checkOrientation(getActivity().getResources().getConfiguration().orientation);


        // The string concatenation turns a missing (null) title or points value into the literal
        // text "null" rather than throwing.
        mTitleTv.setText("" + mTitle);
        mPointsTv.setText("" + mPoints);

        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();
        playAudio(getRandomPositiveAudio());

        // With no Looper argument, the Handler posts to the looper of the creating thread, which
        // is the UI thread here.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // getDialog() is null once the dialog is gone, so a late callback does nothing.
                if (getDialog() != null) {
                    afterAnimation();
                }
            }
        };
        // Dismisses the dialog 5000 ms (five seconds) after the view is created unless
        // removeHandler cancels it first.
        mHandler.postDelayed(mRunnable, 5000);

        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-binds the views from mView and applies the new orientation without recreating the
        // dialog.
        checkOrientation(newConfig.orientation);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Done in onStart because the dialog window exists by then; MATCH_PARENT both ways
            // fills the screen.
            dialog.getWindow().setLayout(width, height);


        }
    }


    /**
     * Looks up the child views in the given root and tints the thumbnail background and title text
     * with mDefaultColor; it runs on every orientation check.
     */
    private void initView(View view) {
        mTitleTv = view.findViewById(R.id.title_tv);
        mPointsTv = view.findViewById(R.id.points_title_tv);
        mAnimationView = view.findViewById(R.id.animation_view);
        mThumbIv = view.findViewById(R.id.thumbnail_im);
        mParentLinear = view.findViewById(R.id.parent_linear);

        mThumbIv.setCircleBackgroundColor(mDefaultColor);
        mTitleTv.setTextColor(mDefaultColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // Sets the window's enter and exit animation style; this relies on getDialog() returning a
        // dialog here.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending dismiss is cancelled before the player is released.
        removeHandler();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeHandler();
    }

    /**
     * Picks one of five animations uniformly; for example, nextInt(5) returning 1 selects
     * R.raw.confetti.
     */
    public int getRandomLottie() {
        int[] lottieFiles = {R.raw.coins_reward_prize, R.raw.confetti, R.raw.ballons, R.raw.clap, R.raw.star};
        Random rand = new Random();
        return lottieFiles[rand.nextInt(lottieFiles.length)];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        // Passing null removes every callback and message on this handler, which also covers the
        // specific Runnable removed above.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks one of ten clips; nextInt(10) returns 0 to 9, so 3 selects R.raw.awesome.
     */
    public int getRandomPositiveAudio() {
        int[] audios = {R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome,
                R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        Random rand = new Random();
        return audios[rand.nextInt(audios.length)];
    }


    /**
     * Any previous player is released before a new one is created, so at most one player is held.
     */
    private void playAudio(int rawId) {
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(getActivity(), rawId);
        mPlayer.start();
    }

    /**
     * Takes a Configuration orientation constant; only ORIENTATION_LANDSCAPE gives a horizontal
     * row, and any other value gives a vertical column.
     */
    private void checkOrientation(int config) {

        initView(mView);
        if (config == Configuration.ORIENTATION_LANDSCAPE) {
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // A weight sum of 1 makes the children's layout weights fractions of the row or column.
        mParentLinear.setWeightSum(1);
    }
}
