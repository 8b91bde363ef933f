package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** fillinblanks/fillinblanks.xml: {"quizMaster": {"questions": {"instructions": .., "question": [..]}}}. */
public class FillTheBlankQuestionsBean implements Parcelable {
    private TriviaQuestionsBean.TitleBean instructions;
    private ArrayList<FillTheBlankQuestionBean> question;

    public FillTheBlankQuestionsBean() {
    }

    protected FillTheBlankQuestionsBean(Parcel in) {
        instructions = in.readParcelable(TriviaQuestionsBean.TitleBean.class.getClassLoader());
        question = in.createTypedArrayList(FillTheBlankQuestionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(instructions, flags);
        dest.writeTypedList(question);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FillTheBlankQuestionsBean> CREATOR = new Creator<FillTheBlankQuestionsBean>() {
        @Override
        public FillTheBlankQuestionsBean createFromParcel(Parcel in) {
            return new FillTheBlankQuestionsBean(in);
        }

        @Override
        public FillTheBlankQuestionsBean[] newArray(int size) {
            return new FillTheBlankQuestionsBean[size];
        }
    };

    public TriviaQuestionsBean.TitleBean getInstructions() {
        return instructions;
    }

    public ArrayList<FillTheBlankQuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<FillTheBlankQuestionBean> question) {
        this.question = question;
    }

    /** The file's root element. */
    public static class FillTheBlankModel {
        private QuizMaster quizMaster;

        public FillTheBlankQuestionsBean getQuestions() {
            return quizMaster == null ? null : quizMaster.questions;
        }

        private static class QuizMaster {
            private FillTheBlankQuestionsBean questions;
        }
    }
}
