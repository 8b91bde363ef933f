package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.meltalio.core.R;

import java.util.ArrayList;

import model.Badge;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    private ArrayList<Badge> mBadges;
    private LayoutInflater mInflater;
    private RecyclerViewCallBack mRecyclerViewCallBack;
    private int mLayoutRes;

    public BadgeAdapter(Context context, ArrayList<Badge> badges, RecyclerViewCallBack recyclerViewCallBack, int layoutRes, boolean isFromBadges, boolean isFromProfile) {
        mBadges = badges;
        mInflater = LayoutInflater.from(context);
        mRecyclerViewCallBack = recyclerViewCallBack;
        mLayoutRes = layoutRes;
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BadgeViewHolder(mInflater.inflate(mLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, final int position) {
        final Badge badge = mBadges.get(position);
        holder.badgeTitle.setText(badge.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerViewCallBack.selectedBadge(badge, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBadges.size();
    }

    public void update(ArrayList<Badge> badges) {
        mBadges = badges;
        notifyDataSetChanged();
    }

    public class BadgeViewHolder extends RecyclerView.ViewHolder {
        ImageView badgeImage;
        TextView badgeTitle;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            badgeImage = itemView.findViewById(R.id.badge_image);
            badgeTitle = itemView.findViewById(R.id.badge_title);
        }
    }
}
