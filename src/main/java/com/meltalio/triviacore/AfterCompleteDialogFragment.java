/*
 * Full-screen celebration dialog that shows a title and points text from its arguments, plays a
 * randomly chosen Lottie animation and a random praise clip, and dismisses itself after five
 * seconds. onCreateView stores the inflated root in mView so that checkOrientation, through
 * initView, can bind and colour the views before any text is set. The auto-dismiss runnable is
 * posted there and cancelled in both onDestroyView and onDestroy, and the MediaPlayer is released
 * in onDestroy. show is overridden to commit with state loss allowed, so calling it after state is
 * saved does not throw.
 */
package com.meltalio.triviacore;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class AfterCompleteDialogFragment extends DialogFragment {

    /**
     * Created in onCreateView; removeHandler dereferences mHandler, so the teardown callbacks
     * assume onCreateView has already run.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private String mPoints;
    private String mTitle;
    private TextView mTitleTv;
    private TextView mPointsTv;
    private LinearLayout mParentLinear;
    private LottieAnimationView mAnimationView;
    private MediaPlayer mPlayer;
    private CircleImageView mThumbIv;
    /**
     * Colour for the thumbnail circle background and the title text.
     */
    private int mDefaultColor;
    /**
     * Root view kept so checkOrientation can re-bind views from it on each orientation change.
     */
    private View mView;

    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment afterCompleteDialogFragment = new AfterCompleteDialogFragment();
        afterCompleteDialogFragment.setArguments(bundle);
        return afterCompleteDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style; onStart also stretches the window to match its parent.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Falls back to math_base_color when no "default_color" is supplied.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.math_base_color, getActivity().getTheme()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);
        mView = view;
        // Must come before the setText calls, because checkOrientation is what calls initView and
        // fills mTitleTv, mPointsTv and mAnimationView.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        mTitleTv.setText("" + mTitle);
        mPointsTv.setText("" + mPoints);
        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();
        playAudio(getRandomPositiveAudio());
        // The no-argument Handler binds to the current thread's looper, here the UI thread, so the
        // dismiss runs on it.
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // Skips the dismiss if the dialog is already gone by the time the delay ends.
                if (getDialog() != null)
                    afterAnimation();
            }
        };
        // 5000 ms, so the dialog closes itself five seconds after the view is created.
        mHandler.postDelayed(mRunnable, 5000);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Set in onStart, when the dialog window exists, so the dialog fills the screen in
            // both directions.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }

    private void initView(View view) {
        mTitleTv = view.findViewById(R.id.title_tv);
        mPointsTv = view.findViewById(R.id.points_title_tv);
        mAnimationView = view.findViewById(R.id.animation_view);
        mParentLinear = view.findViewById(R.id.parent_linear);
        mThumbIv = view.findViewById(R.id.thumbnail_im);
        mThumbIv.setCircleBackgroundColor(mDefaultColor);
        mTitleTv.setTextColor(mDefaultColor);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigns the enter and exit animation style to the dialog window; getDialog() is assumed
        // non-null here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added even after the manager has saved
            // state, at the cost of it not being restored. Any IllegalStateException is only
            // logged.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException ise) {
            Log.d("ABSDIALOGFRAG", "Exception", ise);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending auto-dismiss before the audio player is released.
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
     * Picks one of five animations uniformly at random with a fresh Random on each call.
     */
    public int getRandomLottie() {
        int[] bg = {R.raw.coins_reward_prize, R.raw.confetti, R.raw.ballons, R.raw.clap, R.raw.star};
        Random r = new Random();
        int index = r.nextInt(bg.length);
        return bg[index];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        // Passing null removes every callback and message posted to this handler, not just
        // mRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    public int getRandomPositiveAudio() {
        int[] bg = {R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        Random r = new Random();
        int index = r.nextInt(bg.length);
        return bg[index];
    }

    private void playAudio(int resAudio) {
        // Releases any earlier player before replacing it. MediaPlayer.create returns null when it
        // cannot prepare the resource, hence the second check.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (getActivity() != null) {
            mPlayer = MediaPlayer.create(getActivity(), resAudio);
            if (mPlayer != null) {
                mPlayer.start();
            }
        }
    }

    private void checkOrientation(int mode) {
        initView(mView);
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // A weight sum of 1 makes the children's layout weights act as fractions of the parent.
        mParentLinear.setWeightSum(1f);
    }
}
