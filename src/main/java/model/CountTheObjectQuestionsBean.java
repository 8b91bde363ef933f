package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** counttheobject/counttheobject.xml: {"quizMaster": {"questions": {"book_title": .., "question": [..]}}}. */
public class CountTheObjectQuestionsBean implements Parcelable {
    private String book_title;
    private ArrayList<CountTheObjectQuestionBean> question;

    public CountTheObjectQuestionsBean() {
    }

    protected CountTheObjectQuestionsBean(Parcel in) {
        book_title = in.readString();
        question = in.createTypedArrayList(CountTheObjectQuestionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(book_title);
        dest.writeTypedList(question);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountTheObjectQuestionsBean> CREATOR = new Creator<CountTheObjectQuestionsBean>() {
        @Override
        public CountTheObjectQuestionsBean createFromParcel(Parcel in) {
            return new CountTheObjectQuestionsBean(in);
        }

        @Override
        public CountTheObjectQuestionsBean[] newArray(int size) {
            return new CountTheObjectQuestionsBean[size];
        }
    };

    public String getBook_title() {
        return book_title;
    }

    public ArrayList<CountTheObjectQuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<CountTheObjectQuestionBean> question) {
        this.question = question;
    }

    /** The file's root element. */
    public static class CountTheObjectModel {
        private QuizMaster quizMaster;

        public CountTheObjectQuestionsBean getQuestions() {
            return quizMaster == null ? null : quizMaster.questions;
        }

        private static class QuizMaster {
            private CountTheObjectQuestionsBean questions;
        }
    }
}
