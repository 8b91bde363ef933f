/*
 * One featured-month entry: a book id, a date string and a category string, Parcelable. The Parcel
 * constructor reads the three strings in the order writeToParcel writes them (bookId, date,
 * category), so the two must stay in step.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** A book of the featured month: its id, the day it is featured and its theme. */
public class MonthlyBook implements Parcelable {
    private String bookId;
    /**
     * date is a plain string; nothing here parses or checks it.
     */
    private String date;
    private String category;

    public MonthlyBook() {
    }

    protected MonthlyBook(Parcel in) {
        bookId = in.readString();
        date = in.readString();
        category = in.readString();
    }

    /**
     * CREATOR rebuilds entries through the Parcel constructor; newArray only allocates an array of
     * the given size.
     */
    public static final Creator<MonthlyBook> CREATOR = new Creator<MonthlyBook>() {
        @Override
        public MonthlyBook createFromParcel(Parcel in) {
            return new MonthlyBook(in);
        }

        @Override
        public MonthlyBook[] newArray(int size) {
            return new MonthlyBook[size];
        }
    };

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(date);
        dest.writeString(category);
    }
}
