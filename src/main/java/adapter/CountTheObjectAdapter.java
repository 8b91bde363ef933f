/*
 * Shows a row of text option cards and colours each one from its bean's state: correct wins over
 * selected, and a card that is neither gets the caller's default colour. A tap changes no state
 * here; it only reports the position and the option's id to the callback. A card changes colour
 * only after the beans change and updateOptions rebinds every card. The element type is a wildcard
 * so FillInTheBlankAdapter can pass its own bean list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.CountTheObjectRecyclerViewCallBack;

import com.meltalio.counttheobject.R;

import java.util.ArrayList;

import model.CountTheObjectOptionBean;

/** Text options (numbers to count, words to fill a blank): a right pick turns green, a wrong one red. */
public class CountTheObjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private final CountTheObjectRecyclerViewCallBack mRecyclerViewCallBack;
    private final Context mContext;
    private ArrayList<? extends CountTheObjectOptionBean> mCardBeans;
    /**
     * A resolved colour int, not a resource id, because it goes straight to setBackgroundColor.
     */
    private final int mDefaultColor;

    public CountTheObjectAdapter(ArrayList<? extends CountTheObjectOptionBean> cardBeans, Context context, CountTheObjectRecyclerViewCallBack recyclerViewCallBack, int defaultColor) {
        mCardBeans = cardBeans;
        mContext = context;
        mDefaultColor = defaultColor;
        mRecyclerViewCallBack = recyclerViewCallBack;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the spelling option card layout; OptionViewHolder reads only its card_text_tv
        // view.
        return new OptionViewHolder(mInflater.inflate(R.layout.spelling_master_option_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
        CountTheObjectOptionBean option = mCardBeans.get(position);
        optionViewHolder.cardText.setText(option.getText().getContent());
        optionViewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
        // Correct is checked first, so a picked option that is also correct shows the correct
        // colour, not the incorrect one.
        if (option.isCorrected()) {
            optionViewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.quiz_option_correct_color));
        } else if (option.isSelected()) {
            optionViewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.quiz_option_incorrect_color));
        } else {
            optionViewHolder.cardText.setBackgroundColor(mDefaultColor);
        }
        optionViewHolder.cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. updateOptions calls
                // notifyDataSetChanged, which rebinds every card and so refreshes it.
                mRecyclerViewCallBack.optionSelected(position, mCardBeans.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCardBeans.size();
    }

    public void updateOptions(ArrayList<? extends CountTheObjectOptionBean> cardBeans) {
        mCardBeans = cardBeans;
        notifyDataSetChanged();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView cardText;

        OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardText = itemView.findViewById(R.id.card_text_tv);
        }
    }
}
