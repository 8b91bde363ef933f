package fragments;

import Assemblers.Assembler;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltalio.core.R;

import de.hdodenhof.circleimageview.CircleImageView;

import model.ChildDetail;

import pref.UserPreference;

import utils.GlideUtil;
import utils.IntentUtil;

/** The profile tab (MainTabActivity tab 3): the child's name, age and avatar and the links to the child's pages. */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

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
        TextView childName = view.findViewById(R.id.profile_child_name);
        TextView childAge = view.findViewById(R.id.profile_child_age);
        CircleImageView avatar = view.findViewById(R.id.profile_child_avatar);
        ChildDetail childDetail = UserPreference.getInstance(getActivity()).getChildDetail();
        if (childDetail != null) {
            childName.setText(childDetail.getChild_name());
            childAge.setText(childDetail.getChild_age());
            GlideUtil.loadImage(getActivity(), avatar, childDetail.getChild_avatar(), R.drawable.profile);
        }
        int[] links = {R.id.profile_wall_of_fame, R.id.profile_leaderboard, R.id.profile_reports, R.id.profile_activity_feed,
                R.id.profile_badges, R.id.profile_smart_bank, R.id.profile_invite};
        for (int link : links) {
            view.findViewById(link).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.profile_wall_of_fame) {
            IntentUtil.openWallOfFameActivity(requireActivity(), 0, true, UserPreference.getInstance(getActivity()).getUserUid());
        } else if (id == R.id.profile_leaderboard) {
            startActivity(Assembler.appAssembler.getLeaderBoardActivity());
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
        }
    }
}
