package model;

import android.os.Parcel;
import android.os.Parcelable;

/** An option of a count-the-object (and fill-in-the-blank) question: id, text; picked and right flags. */
public class CountTheObjectOptionBean implements Parcelable {
    private String id;
    private TriviaOptionBean.TextBean text;
    private boolean isSelected;
    private boolean isCorrected;

    public CountTheObjectOptionBean() {
    }

    protected CountTheObjectOptionBean(Parcel in) {
        id = in.readString();
        text = in.readParcelable(TriviaOptionBean.TextBean.class.getClassLoader());
        isSelected = in.readByte() != 0;
        isCorrected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(text, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isCorrected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountTheObjectOptionBean> CREATOR = new Creator<CountTheObjectOptionBean>() {
        @Override
        public CountTheObjectOptionBean createFromParcel(Parcel in) {
            return new CountTheObjectOptionBean(in);
        }

        @Override
        public CountTheObjectOptionBean[] newArray(int size) {
            return new CountTheObjectOptionBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public TriviaOptionBean.TextBean getText() {
        return text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean isCorrected) {
        this.isCorrected = isCorrected;
    }
}
