/*
 * Binds a list of Category items to cells whose layout resource the caller chooses, and reports
 * taps on a cell's icon back through a RecyclerViewCallBack. Every position uses one view type, so
 * onCreateViewHolder inflates layout_pass into a DataViewHolder. onBindViewHolder fills that
 * holder with a random badge color, the book count, the title, a rotating icon background and an
 * image fetched from Firebase Storage. update swaps the list, type, layout and callback together
 * and then redraws every row.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.meltalio.core.R;

import java.util.ArrayList;
import java.util.Random;

import maneger.CircularTextView;

import model.Category;

import gardevan.skc.com.backend.unique.ConstantConfig;

import utils.GlideUtil;

public class CategoryOfHomeAdapter extends RecyclerView.Adapter implements ConstantConfig {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; update replaces the whole
     * list rather than changing it.
     */
    public ArrayList<Category> data;
    /**
     * Checked once per holder in the DataViewHolder constructor; views are looked up only when it
     * equals "category".
     */
    private String type;
    private final int VIEW_ITEM = 1;
    private int layout_pass;

    /**
     * Icon background colors are picked by position modulo 4, so positions 0, 4 and 8 share the
     * first entry and position 5 takes the second.
     */
    public String[] mColors = {"#f35325", "#81bc06", "#05a6f0", "#ffba08"};


    private Context context;
    private RecyclerView recyclerView;
    private RecyclerViewCallBack recyclerViewCallBack;

    public CategoryOfHomeAdapter(Context context, ArrayList<Category> categories, String type,
                                 RecyclerView recyclerView,
                                 RecyclerViewCallBack recyclerViewCallBack,
                                 int layout_pass) {
        this.context = context;
        this.data = categories;
        this.type = type;
        this.layout_pass = layout_pass;
        this.recyclerViewCallBack = recyclerViewCallBack;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // VIEW_ITEM is the only value getItemViewType returns; any other value would leave vh
        // null.
        switch (viewType) {
            case VIEW_ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(layout_pass, parent, false);
                vh = new DataViewHolder(v1);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A new pick is made on every bind, so the same row can show a different badge color after
        // it scrolls away and back.
        int iColor = getRandom();
        ((DataViewHolder) holder).circularTextView.setStrokeWidth(3);
        ((DataViewHolder) holder).circularTextView.setStrokeColor(context.getResources().getColor(R.color.filter_white));
        ((DataViewHolder) holder).circularTextView.setSolidColor(iColor);
        ((DataViewHolder) holder).circularTextView.setText(String.valueOf(data.get(position).getTotal_books()));

        ((DataViewHolder) holder).ageLevelTitle.setText(data.get(position).getTitle());
        ((DataViewHolder) holder).ageLevelMenuIcon.setBackgroundColor(Color.parseColor(mColors[position % 4]));

        // The image path is built from the category id, e.g. id "c7" gives "categories/c7.png";
        // GlideUtil also receives the holder's progress bar and a color string.
        StorageReference forestReference = FirebaseStorage.getInstance().getReference().child("categories/" + data.get(position).getId() + ".png");
        GlideUtil.loadImage(context, ((DataViewHolder) holder).ageLevelMenuIcon, forestReference, "#e0d494", ((DataViewHolder) holder).imageLoader);
        ((DataViewHolder) holder).ageLevelMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewCallBack.didSelectedCategory(data.get(position));
            }
        });
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {
        CircularTextView circularTextView;
        ProgressBar imageLoader;
        ImageView ageLevelMenuIcon;
        TextView ageLevelTitle;
        RelativeLayout navRowItemContainer;
        ImageView navImageViewTitle;
        TextView navTextViewTitle;
        TextView aZAdapterTextView;

        public DataViewHolder(View itemView) {
            super(itemView);
            // The lookup happens only at construction, so holders created before update changes
            // type keep the views they found then.
            if (type.equals("category")) {
                circularTextView = itemView.findViewById(R.id.circularTextView);
                ageLevelMenuIcon = itemView.findViewById(R.id.age_level_menu_icon);
                ageLevelTitle = itemView.findViewById(R.id.age_level_title);
                imageLoader = itemView.findViewById(R.id.progressBar);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Reads the R.array.color_array resource on every call and returns one entry chosen with a new
     * Random over its full length.
     */
    public int getRandom() {
        int[] iColors = context.getResources().getIntArray(R.array.color_array);

        Random random = new Random();
        int index = random.nextInt(iColors.length);

        return iColors[index];
    }

    /**
     * All binding inputs are replaced before notifyDataSetChanged, so the redraw sees the new list
     * and type together.
     */
    public void update(ArrayList<Category> items, String type, int layout, RecyclerView recyclerView, RecyclerViewCallBack recyclerViewCallBack) {
        this.data = items;
        this.type = type;
        this.layout_pass = layout;
        this.recyclerView = recyclerView;
        this.recyclerViewCallBack = recyclerViewCallBack;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }
}
