/*
 * VirtualRedeem pairs a kind string with a list of Redeem items and carries them through a Parcel.
 * The parcel constructor reads kind and then the typed list, matching the order in which
 * writeToParcel writes them. Both fields start null when the no-argument constructor is used.
 */
package model

import android.os.Parcel
import android.os.Parcelable

class VirtualRedeem : Parcelable {

    var kind: String? = null
    var images: List<Redeem>? = null

    constructor() {}

    constructor(parcel: Parcel) {
        this.kind = parcel.readString()
        this.images = parcel.createTypedArrayList(Redeem.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.kind)
        parcel.writeTypedList(this.images)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VirtualRedeem> {
        override fun createFromParcel(parcel: Parcel): VirtualRedeem {
            return VirtualRedeem(parcel)
        }

        override fun newArray(size: Int): Array<VirtualRedeem?> {
            return arrayOfNulls(size)
        }
    }
}
