/*
 * A sequencing picture that Gson fills from the game's JSON and that travels between screens as a
 * Parcelable. Each class writes its fields in the order its Parcel constructor reads them, and the
 * nested ImageBean is parceled through its own CREATOR.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A picture to put in order: it is right at position id - 1. */
public class SequencingOptionBean implements Parcelable {
    /**
     * Gson takes the id from the JSON key "-id", not "id"; an id of "3" marks the picture whose
     * right place is index 2.
     */
    @SerializedName("-id")
    private String id;
    private ImageBean image;
    /**
     * Set while the game is played, and read from the JSON only if it has this key; it survives
     * parceling as one byte.
     */
    private boolean isCorrected;

    public SequencingOptionBean() {
    }

    protected SequencingOptionBean(Parcel in) {
        id = in.readString();
        // A null image is written as null by writeParcelable and comes back as null here.
        image = in.readParcelable(ImageBean.class.getClassLoader());
        isCorrected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(image, flags);
        dest.writeByte((byte) (isCorrected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SequencingOptionBean> CREATOR = new Creator<SequencingOptionBean>() {
        @Override
        public SequencingOptionBean createFromParcel(Parcel in) {
            return new SequencingOptionBean(in);
        }

        @Override
        public SequencingOptionBean[] newArray(int size) {
            return new SequencingOptionBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public ImageBean getImage() {
        return image;
    }

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean isCorrected) {
        this.isCorrected = isCorrected;
    }

    /**
     * Has only a Parcel constructor; Gson still builds it from JSON because it can create objects
     * without calling a constructor.
     */
    public static class ImageBean implements Parcelable {
        /**
         * Gson reads the picture's text from the JSON key "#cdata-section".
         */
        @SerializedName("#cdata-section")
        private String cdataSection;

        protected ImageBean(Parcel in) {
            cdataSection = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cdataSection);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
            @Override
            public ImageBean createFromParcel(Parcel in) {
                return new ImageBean(in);
            }

            @Override
            public ImageBean[] newArray(int size) {
                return new ImageBean[size];
            }
        };

        public String getCdataSection() {
            return cdataSection;
        }
    }
}
