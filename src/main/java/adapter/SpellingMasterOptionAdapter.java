/*
 * Shows spelling options as tappable cards in a RecyclerView, each bound from a
 * SpellingMasterOptionModel whose selected and correct flags pick its colours. A tap only forwards
 * the position and option text to the callback. The adapter never changes selection itself, so the
 * caller must update the models and pass them back through updateOptions before the colours
 * change.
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

import callback.SpellingMasterRecyclerViewCallBack;

import com.meltalio.spellingmastercore.R;

import java.util.ArrayList;

import model.SpellingMasterOptionModel;

public class SpellingMasterOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private final SpellingMasterRecyclerViewCallBack mSpellItOutRecyclerViewCallBack;
    private final Context mContext;
    /**
     * Held by reference, not copied, and replaced as a whole by updateOptions; positions sent to
     * the callback index into whichever list is current.
     */
    private ArrayList<? extends SpellingMasterOptionModel> mCardBeans;
    /**
     * Colour int used as the base card background; unselected cards show it at half opacity.
     */
    private final int mDefaultColor;

    public SpellingMasterOptionAdapter(ArrayList<? extends SpellingMasterOptionModel> cardBeans, Context context, SpellingMasterRecyclerViewCallBack spellItOutRecyclerViewCallBack, int defaultColor) {
        this.mCardBeans = cardBeans;
        this.mContext = context;
        this.mDefaultColor = defaultColor;
        this.mSpellItOutRecyclerViewCallBack = spellItOutRecyclerViewCallBack;
        this.mInflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.spelling_master_option_card_item, parent, false);
        return new SpellItOutOptionViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpellItOutOptionViewHolder optionViewHolder = (SpellItOutOptionViewHolder) holder;
        // The shown text is lower-cased, but the click callback still receives the model's
        // original text.
        optionViewHolder.cardText.setText(mCardBeans.get(position).getText().toLowerCase());
        // Text and background are reset before the state branches, since a recycled holder keeps
        // the colours of whatever option it last showed.
        optionViewHolder.cardText.setBackgroundColor(mDefaultColor);
        optionViewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
        optionViewHolder.cardText.setBackgroundColor(mDefaultColor);

        if(!mCardBeans.get(position).isSelected()) {
            optionViewHolder.cardText.setTextColor(mContext.getColor(R.color.spell_it_master_text_color));
            optionViewHolder.cardText.setBackgroundColor(mDefaultColor);
            // Alpha 128 out of 255 dims the background drawable of an unselected card to about
            // half opacity.
            optionViewHolder.cardText.getBackground().setAlpha(128);
        }else{
            optionViewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
            // Only selected cards reveal correctness: a selected correct option gets the un_select
            // colour and a selected wrong one the incorrect colour.
            if(mCardBeans.get(position).isCorrect()){
                optionViewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.spell_it_master_un_select_color));
            }else{
                optionViewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.spell_it_master_incorrect_color));
            }
        }

        optionViewHolder.cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the card must be rebound after the
                // list changes for this to reach the right model.
                mSpellItOutRecyclerViewCallBack.optionSelected(position, mCardBeans.get(position).getText());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCardBeans.size();
    }

    public void updateOptions(ArrayList<? extends SpellingMasterOptionModel> cardBeans) {
        this.mCardBeans = cardBeans;
        // Rebinds every card, because the whole list reference may have changed.
        notifyDataSetChanged();
    }


    public class SpellItOutOptionViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final TextView cardText;

        public SpellItOutOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            cardText = itemView.findViewById(R.id.card_text_tv);
        }
    }


}
