package model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionBean implements Parcelable {
    private String correct;
    private QstBean qst;
    private ChoicesBean choices;
    private boolean isAnswered;
    private boolean isCorrectAnswer;
    private String selectedOptionId;

    public QuestionBean() {
    }

    protected QuestionBean(Parcel in) {
        correct = in.readString();
        qst = in.readParcelable(QstBean.class.getClassLoader());
        choices = in.readParcelable(ChoicesBean.class.getClassLoader());
        isAnswered = in.readByte() != 0;
        isCorrectAnswer = in.readByte() != 0;
        selectedOptionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(correct);
        dest.writeParcelable(qst, flags);
        dest.writeParcelable(choices, flags);
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrectAnswer ? 1 : 0));
        dest.writeString(selectedOptionId);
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

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public QstBean getQst() {
        return qst;
    }

    public void setQst(QstBean qst) {
        this.qst = qst;
    }

    public ChoicesBean getChoices() {
        return choices;
    }

    public void setChoices(ChoicesBean choices) {
        this.choices = choices;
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

    public static class QstBean implements Parcelable {
        private OptionBean.TextBean text;
        private String audio_file;

        public QstBean() {
        }

        protected QstBean(Parcel in) {
            text = in.readParcelable(OptionBean.TextBean.class.getClassLoader());
            audio_file = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(text, flags);
            dest.writeString(audio_file);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QstBean> CREATOR = new Creator<QstBean>() {
            @Override
            public QstBean createFromParcel(Parcel in) {
                return new QstBean(in);
            }

            @Override
            public QstBean[] newArray(int size) {
                return new QstBean[size];
            }
        };

        public OptionBean.TextBean getText() {
            return text;
        }

        public void setText(OptionBean.TextBean text) {
            this.text = text;
        }

        public String getAudio_file() {
            return audio_file;
        }

        public void setAudio_file(String audio_file) {
            this.audio_file = audio_file;
        }
    }
}
