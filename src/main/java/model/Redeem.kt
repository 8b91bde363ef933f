/*
 * Carries an item's image, points and redeemed flag as a mutable Parcelable, created empty or read
 * back from a Parcel.
 */
package model

import android.os.Parcel
import android.os.Parcelable

class Redeem() : Parcelable {
    var image: String? = null
    var points: String? = null
    /**
     * Fixes the JVM accessor names to isIsAlreadyRedeem and setIsAlreadyRedeem for Java callers.
     */
    @get:JvmName("isIsAlreadyRedeem")
    @set:JvmName("setIsAlreadyRedeem")
    var isAlreadyRedeem = false

    constructor(parcel: Parcel) : this() {
        image = parcel.readString()
        points = parcel.readString()
        // The flag travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        isAlreadyRedeem = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(points)
        parcel.writeByte(if (isAlreadyRedeem) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Redeem> {
        override fun createFromParcel(parcel: Parcel): Redeem {
            return Redeem(parcel)
        }

        override fun newArray(size: Int): Array<Redeem?> {
            return arrayOfNulls(size)
        }
    }
}
