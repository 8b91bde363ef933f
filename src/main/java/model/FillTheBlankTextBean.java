package model;

import android.os.Parcel;

/** A part of a fill-in-the-blank sentence; a part without content is the blank. */
public class FillTheBlankTextBean extends TriviaOptionBean.TextBean {

    public FillTheBlankTextBean() {
    }

    protected FillTheBlankTextBean(Parcel in) {
        super(in);
    }

    public static final Creator<FillTheBlankTextBean> CREATOR = new Creator<FillTheBlankTextBean>() {
        @Override
        public FillTheBlankTextBean createFromParcel(Parcel in) {
            return new FillTheBlankTextBean(in);
        }

        @Override
        public FillTheBlankTextBean[] newArray(int size) {
            return new FillTheBlankTextBean[size];
        }
    };
}
