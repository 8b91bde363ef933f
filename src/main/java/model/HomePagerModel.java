/*
 * A home-carousel page with five strings (title, subtitle, button label, image, target screen)
 * that can be written to and rebuilt from a Parcel. writeToParcel writes the fields in declaration
 * order, and the Parcel constructor reads them back in that same order. Both must change together
 * when a field is added, or the later fields shift.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** A page of the home carousel (RTDB `home_screen_non_singin_carausal` / `home_screen_non_subscribed_carausal`). */
public class HomePagerModel implements Parcelable {
    private String title;
    private String subtitle;
    private String button;
    private String image;
    private String screen;

    public HomePagerModel() {
    }

    protected HomePagerModel(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        button = in.readString();
        image = in.readString();
        screen = in.readString();
    }

    /**
     * CREATOR sits before the getters but works like any other: createFromParcel calls the Parcel
     * constructor, and newArray only allocates.
     */
    public static final Creator<HomePagerModel> CREATOR = new Creator<HomePagerModel>() {
        @Override
        public HomePagerModel createFromParcel(Parcel in) {
            return new HomePagerModel(in);
        }

        @Override
        public HomePagerModel[] newArray(int size) {
            return new HomePagerModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(button);
        dest.writeString(image);
        dest.writeString(screen);
    }
}
