/*
 * Span that draws and measures text in a given Typeface. When the paint's current style asks for
 * bold or italic that the new typeface lacks, it fakes them. Both hooks use the same helper, so
 * measured widths match the drawn text.
 */
package util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String?, type: Typeface) : TypefaceSpan(family) {

    private val newType: Typeface = type

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    companion object {

        private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
            val oldStyle: Int
            val oldTypeface = paint.typeface
            oldStyle = oldTypeface?.style ?: 0
            // These are the style bits set in the old typeface but missing from the new one. For
            // example, old BOLD_ITALIC (3) with a plain tf (0) gives 3, so both bold and skew are
            // faked.
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fake and Typeface.ITALIC != 0) {
                // A negative horizontal skew slants the glyphs to imitate italics.
                paint.textSkewX = -0.25f
            }
            paint.typeface = tf
        }
    }
}
