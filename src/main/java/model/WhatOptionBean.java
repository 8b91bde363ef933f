/*
 * Holds one answer option (an id, its text bean and two flags) so Android can pass it between
 * components as a Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, because a Parcel stores no field names.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatOptionBean implements Parcelable {
    private String id;
    private WhatTextBean text;

    private boolean isSelected;

    private boolean isCorrected;

    protected WhatOptionBean(Parcel in) {
        id = in.readString();
        text = in.readParcelable(WhatTextBean.class.getClassLoader());
        // Booleans travel as single bytes, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isSelected = in.readByte() != 0;
        isCorrected = in.readByte() != 0;
    }

    public static final Creator<WhatOptionBean> CREATOR = new Creator<WhatOptionBean>() {
        @Override
        public WhatOptionBean createFromParcel(Parcel in) {
            return new WhatOptionBean(in);
        }

        @Override
        public WhatOptionBean[] newArray(int size) {
            return new WhatOptionBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WhatTextBean getText() {
        return text;
    }

    public void setText(WhatTextBean text) {
        this.text = text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean corrected) {
        isCorrected = corrected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor: id, text, isSelected, isCorrected.
        dest.writeString(id);
        dest.writeParcelable(text, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isCorrected ? 1 : 0));
    }
}
