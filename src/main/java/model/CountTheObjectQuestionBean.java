package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A count-the-object question: picture (qst), number options, id of the right option. */
public class CountTheObjectQuestionBean implements Parcelable {
    private String correct;
    private TriviaQuestionBean.QstBean qst;
    private ChoicesBean choices;

    public CountTheObjectQuestionBean() {
    }

    protected CountTheObjectQuestionBean(Parcel in) {
        correct = in.readString();
        qst = in.readParcelable(TriviaQuestionBean.QstBean.class.getClassLoader());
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

    public static final Creator<CountTheObjectQuestionBean> CREATOR = new Creator<CountTheObjectQuestionBean>() {
        @Override
        public CountTheObjectQuestionBean createFromParcel(Parcel in) {
            return new CountTheObjectQuestionBean(in);
        }

        @Override
        public CountTheObjectQuestionBean[] newArray(int size) {
            return new CountTheObjectQuestionBean[size];
        }
    };

    public String getCorrect() {
        return correct;
    }

    public TriviaQuestionBean.QstBean getQst() {
        return qst;
    }

    public ChoicesBean getChoices() {
        return choices;
    }

    public static class ChoicesBean implements Parcelable {
        private ArrayList<CountTheObjectOptionBean> option;

        public ChoicesBean() {
        }

        protected ChoicesBean(Parcel in) {
            option = in.createTypedArrayList(CountTheObjectOptionBean.CREATOR);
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

        public ArrayList<CountTheObjectOptionBean> getOption() {
            return option;
        }
    }
}
