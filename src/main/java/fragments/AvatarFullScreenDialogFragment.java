/*
 * Shows one avatar or reward image full screen, in one of two modes chosen by the arguments
 * bundle. With a "points" value, it compares the child's reward balance with the price and lets
 * the child redeem the reward. Without points, it hands the chosen image URL back to its target
 * fragment. onCreate reads the arguments, and onCreateView inflates the layout, wires the views
 * through initView, loads the image and runs the balance check. Redeeming logs the spend to
 * analytics, adds a redeem entry under the current child in Firebase Realtime Database and
 * finishes the host activity.
 */
package fragments;

import Assemblers.Assembler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.SkcApplication;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.meltalio.core.R;

import java.util.HashMap;
import java.util.Map;

import maneger.FirebaseAnalyticsManager;

import pref.UserPreference;

import utils.GlideUtil;

public class AvatarFullScreenDialogFragment extends DialogFragment implements View.OnClickListener {
    private LinearLayout mSelectionButton, mRewardCheckLayout, mInsufficientButton;
    private ImageView mThumbnailImage, mBalanceValidationImage, mSelected, mCancel;
    private TextView mBalanceTextView, mRewardTextView, mNotEnoughCoinTextView;
    private String mPoints, mThumbnailUrl, mTitle;
    private int mBalanceRewards = 0;


    public AvatarFullScreenDialogFragment() { }

    public static AvatarFullScreenDialogFragment getInstance(Bundle bundle) {
        AvatarFullScreenDialogFragment dialogFragment = new AvatarFullScreenDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style has to be set in onCreate, before the dialog is built, or it will
        // not apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);

        Bundle bundle = getArguments();
        mThumbnailUrl = bundle.getString("thumbnailImage");
        mPoints = bundle.getString("points");
        // getInt gives 0 when the key is absent, so a caller that passes no balance is treated as
        // having zero coins.
        mBalanceRewards = bundle.getInt("balance_rewards");
        mTitle = bundle.getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avatar_full_screen_dialog, container, false);
        initView(view);
        GlideUtil.loadImage(getActivity(), mThumbnailImage, mThumbnailUrl, R.drawable.profile);
        // A null mPoints means selection mode, as AvatarListFragment opens it with only
        // "thumbnailImage". In that mode the reward-check views keep whatever state the layout
        // gives them.
        if (mPoints != null) {
            checkUserCanBuyThisReward();
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_im) {
            dismiss();
        } else if (id == R.id.selected_im) {
            // Redeem mode. Double.parseDouble throws if points is not numeric.
            if (mPoints != null){
                FirebaseAnalyticsManager.updateSpendVirtualCurrency(getActivity(),
                        mTitle, Double.parseDouble(mPoints));
                addStickerToMyRewards();
            }else {
                // Selection mode calls the target's onActivityResult directly. AvatarListFragment
                // sets itself as target with request code -1 and passes this URL on as its
                // activity's result.
                Intent intent = new Intent().putExtra("avatarImageUrl", mThumbnailUrl);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }

            // Dismisses after either branch. In redeem mode the host activity is already finishing
            // at this point.
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (id == R.id.insufficientButton) {
            // Reopens the main tab activity with the "view_my_list" action.
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance in the
            // task.
            if (Assembler.appAssembler.getMainTabActivity() != null) {
                Intent intent = Assembler.appAssembler.getMainTabActivity();
                intent.setAction("view_my_list");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the window to fill the screen. This runs in onStart because the dialog
            // window exists by then.
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void initView(View view){
        mThumbnailImage = view.findViewById(R.id.avatar_im);
        mSelected = view.findViewById(R.id.selected_im);
        mCancel = view.findViewById(R.id.cancel_im);
        mBalanceValidationImage = view.findViewById(R.id.balanceValidationImage);
        mRewardCheckLayout = view.findViewById(R.id.rewardCheckLayout);
        mInsufficientButton = view.findViewById(R.id.insufficientButton);
        mSelectionButton = view.findViewById(R.id.bottom_view);
        mBalanceTextView = view.findViewById(R.id.balanceCountTextView);
        mRewardTextView = view.findViewById(R.id.rewardCountTextView);
        mNotEnoughCoinTextView = view.findViewById(R.id.not_enough_coins_text);

        // Only these three views get this listener, and onClick tells them apart by view id.
        mCancel.setOnClickListener(this);
        mSelected.setOnClickListener(this);
        mInsufficientButton.setOnClickListener(this);
    }

    private void addStickerToMyRewards() {
        DatabaseReference myStickerRef = FirebaseDatabase.getInstance().getReference().child("users")
                .child(UserPreference.getInstance(SkcApplication.applicationContext).getUserUid()).child("children")
                .child(UserPreference.getInstance(SkcApplication.applicationContext).getChildUniqueKey()).child("redeems");

        // push().getKey() makes a unique key on the client. updateChildren with {key: sticker}
        // adds one child without replacing the other redeems.
        String id = myStickerRef.push().getKey();
        Map<String, Object> sticker = new HashMap<>();
        Map<String, Object> postValues = new HashMap<>();
        // Points are stored as the string received in the arguments, not as a number.
        sticker.put("points", mPoints);
        sticker.put("image", mThumbnailUrl);
        postValues.put(id, sticker);
        myStickerRef.updateChildren(postValues);
        getActivity().finish();
    }

    private void checkUserCanBuyThisReward() {
        if (mPoints != null) {
            mRewardCheckLayout.setVisibility(View.VISIBLE);
            // For example, with a balance of 50, points "30" shows the greater-than icon and the
            // select button. Points "50" shows the equal icon. Points "80" shows the insufficient
            // button, and the selection bar becomes INVISIBLE, so it still takes its space.
            // Integer.valueOf throws on a non-integer value.
            if (mBalanceRewards > Integer.valueOf(mPoints)) {
                mBalanceValidationImage.setImageResource(R.drawable.greater_than_icon);
                mNotEnoughCoinTextView.setVisibility(View.GONE);
                mInsufficientButton.setVisibility(View.GONE);
                mSelectionButton.setVisibility(View.VISIBLE);
            } else if (mBalanceRewards == Integer.valueOf(mPoints)) {
                mBalanceValidationImage.setImageResource(R.drawable.equal_icon);
                mNotEnoughCoinTextView.setVisibility(View.GONE);
                mInsufficientButton.setVisibility(View.GONE);
                mSelectionButton.setVisibility(View.VISIBLE);
            } else {
                mInsufficientButton.setVisibility(View.VISIBLE);
                mSelectionButton.setVisibility(View.INVISIBLE);
                mBalanceValidationImage.setImageResource(R.drawable.less_than_icon);
                mNotEnoughCoinTextView.setVisibility(View.VISIBLE);
            }
            // Appending "" turns the int into text. setText(int) would look it up as a resource id
            // instead.
            mBalanceTextView.setText(mBalanceRewards + "");
            mRewardTextView.setText(mPoints + "");
        }


    }
}
