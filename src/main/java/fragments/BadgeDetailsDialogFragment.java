/*
 * Shows a badge's image and description in an alert dialog with one button whose job depends on
 * whether the badge is achieved. An achieved badge is shared as a screenshot of its image plus an
 * invite link, after the storage or media permission is granted. An unearned badge opens the main
 * tab activity with a deep-link URL that searches for related books. onCreateDialog reads the
 * Badge and starts building a dynamic link. The link arrives later through onInviteLinkSuccess
 * into mUri, and if sharing happens first, the app's shareable link is used instead.
 */
package fragments;

import Assemblers.Assembler;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callbacks.InviteDynamicLinkCallBack;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.meltalio.core.R;

import java.io.File;

import maneger.DynamicLinkManager;

import model.Badge;

import pref.UserPreference;

import utils.CommonUtil;
import utils.GlideUtil;
import utils.ScreenShotUtil;

public class BadgeDetailsDialogFragment extends DialogFragment implements View.OnClickListener, InviteDynamicLinkCallBack {

	/**
	 * Empty-string defaults cover the case where no Badge is in the arguments.
	 */
	private String mImageId = "",mDescription = "",mSearchKey="",mSearchValue="";
	private boolean mIsBadgeAchieved;
	private TextView mBadgeDescription;
	private ImageView mBadgeImage;
	private Button mBadgeRedirectButton;
	private Uri mUri;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getIntentData();
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		final View mView = getActivity().getLayoutInflater().inflate(R.layout.badge_details_dialog_fragment,null);
		// The link is produced asynchronously and delivered to onInviteLinkSuccess, so mUri may
		// still be null when the user shares.
		DynamicLinkManager.generateInviteDynamicLink(this);
		initView(mView);
		populateData();
		mBuilder.setView(mView);
		AlertDialog dialog = mBuilder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Commits with state loss allowed, so calling show after the host has saved its state does not
	 * throw.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}


	private void getIntentData(){
		Bundle args = getArguments();
		Badge badge = args.getParcelable("badge");
		if (badge != null){
			mImageId =badge.getId();
			mDescription = badge.getDescription();
			mIsBadgeAchieved = badge.isAchieved();
			mSearchKey = badge.getKey();
			mSearchValue = badge.getValue();
		}
	}

	private void initView(View view){
		mBadgeDescription = view.findViewById(R.id.badge_description);
		mBadgeImage = view.findViewById(R.id.badge_image);
		mBadgeRedirectButton = view.findViewById(R.id.badge_redirect_button);
		mBadgeRedirectButton.setOnClickListener(this);
	}

	private  void populateData(){
			mBadgeDescription.setText(mDescription);
			StorageReference storageReference = FirebaseStorage.getInstance().getReference().
					child("Badges/"+mImageId+ ".png");
			GlideUtil.loadImage(getActivity(), mBadgeImage, storageReference, R.drawable.profile);

		// An achieved badge hides its description and turns the button into a share button. An
		// unearned badge shows the description and a prompt button.
		if (mIsBadgeAchieved){
			mBadgeDescription.setVisibility(View.GONE);
			mBadgeRedirectButton.setText("share");
		}else{
			mBadgeDescription.setVisibility(View.VISIBLE);
			mBadgeRedirectButton.setText("Let's go");
		}
	}

	@Override
	public void onClick(View v) {
		if (mIsBadgeAchieved){
			// Android 13 (TIRAMISU) and above use READ_MEDIA_IMAGES in place of
			// READ_EXTERNAL_STORAGE.
			String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
					? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
			if (ActivityCompat.checkSelfPermission(getContext(), permission)
					!= PackageManager.PERMISSION_GRANTED) {
				// Request code 6116 is matched in onRequestPermissionsResult, which shares once
				// the permission is granted.
				requestPermissions(new String[]{permission}, 6116);
			} else {
			shareBadge(getActivity());
		}
		}else {
			redirectToEarnBadge();
		}
	}

	private void shareBadge(Activity activity) {
		// The drawing cache is on only while the badge image is captured and saved as "badge.jpg".
		mBadgeImage.setDrawingCacheEnabled(true);
		File file = ScreenShotUtil.storeScreenShot(ScreenShotUtil.getScreenShot(mBadgeImage), "badge.jpg");
		mBadgeImage.setDrawingCacheEnabled(false);
		String userName;
		userName = (UserPreference.getInstance(activity).getChildDetail() != null
				&& UserPreference.getInstance(activity).getChildDetail().getChild_name() !=null)
				? UserPreference.getInstance(activity).getChildDetail().getChild_name() : "friend";
		// Keeps the first word of the name, so a two-word child name becomes its first word.
		// "friend" is used when no child name is stored.
		userName = (userName != null)? userName.split(" ")[0] : userName;
		String message = userName+" just won this badge. Kids win badges for reading at ";
		if (file != null) {
			// Falls back to the app's shareable link if the dynamic link has not arrived yet.
			if (mUri == null){
				mUri = Uri.parse(Assembler.appAssembler.getAppShareableLink());
			}
			ScreenShotUtil.shareScreenShot(getActivity(), file, userName+" wins a badge!", message + mUri);
		} else {
			CommonUtil.toastShow(getActivity(), getResources().getString(R.string.something_went_wrong));
		}
	}

	private void redirectToEarnBadge(){
		String url;
		// With no search key or value, this opens the all-books menu. Otherwise the search value
		// serves as both the title and search_value of a search URL.
		if (mSearchValue.isEmpty() && mSearchKey.isEmpty()){
			url = "https://books.example/?menu=MainMenu&type=category&category=reading_resourcesAToZ&id=menu_all_books";
		}else{
			url = "https://books.example/?category=menu&title="+ mSearchValue
					+"&search_key="+mSearchKey+"&search_value="+mSearchValue+"&engineType=1&isFromSearch=false";
		}
		Intent intent=  Assembler.appAssembler.getMainTabActivity();
		// NEW_TASK with CLEAR_TASK starts the main tab activity in a fresh task. This activity is
		// then finished as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults is empty when the request is cancelled, so the length check prevents an
		// index error.
		if (requestCode == 6116 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			shareBadge(getActivity());
		}
	}

	@Override
	public void onInviteLinkSuccess(Uri mUri1) {
		mUri = mUri1;

	}
}
