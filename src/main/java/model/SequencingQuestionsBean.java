/*
 * Holds one sequencing game as a tree that Gson fills from JSON and that is passed between screens
 * as a Parcelable. The root holds a title and a list of questions, each question holds an audio
 * name and a choices holder, and each choices holder holds the SequencingOptionBean pictures.
 * Every level parcels itself by hand, writing its fields in the order its Parcel constructor reads
 * them and nesting the next level through that level's CREATOR. A field change at one level
 * therefore has to be made in both its writeToParcel and its constructor.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The questions of a sequencing file: a title and, per question, the pictures to order. */
public class SequencingQuestionsBean implements Parcelable {
    /**
     * The names book_title and question are the JSON keys Gson reads, so renaming them breaks the
     * mapping unless a SerializedName is added.
     */
    private BookTitleBean book_title;
    private ArrayList<QuestionBean> question;

    /**
     * Each level has only a Parcel constructor; Gson creates these objects from JSON without
     * calling a constructor.
     */
    protected SequencingQuestionsBean(Parcel in) {
        book_title = in.readParcelable(BookTitleBean.class.getClassLoader());
        // getQuestion returns null when the JSON had no question key or a null list was parceled,
        // since writeTypedList(null) reads back as null.
        question = in.createTypedArrayList(QuestionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(book_title, flags);
        dest.writeTypedList(question);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SequencingQuestionsBean> CREATOR = new Creator<SequencingQuestionsBean>() {
        @Override
        public SequencingQuestionsBean createFromParcel(Parcel in) {
            return new SequencingQuestionsBean(in);
        }

        @Override
        public SequencingQuestionsBean[] newArray(int size) {
            return new SequencingQuestionsBean[size];
        }
    };

    public BookTitleBean getBook_title() {
        return book_title;
    }

    public ArrayList<QuestionBean> getQuestion() {
        return question;
    }

    /**
     * Replaces the question list; the new list is what the next writeToParcel sends.
     */
    public void setQuestion(ArrayList<QuestionBean> question) {
        this.question = question;
    }

    public static class BookTitleBean implements Parcelable {
        /**
         * Gson reads the title text from the JSON key "#cdata-section".
         */
        @SerializedName("#cdata-section")
        private String cdataSection;

        protected BookTitleBean(Parcel in) {
            cdataSection = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cdataSection);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BookTitleBean> CREATOR = new Creator<BookTitleBean>() {
            @Override
            public BookTitleBean createFromParcel(Parcel in) {
                return new BookTitleBean(in);
            }

            @Override
            public BookTitleBean[] newArray(int size) {
                return new BookTitleBean[size];
            }
        };

        public String getCdataSection() {
            return cdataSection;
        }
    }

    public static class QuestionBean implements Parcelable {
        private String audio;
        private ChoicesBean choices;

        protected QuestionBean(Parcel in) {
            audio = in.readString();
            // choices is nested as a Parcelable; a null holder is written and read back as null.
            choices = in.readParcelable(ChoicesBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(audio);
            dest.writeParcelable(choices, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
            @Override
            public QuestionBean createFromParcel(Parcel in) {
                return new QuestionBean(in);
            }

            @Override
            public QuestionBean[] newArray(int size) {
                return new QuestionBean[size];
            }
        };

        public String getAudio() {
            return audio;
        }

        public ChoicesBean getChoices() {
            return choices;
        }
    }

    public static class ChoicesBean implements Parcelable {
        private ArrayList<SequencingOptionBean> option;

        protected ChoicesBean(Parcel in) {
            // The pictures are rebuilt with SequencingOptionBean.CREATOR, each entry through that
            // class's Parcel constructor.
            option = in.createTypedArrayList(SequencingOptionBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(option);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChoicesBean> CREATOR = new Creator<ChoicesBean>() {
            @Override
            public ChoicesBean createFromParcel(Parcel in) {
                return new ChoicesBean(in);
            }

            @Override
            public ChoicesBean[] newArray(int size) {
                return new ChoicesBean[size];
            }
        };

        public ArrayList<SequencingOptionBean> getOption() {
            return option;
        }
    }
}
