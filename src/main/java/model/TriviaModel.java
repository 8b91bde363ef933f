package model;

import android.os.Parcel;
import android.os.Parcelable;

/** trivia/trivia.xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class TriviaModel implements Parcelable {
    private QuizMasterBean quizMaster;

    public TriviaModel() {
    }

    protected TriviaModel(Parcel in) {
        quizMaster = in.readParcelable(QuizMasterBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(quizMaster, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TriviaModel> CREATOR = new Creator<TriviaModel>() {
        @Override
        public TriviaModel createFromParcel(Parcel in) {
            return new TriviaModel(in);
        }

        @Override
        public TriviaModel[] newArray(int size) {
            return new TriviaModel[size];
        }
    };

    public QuizMasterBean getQuizMaster() {
        return quizMaster;
    }

    public void setQuizMaster(QuizMasterBean quizMaster) {
        this.quizMaster = quizMaster;
    }

    public static class QuizMasterBean implements Parcelable {
        private TriviaQuestionsBean questions;

        public QuizMasterBean() {
        }

        protected QuizMasterBean(Parcel in) {
            questions = in.readParcelable(TriviaQuestionsBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(questions, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QuizMasterBean> CREATOR = new Creator<QuizMasterBean>() {
            @Override
            public QuizMasterBean createFromParcel(Parcel in) {
                return new QuizMasterBean(in);
            }

            @Override
            public QuizMasterBean[] newArray(int size) {
                return new QuizMasterBean[size];
            }
        };

        public TriviaQuestionsBean getQuestions() {
            return questions;
        }

        public void setQuestions(TriviaQuestionsBean questions) {
            this.questions = questions;
        }
    }
}
