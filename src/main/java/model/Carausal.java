/*
 * One carousel page (image, title, text) that can be written to and read back from a Parcel. The
 * Parcel constructor reads the three strings in exactly the order writeToParcel writes them. A new
 * field has to be added at the same place in both, or the strings after it shift.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** One page of a paywall's carousel (RTDB `new_subscription/carausal`, `subscription/carausal`). */
public class Carausal implements Parcelable {
    private String image;
    private String title;
    private String text;

    public Carausal() {
    }

    protected Carausal(Parcel in) {
        image = in.readString();
        title = in.readString();
        text = in.readString();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds a page through the Parcel constructor; newArray only allocates.
     */
    public static final Creator<Carausal> CREATOR = new Creator<Carausal>() {
        @Override
        public Carausal createFromParcel(Parcel in) {
            return new Carausal(in);
        }

        @Override
        public Carausal[] newArray(int size) {
            return new Carausal[size];
        }
    };
}
