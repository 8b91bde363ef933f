package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A sentence with a blank (qst text parts), the words to pick from, id of the right word. */
public class FillTheBlankQuestionBean implements Parcelable {
    private String correct;
    private QstBean qst;
    private ChoicesBean choices;

    public FillTheBlankQuestionBean() {
    }

    protected FillTheBlankQuestionBean(Parcel in) {
        correct = in.readString();
        qst = in.readParcelable(QstBean.class.getClassLoader());
        choices = in.readParcelable(ChoicesBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(correct);
        dest.writeParcelable(qst, flags);
        dest.writeParcelable(choices, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FillTheBlankQuestionBean> CREATOR = new Creator<FillTheBlankQuestionBean>() {
        @Override
        public FillTheBlankQuestionBean createFromParcel(Parcel in) {
            return new FillTheBlankQuestionBean(in);
        }

        @Override
        public FillTheBlankQuestionBean[] newArray(int size) {
            return new FillTheBlankQuestionBean[size];
        }
    };

    public String getCorrect() {
        return correct;
    }

    public QstBean getQst() {
        return qst;
    }

    public ChoicesBean getChoices() {
        return choices;
    }

    public static class QstBean implements Parcelable {
        private ArrayList<FillTheBlankTextBean> text;
        private String audio;

        public QstBean() {
        }

        protected QstBean(Parcel in) {
            text = in.createTypedArrayList(FillTheBlankTextBean.CREATOR);
            audio = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(text);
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

        public ArrayList<FillTheBlankTextBean> getText() {
            return text;
        }

        public String getAudio() {
            return audio;
        }
    }

    public static class ChoicesBean implements Parcelable {
        private ArrayList<FillTheBlankOptionBean> option;

        public ChoicesBean() {
        }

        protected ChoicesBean(Parcel in) {
            option = in.createTypedArrayList(FillTheBlankOptionBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(option);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChoicesBean> CREATOR = new Creator<ChoicesBean>() {
            @Override
            public ChoicesBean createFromParcel(Parcel in) {
                return new ChoicesBean(in);
            }

            @Override
            public ChoicesBean[] newArray(int size) {
                return new ChoicesBean[size];
            }
        };

        public ArrayList<FillTheBlankOptionBean> getOption() {
            return option;
        }
    }
}
