package adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import java.util.ArrayList;

import model.Category;

/** The category grid of CategoryListActivity and StoreFragment: the home rows' category cells in a grid layout. */
public class CategoryAdapter extends CategoryOfHomeAdapter {

    public CategoryAdapter(Context context, ArrayList<Category> categories, String type, RecyclerView recyclerView,
                           RecyclerViewCallBack recyclerViewCallBack, int layout_pass) {
        super(context, categories, type, recyclerView, recyclerViewCallBack, layout_pass);
    }
}
