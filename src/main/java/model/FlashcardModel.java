package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A flash-card book: the JSON that XmlToJson makes of the book folder's assets/flashcard/flashcard.xml, read with Gson.
 * Elements with attributes carry their text under "content". It travels in a Bundle as its JSON.
 */
public class FlashcardModel extends JsonParcelable {

    @SerializedName("flash_cards")
    private FlashCards flashCards;

    public FlashCards getFlashCards() {
        return flashCards;
    }

    public static class FlashCards {
        private TextHolder title;
        private String titleaudio;
        private TextHolder instructions;
        private Front front;
        private Deck deck;

        public TextHolder getTitle() {
            return title;
        }

        public String getTitleaudio() {
            return titleaudio;
        }

        public TextHolder getInstructions() {
            return instructions;
        }

        public Front getFront() {
            return front;
        }

        public Deck getDeck() {
            return deck;
        }
    }

    public static class TextHolder {
        private Content text;

        public Content getText() {
            return text;
        }
    }

    public static class Front {
        private Content image;

        public Content getImage() {
            return image;
        }
    }

    public static class Deck {
        private Cards cards;

        public Cards getCards() {
            return cards;
        }
    }

    public static class Cards {
        private List<CardBean> card;

        public List<CardBean> getCard() {
            return card;
        }
    }

    /** One side of a card: a picture or a text, and its audio. */
    public static class CardSide {
        private Content image;
        private Content text;
        private Content audio;

        public Content getImage() {
            return image;
        }

        public Content getText() {
            return text;
        }

        public Content getAudio() {
            return audio;
        }
    }

    public static class Content {
        private String type;
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static final Creator<FlashcardModel> CREATOR = creator(FlashcardModel.class);
}
