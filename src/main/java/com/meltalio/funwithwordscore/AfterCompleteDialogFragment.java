/*
 * Shows a full-screen reward dialog with a title and points text from its arguments, plus a
 * randomly chosen Lottie animation. onCreateView binds the views through checkOrientation, starts
 * the animation and posts a runnable that dismisses the dialog after five seconds. onDestroyView
 * and onDestroy both remove that runnable. show is overridden to commit while allowing state loss.
 * The layout direction follows the screen orientation and is applied again on configuration
 * changes.
 */
package com.meltalio.funwithwordscore;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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


    private View mView;
    private TextView mTitleTv, mPointsTv;
    private CircleImageView mThumbIv;
    private LottieAnimationView mAnimationView;
    private int mDefaultColor;
    private LinearLayout mParentLinear;
    private String mTitle, mPoints;
    /**
     * Created in onCreateView, so it posts to the main thread's looper.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment afterCompleteDialogFragment = new AfterCompleteDialogFragment();
        afterCompleteDialogFragment.setArguments(bundle);
        return afterCompleteDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; the full-screen look comes from the given theme.
        setStyle(0, R.style.FullScreenDialogStyle);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Falls back to fun_with_words_base_color when the caller passes no colour.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.fun_with_words_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);

        // Also calls initView, so it must run before the text views below are used.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        // Concatenating with "" shows a missing argument as the text "null".
        mTitleTv.setText("" + mTitle);
        mPointsTv.setText("" + mPoints);
        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();
        mHandler = new Handler();
        // Dismiss the dialog automatically after five seconds
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // getDialog() returns null once the dialog is gone, so a late run does nothing.
                if (getDialog() != null)
                    afterAnimation();
            }
        };
        // 5000 ms, which is the five-second auto-dismiss.
        mHandler.postDelayed(mRunnable, 5000);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog window exists by then; MATCH_PARENT in both
            // directions fills the screen.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }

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

        final Window window = getDialog().getWindow();
        // Applies the enter and exit animations of DialogAnimation to this dialog's window.
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }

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
        // Teardown clears the pending dismiss so it cannot run on a destroyed fragment.
        removeHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeHandler();
    }

    public int getRandomLottie() {
        // nextInt(5) returns 0 to 4; for example, 1 picks R.raw.confetti.
        int[] drawables = {R.raw.coins_reward_prize, R.raw.confetti, R.raw.ballons, R.raw.clap, R.raw.star};
        Random random = new Random();
        return drawables[random.nextInt(drawables.length)];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.dismiss();
    }

    private void removeHandler() {
        mHandler.removeCallbacks(mRunnable);
        // Passing null clears every callback and message on this handler, which also covers the
        // removal in the line above.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void checkOrientation(int currentOrientation) {
        // Looks up the views again on each call, always from mView.
        initView(mView);
        if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        // A weight sum of 1 lets the children share the space by weight in either direction.
        mParentLinear.setWeightSum(1);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);

    }
}
