/*
 * A spelling item that can be passed between Android components in a Parcel. Its five string
 * fields are written and read back in one fixed order. The class has getters only, so its values
 * come from a parser filling the fields or from a Parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of spellitout/spellitout.json (spellingmaster.json has the same shape): the word to spell and its media. */
public class SpellItOutModel implements Parcelable {
    private String question_title;
    private String question_audio;
    private String image;
    private String audio;
    private String correct;

    public SpellItOutModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods, or values shift into the wrong fields.
     */
    protected SpellItOutModel(Parcel in) {
        question_title = in.readString();
        question_audio = in.readString();
        image = in.readString();
        audio = in.readString();
        correct = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question_title);
        dest.writeString(question_audio);
        dest.writeString(image);
        dest.writeString(audio);
        dest.writeString(correct);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances. A subclass must declare its own CREATOR so that it
     * comes back as its own type.
     */
    public static final Creator<SpellItOutModel> CREATOR = new Creator<SpellItOutModel>() {
        @Override
        public SpellItOutModel createFromParcel(Parcel in) {
            return new SpellItOutModel(in);
        }

        @Override
        public SpellItOutModel[] newArray(int size) {
            return new SpellItOutModel[size];
        }
    };

    public String getQuestion_title() {
        return question_title;
    }

    public String getQuestion_audio() {
        return question_audio;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public String getCorrect() {
        return correct;
    }
}
