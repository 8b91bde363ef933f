/*
 * Shows a full-screen dialog with a three-column grid of the fronts of a flash-card deck, each
 * numbered from 1 and drawn either as an image from the book folder or as HTML text. Tapping a
 * cell passes its position to the AllCardCallback and closes the dialog. The cards, callback,
 * folder path and header color exist only in fields set by the constructor, so an instance that
 * the FragmentManager rebuilds through the no-argument constructor closes itself in onCreate.
 */
package com.meltalio.flashcardcore;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import callback.AllCardCallback;

import model.CardBean;
import model.FlashcardModel;

import util.ImageLoader;

/** The deck at a glance: every card's front; tapping one shows that card. */
public class AllCardDialogFragment extends DialogFragment {

    private final List<CardBean> mCards;
    private final AllCardCallback mAllCardCallback;
    private final String mPath;
    private final int mDefaultColor;

    /**
     * The constructor the FragmentManager uses when it recreates the dialog; every field ends up
     * null or 0, which onCreate detects through mCards.
     */
    public AllCardDialogFragment() {
        this(null, null, null, 0);
    }

    public AllCardDialogFragment(List<CardBean> cards, AllCardCallback allCardCallback, String path, int defaultColor) {
        mCards = cards;
        mAllCardCallback = allCardCallback;
        mPath = path;
        mDefaultColor = defaultColor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why this happens in
        // onCreate rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // made again by the FragmentManager: its cards (not Parcelable) and its callback were not kept, so it closes
        if (mCards == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_card_dialog, container, false);
        view.findViewById(R.id.header_relative).setBackgroundColor(mDefaultColor);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.all_card_recycler);
        // The adapter reads mCards directly and is never notified, so changes made to the list
        // after this point are not shown.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new CardAdapter());
        return view;
    }

    private class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_all_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            // Only the front side is shown. An image front is loaded from
            // <mPath>/assets/flashcard/<content> and clears the text, while a text front is
            // rendered as compact HTML and clears the image.
            FlashcardModel.CardSide front = mCards.get(position).getFrontCard();
            // Positions are zero-based and labels one-based, so the first card reads "1".
            holder.mPositionTv.setText(String.valueOf(position + 1));
            if (front != null && front.getImage() != null) {
                holder.mCardIv.setImageBitmap(ImageLoader.getBitmapFromAssets(mPath + "/assets/flashcard/" + front.getImage().getContent()));
                holder.mCardTv.setText("");
            } else if (front != null && front.getText() != null) {
                holder.mCardIv.setImageBitmap(null);
                holder.mCardTv.setText(Html.fromHtml(front.getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the tap happens rather than
                    // captured at bind time; the callback runs before the dialog closes.
                    mAllCardCallback.selectedCardPosition(holder.getAdapterPosition());
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCards.size();
        }

        /**
         * Holds the three views looked up once per inflated cell, so that binding does not search
         * the layout again.
         */
        class CardHolder extends RecyclerView.ViewHolder {
            final ImageView mCardIv;
            final TextView mCardTv, mPositionTv;

            CardHolder(View itemView) {
                super(itemView);
                mCardIv = itemView.findViewById(R.id.card_iv);
                mCardTv = itemView.findViewById(R.id.card_tv);
                mPositionTv = itemView.findViewById(R.id.card_position_tv);
            }
        }
    }
}
