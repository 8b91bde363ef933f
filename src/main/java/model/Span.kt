/*
 * Span models one styled run of text parsed from an HTML span fragment, and it is Parcelable so it
 * can move between Android components. The secondary constructor fills the fields from the
 * fragment's inline style. The primary constructor and CREATOR rebuild a span from values that
 * were already parsed. writeToParcel and createFromParcel must use the same field order, with the
 * nested TextRange written last.
 */
package model

import android.content.res.Resources
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.ReaderApplication
import com.meltalio.reader.R
import util.StringUtil

class Span constructor(
    var fontFamily: String,
    var fontSize: Float,
    var color: String,
    var text: String,
    var fontWeight: String,
    var fontStyle: String,
    var fontUnderLine: Int,
    var smartWords: List<String>,
    val textRange: TextRange
) : Parcelable {

    /**
     * Starts from placeholder values (empty strings, size 0, underline -1, range -1,-1) and
     * overwrites only the fields whose style property appears in the fragment.
     */
    constructor(htmlString: String) : this(
        "",
        0F,
        "",
        htmlString
        , "",
        "",
        -1,
        arrayListOf(),
        TextRange(-1, -1)
    ) {
        val ss = StringUtil.getNormalText(htmlString)
        this.smartWords = StringUtil.getSmartWord(ss)

        // The display text is StringUtil's normalized text with every '@' removed, while
        // smartWords is taken before that removal.
        this.text = ss.replace("@","")
        // Tag wrappers, line breaks and tabs are stripped so the declarations remain. For example,
        // the opening tag <span style="color:#000;font-size:24px"> reduces to
        // color:#000;font-size:24px, which is then split on ';' and each declaration on ':'.
        htmlString.replace("</span>", "")
            .replace(" <span style=\"", "")
            .replace("<span style=\"", "")
            .replace(" style=\"", "")
            .replace("style=\"", "")
            .replace("<br/>", "")
            .replace("<br /> ", "")
            .replace("<br />", "")
            .replace("\">", "")
            .replace("\n", "")
            .replace("\t ", "")
            .replace("\t", "")
            .split(";").forEach { ss ->
                val item = ss.split(":")
                if (item.first() == "font-family")
                    fontFamily = item.last()
                if (item.first() == "font-size") {
                    // Only a 'px' unit is stripped, and an empty value leaves fontSize at 0.
                    val size = item.last().replace("px", "")
                    if (size.isNotEmpty()) {
                        val d = Resources.getSystem().displayMetrics.heightPixels
                        val w = Resources.getSystem().displayMetrics.widthPixels
                        // height is the shorter screen side in pixels, computed the same way on
                        // both sides of the API check.
                        val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Math.min(d, w)
                        } else {
                            if (d >= w) w else d
                        }
                        // Scale the px size from a 768px reference to the screen's shorter side
                        fontSize = if (ReaderApplication.appContext.resources.getBoolean(R.bool.isTablet)){
                            // Example: 24px on a 1080x1920 screen gives 24 / 768 * 1080 = 33.75.
                            size.toFloat() / 768 * height
                        }else{
                            size.toFloat() / 768 * height
                        }
                    }
                }
                if (item.first() == "color")
                    color = item.last()
                if (item.first() == "font-weight")
                    fontWeight = item.last()
                if (item.first() == "font-style")
                    fontStyle = item.last()
                if (item.first() == "text-decoration")
                    // Any text-decoration entry sets fontUnderLine to 8, whatever its value.
                    fontUnderLine = 8
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fontFamily)
        parcel.writeFloat(fontSize)
        parcel.writeString(color)
        parcel.writeString(text)
        parcel.writeString(fontWeight)
        parcel.writeString(fontStyle)
        parcel.writeInt(fontUnderLine)
        parcel.writeStringList(smartWords)
        textRange.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<Span> {
        override fun createFromParcel(parcel: Parcel): Span {
            // Reads values in the exact order writeToParcel wrote them, then lets TextRange read
            // its two ints from the same parcel.
            return Span(
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.createStringArrayList()!!,
                TextRange.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Span?> {
            return arrayOfNulls(size)
        }
    }
}
