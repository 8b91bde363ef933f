/*
 * Binds each Badge to a cell of a layout the caller chooses. The cell shows the badge's name if
 * the layout has a title, its picture from Firebase Storage, and an opacity that marks whether it
 * is achieved. A tap first reports the badge and its position to the callback. When isShowDetails
 * or isFromProfile is set, it then opens BadgeDetailsDialogFragment with the badge as its
 * argument. update replaces the whole list.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;
import com.meltalio.core.R;

import java.util.ArrayList;

import callbacks.RecyclerViewCallBack;
import fragments.BadgeDetailsDialogFragment;
import model.Badge;
import utils.GlideUtil;

/** Badges in a grid: achieved ones in full colour, the others faded; a tap opens the badge's details where asked. */
public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    private Context mContext;
    private ArrayList<Badge> mBadges;
    private RecyclerViewCallBack mRecyclerViewCallBack;
    /**
     * Any layout works if it has badge_image; badge_title may be missing.
     */
    private int mLayoutRes;
    private boolean isShowDetails;
    private boolean isFromProfile;

    public BadgeAdapter(Context context, ArrayList<Badge> badges, RecyclerViewCallBack recyclerViewCallBack, int layoutRes, boolean isShowDetails, boolean isFromProfile) {
        mContext = context;
        mBadges = badges;
        mRecyclerViewCallBack = recyclerViewCallBack;
        mLayoutRes = layoutRes;
        this.isShowDetails = isShowDetails;
        this.isFromProfile = isFromProfile;
    }

    public void update(ArrayList<Badge> badges) {
        mBadges = badges;
        notifyDataSetChanged();
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BadgeViewHolder(LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        Badge badge = mBadges.get(position);
        // A layout without badge_title gives a null view, so the name is skipped instead of
        // crashing.
        if (holder.mTitle != null) {
            holder.mTitle.setText(badge.getName());
        }
        // The picture is read from Badges/<id>.png in the default Storage bucket; for example, id
        // 7 loads Badges/7.png.
        GlideUtil.loadImage(mContext, holder.mImage, FirebaseStorage.getInstance().getReference().child("Badges/" + badge.getId() + ".png"), R.drawable.profile);
        // Unachieved badges are drawn at 30% opacity instead of being hidden.
        holder.mImage.setAlpha(badge.isAchieved() ? 1f : 0.3f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerViewCallBack.selectedBadge(badge, position);
                if (isShowDetails || isFromProfile) {
                    Bundle args = new Bundle();
                    args.putParcelable("badge", badge);
                    BadgeDetailsDialogFragment fragment = new BadgeDetailsDialogFragment();
                    fragment.setArguments(args);
                    // The cast needs mContext to be a FragmentActivity whenever either flag is
                    // true; the dialog is shown on that activity's support fragment manager.
                    fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "BadgeDetailsDialogFragment");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBadges.size();
    }

    public static class BadgeViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;
        private TextView mTitle;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.badge_image);
            mTitle = itemView.findViewById(R.id.badge_title);
        }
    }
}
