/*
 * Shows a quiz question's answer options as a lettered list that runs in one of two modes fixed at
 * construction. In answer mode, tapping a card marks that option selected, clears every other
 * option, reports the choice through the callback and redraws the list. In review mode no click
 * listener is attached, and each card is coloured by comparing its id with the correct-option id.
 * updateOptions replaces that id together with the option list. Option ids sit one above the
 * values used for the correct id and for the callback, so the two modes shift by one in opposite
 * directions.
 */
package adapter.quiz;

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

import callback.RecyclerViewCallBack;

import com.meltalio.quizcore.R;

import java.util.ArrayList;

import model.OptionBean;

public class QuizOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private ArrayList<OptionBean> mOptionBeans;
    private final LayoutInflater mInflater;
    private final RecyclerViewCallBack mRecyclerViewCallBack;
    /**
     * Fixed for the adapter's life, so every bind uses the same mode and recycled holders never
     * mix review colouring with answer-mode listeners.
     */
    private final boolean mIsReviewModeEnable;
    /**
     * Held one below the id of the option it matches; review mode adds one before comparing.
     */
    private String mCorrectOptionId;

    public QuizOptionAdapter(Context mContext, ArrayList<OptionBean> optionBeans, boolean isReviewModeEnable,
                             String correctOptionId, RecyclerViewCallBack recyclerViewCallBack) {
        this.mContext = mContext;
        mOptionBeans = optionBeans;
        mRecyclerViewCallBack = recyclerViewCallBack;
        mIsReviewModeEnable = isReviewModeEnable;
        this.mCorrectOptionId = correctOptionId;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.quiz_option_item, parent, false);
        return new QuizOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final QuizOptionViewHolder optionViewHolder = (QuizOptionViewHolder) holder;
        OptionBean optionBean = mOptionBeans.get(position);
        // The letter comes from the position: 0 + 65 is 'A', 1 gives 'B', 2 gives 'C', and so on.
        String optionSlNo = String.valueOf((char) (position + 65));
        optionViewHolder.optionSlNoTv.setText(optionSlNo);
        // Html.fromHtml with a mode flag needs API 24, so older devices get the raw content string
        // without HTML parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            optionViewHolder.optionTv.setText(Html.fromHtml(optionBean.getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            optionViewHolder.optionTv.setText(optionBean.getText().getContent());
        }
        if (mIsReviewModeEnable) {
            // A non-numeric correct id makes parseInt throw NumberFormatException while binding.
            // Example: a correct id of "2" becomes 3, so only the option whose id is "3" is drawn
            // as correct.
            int orgAns = Integer.parseInt(mCorrectOptionId);
            orgAns++;
            // The correct option always gets the correct shape and white text, whether or not the
            // user selected it.
            if (optionBean.isSelected() && optionBean.getId().equals(String.valueOf(orgAns))
                    || optionBean.getId().equals(String.valueOf(orgAns))) {
                optionViewHolder.optionSlNoTv.setTextColor(mContext.getColor(R.color.white_color));
                optionViewHolder.optionTv.setTextColor(mContext.getColor(R.color.white_color));
                optionViewHolder.optionCardView.setBackground(mContext.getDrawable(R.drawable.quiz_option_correct_shape));
            } else if (optionBean.isSelected() && !optionBean.getId().equals(String.valueOf(orgAns))) {
                optionViewHolder.optionSlNoTv.setTextColor(mContext.getColor(R.color.white_color));
                optionViewHolder.optionTv.setTextColor(mContext.getColor(R.color.white_color));
                optionViewHolder.optionCardView.setBackground(mContext.getDrawable(R.drawable.quiz_option_incorrect_shape));
            } else {
                optionViewHolder.optionSlNoTv.setTextColor(mContext.getColor(R.color.quiz_text_color));
                optionViewHolder.optionTv.setTextColor(mContext.getColor(R.color.quiz_text_color));
                optionViewHolder.optionCardView
                        .setBackgroundColor(mContext.getColor(R.color.quiz_option_not_answered_color));
            }
        } else {
            // In answer mode only the background changes, and the text keeps the colours from the
            // layout.
            if (optionBean.isSelected()) {
                optionViewHolder.optionCardView.setBackground(mContext.getDrawable(R
                        .drawable.quiz_option_selected_shape));
            } else {
                optionViewHolder.optionCardView.setBackgroundColor(mContext
                        .getColor(R.color.quiz_option_not_answered_color));
            }
            optionViewHolder.optionCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the inverse of the review-mode shift: tapping the option with id "3"
                    // sends "2" to optionSelected.
                    int orgAns = Integer.parseInt(mOptionBeans.get(position).getId());
                    orgAns--;
                    // The callback runs before the selection flags change, so at that moment the
                    // beans still hold the previous selection.
                    mRecyclerViewCallBack.optionSelected(position, String.valueOf(orgAns));
                    // Exactly one option stays selected: the tapped one is set and every other
                    // index is cleared. The whole list is then redrawn so old highlights
                    // disappear.
                    mOptionBeans.get(position).setSelected(true);
                    for (int i = 0; i < mOptionBeans.size(); i++) {
                        if (i != position) {
                            mOptionBeans.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mOptionBeans.size();
    }

    public void updateOptions(ArrayList<OptionBean> optionBeans, String correctOptionId) {
        this.mOptionBeans = optionBeans;
        this.mCorrectOptionId = correctOptionId;
        notifyDataSetChanged();
    }

    public class QuizOptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView optionSlNoTv;
        private final TextView optionTv;
        private final CardView optionCardView;

        public QuizOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            optionSlNoTv = itemView.findViewById(R.id.option_sl_no_tv);
            optionTv = itemView.findViewById(R.id.option_tv);
            optionCardView = itemView.findViewById(R.id.option_card_view);
        }
    }
}
