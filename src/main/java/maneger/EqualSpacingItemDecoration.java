/*
 * Gives RecyclerView cells an even gap. getItemOffsets puts the spacing on the leading side of
 * every cell and on the trailing side of the last cell only, along the list's direction, so in the
 * linear modes the gap between neighbours is not doubled.
 */
package maneger;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing around every cell of a list; displayMode 0 horizontal, 1 vertical, 2 grid.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        if (displayMode == 0) {
            outRect.left = spacing;
            // Example with spacing 8 and 3 items: each cell gets 8 on the left and only item 2
            // adds 8 on the right, so every gap, edges included, is 8.
            outRect.right = position == itemCount - 1 ? spacing : 0;
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else if (displayMode == 1) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = position == itemCount - 1 ? spacing : 0;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            // Any mode other than 0 or 1 pads all four sides, so adjacent grid cells end up twice
            // the spacing apart.
            outRect.bottom = spacing;
        }
    }
}
