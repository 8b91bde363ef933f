/*
 * Shows one leaderboard page: a podium of the first three entries, a scrolling list of the rest,
 * and a card for the signed-in child. newInstance packs the entries and the coin total into
 * arguments. onCreate sorts the entries by rank and splits off everything past the third, and
 * onCreateView binds the podium, the own card and the recycler from that state. The side margins
 * of the podium row follow screen orientation, both when the view is built and on later
 * configuration changes. Entries with an empty name get a substitute from
 * getChildNameForAnonymous.
 */
package fragments;

import adapters.LeaderBoardRecyclerAdapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pref.UserPreference;

import gardevan.skc.com.backend.body.leaderboard.ValuesItem;

import utils.GlideUtil;
import utils.IntentUtil;

public class LeaderBoardPagerFragment extends Fragment implements View.OnClickListener {

    private CircleImageView mRankThreeIV, mRankTwoIV, mRankOneIV, mOwnAvatarIV;
    private TextView mTopRankThreeTV, mTopRankTwoTV, mTopRankOneTV, mChildRankTV, mChildNameTV,
            mChildScoreTV, mEmptyListMsgTv, mTopOneChildName, mTopTwoChildName, mTopThreeChildName, mTopOneScore, mTopTwoScore, mTopThreeScore;
    private RecyclerView mLeaderBoardRecyclerView;
    private CardView mUserRankLayout;
    private ConstraintLayout mTopRankerLayout;
    private LinearLayout mTopThreeLinearLayout;
    private LeaderBoardRecyclerAdapter mLeaderBoardRecyclerAdapter;
    /**
     * Full leaderboard, sorted ascending by rank in onCreate; indices 0 to 2 feed the podium and
     * onClick.
     */
    private ArrayList<ValuesItem> title;
    /**
     * Entries from index 3 onward, handed to the recycler adapter; stays empty when there are
     * three or fewer entries.
     */
    private ArrayList<ValuesItem> remainingTopThreeList = new ArrayList<>();
    private Context mContext;
    /**
     * Signed-in child's coin total shown in the own-rank card; 0 when the argument is missing.
     */
    private int mTotalSmartCoins;

    /**
     * The list and coin total travel in the arguments bundle, which the framework keeps when the
     * fragment is recreated.
     */
    public static LeaderBoardPagerFragment newInstance(ArrayList<ValuesItem> title, int smartCoins) {
        LeaderBoardPagerFragment fragment = new LeaderBoardPagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("title", title);
        args.putInt("smartCoins", smartCoins);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);
        mContext = getActivity();
        if (getArguments() != null) {
            title = getArguments().getParcelableArrayList("title");
            mTotalSmartCoins = getArguments().getInt("smartCoins", 0);
            // Sorts ascending by rank, so rank 1 lands at index 0; the rank difference is cast to
            // int and returned as the comparison result.
            Collections.sort(title, new Comparator<ValuesItem>() {
                @Override
                public int compare(ValuesItem item1, ValuesItem item2) {
                    return (int) (item1.getRank() - item2.getRank());
                }
            });
            if (title != null) {
                // Copies everything after the podium: with five entries ranked 1 to 5, ranks 4 and
                // 5 go to the list.
                for (int position = 3; position < title.size(); position++) {
                    remainingTopThreeList.add(title.get(position));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leader_board_pager, container, false);
        mLeaderBoardRecyclerView = view.findViewById(R.id.leader_board_recyclerView);
        mRankOneIV = view.findViewById(R.id.rank_number_one);
        mRankTwoIV = view.findViewById(R.id.rank_number_two);
        mRankThreeIV = view.findViewById(R.id.rank_number_three);
        mOwnAvatarIV = view.findViewById(R.id.child_imageView_fragment);
        mChildRankTV = view.findViewById(R.id.rank_number_fragment);
        mChildNameTV = view.findViewById(R.id.child_name_tv_fragment);
        mChildScoreTV = view.findViewById(R.id.score_tv_fragment);
        mTopRankOneTV = view.findViewById(R.id.rank_one_tv);
        mTopRankTwoTV = view.findViewById(R.id.rank_two_tv);
        mTopRankThreeTV = view.findViewById(R.id.rank_three_tv);
        mTopOneScore = view.findViewById(R.id.score_top_one_child);
        mTopTwoScore = view.findViewById(R.id.score_top_rank_two);
        mTopThreeScore = view.findViewById(R.id.score_top_three);
        mTopOneChildName = view.findViewById(R.id.rank_one_child_name);
        mTopTwoChildName = view.findViewById(R.id.rank_two_child_name);
        mTopThreeChildName = view.findViewById(R.id.rank_three_child_name);
        mTopThreeLinearLayout = view.findViewById(R.id.top_three_linear_layout);
        mTopRankerLayout = view.findViewById(R.id.top_three_constrain_layout);
        mUserRankLayout = view.findViewById(R.id.userRankLayout);
        mEmptyListMsgTv = view.findViewById(R.id.empty_list_message);

        // Runs only after mTopThreeLinearLayout has been found, because checkForScreenOrientation
        // sets its layout params.
        checkForScreenOrientation(mContext.getResources().getConfiguration().orientation);

        if (title != null && title.size() > 0) {
            mTopRankerLayout.setVisibility(View.VISIBLE);
            // The own card shows only the first word of the stored child name, falling back to You
            // when that word is empty.
            String childNameForFrag = UserPreference.getInstance(mContext).getChildDetail().getChild_name().split(" ")[0];
            if (childNameForFrag.isEmpty()) {
                childNameForFrag = "You";
            }
            mChildRankTV.setText("");
            mChildNameTV.setText(childNameForFrag);
            mChildScoreTV.setText(mTotalSmartCoins + "");
            GlideUtil.loadImage(getActivity(),
                    mOwnAvatarIV,
                    UserPreference.getInstance(mContext).getChildDetail().getChild_avatar(),
                    R.drawable.profile);

            //Hide my self if myself in leaderBoard list
            mUserRankLayout.setVisibility(View.VISIBLE);
            // The own card starts visible and is hidden as soon as the signed-in user's uid
            // matches any entry, since that user already appears on the podium or in the list.
            for (int i = 0; i < title.size(); i++) {
                if (title.get(i).getUserId().equals(UserPreference.getInstance(mContext).getUserUid())) {
                    mUserRankLayout.setVisibility(View.GONE);
                    break;
                }
            }
            //Set Top Three Child Image
            if (title.size() > 0) {
                GlideUtil.loadImage(getActivity(), mRankOneIV, title.get(0).getChildAvatar(), R.drawable.profile);
                mTopRankOneTV.setText(title.get(0).getRank() + "");
                // getChildNameForAnonymous reads the name without a null check, so it is called
                // only when the name is non-null; otherwise the slot is blanked.
                if (title.get(0).getChildName() != null) {
                    mTopOneChildName.setText(getChildNameForAnonymous(mContext, title.get(0)));
                } else {
                    mTopOneChildName.setText("");
                }
                mTopOneScore.setText(title.get(0).getPoints() + "");
            }
            if (title.size() > 1) {
                GlideUtil.loadImage(getActivity(), mRankTwoIV, title.get(1).getChildAvatar(), R.drawable.profile);
                mTopRankTwoTV.setText(title.get(1).getRank() + "");
                if (title.get(1).getChildName() != null) {
                    mTopTwoChildName.setText(getChildNameForAnonymous(mContext, title.get(1)));
                } else {
                    mTopTwoChildName.setText("");
                }
                mTopTwoScore.setText(title.get(1).getPoints() + "");
            }
            if (title.size() > 2) {
                GlideUtil.loadImage(getActivity(), mRankThreeIV, title.get(2).getChildAvatar(), R.drawable.profile);
                mTopRankThreeTV.setText(title.get(2).getRank() + "");
                if (title.get(2).getChildName() != null) {
                    mTopThreeChildName.setText(getChildNameForAnonymous(mContext, title.get(2)));
                } else {
                    mTopThreeChildName.setText("");
                }
                mTopThreeScore.setText(title.get(2).getPoints() + "");
            }
        } else {
            // With no entries, the podium, the empty-list message and the own card are all hidden,
            // leaving only the recycler bound to an empty list.
            mTopRankerLayout.setVisibility(View.GONE);
            mEmptyListMsgTv.setVisibility(View.GONE);
            mUserRankLayout.setVisibility(View.GONE);
        }
        mLeaderBoardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets only the entries past the podium, so ranks 1 to 3 never repeat in the
        // list.
        mLeaderBoardRecyclerAdapter = new LeaderBoardRecyclerAdapter(remainingTopThreeList, mContext);
        mLeaderBoardRecyclerView.setAdapter(mLeaderBoardRecyclerAdapter);
        return view;
    }

    //Change Layout margin according to screen orientation
    private void checkForScreenOrientation(int rotation) {
        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.margin_90_px), 0, (int) mContext.getResources().getDimension(R.dimen.margin_90_px), 0);
            mTopThreeLinearLayout.setLayoutParams(layoutParams);
        }
        if (rotation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mTopThreeLinearLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the podium margins for the new orientation without rebuilding the view.
        checkForScreenOrientation(newConfig.orientation);
    }

    @Override
    public void onClick(View view) {
        // Podium avatar ids map to list indices 0, 1 and 2, which must exist when those avatars
        // are tapped; the own card uses the stored user uid.
        if (view.getId() == R.id.rank_number_one) {
            openWallOfFameActivity(title.get(0).getUserId());
        } else if (view.getId() == R.id.rank_number_two) {
            openWallOfFameActivity(title.get(1).getUserId());
        } else if (view.getId() == R.id.rank_number_three) {
            openWallOfFameActivity(title.get(2).getUserId());
        } else if (view.getId() == R.id.userRankLayout) {
            if (UserPreference.getInstance(mContext).getUserUid() != null) {
                openWallOfFameActivity(UserPreference.getInstance(mContext).getUserUid());
            }
        }
    }

    private void openWallOfFameActivity(String userUid) {
        // Opens the wall of fame only when the uid equals the stored user uid, so taps on other
        // children's entries open nothing.
        if (UserPreference.getInstance(mContext).getUserUid() != null
                && UserPreference.getInstance(mContext).getUserUid().equals(userUid)) {
            IntentUtil.openWallOfFameActivity(mContext, 0, true, userUid);
        }
    }

    /**
     * Builds a display name. A non-empty name gives its first word. An empty name gives You when
     * the stored child unique key equals the entry's child id, and otherwise Child- plus the rank,
     * so rank 7 reads Child-7. The name must be non-null.
     */
    public static String getChildNameForAnonymous(Context context, ValuesItem leaderboardDetails) {
        String childName = leaderboardDetails.getChildName().isEmpty() ? UserPreference.getInstance(context).getChildUniqueKey().equals(leaderboardDetails.getChildId()) ? "You" : "Child-" + leaderboardDetails.getRank() : leaderboardDetails.getChildName().split(" ")[0];
        return childName;
    }
}
