package model;

import com.google.gson.annotations.SerializedName;

/** A flash card (its "id" attribute is its place in the deck, which the sequential mode sorts by). */
public class CardBean implements Comparable<CardBean> {

    private String id;
    @SerializedName("front_card")
    private FlashcardModel.CardSide frontCard;
    @SerializedName("back_card")
    private FlashcardModel.CardSide backCard;

    public FlashcardModel.CardSide getFrontCard() {
        return frontCard;
    }

    public FlashcardModel.CardSide getBackCard() {
        return backCard;
    }

    @Override
    public int compareTo(CardBean other) {
        return Integer.compare(Integer.parseInt(id), Integer.parseInt(other.id));
    }
}
