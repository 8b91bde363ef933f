/*
 * On every resume, fills the header from the child saved in UserPreference. It then reads the
 * signed-in user's children once from the Firebase Realtime Database to fill two lists: all the
 * children, and the ones other than the current child. Choosing a child through
 * ChildDetailCallBack saves it as current, broadcasts the change and redraws. Every link view
 * shares one click handler that opens the matching screen, and edit and add-child both go to
 * BuildYouProfileActivity.
 */
package fragments;

import Assemblers.Assembler;

import adapters.ChildDetailAdapter;
import adapters.ExtraProfileAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ChildDetailCallBack;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meltalio.core.BuildYouProfileActivity;
import com.meltalio.core.MainTabActivity;

import com.meltalio.core.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import model.ChildDetail;

import pref.UserPreference;

import utils.GlideUtil;
import utils.IntentUtil;

/** The profile tab (MainTabActivity tab 3): the child's name, age and avatar, the parent's children to switch to, add or edit, and the links to the child's pages. */
public class ProfileFragment extends BaseFragment implements View.OnClickListener, ChildDetailCallBack {

    public static ProfileFragment getInstance(Bundle args) {
        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.setArguments(args);
        return profileFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every id here gets this fragment as its click listener, and onClick dispatches on the
        // same ids, so a new link needs an entry in both places.
        int[] links = {R.id.profile_wall_of_fame, R.id.profile_leaderboard, R.id.profile_reports, R.id.profile_activity_feed,
                R.id.profile_badges, R.id.profile_smart_bank, R.id.profile_invite, R.id.profile_edit, R.id.profile_add_child};
        for (int link : links) {
            view.findViewById(link).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        // Redrawing on each resume picks up a child edited or added in BuildYouProfileActivity
        // once that screen closes.
        super.onResume();
        showChild();
    }

    private void showChild() {
        TextView childName = requireView().findViewById(R.id.profile_child_name);
        TextView childAge = requireView().findViewById(R.id.profile_child_age);
        CircleImageView avatar = requireView().findViewById(R.id.profile_child_avatar);
        ChildDetail childDetail = UserPreference.getInstance(getActivity()).getChildDetail();
        // With no saved child, the header keeps whatever the layout or the last draw left in it.
        if (childDetail != null) {
            childName.setText(childDetail.getChild_name());
            childAge.setText(childDetail.getChild_age());
            GlideUtil.loadImage(getActivity(), avatar, childDetail.getChild_avatar(), R.drawable.profile);
        }
        String uid = UserPreference.getInstance(getActivity()).getUserUid();
        String childKey = UserPreference.getInstance(getActivity()).getChildUniqueKey();
        // Without a signed-in uid the lists are not loaded and keep whatever adapters they had.
        if (uid == null) {
            return;
        }
        RecyclerView children = requireView().findViewById(R.id.profile_children);
        RecyclerView extraProfiles = requireView().findViewById(R.id.profile_extra_profiles);
        // This is a single read, not a live listener, so changes made elsewhere appear only at the
        // next showChild.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<ChildDetail> childDetails = new ArrayList<>();
                List<ChildDetail> otherChildDetails = new ArrayList<>();
                // Each snapshot key becomes child_unique_key. With keys a, b and c and current key
                // b, the children list gets a, b and c and the extra list gets a and c. A null
                // current key matches none, so every child lands in both lists.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ChildDetail childDetail = ds.getValue(ChildDetail.class);
                    childDetail.setChild_unique_key(ds.getKey());
                    childDetails.add(childDetail);
                    if (!ds.getKey().equals(childKey)) {
                        otherChildDetails.add(childDetail);
                    }
                }
                children.setAdapter(new ChildDetailAdapter(ProfileFragment.this, childDetails, uid));
                extraProfiles.setAdapter(new ExtraProfileAdapter(otherChildDetails, ProfileFragment.this));
            }

            // A cancelled read leaves both lists as they were.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /** Picking a child makes it the app's child (as BuildYouProfileActivity leaves a saved one) and tells MainTabActivity. */
    @Override
    public void onChildSelected(ChildDetail childDetail, String uid) {
        // The preferences are written before the broadcast so that anything reacting to it reads
        // the new child.
        UserPreference.getInstance(getActivity()).setChildUniqueKey(childDetail.getChild_unique_key());
        UserPreference.getInstance(getActivity()).setChildDetail(childDetail);
        requireActivity().sendBroadcast(new Intent("login_broadcast"));
        // Redrawing moves the new child into the header and out of the extra list.
        showChild();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.profile_wall_of_fame) {
            IntentUtil.openWallOfFameActivity(requireActivity(), 0, true, UserPreference.getInstance(getActivity()).getUserUid());
        } else if (id == R.id.profile_leaderboard) {
            // Casts the host to MainTabActivity for its coin total, which is sent as "smartCoins";
            // in any other host this cast throws.
            startActivity(Assembler.appAssembler.getLeaderBoardActivity().putExtra("smartCoins", ((MainTabActivity) requireActivity()).getTotalBrainBucks()));
        } else if (id == R.id.profile_reports) {
            startActivity(Assembler.appAssembler.getReportOrUserFeedActivity());
        } else if (id == R.id.profile_activity_feed) {
            startActivity(Assembler.appAssembler.getUserFeedActivity());
        } else if (id == R.id.profile_badges) {
            startActivity(Assembler.appAssembler.getBadgesActivity());
        } else if (id == R.id.profile_smart_bank) {
            startActivity(Assembler.appAssembler.getSmartBankActivity());
        } else if (id == R.id.profile_invite) {
            startActivity(Assembler.appAssembler.getInviteFriendActivity());
        } else if (id == R.id.profile_edit || id == R.id.profile_add_child) {
            // Edit and add-child share one screen; isNewProfile and the title tell them apart, and
            // fromProfile is always true from here.
            boolean isNewProfile = id == R.id.profile_add_child;
            startActivity(new Intent(getActivity(), BuildYouProfileActivity.class).putExtra("fromProfile", true)
                    .putExtra("isNewProfile", isNewProfile).putExtra("title", isNewProfile ? "Add Child" : "Edit Profile"));
        }
    }
}
