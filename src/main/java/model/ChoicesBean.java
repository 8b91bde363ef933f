package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChoicesBean implements Parcelable {
    private ArrayList<OptionBean> option;

    public ChoicesBean() {
    }

    protected ChoicesBean(Parcel in) {
        option = in.createTypedArrayList(OptionBean.CREATOR);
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

    public ArrayList<OptionBean> getOption() {
        return option;
    }

    public void setOption(ArrayList<OptionBean> option) {
        this.option = option;
    }
}
