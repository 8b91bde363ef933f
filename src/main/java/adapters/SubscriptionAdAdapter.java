/*
 * Shows a list of strings as one text row each, using the cell_subscription_ad layout.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltalio.core.R;

import java.util.List;

/** SubscriptionAdActivity's list: one line per point of RTDB `subscription_ad/list`. */
public class SubscriptionAdAdapter extends RecyclerView.Adapter<SubscriptionAdAdapter.SubscriptionAdViewHolder> {
    private Context mContext;
    /**
     * May be null. getItemCount then reports zero, so onBindViewHolder is never reached with a
     * null list.
     */
    private List<String> mList;

    public SubscriptionAdAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public SubscriptionAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cell_subscription_ad, parent, false);
        return new SubscriptionAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionAdViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount, so get stays in range as long as the
        // list is not changed.
        holder.mTextView.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class SubscriptionAdViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public SubscriptionAdViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_ad_point);
        }
    }
}
