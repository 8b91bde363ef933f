/*
 * Shows a row of age-range cells, each with a title and an image chosen by that title, and marks
 * the chosen one with a yellow border. Tapping a cell reports its position through
 * RecyclerViewCallBack. It then sets the selected flags on the shared AgeBook list so only the
 * tapped item keeps its flag, and redraws all rows so the border follows the choice. updateDate
 * swaps the backing list and redraws.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.meltalio.core.R;

import java.util.ArrayList;

import model.AgeBook;

public class ChildAgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<AgeBook> mAgeBooks;
    private Context mContext;
    private LayoutInflater mInflater;
    private RecyclerViewCallBack mRecyclerViewCallBack;

    public ChildAgeAdapter(Context context, ArrayList<AgeBook> ageBooks, RecyclerViewCallBack recyclerViewCallBack) {
        mContext = context;
        mAgeBooks = ageBooks;
        mInflater = LayoutInflater.from(context);
        mRecyclerViewCallBack = recyclerViewCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.cell_child_age, parent, false);
        return new ChildAgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChildAgeViewHolder childAgeViewHolder = (ChildAgeViewHolder) holder;
        AgeBook ageBook = mAgeBooks.get(position);
        childAgeViewHolder.ageTextView.setText(ageBook.getTitle());
        // The image is matched on the exact title text, e.g. "3-5 years" gets the 3-to-5 drawable;
        // any other title leaves the image view as it was.
        if (ageBook.getTitle().equals("1-3 years")) {
            childAgeViewHolder.ageImageView.setImageDrawable(mContext.getDrawable(R.drawable.books_by_age_1_to_3_years));
        } else if (ageBook.getTitle().equals("3-5 years")) {
            childAgeViewHolder.ageImageView.setImageDrawable(mContext.getDrawable(R.drawable.books_by_age_3_to_5_years));
        } else if (ageBook.getTitle().equals("5-7 years")) {
            childAgeViewHolder.ageImageView.setImageDrawable(mContext.getDrawable(R.drawable.books_by_age_5_to_7_years));
        } else if (ageBook.getTitle().equals("7-9 years")) {
            childAgeViewHolder.ageImageView.setImageDrawable(mContext.getDrawable(R.drawable.books_by_age_7_to_9_years));
        } else if (ageBook.getTitle().equals("9-11 years")) {
            childAgeViewHolder.ageImageView.setImageDrawable(mContext.getDrawable(R.drawable.books_by_age_9_to_11_years));
        }


        // Clearing the background for unselected items matters because holders are recycled and
        // may still carry an earlier border.
        if (ageBook.isSetected()) {
            childAgeViewHolder.parentLayout.setBackground(mContext.getResources().getDrawable(R.drawable.linear_background_with_yellow_boarder, mContext.getTheme()));
        } else {
            childAgeViewHolder.parentLayout.setBackground(null);
        }
        childAgeViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the flags change, so at that moment the list still
                // holds the old selection.
                mRecyclerViewCallBack.positionSelected(position);
                mAgeBooks.get(position).setSelected(true);
                // The loop clears every other item, so only the tapped index keeps its flag; the
                // full refresh then repaints every border.
                for (int i = 0; i < mAgeBooks.size(); i++) {
                    if (i == position) {
                    } else {
                        mAgeBooks.get(i).setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAgeBooks.size();
    }

    /**
     * Adopts the caller's list as it is; selection state comes from the flags already set on the
     * AgeBook objects.
     */
    public void updateDate(ArrayList<AgeBook> ageBooks) {
        mAgeBooks = ageBooks;
        notifyDataSetChanged();
    }

    /**
     * Holds the title, image and outer layout, looked up once per inflated cell_child_age view.
     */
    public class ChildAgeViewHolder extends RecyclerView.ViewHolder {
        private TextView ageTextView;
        private ImageView ageImageView;
        private LinearLayout parentLayout;

        public ChildAgeViewHolder(View itemView) {
            super(itemView);
            ageTextView = itemView.findViewById(R.id.tv_child_age);
            ageImageView = itemView.findViewById(R.id.iv_child_age);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }
}
