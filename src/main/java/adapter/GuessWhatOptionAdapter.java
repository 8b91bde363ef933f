/*
 * Shows guess-what answer choices as text cards in a RecyclerView, each labelled with its bean's
 * title. Binding colours the text view green-style for correct, red-style for a wrong selection
 * and a half-transparent caller colour otherwise, using the bean's correct and select flags. The
 * list is held by reference and swapped through updateOptions, which rebinds every row. A tap
 * reports the position and the title itself, not an id, to the callback.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callback.GuessWhatRecyclerViewCallBack;

import com.meltalio.guesswhatcore.R;

import java.util.ArrayList;

import model.GuessWhatOptionBean;

public class GuessWhatOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private ArrayList<GuessWhatOptionBean> mOptionBeans;
    private final Context mContext;
    private final GuessWhatRecyclerViewCallBack mGuessWhatRecyclerViewCallBack;
    /**
     * Background colour for choices that are neither correct nor selected, supplied by the caller.
     */
    private final int mDefaultColor;

    public GuessWhatOptionAdapter(ArrayList<GuessWhatOptionBean> optionBeans, Context context, GuessWhatRecyclerViewCallBack guessWhatRecyclerViewCallBack, int defaultColor) {
        mOptionBeans = optionBeans;
        mContext = context;
        mDefaultColor = defaultColor;
        mGuessWhatRecyclerViewCallBack = guessWhatRecyclerViewCallBack;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.guess_option_card_item, parent, false);
        return new GuessWhatOptionAdapter.GuessWhatOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GuessWhatOptionViewHolder viewHolder = (GuessWhatOptionViewHolder) holder;

        viewHolder.cardText.setText(mOptionBeans.get(position).getTitle());
        viewHolder.cardText.setBackgroundColor(mDefaultColor);

        // Correct takes precedence over selected, and each branch sets both background and text
        // colour so recycled rows do not carry over a previous state.
        if (mOptionBeans.get(position).isCorrect()) {
            viewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.guess_correct_color));
            viewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
        } else if (!mOptionBeans.get(position).isCorrect() && mOptionBeans.get(position).isSelect()) {
            viewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.guess_incorrect_color));
            viewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
        } else {
            viewHolder.cardText.setTextColor(mContext.getColor(R.color.guess_text_color));
            viewHolder.cardText.setBackgroundColor(mDefaultColor);
            // Alpha 128 of 255 makes the default colour about half opaque, applied to the drawable
            // set just above.
            viewHolder.cardText.getBackground().setAlpha(128);
        }

        viewHolder.cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike a selected-check, this fires on every tap, including on a choice already
                // marked selected, and passes the title as the answer value.
                mGuessWhatRecyclerViewCallBack.optionSelected(position, mOptionBeans.get(position).getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOptionBeans.size();
    }

    /**
     * Replaces the list reference and rebinds all rows; nothing is diffed.
     */
    public void updateOptions(ArrayList<GuessWhatOptionBean> cardBeans) {
        mOptionBeans = cardBeans;
        notifyDataSetChanged();
    }

    public class GuessWhatOptionViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final TextView cardText;

        public GuessWhatOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            cardText = itemView.findViewById(R.id.card_text_tv);
        }
    }
}
