package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An item of a left-menu section (RTDB `left_menus/<n>/values`); type "category" items hold categories.
 */
public class MenuItem implements Parcelable {
    private String id;
    private String title;
    private String search_key;
    private String search_value;
    private String engineType;
    private String type;
    private ArrayList<Category> values = new ArrayList<>();
    private boolean selected;

    public MenuItem() {
    }

    protected MenuItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        search_key = in.readString();
        search_value = in.readString();
        engineType = in.readString();
        type = in.readString();
        values = in.createTypedArrayList(Category.CREATOR);
        selected = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    public void setSearch_value(String search_value) {
        this.search_value = search_value;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Category> getValues() {
        return values;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(search_key);
        dest.writeString(search_value);
        dest.writeString(engineType);
        dest.writeString(type);
        dest.writeTypedList(values);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
