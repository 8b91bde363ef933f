/*
 * Full-screen celebration dialog shown after a quiz is finished. It shows a title and points,
 * plays a randomly chosen Lottie animation and a randomly chosen praise sound, and dismisses
 * itself five seconds later. getInstance passes a Bundle with "pointsTitle", "points" and an
 * optional "default_color", which onCreate reads. onCreateView then binds the views through
 * checkOrientation, starts the animation and audio, and posts the dismiss Runnable on a Handler.
 * onDestroyView and onDestroy cancel that Runnable, and onDestroy also releases the MediaPlayer.
 */
package com.meltalio.quizcore;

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

import java.util.Objects;
import java.util.Random;

public class AfterCompleteDialogFragment extends DialogFragment {

    private TextView mTitleTv;
    private String mTitle;
    private String mPoints;
    private TextView mPointsTv;
    private LottieAnimationView mAnimationView;
    private Handler mHandler;
    /**
     * The Handler and Runnable are kept as fields so removeHandler can cancel the pending dismiss.
     */
    private Runnable mRunnable;
    private MediaPlayer mPlayer;
    private CircleImageView mThumbIv;
    private int mDefaultColor;
    private LinearLayout mParentLinear;
    /**
     * The root view is kept so checkOrientation can look the views up again when the configuration
     * changes.
     */
    private View mView;

    public AfterCompleteDialogFragment() {
    }


    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment afterCompleteDialogFragment = new AfterCompleteDialogFragment();
        afterCompleteDialogFragment.setArguments(bundle);
        return afterCompleteDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle bundle = this.getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Without "default_color", the quiz base color from resources is used for the thumbnail
        // background and title text.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.quiz_base_color, getActivity().getTheme()));
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);
        this.mView = rootView;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        // checkOrientation calls initView, so it must run before the text views and animation view
        // below are used; otherwise those fields are still null.
        checkOrientation(orientation);

        // String concatenation turns a missing title or points value into the text "null".
        mTitleTv.setText("" + mTitle);
        mPointsTv.setText("" + mPoints);

        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();

        playAudio(getRandomPositiveAudio());

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The dialog is only dismissed if it still exists when the five-second delay ends.
                if (getDialog() != null) {
                    afterAnimation();
                }
            }
        };
        mHandler.postDelayed(mRunnable, 5000);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // MATCH_PARENT on both sides stretches the dialog window over the whole screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void initView(View view) {
        mTitleTv = view.findViewById(R.id.title_tv);
        mPointsTv = (TextView) view.findViewById(R.id.points_title_tv);
        mAnimationView =  view.findViewById(R.id.animation_view);
        mThumbIv = view.findViewById(R.id.thumbnail_im);
        mParentLinear = view.findViewById(R.id.parent_linear);
        mThumbIv.setCircleBackgroundColor(mDefaultColor);
        mTitleTv.setTextColor(mDefaultColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull throws if the dialog has no window; otherwise the window takes the
        // DialogAnimation style for entering and leaving.
        Objects.requireNonNull(getDialog().getWindow()).
                getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeHandler();
        if (mPlayer != null) {
            // Releasing the player frees the audio resources, and nulling it stops playAudio from
            // releasing it a second time.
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
        int[] lists = {R.raw.coins_reward_prize, R.raw.confetti,
                R.raw.ballons, R.raw.clap,
                R.raw.star};
        Random random = new Random();
        // nextInt(5) returns 0 to 4, which matches the five entries; adding an animation means
        // raising this bound as well.
        int pos = random.nextInt(5);
        return lists[pos];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        // removeCallbacksAndMessages(null) clears everything posted to this Handler, which also
        // covers the Runnable removed on the line before.
        mHandler.removeCallbacksAndMessages(null);
    }

    public int getRandomPositiveAudio() {
        int[] lists = {R.raw.way_to_go, R.raw.super_audio,
                R.raw.good_work, R.raw.awesome,
                R.raw.brilliant, R.raw.cool,
                R.raw.excellent, R.raw.great,
                R.raw.well_done, R.raw.wow};
        Random random = new Random();
        // nextInt(10) returns 0 to 9, which matches the ten clips.
        int pos = random.nextInt(10);
        return lists[pos];
    }

    private void playAudio(int fileId) {
        // Any earlier player is released before a new one is created, so only one clip holds audio
        // resources at a time.
        if (mPlayer != null) {
            mPlayer.release();
        }
        // MediaPlayer.create returns null when the resource cannot be prepared, so playback starts
        // only on success.
        mPlayer = MediaPlayer.create(getActivity(), fileId);
        if (mPlayer != null)
            mPlayer.start();
    }

    private void checkOrientation(int mOrientation) {
        // The views are looked up again from the stored root on every call, so this works both at
        // creation and after a configuration change.
        initView(mView);
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // A weight sum of 1 lets the children's layout weights split the space as fractions in
        // either orientation.
        mParentLinear.setWeightSum(1);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mOrientation = newConfig.orientation;
        // The new orientation from the configuration switches the layout between side-by-side and
        // stacked without recreating the view.
        checkOrientation(mOrientation);
    }
}
