/*
 * Shows a full-screen reward dialog with a title, a points message, a colored thumbnail and one
 * randomly chosen Lottie animation, then closes itself five seconds later. Text and color come
 * from the arguments read in onCreate. onCreateView binds the views through checkOrientation,
 * fills them and schedules the dismissal on a Handler. The pending dismissal is cancelled when the
 * view or the fragment is destroyed. show() adds the fragment with a commit that allows state
 * loss, so it does not throw after the host has saved its state.
 */
package com.meltalio.spellingmastercore;

import android.app.Dialog;
import android.content.res.Configuration;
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
    private String mTitle;
    private String mPoints;
    private Handler mHandler;
    private Runnable mRunnable;
    private LottieAnimationView mAnimationView;
    private View mView;
    private LinearLayout mParentLinear;
    private CircleImageView mThumbIv;
    private int mDefaultColor;

    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment afterCompleteDialogFragment = new AfterCompleteDialogFragment();
        afterCompleteDialogFragment.setArguments(bundle);
        return afterCompleteDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Falls back to the spell_it_master_base_color resource when the caller passes no
        // default_color.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.spell_it_master_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);
        // Stored first because checkOrientation binds every view field from mView. The setText
        // calls below rely on that binding.
        mView = view;

        int orientation = getActivity().getResources().getConfiguration().orientation;
        checkOrientation(orientation);

        // Concatenating with an empty string turns a missing title or points value into the text
        // "null" rather than throwing.
        mTitleTv.setText("" + mTitle);
        mPointsTv.setText("" + mPoints);
        int animationId = getRandomLottie();
        mAnimationView.setAnimation(animationId);
        mAnimationView.playAnimation();
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the dismissal if the dialog is already gone when the delay ends.
                if (getDialog() != null) {
                    afterAnimation();
                }
            }
        };
        // The dialog dismisses itself 5000 ms, or five seconds, after the view is built.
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
            // Done in onStart because the dialog window exists by then. MATCH_PARENT in both
            // directions makes the dialog fill the screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void initView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mPointsTv = (TextView) view.findViewById(R.id.points_title_tv);
        mAnimationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        mParentLinear = (LinearLayout) view.findViewById(R.id.parent_linear);
        mThumbIv = (CircleImageView) view.findViewById(R.id.thumbnail_im);
        mThumbIv.setCircleBackgroundColor(mDefaultColor);
        mTitleTv.setTextColor(mDefaultColor);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Replaces the stock show() so the add is committed allowing state loss. An
     * IllegalStateException is logged instead of reaching the caller.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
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
        // Runs in both onDestroyView and onDestroy so a pending dismissal does not fire after
        // teardown. Removing the same callbacks twice has no further effect.
        removeHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeHandler();
    }

    /**
     * Picks one of five raw animations with equal chance. nextInt(5) yields 0 to 4, so an index of
     * 2 selects ballons.
     */
    public int getRandomLottie() {
        int[] lottie = new int[]{R.raw.coins_reward_prize, R.raw.confetti, R.raw.ballons, R.raw.clap, R.raw.star};
        Random random = new Random();
        int i = random.nextInt(lottie.length);

        return lottie[i];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        // Passing null clears every pending callback and message on this Handler, not only
        // mRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void checkOrientation(int orientation) {
        // Rebinds the view fields and reapplies the default color on every call, so the
        // orientation switch below works on the current view.
        initView(mView);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);

        } else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // A weight sum of 1 lets the children split the row or column by fractional weights in
        // either orientation.
        mParentLinear.setWeightSum(1);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }
}
