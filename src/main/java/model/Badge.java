/*
 * A badge record that can be written to and rebuilt from an Android Parcel. The Parcel constructor
 * and writeToParcel work as a pair. They must read and write the same seven fields in the same
 * order (id, name, description, key, value, count, achieved), or every field after the first
 * mismatch is read as the wrong one.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A badge (RTDB `badges`); achieved once the child has earned it. key/value name the books that earn it.
 */
public class Badge implements Parcelable {
    private String id;
    private String name;
    private String description;
    /**
     * key and value have no setters, so in the code shown only the Parcel constructor assigns
     * them.
     */
    private String key;
    private String value;
    private int count;
    private boolean achieved;

    public Badge() {
    }

    protected Badge(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        key = in.readString();
        value = in.readString();
        count = in.readInt();
        // achieved travels as a byte, 1 for true and 0 for false, so any non-zero byte reads back
        // as true.
        achieved = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(count);
        dest.writeByte((byte) (achieved ? 1 : 0));
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Badges from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };
}
