/*
 * Renders one leaderboard row per ValuesItem: rank, display name, points and avatar. When a child
 * name exists, the display name comes from LeaderBoardPagerFragment.getChildNameForAnonymous. The
 * row is shaded when its user id matches the uid stored in UserPreference. Each visual choice sets
 * a value in both of its branches, which undoes whatever a recycled holder showed last.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.R;

import de.hdodenhof.circleimageview.CircleImageView;

import fragments.LeaderBoardPagerFragment;

import java.util.ArrayList;

import pref.UserPreference;

import gardevan.skc.com.backend.body.leaderboard.ValuesItem;

import utils.GlideUtil;

public class LeaderBoardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with its argument, which it uses directly.
     */
    private ArrayList<ValuesItem> rankList = new ArrayList<>();
    private Context mContext;

    public LeaderBoardRecyclerAdapter(ArrayList<ValuesItem> rankList, Context context) {
        this.rankList = rankList;
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.leader_board_recycler_content, parent, false);
        return new MyLeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyLeaderViewHolder myViewHolder = (MyLeaderViewHolder) holder;
        ValuesItem userData = rankList.get(position);
        String userDataName = "";

        // Blank text in the null case stops a recycled row from keeping an earlier child's name.
        if (userData.getChildName() != null) {
            userDataName = LeaderBoardPagerFragment.getChildNameForAnonymous(mContext, userData);
            myViewHolder.childNameTV.setText(userDataName);
        } else {
            myViewHolder.childNameTV.setText("");
        }

        // Points are held as a long and shown as plain digits, e.g. 1250 becomes "1250".
        long mSmartCollected = userData.getPoints();
        myViewHolder.rankNumberTv.setText(String.valueOf(userData.getRank()));
        myViewHolder.scoreTV.setText(String.valueOf(mSmartCollected));
        // The avatar URL comes from the item and is passed to GlideUtil along with
        // R.drawable.profile.
        GlideUtil.loadImage(mContext, myViewHolder.profileIV, userData.getChildAvatar(), R.drawable.profile);

        // Highlight the row that belongs to the signed-in user
        if (UserPreference.getInstance(mContext).getUserUid() != null && UserPreference.getInstance(mContext).getUserUid().equals(userData.getUserId())) {
            myViewHolder.parentView.setBackgroundColor(mContext.getColor(R.color.dark_grey));
        } else {
            // Holders are reused, so without clearing the background a highlighted shade would
            // reappear on other users' rows.
            myViewHolder.parentView.setBackground(null);
        }
        myViewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    /**
     * Looks up the row's views once; the avatar is a CircleImageView and the row root is a
     * ConstraintLayout.
     */
    public class MyLeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView rankNumberTv;
        private TextView childNameTV;
        private TextView scoreTV;
        private ImageView profileIV;
        private ConstraintLayout parentView;

        public MyLeaderViewHolder(View itemView) {
            super(itemView);
            rankNumberTv = itemView.findViewById(R.id.rank_number);
            childNameTV = itemView.findViewById(R.id.child_name_tv);
            scoreTV = itemView.findViewById(R.id.score_tv);
            profileIV = (CircleImageView) itemView.findViewById(R.id.child_imageView_rec);
            parentView = (ConstraintLayout) itemView.findViewById(R.id.cell_layout);
        }
    }

}
