/*
 * Makes a list of page elements Parcelable by writing a count, then each element in order, which
 * createFromParcel reads back in that same order.
 */
package model

import android.os.Parcel
import android.os.Parcelable

data class Elements(
    val page_elements: List<PageElement>
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells the reader how many elements follow; an empty list writes only zero.
        parcel.writeInt(page_elements.size)
        for(items in page_elements){
            items.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Elements> {
        override fun createFromParcel(parcel: Parcel): Elements {
            // Size prefix followed by each element, as written by writeToParcel
            val size = parcel.readInt()
            val list = ArrayList<PageElement>(size)
            for (i in 0 until size) {
                list.add(PageElement.CREATOR.createFromParcel(parcel))
            }
            return Elements(list)
        }

        override fun newArray(size: Int): Array<Elements?> {
            return arrayOfNulls(size)
        }
    }
}
