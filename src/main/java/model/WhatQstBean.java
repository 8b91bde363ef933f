/*
 * Carries the prompt of a question (an image bean, a text bean and an audio string) to and from an
 * Android Parcel. The only constructor reads from a Parcel, so instances come from CREATOR or from
 * other code that holds a Parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatQstBean implements Parcelable {
    private WhatImageBean image;
    private WhatTextBean text;
    private String audio;

    protected WhatQstBean(Parcel in) {
        // Reads image, then text, then audio; writeToParcel must write them in this same order, or
        // values land in the wrong fields.
        image = in.readParcelable(WhatImageBean.class.getClassLoader());
        text = in.readParcelable(WhatTextBean.class.getClassLoader());
        audio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(image, flags);
        dest.writeParcelable(text, flags);
        dest.writeString(audio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WhatQstBean> CREATOR = new Creator<WhatQstBean>() {
        @Override
        public WhatQstBean createFromParcel(Parcel in) {
            return new WhatQstBean(in);
        }

        @Override
        public WhatQstBean[] newArray(int size) {
            return new WhatQstBean[size];
        }
    };

    public WhatImageBean getImage() {
        return image;
    }

    public void setImage(WhatImageBean image) {
        this.image = image;
    }

    public WhatTextBean getText() {
        return text;
    }

    public void setText(WhatTextBean text) {
        this.text = text;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
