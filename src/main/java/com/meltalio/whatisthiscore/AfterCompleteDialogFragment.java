/*
 * Shows a full-screen reward dialog that plays a randomly picked Lottie animation under a title
 * and a points line, then closes itself after five seconds. onCreate copies the factory bundle
 * into fields. onCreateView inflates the layout, binds the views through checkOrientation and
 * posts a delayed dismissal. onStart stretches the window and onActivityCreated sets its animation
 * style. The posted Runnable is shared state that removeHandler clears in both onDestroyView and
 * onDestroy, so it cannot fire after teardown.
 */
package com.meltalio.whatisthiscore;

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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class AfterCompleteDialogFragment extends DialogFragment {
    private TextView mTitleTv, mPointsTv;
    private LottieAnimationView mAnimationView;
    private String mTitle, mPoints;
    private LinearLayout mParentLinear;
    private int mDefaultColor;
    private CircleImageView mThumbIv;
    private View mView;
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Factory that attaches the caller's bundle as arguments. onCreate reads "pointsTitle",
     * "points" and an optional "default_color" from it, so the bundle must not be null.
     */
    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment dialogFragment = new AfterCompleteDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the Dialog is built, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Falls back to the themed base color when the caller passed no "default_color". initView
        // uses this color for the thumbnail background and the title text.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.what_is_this_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);
        // checkOrientation binds every view field through initView, so it must run before the text
        // and animation lines below use those fields.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        // Appending "" turns a null title or points string into the text "null" rather than
        // passing null to setText.
        mTitleTv.setText(mTitle + "");
        mPointsTv.setText(mPoints + "");
        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so the dismissal runs on the UI thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // getDialog returns null once the dialog is gone, so the callback only dismisses a
                // dialog that still exists.
                if (getDialog() != null)
                    afterAnimation();
            }
        };
        // The delay is in milliseconds, so the dialog closes five seconds after its view is
        // created.
        mHandler.postDelayed(mRunnable, 5000);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // set the dialog window size to full screen
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Binds the layout's views and tints them with the default color. checkOrientation calls it on
     * every orientation change, so the fields are bound again against the same mView each time.
     */
    private void initView(View v) {
        mTitleTv = v.findViewById(R.id.title_tv);
        mPointsTv = v.findViewById(R.id.points_title_tv);
        mAnimationView = v.findViewById(R.id.animation_view);
        mParentLinear = v.findViewById(R.id.parent_linear);
        mThumbIv = v.findViewById(R.id.thumbnail_im);
        mThumbIv.setCircleBackgroundColor(mDefaultColor);
        mTitleTv.setTextColor(mDefaultColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Adds the dialog in a transaction committed with state loss allowed, so a call made after the
     * host saved its state does not throw there. Any IllegalStateException that still occurs is
     * only logged, and the dialog is then not shown.
     */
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
        removeHandler();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView runs before onDestroy. Removing the callback a second time in onDestroy
        // does nothing harmful, because removing a callback that is not queued has no effect.
        removeHandler();
    }

    /**
     * Picks one of five raw animation resources at random. For example, nextInt(5) returning 2
     * selects R.raw.ballons.
     */
    public int getRandomLottie() {
        int[] rawints = {R.raw.coins_reward_prize, R.raw.confetti, R.raw.ballons, R.raw.clap, R.raw.star};
        int randomWithMathRandom = new Random().nextInt(rawints.length);
        return rawints[randomWithMathRandom];
    }

    private void afterAnimation() {
        Dialog d = getDialog();
        if (d != null) {
            d.dismiss();
        }
    }

    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        // Passing null removes every pending callback and message posted to this handler, not just
        // mRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Landscape gets a horizontal row. Every other orientation value, including undefined, gets a
     * vertical one.
     */
    private void checkOrientation(int mode) {
        initView(mView);
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            //landscape
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            //portrait
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // A weight sum of 1 makes the children's layout weights act as fractions of the parent's
        // space in either direction.
        mParentLinear.setWeightSum(1);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the host handles orientation changes itself. Otherwise the activity is
        // recreated and onCreateView lays the view out again.
        checkOrientation(newConfig.orientation);
    }
}
