package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TriviaChoicesBean implements Parcelable {
    private String type;
    private ArrayList<TriviaOptionBean> option;

    public TriviaChoicesBean() {
    }

    protected TriviaChoicesBean(Parcel in) {
        type = in.readString();
        option = in.createTypedArrayList(TriviaOptionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(option);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TriviaChoicesBean> CREATOR = new Creator<TriviaChoicesBean>() {
        @Override
        public TriviaChoicesBean createFromParcel(Parcel in) {
            return new TriviaChoicesBean(in);
        }

        @Override
        public TriviaChoicesBean[] newArray(int size) {
            return new TriviaChoicesBean[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<TriviaOptionBean> getOption() {
        return option;
    }

    public void setOption(ArrayList<TriviaOptionBean> option) {
        this.option = option;
    }
}
