package model;

import android.os.Parcel;
import android.os.Parcelable;

/** assets/math.xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class MathModel implements Parcelable {
    private QuizMasterBean quizMaster;

    public MathModel() {
    }

    protected MathModel(Parcel in) {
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

    public static final Creator<MathModel> CREATOR = new Creator<MathModel>() {
        @Override
        public MathModel createFromParcel(Parcel in) {
            return new MathModel(in);
        }

        @Override
        public MathModel[] newArray(int size) {
            return new MathModel[size];
        }
    };

    public QuizMasterBean getQuizMaster() {
        return quizMaster;
    }

    public void setQuizMaster(QuizMasterBean quizMaster) {
        this.quizMaster = quizMaster;
    }

    public static class QuizMasterBean implements Parcelable {
        private MathQuestionsBean questions;

        public QuizMasterBean() {
        }

        protected QuizMasterBean(Parcel in) {
            questions = in.readParcelable(MathQuestionsBean.class.getClassLoader());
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

        public MathQuestionsBean getQuestions() {
            return questions;
        }

        public void setQuestions(MathQuestionsBean questions) {
            this.questions = questions;
        }
    }
}
