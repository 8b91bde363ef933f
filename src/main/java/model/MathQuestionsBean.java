package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MathQuestionsBean implements Parcelable {
    private TriviaQuestionsBean.TitleBean title;
    private TriviaQuestionsBean.FrontBean front;
    private ArrayList<MathQuestionBean> question;
    private boolean isFromReview;
    private boolean isPracticeMode;

    public MathQuestionsBean() {
    }

    protected MathQuestionsBean(Parcel in) {
        title = in.readParcelable(TriviaQuestionsBean.TitleBean.class.getClassLoader());
        front = in.readParcelable(TriviaQuestionsBean.FrontBean.class.getClassLoader());
        question = in.createTypedArrayList(MathQuestionBean.CREATOR);
        isFromReview = in.readByte() != 0;
        isPracticeMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(title, flags);
        dest.writeParcelable(front, flags);
        dest.writeTypedList(question);
        dest.writeByte((byte) (isFromReview ? 1 : 0));
        dest.writeByte((byte) (isPracticeMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MathQuestionsBean> CREATOR = new Creator<MathQuestionsBean>() {
        @Override
        public MathQuestionsBean createFromParcel(Parcel in) {
            return new MathQuestionsBean(in);
        }

        @Override
        public MathQuestionsBean[] newArray(int size) {
            return new MathQuestionsBean[size];
        }
    };

    public TriviaQuestionsBean.TitleBean getTitle() {
        return title;
    }

    public void setTitle(TriviaQuestionsBean.TitleBean title) {
        this.title = title;
    }

    public TriviaQuestionsBean.FrontBean getFront() {
        return front;
    }

    public void setFront(TriviaQuestionsBean.FrontBean front) {
        this.front = front;
    }

    public ArrayList<MathQuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<MathQuestionBean> question) {
        this.question = question;
    }

    public boolean isFromReview() {
        return isFromReview;
    }

    public void setFromReview(boolean isFromReview) {
        this.isFromReview = isFromReview;
    }

    public boolean isPracticeMode() {
        return isPracticeMode;
    }

    public void setPracticeMode(boolean isPracticeMode) {
        this.isPracticeMode = isPracticeMode;
    }
}
