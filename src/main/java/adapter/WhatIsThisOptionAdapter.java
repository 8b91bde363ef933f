/*
 * Shows "what is this" answer options as text cards in a RecyclerView, colouring each card from
 * its bean's corrected and selected flags. In landscape the cards share the list's height and size
 * their text to fit. A tap reports a zero-based index, derived from the option id, to the
 * callback. The adapter never changes the flags itself, so the caller updates the beans and calls
 * updateOptions to repaint.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import callback.WhatIsThisRecyclerViewCallBack;

import com.meltalio.whatisthiscore.R;

import java.util.ArrayList;

import model.WhatOptionBean;

public class WhatIsThisOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;
    private final WhatIsThisRecyclerViewCallBack mWhatIsThisRecyclerViewCallBack;
    private final Context mContext;
    private ArrayList<WhatOptionBean> mCardBeans;
    private final int mDefaultColor;

    public WhatIsThisOptionAdapter(ArrayList<WhatOptionBean> cardBeans, Context context, WhatIsThisRecyclerViewCallBack whatIsThisRecyclerViewCallBack, int defaultColor) {
        this.mCardBeans = cardBeans;
        this.mContext = context;
        this.mDefaultColor = defaultColor;
        this.mWhatIsThisRecyclerViewCallBack = whatIsThisRecyclerViewCallBack;
        this.mInflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.what_is_this_option_card_item, parent, false);

        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Share the list height evenly between the options
            int recyclerViewHeight = parent.getMeasuredHeight();
            // The list must not be empty here, because its size is the divisor. For a list 840 px
            // tall with four options each card is 190 px, and the 10 px top and bottom margins
            // bring each row to 210 px, which fills the height exactly.
            int height = (recyclerViewHeight / mCardBeans.size())-20;

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(10, 10, 10, 10);
            rootView.setLayoutParams(params);
        }
        return new WhatIsThisOptionViewHolder(rootView);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WhatIsThisOptionViewHolder optionViewHolder = (WhatIsThisOptionViewHolder) holder;

        // HTML in the option text is rendered only from API 24; older devices show the markup
        // string unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            optionViewHolder.cardText.setText(Html.fromHtml(mCardBeans.get(position).getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            optionViewHolder.cardText.setText(mCardBeans.get(position).getText().getContent());
        }

        optionViewHolder.cardText.setBackgroundColor(mDefaultColor);

        // Uniform auto-size shrinks the text to fit the fixed landscape card height. It is set in
        // both branches so a holder never keeps a setting that does not match the current
        // orientation.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(optionViewHolder.cardText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }else{
            TextViewCompat.setAutoSizeTextTypeWithDefaults(optionViewHolder.cardText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // A corrected option gets the correct colour whether or not it was tapped, so the answer
        // can be revealed next to a wrong pick. A selected option that is not corrected gets the
        // incorrect colour.
        if (mCardBeans.get(position).isCorrected()) {
            optionViewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
            optionViewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.what_is_this_correct_color));

        } else if (!mCardBeans.get(position).isCorrected() && mCardBeans.get(position).isSelected()){

            optionViewHolder.cardText.setTextColor(mContext.getColor(R.color.white_color));
            optionViewHolder.cardText.setBackgroundColor(mContext.getColor(R.color.what_is_this_incorrect_color));

        } else {
            optionViewHolder.cardText.setTextColor(mContext.getColor(R.color.what_is_this_text_color));
            optionViewHolder.cardText.setBackgroundColor(mDefaultColor);
            // Alpha 128 out of 255 dims the default background of options that are neither
            // corrected nor selected.
            optionViewHolder.cardText.getBackground().setAlpha(128);
        }

        optionViewHolder.cardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are treated as one-based: id "1" is reported as "0" and id "4" as "3". A
                // non-numeric id throws NumberFormatException on tap.
                int mOptionIndex = Integer.parseInt(mCardBeans.get(position).getId()) - 1;

                mWhatIsThisRecyclerViewCallBack.optionSelected(position, String.valueOf(mOptionIndex));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCardBeans.size();
    }

    /**
     * Replaces the list reference and rebinds every card. The new size also sets the landscape
     * height of any holders created afterwards.
     */
    public void updateOptions(ArrayList<WhatOptionBean> cardBeans) {
        this.mCardBeans = cardBeans;
        notifyDataSetChanged();
    }


    public class WhatIsThisOptionViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final TextView cardText;

        public WhatIsThisOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            cardText = itemView.findViewById(R.id.card_text_tv);
        }
    }


}
