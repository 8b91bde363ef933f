/*
 * Makes a page Parcelable by writing five strings with its Elements block second; createFromParcel
 * reads them back in that order.
 */
package model

import android.os.Parcel
import android.os.Parcelable

data class Page(
    val delay_after: String,
    val elements: Elements,
    val hide_page_numer: String,
    val page_picture: String,
    val page_title: String,
    val type: String
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(delay_after)
        // Elements writes its own count-prefixed block inline, so reading must call
        // Elements.CREATOR at this same position.
        elements.writeToParcel(parcel, flags)
        parcel.writeString(hide_page_numer)
        parcel.writeString(page_picture)
        parcel.writeString(page_title)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Page> {
        override fun createFromParcel(parcel: Parcel): Page {
            // Constructor arguments are read in write order; !! throws if any string reads back as
            // null.
            return Page(
                parcel.readString()!!,
                Elements.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Page?> {
            return arrayOfNulls(size)
        }
    }
}
