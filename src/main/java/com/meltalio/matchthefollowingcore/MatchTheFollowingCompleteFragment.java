/*
 * Ending screen for a match-the-following session that awards a fixed 500 smart coins and offers
 * quiz again, read again, play again and all done. It holds two copies of the button set, one in a
 * portrait container and one in a landscape container. Only the copy matching the current
 * orientation is shown, and rotations switch it without recreating the view. On first creation it
 * reports the coins to the parent MatchTheFollowingFragment as an "add_points" action and shows an
 * AfterCompleteDialogFragment with the reward text. Each button tap becomes an action string that
 * is passed, with the coin count, to the same parent's onUserSelect.
 */
package com.meltalio.matchthefollowingcore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

public class MatchTheFollowingCompleteFragment extends Fragment implements View.OnClickListener{

  /*Button View*/
  private Button mQuizAgainBtn;

  private Button mReadAgainBtn;

  private Button mPlayAgainBtn;

  private Button mAllDoneBtn;

  /**
   * Second set of the four buttons. Both sets are wired to this fragment's onClick and map to the
   * same actions.
   */
  private Button mQuizAgainBtn1;

  private Button mReadAgainBtn1;

  private Button mPlayAgainBtn1;

  private Button mAllDoneBtn1;

  /**
   * Containers of the two button sets; exactly one is visible, chosen from the orientation.
   */
  private ConstraintLayout mConstraintLayoutPortrait;

  private ConstraintLayout mConstraintLayoutLand;

  /*Listener for the user's choice, taken from the host activity or set explicitly*/
  private OnUserSelectButtonListener mOnUserSelectButtonListener;

  /*Flag to check if the fragment has quiz interface or not*/
  private boolean mHasQuiz;

  private Guideline mGuideline;

  /**
   * Coins awarded per completion; appears in the dialog text and in every action reported to the
   * parent.
   */
  private final static int mSmartCoins = 500;

  /**
   * Read from the "default_color" argument, falling back to following_base_color, and passed on to
   * the reward dialog.
   */
  private static int mDefaultColor;

  /*Create an instance of the MatchTheFollowingCompleteFragment*/
  public static MatchTheFollowingCompleteFragment newInstance(Bundle bundle){
    MatchTheFollowingCompleteFragment fragment = new MatchTheFollowingCompleteFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    mHasQuiz = bundle.getBoolean("has_quiz",false);
    // getArguments must be non-null here, so create the fragment through newInstance with a
    // bundle.
    mDefaultColor = bundle.getInt("default_color",getResources().getColor(R.color.following_base_color,getActivity().getTheme()));
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_match_the_follwoing_complete,container,false);
    init(view);
    // Portrait shows the portrait container; any other orientation, including undefined, shows the
    // landscape one.
    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
      mConstraintLayoutLand.setVisibility(View.GONE);
      mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
    }else{
      mConstraintLayoutLand.setVisibility(View.VISIBLE);
      mConstraintLayoutPortrait.setVisibility(View.GONE);
    }
    // A null saved state means a fresh creation, so coins are added and the dialog shown once. On
    // recreation from saved state both are skipped, so the award is not repeated.
    if (savedInstanceState == null) {
      addPoints();
      Bundle bundle = new Bundle();
      bundle.putString("pointsTitle","WOW!");
      bundle.putString("points","You Earned " + mSmartCoins  + " Smart Coins");
      bundle.putInt("default_color",mDefaultColor);
      AfterCompleteDialogFragment dialogFragment =
              AfterCompleteDialogFragment.getInstance(bundle);
      // Using the child fragment manager ties the dialog to this fragment's lifetime.
      dialogFragment.show(getChildFragmentManager(),"AfterCompleteDialogFragment");
    }
    return view;
  }

  private void init(View view){
    mQuizAgainBtn = view.findViewById(R.id.quiz_again_button);
    mReadAgainBtn = view.findViewById(R.id.read_again_button);
    mPlayAgainBtn = view.findViewById(R.id.play_again_button);
    mAllDoneBtn = view.findViewById(R.id.all_done_btn);
    mConstraintLayoutPortrait = view.findViewById(R.id.portrait);
    mQuizAgainBtn1 = view.findViewById(R.id.quiz_again_button1);
    mReadAgainBtn1 = view.findViewById(R.id.read_again_button1);
    mPlayAgainBtn1 = view.findViewById(R.id.play_again_button1);
    mAllDoneBtn1 = view.findViewById(R.id.all_done_btn1);
    mConstraintLayoutLand = view.findViewById(R.id.land);
    mGuideline = view.findViewById(R.id.guideline);
    // Without a quiz, both quiz-again buttons are hidden and cannot be tapped.
    if(!mHasQuiz){
      mQuizAgainBtn.setVisibility(View.GONE);
      mQuizAgainBtn1.setVisibility(View.GONE);
    }
    mQuizAgainBtn.setOnClickListener(this);
    mReadAgainBtn.setOnClickListener(this);
    mPlayAgainBtn.setOnClickListener(this);
    mAllDoneBtn.setOnClickListener(this);
    mQuizAgainBtn1.setOnClickListener(this);
    mReadAgainBtn1.setOnClickListener(this);
    mPlayAgainBtn1.setOnClickListener(this);
    mAllDoneBtn1.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    Fragment fragment = getParentFragment();
    // Only a MatchTheFollowingFragment parent receives actions; under any other parent, taps are
    // ignored.
    if(fragment instanceof MatchTheFollowingFragment){
      // For example, a tap on either play-again button sends "play_again" with 500.
      if(v.getId() == R.id.quiz_again_button ||v.getId() == R.id.quiz_again_button1){
        ((MatchTheFollowingFragment) fragment).onUserSelect("quiz_again", mSmartCoins);
      }else if(v.getId() == R.id.read_again_button || v.getId() == R.id.read_again_button1){
        ((MatchTheFollowingFragment) fragment).onUserSelect("read_again",mSmartCoins);
      }else if(v.getId() == R.id.play_again_button || v.getId() == R.id.play_again_button1){
        ((MatchTheFollowingFragment) fragment).onUserSelect("play_again",mSmartCoins);
      }else if(v.getId() == R.id.all_done_btn || v.getId() == R.id.all_done_btn1){
        ((MatchTheFollowingFragment) fragment).onUserSelect("all_done",mSmartCoins);
      }
    }
  }

  /**
   * Replaces the listener taken from the activity in onAttach.
   */
  public void setOnUserSelectedListener(OnUserSelectButtonListener onUserSelectedListener){
    this.mOnUserSelectButtonListener = onUserSelectedListener;
  }

  /**
   * Repeats onCreateView's visibility choice so that rotating swaps the button sets without
   * inflating again; the view must already exist.
   */
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
      mConstraintLayoutLand.setVisibility(View.GONE);
      mConstraintLayoutPortrait.setVisibility(View.VISIBLE);
    }else{
      mConstraintLayoutLand.setVisibility(View.VISIBLE);
      mConstraintLayoutPortrait.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    try{
      // If the activity does not implement the interface, the cast error is only logged and the
      // field keeps its previous value.
      mOnUserSelectButtonListener = (OnUserSelectButtonListener) getActivity();
    }catch (ClassCastException e){
      Log.d("","" + e);
    }
  }

  /**
   * Reports the award as an "add_points" action through the same onUserSelect path that button
   * choices use.
   */
  private void addPoints(){
    Fragment fragment = getParentFragment();
    if(fragment instanceof MatchTheFollowingFragment){
      ((MatchTheFollowingFragment) fragment).onUserSelect("add_points", mSmartCoins);
    }
  }

  /*Interface to interact with its parent class*/
  public interface OnUserSelectButtonListener{
    /*'action' variable states that what had the user requested*/
    public void onUserSelect(String action,int smartCoins);
  }
}
