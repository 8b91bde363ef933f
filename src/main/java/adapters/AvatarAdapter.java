/*
 * Lists avatar images as circular thumbnails, loading each entry of a string list through
 * GlideUtil along with a progress bar and the profile drawable. A tap reports the item's index
 * through positionSelected, and the caller maps it back to its own list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.meltalio.core.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import utils.GlideUtil;

public class AvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mAvatars;
    private RecyclerViewCallBack mRecyclerViewCallBack;

    public AvatarAdapter(Context context, ArrayList<String> avatars, RecyclerViewCallBack callback) {
        mContext = context;
        mAvatars = avatars;
        mInflater = LayoutInflater.from(context);
        mRecyclerViewCallBack = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.avator_cell_view, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AvatarViewHolder viewHolder = (AvatarViewHolder) holder;
        // Each string is handed to GlideUtil as the image source, with R.drawable.profile and this
        // row's progress bar passed along.
        final String avatar = mAvatars.get(position);
        GlideUtil.loadImage(mContext, viewHolder.circleImageView, avatar, R.drawable.profile, viewHolder.progressBar);
        // The index is captured at bind time, so it refers to the list order as it was when this
        // row was drawn.
        viewHolder.circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerViewCallBack.positionSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAvatars.size();
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView circleImageView;
        private ProgressBar progressBar;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            this.circleImageView = itemView.findViewById(R.id.avatar_im);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
