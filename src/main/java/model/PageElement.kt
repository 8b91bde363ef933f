/*
 * Holds one page element's audio and layout strings, passes them between Android components as a
 * Parcelable, and derives smart words, spans and display text from audio_text on demand. Each of
 * the three getters calls initial() while its own cache is null. initial() then fills all three
 * caches together through StringUtil.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import util.StringUtil

data class PageElement(
        val audio_delay: String,
        val audio_file: String,
        val audio_text: String,
        val audio_timeline: String,
        val font_size: String,
        val line_height: String,
        val pageLink: String,
        val text_position: String) : Parcelable {
    /**
     * These caches are not constructor properties, so they are never parcelled and play no part in
     * the generated equals or hashCode.
     */
    private var smartWords: List<SmartWord>? = null
    private var spans: List<Span>? = null
    private var text: String? = null

    companion object CREATOR : Parcelable.Creator<PageElement> {
        override fun createFromParcel(parcel: Parcel): PageElement {
            // Reads the eight strings in the same order writeToParcel writes them; a null string
            // makes the !! throw NullPointerException.
            return PageElement(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PageElement?> {
            return arrayOfNulls(size)
        }
    }

    fun getSmartWords(): List<SmartWord>? {
        if (smartWords == null) {
            initial()
        }
        return smartWords
    }

    // Builds the spans and the page text from the audio text.
    fun initial() {
        // Each call replaces all three caches with newly built values, so calling initial()
        // directly discards earlier results.
        smartWords = ArrayList()
        if (smartWords != null) {
            spans = StringUtil.getSpans(audio_text, smartWords!!)
            text = StringUtil.getPageElementString(getSpans(), smartWords!!)
        }
    }

    fun getSpans(): List<Span>? {
        if (spans == null) {
            initial()
        }
        return spans
    }

    fun getText(): String? {
        if (text == null) {
            initial()
        }
        return text
    }

    // Parses the comma-separated audio timeline into floats, skipping empty entries.
    fun updateTimeLineValues(): MutableList<Float> {
        val times: MutableList<Float> = ArrayList()
        // For example " 0.5,1.2," trims to "0.5,1.2,", splits into "0.5", "1.2" and "", and yields
        // [0.5, 1.2]. An empty timeline gives an empty list, and a non-numeric entry makes toFloat
        // throw NumberFormatException.
        val segments = audio_timeline.trim()
                .split(",")
                .filterNot { it == "" }
        for (segment in segments) {
            times.add(segment.toFloat())
        }
        return times
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audio_delay)
        parcel.writeString(audio_file)
        parcel.writeString(audio_text)
        parcel.writeString(audio_timeline)
        parcel.writeString(font_size)
        parcel.writeString(line_height)
        parcel.writeString(pageLink)
        parcel.writeString(text_position)
    }
}
