/*
 * Shows find-the-object answer choices as image cards in a RecyclerView, sizing each card from the
 * parent's measured size and the number of choices. The list of FindObjectOptionBean is held by
 * reference, and updateOptions swaps it and rebinds every row. Each bind picks one of three looks
 * from the bean's corrected and selected flags, then loads the image from mPath joined to the
 * bean's image content. A tap on an image reports the position and the bean's id minus one to the
 * callback.
 */
package adapter;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callback.FindObjectRecyclerViewCallBack;

import com.meltalio.findtheobjectcore.FindObjectQuestionFragment;
import com.meltalio.findtheobjectcore.R;

import java.util.ArrayList;

import model.FindObjectOptionBean;

public class FindObjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Not final, because updateOptions replaces the whole list rather than editing it.
     */
    private ArrayList<FindObjectOptionBean> mCardBeans;
    private final Context mContext;
    private final FindObjectRecyclerViewCallBack mFindObjectRecyclerViewCallBack;
    /**
     * Prefix joined directly to each image's content with no separator added, so it must already
     * end with whatever separator the path needs.
     */
    private final String mPath;

    public FindObjectAdapter(ArrayList<FindObjectOptionBean> cardBeans, Context context, FindObjectRecyclerViewCallBack findObjectRecyclerViewCallBack, String path) {
        mCardBeans = cardBeans;
        mPath = path;
        mContext = context;
        mFindObjectRecyclerViewCallBack = findObjectRecyclerViewCallBack;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Card size is set only here, so a holder that is rebound after updateOptions keeps the
        // size worked out from the item count at the time it was created.
        View view = mInflater.inflate(R.layout.card_item, parent, false);

        int width1;
        int height1;
        // With two choices each card gets a larger share of the screen. Portrait 1080x1920: width1
        // 1080, height1 960, value 920, card 920x782. Landscape 1920x1080: width1 1080, height1
        // 1920, value 1040, card 1040x884. Any other count uses half of both sides: portrait
        // 1080x1920 gives 540 and 960, value 500, card 500x425.
        if (mCardBeans.size() == 2) {
            if (mContext.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                // Min and max of the two sides make the result the same whichever way the parent
                // reports width and height, and they rely on the parent already having been
                // measured.
                width1 = Math.min(parent.getMeasuredWidth(), parent.getMeasuredHeight());
                height1 = Math.max(parent.getMeasuredWidth(), parent.getMeasuredHeight()) /2;
            } else {
                width1 = Math.min(parent.getMeasuredWidth(), parent.getMeasuredHeight());
                height1 = Math.max(parent.getMeasuredWidth(), parent.getMeasuredHeight());
            }
        } else {
            width1 = Math.min(parent.getMeasuredWidth(), parent.getMeasuredHeight()) /2;
            height1 = Math.max(parent.getMeasuredWidth(), parent.getMeasuredHeight()) /2;
        }
        // The smaller side less 40 gives the card width, and the height is 85 percent of it,
        // truncated by the int cast.
        int value = Math.min(width1, height1) - 40;
        int width = value;
        int height = (int) (value * 0.85);
        int marginLeftrigth = 10;
        int margintopbottom = 10;

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        layoutParams.setMargins(marginLeftrigth, margintopbottom, marginLeftrigth, margintopbottom);
        view.setLayoutParams(layoutParams);

        return new FindObjectOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FindObjectAdapter.FindObjectOptionViewHolder viewHolder1 = (FindObjectOptionViewHolder) holder;

        // Corrected wins over selected, and every branch sets alpha, card background and overlay
        // colour, so a recycled holder never keeps the look of its previous row.
        if (mCardBeans.get(position).isCorrected()) {
            // The overlay is dimmed to 30 percent and tinted, marking a choice already found.
            viewHolder1.view.setAlpha(0.3f);
            viewHolder1.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.correct_match_shape, mContext.getTheme()));
            viewHolder1.view.setBackgroundColor(mContext.getResources().getColor(R.color.find_object_text_color, mContext.getTheme()));
        } else if (!mCardBeans.get(position).isCorrected() && mCardBeans.get(position).isSelected()) {
            viewHolder1.view.setAlpha(1.0f);
            viewHolder1.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.incorrect_match_shape, mContext.getTheme()));
            viewHolder1.view.setBackgroundColor(mContext.getResources().getColor(R.color.find_object_transparent_color, mContext.getTheme()));
        } else {
            viewHolder1.view.setAlpha(1.0f);
            viewHolder1.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.deafult_match_shape, mContext.getTheme()));
            viewHolder1.view.setBackgroundColor(mContext.getResources().getColor(R.color.find_object_transparent_color, mContext.getTheme()));
        }

        viewHolder1.cardImage.setImageBitmap(FindObjectQuestionFragment.getBitmapFromAssets(mPath+mCardBeans.get(position).getImage().getContent()));

        viewHolder1.cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the id as an int and subtracts one, so id "3" is reported as "2"; a
                // non-numeric id makes parseInt throw NumberFormatException.
                String result = String.valueOf(Integer.parseInt(mCardBeans.get(position).getId())-1);
                // The position is the one captured when this row was bound.
                mFindObjectRecyclerViewCallBack.optionSelected(position, result);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCardBeans.size();
    }

    public void updateOptions(ArrayList<FindObjectOptionBean> cardBeans) {
        mCardBeans = cardBeans;
        notifyDataSetChanged();
    }

    public class FindObjectOptionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView cardImage;
        private final View view;
        private final CardView cardView;
        private final TextView cardText;
        private final ImageView doneImage;

        public FindObjectOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.card_thumbnail_iv);
            cardView = itemView.findViewById(R.id.card_view);
            cardText = itemView.findViewById(R.id.card_text_tv);
            doneImage = itemView.findViewById(R.id.done_iv);
            view = itemView.findViewById(R.id.view);

            // This adapter never shows the text or the done mark, so both are hidden once when the
            // holder is made.
            cardText.setVisibility(View.GONE);
            doneImage.setVisibility(View.GONE);
        }
    }
}
