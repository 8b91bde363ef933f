package model;

import android.os.Parcel;
import android.os.Parcelable;

/** quiz/quiz.xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class QuizModel implements Parcelable {
    private QuizMasterBean quizMaster;

    public QuizModel() {
    }

    protected QuizModel(Parcel in) {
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

    public static final Creator<QuizModel> CREATOR = new Creator<QuizModel>() {
        @Override
        public QuizModel createFromParcel(Parcel in) {
            return new QuizModel(in);
        }

        @Override
        public QuizModel[] newArray(int size) {
            return new QuizModel[size];
        }
    };

    public QuizMasterBean getQuizMaster() {
        return quizMaster;
    }

    public void setQuizMaster(QuizMasterBean quizMaster) {
        this.quizMaster = quizMaster;
    }

    public static class QuizMasterBean implements Parcelable {
        private QuestionsBean questions;

        public QuizMasterBean() {
        }

        protected QuizMasterBean(Parcel in) {
            questions = in.readParcelable(QuestionsBean.class.getClassLoader());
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

        public QuestionsBean getQuestions() {
            return questions;
        }

        public void setQuestions(QuestionsBean questions) {
            this.questions = questions;
        }
    }
}
