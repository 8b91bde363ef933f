/*
 * A Realm-stored pair of strings, title and data, that can also be passed in a Parcel. It exposes
 * only getters, so values arrive through Realm or through the Parcel constructor.
 */
package gardevan.skc.com.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

/**
 * A titled attribute of a catalogue book (the `dynemic_attributes` list of a book JSON), e.g. "Resource Grade".
 */
public class DynemicAttributesBean extends RealmObject implements Parcelable {
    private String title;
    private String data;

    /**
     * Realm builds managed instances through this public no-argument constructor.
     */
    public DynemicAttributesBean() {
    }

    /**
     * Reads title and then data, the order writeToParcel writes them; null strings round-trip as
     * null.
     */
    protected DynemicAttributesBean(Parcel in) {
        title = in.readString();
        data = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(data);
    }

    public static final Creator<DynemicAttributesBean> CREATOR = new Creator<DynemicAttributesBean>() {
        @Override
        public DynemicAttributesBean createFromParcel(Parcel in) {
            return new DynemicAttributesBean(in);
        }

        @Override
        public DynemicAttributesBean[] newArray(int size) {
            return new DynemicAttributesBean[size];
        }
    };
}
