/*
 * Carries one avatar kind and its image list through a Parcel. The public no-argument constructor
 * lets data mappers such as Firebase's create it.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One kind of avatars (RTDB `avatars`): the tab title and its pictures.
 */
public class Avatar implements Parcelable {
    private String kind;
    private ArrayList<String> images;

    public Avatar() {
    }

    protected Avatar(Parcel in) {
        // Fields are read in the order writeToParcel wrote them, kind then images; changing one
        // side without the other mixes them up.
        kind = in.readString();
        // A null list written by writeStringList comes back as null.
        images = in.createStringArrayList();
    }

    public String getKind() {
        return kind;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeStringList(images);
    }

    public static final Creator<Avatar> CREATOR = new Creator<Avatar>() {
        @Override
        public Avatar createFromParcel(Parcel in) {
            return new Avatar(in);
        }

        @Override
        public Avatar[] newArray(int size) {
            return new Avatar[size];
        }
    };
}
