package model;

import android.os.Parcel;
import android.os.Parcelable;

public class TriviaQuestionBean implements Parcelable {
    private String correct;
    private String scratch;
    private QstBean qst;
    private TriviaChoicesBean choices;
    private TriviaQuestionsBean.TitleBean hint;
    private boolean isAnswered;
    private boolean isCorrectAnswer;
    private String selectedOptionId;

    public TriviaQuestionBean() {
    }

    protected TriviaQuestionBean(Parcel in) {
        correct = in.readString();
        scratch = in.readString();
        qst = in.readParcelable(QstBean.class.getClassLoader());
        choices = in.readParcelable(TriviaChoicesBean.class.getClassLoader());
        hint = in.readParcelable(TriviaQuestionsBean.TitleBean.class.getClassLoader());
        isAnswered = in.readByte() != 0;
        isCorrectAnswer = in.readByte() != 0;
        selectedOptionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(correct);
        dest.writeString(scratch);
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

    public static final Creator<TriviaQuestionBean> CREATOR = new Creator<TriviaQuestionBean>() {
        @Override
        public TriviaQuestionBean createFromParcel(Parcel in) {
            return new TriviaQuestionBean(in);
        }

        @Override
        public TriviaQuestionBean[] newArray(int size) {
            return new TriviaQuestionBean[size];
        }
    };

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getScratch() {
        return scratch;
    }

    public void setScratch(String scratch) {
        this.scratch = scratch;
    }

    public QstBean getQst() {
        return qst;
    }

    public void setQst(QstBean qst) {
        this.qst = qst;
    }

    public TriviaChoicesBean getChoices() {
        return choices;
    }

    public void setChoices(TriviaChoicesBean choices) {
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

    public static class QstBean implements Parcelable {
        private TriviaOptionBean.TextBean text;
        private TriviaOptionBean.ImageBean image;
        private String audio;

        public QstBean() {
        }

        protected QstBean(Parcel in) {
            text = in.readParcelable(TriviaOptionBean.TextBean.class.getClassLoader());
            image = in.readParcelable(TriviaOptionBean.ImageBean.class.getClassLoader());
            audio = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(text, flags);
            dest.writeParcelable(image, flags);
            dest.writeString(audio);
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

        public TriviaOptionBean.TextBean getText() {
            return text;
        }

        public void setText(TriviaOptionBean.TextBean text) {
            this.text = text;
        }

        public TriviaOptionBean.ImageBean getImage() {
            return image;
        }

        public void setImage(TriviaOptionBean.ImageBean image) {
            this.image = image;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }
    }
}
