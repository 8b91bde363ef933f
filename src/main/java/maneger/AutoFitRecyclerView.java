/*
 * Lays out a RecyclerView grid whose column count follows the measured width. The attribute
 * constructor reads android:columnWidth once. Each onMeasure then divides the measured width by it
 * and updates the span count, so the grid adapts to resizing.
 */
package maneger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose grid takes as many columns as android:columnWidth allows (a grid of one column until
 * measured; a caller may set another layout manager).
 */
public class AutoFitRecyclerView extends RecyclerView {
    private int columnWidth = -1;

    public AutoFitRecyclerView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1));
    }

    public AutoFitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            // The value stays -1 when the attribute is absent, which leaves the span count at one.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        setLayoutManager(new GridLayoutManager(context, 1));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && getLayoutManager() instanceof GridLayoutManager) {
            // Example: a view 1080 px wide with 300 px columns gets 3 spans. A view narrower than
            // one column still gets 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
        }
    }
}
