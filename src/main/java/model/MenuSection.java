/*
 * A menu section: a title and a list of MenuItem rows, Parcelable as a whole. writeTypedList
 * writes the list, and the Parcel constructor rebuilds it with createTypedArrayList and
 * MenuItem.CREATOR, so MenuItem must itself be Parcelable.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A left-menu section (RTDB `left_menus/<n>`): 0 reading, 1 math.
 */
public class MenuSection implements Parcelable {
    private String title;
    /**
     * values starts as an empty list, so getValues returns a non-null list after the no-argument
     * constructor; setValues can still replace it, even with null.
     */
    private ArrayList<MenuItem> values = new ArrayList<>();

    public MenuSection() {
    }

    protected MenuSection(Parcel in) {
        title = in.readString();
        values = in.createTypedArrayList(MenuItem.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<MenuItem> getValues() {
        return values;
    }

    public void setValues(ArrayList<MenuItem> values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(values);
    }

    public static final Creator<MenuSection> CREATOR = new Creator<MenuSection>() {
        @Override
        public MenuSection createFromParcel(Parcel in) {
            return new MenuSection(in);
        }

        @Override
        public MenuSection[] newArray(int size) {
            return new MenuSection[size];
        }
    };
}
