/*
 * Celebration dialog that plays a Lottie animation with a points title. After a 3-second delay it
 * routes the user on and finishes the hosting activity. The book, texts, badges and routing flags
 * come from the argument bundle in onCreate. onCreateView posts a delayed runnable that calls
 * afterAnimation. That method picks the next activity from the sign-up flag, subscription state
 * and read-count limit. Tearing down the view or fragment cancels the pending runnable, and
 * closing the view also finishes the activity. The layout switches between horizontal and vertical
 * on orientation changes.
 */
package fragments;

import Assemblers.Assembler;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.meltalio.core.R;

import java.util.ArrayList;
import java.util.Random;

import model.Badge;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;

import utils.CommonUtil;

public class AfterReadingBookDialogFragment extends DialogFragment {

    private TextView mTitleTv;
    private TextView mPointsTv;
    private Handler mHandler;
    private LottieAnimationView mAnimationView;
    private LinearLayout mParentLinear;

    private Runnable mRunnable;
    private String  mTitle;
    private String mPoints;
    private Book mBook;
    private View mView;
    /**
     * Replaced in onCreate by the list from the bundle; its size decides between the badge
     * animation and a random celebration animation.
     */
    private ArrayList<Badge> mBadges=new ArrayList<>();
    /**
     * These flags are copied from the bundle and forwarded unchanged as extras to the auto-play
     * activity in afterAnimation.
     */
    boolean mIsDirectQuiz;
    boolean mIsDirectActivityPlay;
    boolean isFromSignUp;



    public AfterReadingBookDialogFragment() {
    }

    public static AfterReadingBookDialogFragment getInstance(Bundle extras) {
        AfterReadingBookDialogFragment fragment = new AfterReadingBookDialogFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle mBundle = getArguments();
        // "book" is forwarded to the auto-play activity, while the two strings are only displayed.
        mBook                       =(Book) mBundle.getParcelable("book");
        mTitle                        =mBundle.getString("points_title");
        mPoints                     =mBundle.getString("points");
        mBadges                   =mBundle.getParcelableArrayList("badges");
        mIsDirectQuiz=mBundle.getBoolean("is_direct_quiz",false);
        mIsDirectActivityPlay=mBundle.getBoolean("is_direct_play_activity ",false);
        isFromSignUp=mBundle.getBoolean("isFromSignUp",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_after_reading_book, container, false);
        // checkOrientation also binds the views through initView, so it must run before any of the
        // setText calls below.
        checkOrientation(getActivity().getResources().getConfiguration().orientation);
          // Concatenating with "" turns a missing string into the text "null" instead of passing
          // null to setText.
          mTitleTv.setText(""+mTitle);
          mPointsTv.setText(""+mPoints);
          // With at least one earned badge the leaderboard animation plays and the badge count is
          // toasted; with none a random animation from getRandomLottie plays.
          if(mBadges.size()>0){
            mAnimationView.setAnimation(R.raw.leaderboard_loader);
              CommonUtil.toastShow(getActivity(),""+mBadges.size());
          }else {
              mAnimationView.setAnimation(getRandomLottie());
          }
        mAnimationView.playAnimation();

        mHandler = new Handler();
        // The runnable checks getDialog() first so a dialog that was already dismissed does not
        // trigger navigation.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (getDialog() != null) {
                    afterAnimation();
                }
            }
        };
        // Navigation happens automatically 3000 ms after the view is built unless removeHandler
        // cancels it first.
        mHandler.postDelayed(mRunnable, 3000);
        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig.orientation);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void initView(View view) {
        mTitleTv                  =view.findViewById(R.id.title_tv);
        mPointsTv                 =view.findViewById(R.id.points_title_tv);
        mAnimationView            =view.findViewById(R.id.animation_view);
        mParentLinear             =view.findViewById(R.id.parent_linear);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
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
        removeHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the delayed navigation from firing after the view is gone;
        // finishing the activity means closing this dialog also closes its host screen.
        removeHandler();
        getActivity().finish();
    }

    public int  getRandomLottie(){
        // nextInt(5) returns 0 to 4, so each of the five animations is equally likely.
        int[] lotties={R.raw.coins_reward_prize,R.raw.confetti,R.raw.ballons,R.raw.clap,R.raw.star};
       return lotties[new Random().nextInt(lotties.length)];
    }


    private  void afterAnimation(){
        if(getDialog()!=null){
            // Sign-up path: a subscribed user goes to the main tab screen and any other user to
            // the parent ad screen. Both intents clear the existing task, so back cannot return
            // here.
            if (isFromSignUp){
                if (UserPreference.getInstance(getActivity()).isSubscribed()) {
                    Intent i=Assembler.appAssembler.getMainTabActivity();
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent i=Assembler.appAssembler.getParentAdActivity();
                    i.putExtra("isFromSignUp",isFromSignUp);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    getActivity().finish();
                }
            }else {
                Intent i;
                // Continues to auto-play if any of three things holds: the user is subscribed,
                // subscriptions are disabled, or fewer books are read than the free-trial limit,
                // e.g. 2 read with a limit of 3 gives 2 < 3. Otherwise the activity just finishes.
                if (UserPreference.getInstance(getActivity()).isSubscribed() || (Assembler.appAssembler != null && !Assembler.appAssembler.isSubscriptionEnable()) || UserPreference.getInstance(getActivity()).getBooksReadCount() < UserPreference.getInstance(getActivity()).getNumberOfReadCountToBlockFreeTrial()) {
                    i = Assembler.appAssembler.getAutoPlayBookActivity();
                    i.putExtra("book", mBook);
                    i.putExtra("is_direct_quiz",mIsDirectQuiz);
                    i.putExtra("is_direct_play_activity ",mIsDirectActivityPlay);
                    startActivity(i);
                }
                getActivity().finish();
            }
        }
    }

    private void removeHandler(){
        mHandler.removeCallbacks(mRunnable);
        // Passing null removes every pending callback and message on this handler, not only
        // mRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }


    private void checkOrientation(int orientation){
        // Views are looked up again from mView on each call, so this method depends on mView
        // already being inflated.
        initView(mView);
        if(orientation== Configuration.ORIENTATION_LANDSCAPE)
            mParentLinear.setOrientation(LinearLayout.HORIZONTAL);
        else
            mParentLinear.setOrientation(LinearLayout.VERTICAL);
        // A weight sum of 1 lets the children split the parent by fractional weights in either
        // orientation.
        mParentLinear.setWeightSum(1);
    }
}
