/*
 * A Realm object holding a grade id and a grade name as strings, made parcelable so it can move
 * between components. It has no accessors.
 */
package gardevan.skc.com.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

/**
 * A grade a catalogue book is recommended for (the `grade` list of a book JSON).
 */
public class GradeBean extends RealmObject implements Parcelable {
    private String grade_id;
    private String grade_name;

    /**
     * Realm needs this no-argument constructor to create instances.
     */
    public GradeBean() {
    }

    /**
     * Reads grade_id before grade_name, the same order writeToParcel uses.
     */
    protected GradeBean(Parcel in) {
        grade_id = in.readString();
        grade_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(grade_id);
        dest.writeString(grade_name);
    }

    public static final Creator<GradeBean> CREATOR = new Creator<GradeBean>() {
        @Override
        public GradeBean createFromParcel(Parcel in) {
            return new GradeBean(in);
        }

        @Override
        public GradeBean[] newArray(int size) {
            return new GradeBean[size];
        }
    };
}
