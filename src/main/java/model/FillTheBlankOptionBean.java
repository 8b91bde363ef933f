package model;

import android.os.Parcel;

/** A word to fill the blank with: same shape as a count-the-object option. */
public class FillTheBlankOptionBean extends CountTheObjectOptionBean {

    public FillTheBlankOptionBean() {
    }

    protected FillTheBlankOptionBean(Parcel in) {
        super(in);
    }

    public static final Creator<FillTheBlankOptionBean> CREATOR = new Creator<FillTheBlankOptionBean>() {
        @Override
        public FillTheBlankOptionBean createFromParcel(Parcel in) {
            return new FillTheBlankOptionBean(in);
        }

        @Override
        public FillTheBlankOptionBean[] newArray(int size) {
            return new FillTheBlankOptionBean[size];
        }
    };
}
