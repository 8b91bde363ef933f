/*
 * Shows the images of one Avatar, passed in the arguments, in a recycler grid and lets the user
 * pick one. Tapping an item opens AvatarFullScreenDialogFragment in selection mode with this
 * fragment as its target. When the dialog reports RESULT_OK, the chosen URL becomes the host
 * activity's result and the activity finishes.
 */
package fragments;

import adapters.AvatarAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import callbacks.RecyclerViewCallBack;

import com.meltalio.core.R;

import maneger.AutoFitRecyclerView;

import model.Avatar;

public class AvatarListFragment extends BaseFragment {

	private AutoFitRecyclerView mRecyclerView;
	private Context mContext;
	private RecyclerViewCallBack mRecyclerViewCallBack;
	private Avatar mAvatar;
	private AvatarAdapter mAdapter;

	public AvatarListFragment() { }

	public static AvatarListFragment getInstance(Bundle bundle) {
		AvatarListFragment favoriteBooksFragment = new AvatarListFragment();
		favoriteBooksFragment.setArguments(bundle);
		return favoriteBooksFragment;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_avatar_list;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle bundle = getArguments();
		// The "avatar" parcelable has to be present, because both the adapter and the click
		// callback read its images list.
		mAvatar = bundle.getParcelable("avatar");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView creates the click callback, so it must run before the adapter is built.
		// Otherwise the adapter would receive a null callback.
		initView(view);
		mAdapter = new AvatarAdapter(mContext, mAvatar.getImages(), mRecyclerViewCallBack);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initView(View view) {
		mRecyclerView = view.findViewById(R.id.avatarRecyclerView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerViewCallBack = new RecyclerViewCallBack() {
			@Override
			public void positionSelected(int position) {
				// Skips the dialog when the activity is gone or finishing, because showing a
				// dialog then can fail.
				if (getActivity() != null && !getActivity().isFinishing()) {
					// The position indexes the same list the adapter was given, so both stay in
					// step.
					showFullScreenImageInDialog(mAvatar.getImages().get(position));
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode, so any OK result is treated as an avatar
		// choice.
		if(resultCode == Activity.RESULT_OK){
			String imageUrl = data.getStringExtra("avatarImageUrl");
			Intent intent = new Intent(); // send selected image URL to caller activity
			intent.putExtra("avatarImageUrl", imageUrl);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	private void showFullScreenImageInDialog(String image) {
		FragmentManager fm = getFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putString("thumbnailImage", image);
		AvatarFullScreenDialogFragment avatarFullScreenDialogFragment =
				AvatarFullScreenDialogFragment.getInstance(bundle);
		// The target fragment and request code -1 let the dialog call this fragment's
		// onActivityResult directly.
		avatarFullScreenDialogFragment.setTargetFragment(this, -1);
		avatarFullScreenDialogFragment.show(fm, "AvatarFullScreenDialogFragment");
	}
}
