/*
 * Expands three-digit hex colours to six digits, so "#abc" becomes "#aabbcc".
 */
package util

class ColorUtil {

    companion object {

        fun getSixDigitHex(threeDigitHex: String): String {
            var mThreeDigitHex = threeDigitHex
            // Strings longer than four characters are returned as given.
            if (mThreeDigitHex.length <= 4) {
                mThreeDigitHex = mThreeDigitHex.replace(
                    "#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])".toRegex(), "#$1$1$2$2$3$3"
                )
            }
            return mThreeDigitHex
        }
    }
}
