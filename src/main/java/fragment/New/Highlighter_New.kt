/*
 * Builds styled SpannableStrings for a page element's text and marks a single word for read-along
 * highlighting. The constructor reads the element's spans, its timeline values and word offsets.
 * setAttributesForElementView applies each span's size, colour, underline, weight, font file and
 * smart-word colouring. focusTheWord and clearFocusedWord rebuild the whole string from the
 * element's current spans on every call, so a highlight never carries over between calls.
 */
package fragment.New

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.ReaderApplication
import com.meltalio.reader.R
import java.io.File
import kotlin.math.roundToInt
import model.PageElement
import model.Span
import model.TextRange
import util.ColorUtil
import util.CustomTypefaceSpan

class Highlighter_New {

    var currentIndex = 0
    var currentUnit: Float = 0f
    var isPaused = false
    /**
     * Timeline values from the element, with the first entry dropped in the constructor.
     */
    var units = mutableListOf<Float>()
    /**
     * One range per non-empty space-separated word; stays empty when the text is null or has no
     * words.
     */
    var ranges: List<TextRange> = mutableListOf()
    private var pageElement: PageElement
    private var spans: List<Span>
    private var context: Context?

    constructor(_pageElement:PageElement, _context: Context){
        pageElement = _pageElement
        // Throws if the element has no spans.
        spans = pageElement.getSpans()!!
        context =  _context

        units = pageElement.updateTimeLineValues()
        if (units.isNotEmpty()){
            units.removeFirst()
        }
        val fullString = pageElement.getText()
        val words = fullString?.split(" ")?.filter { s: String ->
            s != ""
        }?.toTypedArray()
        if (!words.isNullOrEmpty()){
            ranges = ranges(words)
        }
    }

    fun setAttributesForElementView(fullText: String, highlightSpans: List<Span>, pageElement: PageElement): SpannableString {
        var normalFontSize: Int
        var font: Typeface
        val spannableString = SpannableString(fullText)

        highlightSpans.forEach {
            val startIndex = it.textRange.startIndex
            // The span's end comes from its own text length, not from the element text.
            val endIndex = startIndex + it.text.length
            val fontSize = it.fontSize
            val color = it.color
            // Colours of exactly seven characters starting with # are used as is. Shorter
            // non-empty values go through ColorUtil. Anything else, including null, falls back to
            // black.
            var colorHex = if (color != null && color.length == 7 && color.startsWith("#")) {
                color
            }
            else if (color != null && color.isNotEmpty() && color.length < 7){
                ColorUtil.getSixDigitHex(color)
            }
            else{
                "#000000"
            }
            // A null or zero size falls back to 35 on tablets and 25 otherwise.
            normalFontSize = if(fontSize!= null && fontSize != 0f){
                fontSize.roundToInt()
            }else {
                if (ReaderApplication.appContext.resources.getBoolean(R.bool.isTablet)) {
                    35
                } else {
                    25
                }
            }

            spannableString.setSpan(
                AbsoluteSizeSpan(normalFontSize),
                startIndex,
                endIndex,
                0
            )

            //  --- style ---
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor(colorHex)),
                startIndex,
                endIndex,
                0
            )
            if (it.fontUnderLine == 8) {
                spannableString.setSpan(
                    UnderlineSpan(),
                    startIndex,
                    endIndex,
                    0
                )
            }
            it.fontWeight?.let { weight ->
                if (weight.isNotEmpty() && weight == "bold") {
                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        endIndex,
                        0
                    )
                }
            }

            it.fontFamily?.let { family ->
                if (family.isNotEmpty()) {
                    try {
                        // The font is loaded from fonts/<fontFamily>.ttf under the app's files
                        // directory. Any failure is caught and printed, and the span keeps its
                        // other styling.
                        val path = context?.filesDir?.absolutePath
                        val fontFile = File(path)

                        font = Typeface.createFromFile("${fontFile.absolutePath}/fonts/" + it.fontFamily + ".ttf")
                        spannableString.setSpan(
                            CustomTypefaceSpan("", font),
                            startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    } catch (e: Exception) {
                        println("font path not found")
                    }
                }
            }


            // A smart word identifier is replaced by its title only when an entry has exactly that
            // identifier and the title, stripped of non-alphanumerics and lowercased, equals the
            // lowercased identifier. Spaces in the title are replaced by the literal string shown.
            it.smartWords.forEach {smartWordIdentifier ->
                var replaceText = smartWordIdentifier
                pageElement.getSmartWords()!!.forEach { smartWord ->

                    if (replaceText.contains(smartWord.identifier) && smartWordIdentifier == smartWord.identifier) {
                        // check same or not
                        val cleanedString = smartWord.title.replace("[^A-Za-z0-9]".toRegex(), "").lowercase()
                        val cleanedFirstString = smartWord.identifier.lowercase()

                        if (cleanedString == cleanedFirstString) {
                            val addDashesBetweenWords = smartWord.title.replace(" ", "&#8197;")
                            replaceText = replaceText.replace(
                                smartWord.identifier,
                                addDashesBetweenWords.trim()
                            )
                        }
                    }
                }
                // Only the first occurrence of the resulting text in the element text is coloured.
                // If it is not found, indexOf returns -1 and the span is skipped.
                val startText = pageElement.getText()?.indexOf(replaceText)
                var endText = startText?.plus(replaceText.length)
                // skip smart words that are not present in the text
                if (startText != null && startText >= 0 && endText != null) {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#0E7AFE")),
                        startText, endText, 0
                    )
                }
            }
        }
        return spannableString
    }

    fun ranges(words:Array<String>) : List<TextRange> {
        val ranges = mutableListOf<TextRange>()
        var cursor = 0
        // Offsets assume a single separator between words: index adds one per preceding word to
        // the summed word lengths. For "ab cd" the words start at 0 and 3, with length 2 each.
        words.forEachIndexed { index, s ->
            val range = TextRange(index+cursor, s.length)
            cursor += s.length
            ranges.add(range)
        }
        return ranges
    }

    fun focusTheWord(range: TextRange): SpannableString{
        val fullText = pageElement.getText()!!
        val spans = pageElement.getSpans()!!
        // Base styling is rebuilt first, then the white-on-red spans are added over the focused
        // word.
        val spannableString = setAttributesForElementView(fullText,spans,pageElement)
        // The end is startIndex + length, so the range must lie within the element text or setSpan
        // throws.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFFF")),
            range.startIndex, range.startIndex + range.length, 0
        )
        spannableString.setSpan(
            BackgroundColorSpan(Color.parseColor("#E01E4E")),
            range.startIndex, range.startIndex + range.length, 0
        )
        return spannableString
    }
    /**
     * Returns the base styling with no focus spans, used to remove a highlight.
     */
    fun clearFocusedWord(): SpannableString {
        val fullString = pageElement.getText()!!
        val spans = pageElement.getSpans()!!
        return setAttributesForElementView(fullString,spans,pageElement)
    }

}
