/*
 * Shows one column or row of match-the-following image cards in a RecyclerView, splitting the
 * parent's measured space evenly among the items. Binding draws each card in one of three states
 * from the bean's corrected and first-selected flags, showing the match number and a done mark
 * only once corrected. Images are decoded from a file path built from mPath, a fixed subfolder and
 * the bean's image content. A tap reports the position and mIsOption to the callback, and
 * updateMatchs swaps the list and rebinds every row.
 */
package adapter;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callback.MatchTheFollowingRecyclerViewCallBack;

import com.meltalio.matchthefollowingcore.R;

import java.util.ArrayList;

import model.MatchBean;

public class MatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Accepts a list of any MatchBean subtype; only MatchBean's own accessors are used here.
     */
    private ArrayList<? extends MatchBean> mCardBeans;
    /**
     * Passed with every click; it is false unless set, as this class never assigns it.
     */
    protected boolean mIsOption;
    private final Context mContext;
    private final MatchTheFollowingRecyclerViewCallBack mMatchTheFollowingRecyclerViewCallBack;
    private final String mPath;

    public MatchAdapter(ArrayList<? extends MatchBean> cardBeans, Context context, MatchTheFollowingRecyclerViewCallBack matchTheFollowingRecyclerViewCallBack, String path) {
        mCardBeans = cardBeans;
        mPath = path;
        mContext = context;
        mMatchTheFollowingRecyclerViewCallBack = matchTheFollowingRecyclerViewCallBack;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Despite the name, decodes a file at the given filesystem path; decodeFile returns null when
     * the file cannot be decoded, and setImageBitmap(null) leaves the card without an image.
     */
    public static Bitmap getBitmapFromAssets(String name) {
        return BitmapFactory.decodeFile(name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_item, parent, false);

        // Portrait stacks the items vertically, so the parent height is divided among them; this
        // divides by the item count, which is at least one whenever RecyclerView needs a holder to
        // display an item.
        if (mContext.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            int iconHeight = parent.getMeasuredHeight() / mCardBeans.size();
            int iconWidth = parent.getMeasuredWidth();

            int width;
            int height;
            int minValue = Math.min(iconHeight, iconWidth);
            int marginrigthleft = 10;
            int margintopbottom = 10;

            // When the slot is wider than tall, the difference becomes the side margin. Parent
            // 1080x1920 with four items: slot 1080x480, minValue 480, each side margin 600, card
            // 440x374.
            if (minValue < iconWidth) {
                marginrigthleft = (iconWidth - minValue);
            }
            // The smaller slot side less 40 is the card width, and the height is 85 percent of it,
            // truncated by the int cast.
            width = (Math.min(minValue, iconWidth) - 40);
            height = (int) ((Math.min(minValue, iconWidth) - 40) * 0.85);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
            layoutParams.setMargins(marginrigthleft, margintopbottom, marginrigthleft, margintopbottom);
            view.setLayoutParams(layoutParams);
        } else {
            // Landscape lays the items side by side, so the parent width is divided among them.
            int iconHeight = parent.getMeasuredHeight();
            int iconWidth = parent.getMeasuredWidth() / mCardBeans.size();

            int width;
            int height;
            int minValue = Math.min(iconHeight, iconWidth);
            int margintopbottom = 10;

            // When the slot is taller than wide, half the difference goes above and half below.
            // Parent 1920x1080 with four items: slot 480x1080, minValue 480, top and bottom
            // margins 300 each, card 440x374.
            if (minValue < iconHeight) {
                margintopbottom = (iconHeight - minValue) / 2;
            }
            width = (Math.min(iconHeight, iconWidth) - 40);
            height = (int) ((Math.min(iconHeight, iconWidth) - 40) * 0.85);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
            layoutParams.setMargins(10, margintopbottom, 10, margintopbottom);
            view.setLayoutParams(layoutParams);
        }

        // Sizes are fixed here, so holders rebound after updateMatchs keep the size computed from
        // the item count at creation.
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder viewHolder1 = (OptionViewHolder) holder;

        // Corrected takes precedence over first-selected, and every branch sets visibility, alpha
        // and both backgrounds so a recycled holder shows no leftover number or done mark.
        if (mCardBeans.get(position).isCorrected()) {
            viewHolder1.cardText.setVisibility(View.VISIBLE);
            viewHolder1.doneImage.setVisibility(View.VISIBLE);
            viewHolder1.view.setAlpha(0.3f);
            // Shows the bean's match position as the card's label, converted to text.
            viewHolder1.cardText.setText(String.valueOf(mCardBeans.get(position).getMatchPosition()));
            viewHolder1.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.correct_match_shape, mContext.getTheme()));
            viewHolder1.view.setBackgroundColor(mContext.getResources().getColor(R.color.following_text_color, mContext.getTheme()));
        } else if (mCardBeans.get(position).isFirstSelected()) {
            viewHolder1.view.setAlpha(1.0f);
            viewHolder1.cardText.setVisibility(View.GONE);
            viewHolder1.doneImage.setVisibility(View.GONE);
            viewHolder1.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.selected_match_shape, mContext.getTheme()));
            viewHolder1.view.setBackgroundColor(mContext.getResources().getColor(R.color.following_transparent_color, mContext.getTheme()));
        } else {
            viewHolder1.view.setAlpha(1.0f);
            viewHolder1.cardText.setVisibility(View.GONE);
            viewHolder1.doneImage.setVisibility(View.GONE);
            viewHolder1.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.deafult_match_shape, mContext.getTheme()));
            viewHolder1.view.setBackgroundColor(mContext.getResources().getColor(R.color.following_transparent_color, mContext.getTheme()));
        }

        // Path is mPath, then "/matchthefollowing/assets/", then the image content, so mPath
        // "/data/x" and content "cat.png" give "/data/x/matchthefollowing/assets/cat.png".
        viewHolder1.cardImage.setImageBitmap(getBitmapFromAssets(mPath+"/matchthefollowing/"+"assets/"+mCardBeans.get(position).getImage().getContent()));

        viewHolder1.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time along with mIsOption.
                mMatchTheFollowingRecyclerViewCallBack.optionSelected(position, mIsOption);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCardBeans.size();
    }

    /**
     * Replaces the list reference and rebinds all rows; existing holders are not resized.
     */
    public void updateMatchs(ArrayList<? extends MatchBean> cardBeans) {
        mCardBeans = cardBeans;
        notifyDataSetChanged();
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cardImage;
        private final View view;
        private final CardView cardView;
        private final TextView cardText;
        private final ImageView doneImage;

        /**
         * Visibility of the text and done mark is left to onBindViewHolder, which sets it on every
         * bind.
         */
        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.card_thumbnail_iv);
            cardView = itemView.findViewById(R.id.card_view);
            cardText = itemView.findViewById(R.id.card_text_tv);
            doneImage = itemView.findViewById(R.id.done_iv);
            view = itemView.findViewById(R.id.view);
        }
    }
}
