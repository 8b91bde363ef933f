/*
 * Fills the navigation drawer list with MenuItem rows, each showing a title and an icon loaded
 * from Firebase Storage by the item's id. Selected items get the selected tint on icon and text;
 * other items get the unselected tint and a white background. A tap forwards the row position to
 * RecyclerViewCallBack and clears the first-launch flag in UserPreference. update replaces the
 * list and redraws every row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.meltalio.core.R;

import java.util.ArrayList;

import model.MenuItem;

import pref.UserPreference;

import utils.GlideUtil;

public class LeftMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MenuItem> mCategories;
    private Context mContext;
    private LayoutInflater mInflater;
    private RecyclerViewCallBack mRecyclerViewCallBack;
    private DrawerLayout drawerLayout;
    private FrameLayout navigationHeaderContainer;

    public LeftMenuAdapter(Context context, ArrayList<MenuItem> categories, RecyclerViewCallBack recyclerViewCallBack, DrawerLayout drawerLayout, FrameLayout navigationHeaderContainer) {
        mContext = context;
        mCategories = categories;
        mInflater = LayoutInflater.from(context);
        mRecyclerViewCallBack = recyclerViewCallBack;
        this.drawerLayout = drawerLayout;
        this.navigationHeaderContainer = navigationHeaderContainer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.nav_drawer_adapter_view, parent, false);
        return new LeftMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LeftMenuViewHolder leftMenuViewHolder = (LeftMenuViewHolder) holder;
        leftMenuViewHolder.navTextViewTitle.setText(mCategories.get(position).getTitle());
        // The icon path comes from the item id, e.g. id "menu_home" gives "Menus/menu_home.png";
        // R.drawable.place_holder is passed to GlideUtil with it.
        StorageReference forestReference = FirebaseStorage.getInstance().getReference().child("Menus/" + mCategories.get(position).getId() + ".png");
        GlideUtil.loadImage(mContext, leftMenuViewHolder.navImageViewTitle, forestReference, R.drawable.place_holder);

        // The free books entry is hidden by collapsing its row to zero size
        if (mCategories.get(position).getId().equals("menu_free_books") || mCategories.get(position).getTitle().equals("Free Books")) {
            leftMenuViewHolder.navRowItemContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {
            // Every other row gets full width and wrapped height back on each bind, so a recycled
            // holder that once held the hidden row shows again.
            leftMenuViewHolder.navRowItemContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        leftMenuViewHolder.divider.setVisibility(View.VISIBLE);

        // Colors are resolved through the context theme; the selected branch changes only the icon
        // filter and the text color.
        if (mCategories.get(position).isSelected()) {
            leftMenuViewHolder.navImageViewTitle.setColorFilter(mContext.getResources().getColor(R.color.left_menu_selected_text_color, mContext.getTheme()));
            leftMenuViewHolder.navTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.left_menu_selected_text_color, mContext.getTheme()));

        } else {
            // The background is cleared and then set to white, so a recycled row does not keep a
            // drawable from an earlier bind.
            leftMenuViewHolder.navRowItemContainer.setBackground(null);
            leftMenuViewHolder.navRowItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.filter_white, mContext.getTheme()));
            leftMenuViewHolder.navImageViewTitle.setColorFilter(mContext.getResources().getColor(R.color.left_menu_unselected_text_color, mContext.getTheme()));
            leftMenuViewHolder.navTextViewTitle.setTextColor(mContext.getResources().getColor(R.color.left_menu_unselected_text_color, mContext.getTheme()));
        }
        leftMenuViewHolder.navRowItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound; the callback decides
                // what selecting it means.
                mRecyclerViewCallBack.positionSelected(position);
                // Any menu tap marks the first launch as over.
                UserPreference.getInstance(mContext).setFirstTimeApplicationLaunch(false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    /**
     * Takes the new list by reference and redraws all rows; positions later passed to the callback
     * index into this list.
     */
    public void update(ArrayList<MenuItem> mMenuItem) {
        mCategories = mMenuItem;
        notifyDataSetChanged();
    }

    /**
     * View lookups happen once per inflated nav_drawer_adapter_view.
     */
    public class LeftMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView navTextViewTitle;
        private ImageView navImageViewTitle;
        private LinearLayout navRowItemContainer;
        private View divider;

        public LeftMenuViewHolder(View itemView) {
            super(itemView);
            navTextViewTitle = itemView.findViewById(R.id.nav_text_view_title);
            navImageViewTitle = itemView.findViewById(R.id.nav_image_view_title);
            navRowItemContainer = itemView.findViewById(R.id.nav_row_item_container);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
