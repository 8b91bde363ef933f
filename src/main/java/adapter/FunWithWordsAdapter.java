/*
 * Shows fun-with-words answer choices as text cards in a RecyclerView. Each option's text is
 * parsed as HTML on API 24 and above and shown raw below that, then the card is coloured from the
 * bean's corrected and selected flags, with a half-transparent caller-supplied colour for the
 * default state. The list is held by reference and replaced through updateOptions, which rebinds
 * every row. A tap on a choice that is not yet selected reports its position and numeric id to the
 * callback.
 */
package adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callback.FunWithWordsRecyclerViewCallBack;

import com.meltalio.funwithwordscore.R;

import java.util.ArrayList;

import model.FunWithWordsOptionBean;

public class FunWithWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private ArrayList<FunWithWordsOptionBean> mCardBeans;
    private final Context mContext;
    private final FunWithWordsRecyclerViewCallBack mFunWithWordsRecyclerViewCallBack;
    /**
     * Background colour for choices that are neither corrected nor selected, supplied by the
     * caller.
     */
    private final int mDefaultColor;

    public FunWithWordsAdapter(ArrayList<FunWithWordsOptionBean> cardBeans, Context context, FunWithWordsRecyclerViewCallBack funWithWordsRecyclerViewCallBack, int defaultColor) {
        mCardBeans = cardBeans;
        mContext = context;
        mDefaultColor = defaultColor;
        mFunWithWordsRecyclerViewCallBack = funWithWordsRecyclerViewCallBack;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fun_with_words_option_card_item, parent, false);
        return new FunWithWordsAdapter.FunWithWordsOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FunWithWordsAdapter.FunWithWordsOptionViewHolder viewHolder = (FunWithWordsOptionViewHolder) holder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Html.fromHtml with flags needs API 24, hence the version check; older devices get
            // the raw string with any markup shown as text.
            viewHolder.cardText.setText(Html.fromHtml(mCardBeans.get(position).getText().getContent(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        } else {
            viewHolder.cardText.setText(mCardBeans.get(position).getText().getContent());
        }
        // The card shape is reset on every bind, so only the text view's colours change between
        // states.
        viewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.deafult_match_shape, mContext.getTheme()));

        // Corrected takes precedence over selected; each branch sets both text and background
        // colour so a recycled row does not keep old colours.
        if (mCardBeans.get(position).isCorrected()) {
            viewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
            viewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.fun_with_words_correct_color));
        } else if (!mCardBeans.get(position).isCorrected() && mCardBeans.get(position).isSelected()) {
            viewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
            viewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.fun_with_words_incorrect_color));
        } else {
            viewHolder.cardText.setTextColor(mContext.getColor(R.color.fun_with_words_text_color));
            viewHolder.cardText.setBackgroundColor(mDefaultColor);
            // Alpha 128 of 255 leaves the default colour about half opaque; it is applied to the
            // drawable created by the setBackgroundColor call just above.
            viewHolder.cardText.getBackground().setAlpha(128);
        }

        viewHolder.cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on a choice already marked selected are ignored, so each choice is reported
                // at most once until its flag is cleared.
                if (!mCardBeans.get(position).isSelected()) {
                    // Parsing first means only a numeric id is passed on, normalised, so "07" is
                    // reported as "7"; a non-numeric id throws NumberFormatException.
                    int id = Integer.parseInt(mCardBeans.get(position).getId());
                    mFunWithWordsRecyclerViewCallBack.optionSelected(position,String.valueOf(id));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCardBeans.size();
    }

    public void updateOptions(ArrayList<FunWithWordsOptionBean> cardBeans) {
        mCardBeans = cardBeans;
        notifyDataSetChanged();
    }

    public class FunWithWordsOptionViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final TextView cardText;

        public FunWithWordsOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            cardText = itemView.findViewById(R.id.card_text_tv);
        }
    }
}
