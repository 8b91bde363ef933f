/*
 * A spelling-master item that reuses the parent's fields and parcel layout unchanged. It needs its
 * own CREATOR so that unparcelling gives a SpellingMasterModel and not the parent type.
 */
package model;

import android.os.Parcel;

/** An item of spellingmaster/spellingmaster.json: same shape as a spell-it-out item. */
public class SpellingMasterModel extends SpellItOutModel {

    public SpellingMasterModel() {
    }

    protected SpellingMasterModel(Parcel in) {
        // The parent reads all five strings in its fixed order.
        super(in);
    }

    public static final Creator<SpellingMasterModel> CREATOR = new Creator<SpellingMasterModel>() {
        @Override
        public SpellingMasterModel createFromParcel(Parcel in) {
            return new SpellingMasterModel(in);
        }

        @Override
        public SpellingMasterModel[] newArray(int size) {
            return new SpellingMasterModel[size];
        }
    };
}
