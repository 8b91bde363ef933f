package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionsBean implements Parcelable {
    private String book_title;
    private ArrayList<QuestionBean> question;
    private boolean isFromReview;

    public QuestionsBean() {
    }

    protected QuestionsBean(Parcel in) {
        book_title = in.readString();
        question = in.createTypedArrayList(QuestionBean.CREATOR);
        isFromReview = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(book_title);
        dest.writeTypedList(question);
        dest.writeByte((byte) (isFromReview ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionsBean> CREATOR = new Creator<QuestionsBean>() {
        @Override
        public QuestionsBean createFromParcel(Parcel in) {
            return new QuestionsBean(in);
        }

        @Override
        public QuestionsBean[] newArray(int size) {
            return new QuestionsBean[size];
        }
    };

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public ArrayList<QuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<QuestionBean> question) {
        this.question = question;
    }

    public boolean isFromReview() {
        return isFromReview;
    }

    public void setFromReview(boolean isFromReview) {
        this.isFromReview = isFromReview;
    }
}
