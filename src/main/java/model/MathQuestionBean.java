package model;

import android.os.Parcel;
import android.os.Parcelable;

public class MathQuestionBean implements Parcelable {
    private String correct;
    private TriviaQuestionBean.QstBean qst;
    private MathChoicesBean choices;
    private TriviaQuestionsBean.TitleBean hint;
    private boolean isAnswered;
    private boolean isCorrectAnswer;
    private String selectedOptionId;

    public MathQuestionBean() {
    }

    protected MathQuestionBean(Parcel in) {
        correct = in.readString();
        qst = in.readParcelable(TriviaQuestionBean.QstBean.class.getClassLoader());
        choices = in.readParcelable(MathChoicesBean.class.getClassLoader());
        hint = in.readParcelable(TriviaQuestionsBean.TitleBean.class.getClassLoader());
        isAnswered = in.readByte() != 0;
        isCorrectAnswer = in.readByte() != 0;
        selectedOptionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(correct);
        dest.writeParcelable(qst, flags);
        dest.writeParcelable(choices, flags);
        dest.writeParcelable(hint, flags);
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrectAnswer ? 1 : 0));
        dest.writeString(selectedOptionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MathQuestionBean> CREATOR = new Creator<MathQuestionBean>() {
        @Override
        public MathQuestionBean createFromParcel(Parcel in) {
            return new MathQuestionBean(in);
        }

        @Override
        public MathQuestionBean[] newArray(int size) {
            return new MathQuestionBean[size];
        }
    };

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public TriviaQuestionBean.QstBean getQst() {
        return qst;
    }

    public void setQst(TriviaQuestionBean.QstBean qst) {
        this.qst = qst;
    }

    public MathChoicesBean getChoices() {
        return choices;
    }

    public void setChoices(MathChoicesBean choices) {
        this.choices = choices;
    }

    public TriviaQuestionsBean.TitleBean getHint() {
        return hint;
    }

    public void setHint(TriviaQuestionsBean.TitleBean hint) {
        this.hint = hint;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public boolean isCorrect() {
        return isCorrectAnswer;
    }

    public void setCorrect(boolean isCorrectAnswer) {
        this.isCorrectAnswer = isCorrectAnswer;
    }

    public String getSelectedOptionId() {
        return selectedOptionId;
    }

    public void setSelectedOptionId(String selectedOptionId) {
        this.selectedOptionId = selectedOptionId;
    }
}
