/*
 * A category record naming a search (a key and value, an engine type) and a book count, held as a
 * Parcelable. The Parcel constructor reads five strings and then one int, in the same order
 * writeToParcel writes them. There are no setters, so in the code shown only that constructor
 * fills the fields. The no-argument constructor leaves them null and zero.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of a left-menu item (RTDB `left_menus/../values/../values`): the Realm search it opens.
 */
public class Category implements Parcelable {
    private String id;
    private String title;
    private String search_key;
    private String search_value;
    private String engineType;
    /**
     * total_books stays 0 when it is never assigned.
     */
    private int total_books;

    public Category() {
    }

    protected Category(Parcel in) {
        id = in.readString();
        title = in.readString();
        search_key = in.readString();
        search_value = in.readString();
        engineType = in.readString();
        total_books = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSearch_key() {
        return search_key;
    }

    public String getSearch_value() {
        return search_value;
    }

    public String getEngineType() {
        return engineType;
    }

    public int getTotal_books() {
        return total_books;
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
        dest.writeInt(total_books);
    }

    /**
     * CREATOR is the static factory Android needs to rebuild Categories; newArray only allocates.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
