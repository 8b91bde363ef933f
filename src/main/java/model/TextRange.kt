/*
 * TextRange stores a start index and a length, both Ints, and is Parcelable so it can travel
 * inside a Span. It writes and reads the two ints in the same order, startIndex first, so reads
 * must follow that order.
 */
package model

import android.os.Parcel
import android.os.Parcelable

data class TextRange(
    var startIndex: Int,
    var length: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(startIndex)
        parcel.writeInt(length)
    }

    companion object CREATOR : Parcelable.Creator<TextRange> {
        override fun createFromParcel(parcel: Parcel): TextRange {
            return TextRange(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<TextRange?> {
            return arrayOfNulls(size)
        }
    }
}
