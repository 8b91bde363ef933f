/*
 * Shows a full-screen celebration dialog with a title and a points line taken from its arguments,
 * plus a randomly chosen Lottie animation and a randomly chosen spoken clip, then dismisses itself
 * after five seconds. onCreate reads the arguments. onCreateView binds the views through
 * checkOrientation before filling them, then starts the animation, the audio and the delayed
 * dismiss. The Handler, Runnable and MediaPlayer are kept in fields so that onDestroyView and
 * onDestroy can cancel the pending dismiss and release the player. A rotation the host handles
 * itself re-runs checkOrientation to switch the row direction.
 */
package com.meltalio.sequencingcore;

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
    private Handler mHandler;
    private Runnable mRunnable;

    private TextView mTitleTv, mPointsTv;
    private LottieAnimationView mAnimationView;
    private CircleImageView mThumbIv;
    private LinearLayout mParentLinear;

    /**
     * Filled from the "pointsTitle" and "points" arguments. A missing key leaves the field null,
     * and the concatenation with "" in onCreateView then displays the text "null".
     */
    private String mTitle, mPoints;

    private View mView;
    private MediaPlayer mPlayer;
    /**
     * Colour used for the thumbnail circle and the title text.
     */
    private int mDefaultColor;

    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment afterCompleteDialogFragment = new AfterCompleteDialogFragment();
        afterCompleteDialogFragment.setArguments(bundle);
        return afterCompleteDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);

        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Expects getInstance to have set arguments. The host activity must be attached, because
        // the fallback sequencing_base_color is resolved against its theme.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.sequencing_base_color, getActivity().getTheme()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);

        // checkOrientation also calls initView, so it must run before the setText calls that use
        // the bound views.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);

        mTitleTv.setText(mTitle + "");
        mPointsTv.setText(mPoints + "");

        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();

        playAudio(getRandomPositiveAudio());

        // A Handler built with no looper uses the current thread's looper, which is the main
        // thread since onCreateView runs there.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable may fire after the dialog is gone, so it acts only while a dialog
                // still exists.
                if (getDialog() != null) {
                    afterAnimation();
                }
            }
        };
        // 5000 ms, so the dialog closes five seconds after its view is created unless
        // removeHandler cancels it first.
        mHandler.postDelayed(mRunnable, 5000);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Sets the window to fill the screen in both directions. This is done in onStart
            // because the dialog's window exists by then.
            dialog.getWindow().setLayout(width, height);
        }
    }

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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Selects the window's enter and exit animations from the DialogAnimation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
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
        // Cancels the pending dismiss again before the player is released. Nulling mPlayer marks
        // that no player is held any more.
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
     * Picks one of five animation resources with equal chance, using a new Random on each call.
     */
    public int getRandomLottie() {
        int[] lotties = new int[]{R.raw.coins_reward_prize, R.raw.confetti, R.raw.ballons, R.raw.clap, R.raw.star};
        return lotties[new Random().nextInt(lotties.length)];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * removeCallbacksAndMessages(null) clears every callback and message pending on this handler,
     * including mRunnable.
     */
    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    public int getRandomPositiveAudio() {
        int[] lotties = new int[]{R.raw.way_to_go, R.raw.super_audio, R.raw.good_work, R.raw.awesome, R.raw.brilliant, R.raw.cool, R.raw.excellent, R.raw.great, R.raw.well_done, R.raw.wow};
        return lotties[new Random().nextInt(lotties.length)];
    }

    /**
     * Releases any earlier player before creating the next one, so at most one clip is held at a
     * time. MediaPlayer.create returns a player that is already prepared, so start can follow at
     * once.
     */
    private void playAudio(int audio) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(), audio);
        mPlayer.start();
    }

    /**
     * Re-binds the views on every call, including from onConfigurationChanged, and re-applies the
     * colour. Landscape places the children side by side and any other orientation stacks them. A
     * weight sum of 1.0 makes the child weights fractions of the row.
     */
    private void checkOrientation(int orientation) {
        initView(mView);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        mParentLinear.setWeightSum((float) 1.0);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the host handles the change itself instead of being
        // recreated.
        checkOrientation(newConfig.orientation);

    }
}
