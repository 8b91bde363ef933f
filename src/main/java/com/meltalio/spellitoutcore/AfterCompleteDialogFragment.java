/*
 * Shows a full-screen reward dialog with a title, a points message and one of five celebration
 * animations picked at random, then dismisses itself after five seconds. onCreate reads the texts
 * and an accent colour from the arguments. onCreateView inflates the layout, calls
 * checkOrientation, which binds the views through initView before arranging them, and posts the
 * dismiss runnable on mHandler. onDestroyView and onDestroy remove pending callbacks from that
 * handler, and show adds the dialog with a commit that tolerates saved state.
 */
package com.meltalio.spellitoutcore;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class AfterCompleteDialogFragment extends DialogFragment {

    private LottieAnimationView mAnimationView;
    private LinearLayout mParentLinear;
    private CircleImageView mThumbIv;
    private TextView mTitleTv, mPointsTv;
    private String mTitle, mPoints;
    private Handler mHandler;
    private Runnable mRunnable;
    private int mDefaultColor;
    private View mView ;

    public AfterCompleteDialogFragment() {
        // Required empty public constructor
    }

    public static AfterCompleteDialogFragment getInstance(Bundle bundle) {
        AfterCompleteDialogFragment fragment = new AfterCompleteDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("pointsTitle");
        mPoints = bundle.getString("points");
        // Falls back to the base colour from resources when the caller gives none; initView
        // applies it to the thumbnail circle and to the title text.
        mDefaultColor = bundle.getInt("default_color", getResources().getColor(R.color.spell_it_out_base_color, getActivity().getTheme()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_after_complete_dialog, container, false);
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
        // Concatenating with an empty string means a missing argument appears as the text "null"
        // instead of throwing.
        mTitleTv.setText(""+mTitle);
        mPointsTv.setText(""+mPoints);
        mAnimationView.setAnimation(getRandomLottie());
        mAnimationView.playAnimation();
        mHandler = new Handler();
        // Dismiss the dialog once the animation has had time to play
        mRunnable = new Runnable() {
            public void run() {
                // Dismissal is skipped when there is no dialog by the time the delay ends.
                if(getDialog()!= null){
                    afterAnimation();
                }
            }
        };
        // 5000 ms: the dialog closes five seconds after its view is created, whatever the length
        // of the chosen animation.
        mHandler.postDelayed(mRunnable, 5000);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, once the dialog window exists, so the window fills the screen in
            // both dimensions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
        // Sets the window animation style used when the dialog enters and leaves.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    @Override
    public void show(final FragmentManager manager, final String tag) {
        try {
            final FragmentTransaction ft = manager.beginTransaction();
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
        removeHandler();
    }

    /**
     * Each of the five raw animations has an equal chance: nextInt(5) yields 0 to 4, exactly the
     * array indices.
     */
    public int getRandomLottie() {
        int arr[] = new int[]{R.raw.coins_reward_prize,R.raw.confetti,R.raw.ballons,R.raw.clap,R.raw.star};
        Random random = new Random();
        int rand = random.nextInt(5);
        return arr[rand];
    }

    private void afterAnimation() {
        Dialog dialog = getDialog();
        if(dialog != null){
            dialog.dismiss();
        }
    }

    private void removeHandler() {
        // Removing with a null token clears every pending callback and message on this handler,
        // which also covers mRunnable.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Rebinds all views from mView before arranging them, so it also serves as the view setup on
     * first creation; landscape lays the parent row out horizontally and portrait vertically.
     */
    private void checkOrientation(int orientation) {
        initView(mView);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        }else {
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        }
        mParentLinear.setWeightSum(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }
}
