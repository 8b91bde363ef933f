/*
 * Shows a full-screen reward dialog with a title, a points message, a randomly chosen Lottie
 * animation and a random praise sound, then dismisses itself after five seconds. The arguments
 * supply the texts and an accent colour. onCreateView inflates the view, looks up its children
 * through checkOrientation, starts the animation and audio, and schedules the dismissal on a
 * Handler. The handler callbacks are removed when the view or the fragment is destroyed, and the
 * MediaPlayer is released in onDestroy.
 */
package com.meltalio.mathcore;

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
    private TextView mTitleTv;
    private TextView mPointsTv;
    private LottieAnimationView mAnimationView;
    private String mTitle;
    private String mPoints;
    private Handler mHandler;
    private Runnable mRunnable;
    private LinearLayout mParentLinear;
    private MediaPlayer mPlayer;
    private CircleImageView mThumbIv;
    private int mDefaultColor;
    private View mView;

    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment afterCompleteDialogFragment = new AfterCompleteDialogFragment();
        afterCompleteDialogFragment.setArguments(bundle);
        return afterCompleteDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen style, and onStart also stretches the window to fill the screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Falls back to the base math colour when no accent colour is passed.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.math_base_color, getActivity().getTheme()));
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);
        // Must follow the inflate. checkOrientation calls initView on mView, and the text and
        // animation views used below are only looked up there.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        // Concatenating with an empty string prints "null" instead of failing when an argument is
        // missing.
        mTitleTv.setText("" + mTitle);
        mPointsTv.setText("" + mPoints);
        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();
        playAudio(getRandomPositiveAudio());
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the dismissal when no dialog exists, for example when it was closed before
                // the five seconds ran out.
                if (getDialog() != null) {
                    afterAnimation();
                }
            }
        };
        mHandler.postDelayed(mRunnable, 5000);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        // Applies the enter and exit animation style to the dialog window. getDialog must return a
        // dialog at this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog with commitAllowingStateLoss so it can still be shown after the host has
        // saved its state. An IllegalStateException from the transaction is logged instead of
        // thrown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the callbacks here as well, so no dismissal runs after the fragment is destroyed.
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

    public int getRandomLottie() {
        int[] image = {R.raw.coins_reward_prize, R.raw.confetti, R.raw.ballons, R.raw.clap, R.raw.star};
        Random random = new Random();
        int imageIndex = random.nextInt(image.length);
        return image[imageIndex];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Relies on onCreateView having created mHandler. removeCallbacksAndMessages(null) also clears
     * any other pending messages on this handler.
     */
    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    public int getRandomPositiveAudio() {
        int []audio = {R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome,
        R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        Random random = new Random();
        int audioIndex = random.nextInt(audio.length);
        return audio[audioIndex];
    }

    private void playAudio(int audio) {
        // Releases any earlier player before creating a new one, so only one sound plays at a
        // time.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(), audio);
        // MediaPlayer.create returns null when the resource cannot be prepared, and in that case
        // no sound plays.
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    private void checkOrientation(int orientation) {
        // Finds the child views again and reapplies the colour on every call, so after a rotation
        // the references point into mView.
        initView(mView);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // A weight sum of 1 lets the children share the row or column by fractional weights in
        // either orientation.
        mParentLinear.setWeightSum(1f);
    }

}
