/*
 * Shows a page element's text with per-span styling and then moves a word highlight across it,
 * timed by the element's timeline values. At construction it reads the timeline, drops its first
 * value, splits the text into word ranges and shows the styled text. Each highlightView call
 * restyles the whole text through focus, marks one word, and starts a CountDownTimer whose finish
 * advances currentIndex and calls highlightView again. pause only sets isPaused, so the pending
 * timer's next step returns early; stop also cancels the timer, resets the index and redraws the
 * text without a highlight.
 */
package helper

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.ReaderApplication
import callback.Playable
import com.meltalio.reader.R
import java.io.File
import kotlin.math.roundToInt
import model.PageElement
import model.Span
import model.TextRange
import util.ColorUtil
import util.CustomTypefaceSpan

class Highlighter(_pageElement: PageElement, _elementView: ElementView, _context: Context) : Playable {

    /**
     * Index into ranges and units of the word being highlighted; onFinish moves it forward and
     * play moves it back by one.
     */
    var currentIndex = 0
    var currentUnit: Float = 0f
    var isPaused: Boolean = false
    /**
     * After the first value is removed, units[i] is used as the cumulative end time of word i in
     * seconds.
     */
    var units = mutableListOf<Float>()
    var ranges = mutableListOf<TextRange>()

    private var pageElement: PageElement
    private var spans: List<Span> = _pageElement.getSpans()!!
    private var elementView: ElementView = _elementView
    private var context: Context = _context
    private var wordTimer: CountDownTimer? = null

    init {
        pageElement = _pageElement

        units = pageElement.updateTimeLineValues()

        if (units.isEmpty() == false) {
            units.removeFirst()
        }

        val text = pageElement.getText() ?: ""
        // Empty strings from repeated spaces are filtered out, so only real words get ranges.
        val words: List<String> = text.split(" ").filter { it != ""}

        if (words.isNullOrEmpty() == false) {
            ranges = ranges(words.toTypedArray())
        }
        elementView.text = setAttributesForElementView(pageElement.getText()!!, pageElement.getSpans()!!, pageElement)
    }

    /**
     * Each start is the word's position plus the lengths of all earlier words, which matches the
     * text only when words are separated by exactly one space; for "Hi there you" this gives
     * (0,2), (3,5), (9,3).
     */
    fun ranges(words: Array<String>): MutableList<TextRange> {
        var ranges = mutableListOf<TextRange>()
        var added = 0
        ranges.addAll(words.mapIndexed { index, word ->
            TextRange(index + added, word.length).also {
                added += word.length
            }
        })
        return ranges
    }

    fun setAttributesForElementView(
        fullText: String,
        highlightSpans: List<Span>,
        pageElement: PageElement
    ): SpannableString {
        var fullFormattedText = SpannableString(fullText)
        for (span in highlightSpans) {
            var textLength = 0
            // Style ends are taken from the span's own text length, not from textRange.
            var startIndex = span.textRange.startIndex
            var fontSize = span.fontSize
            var textColor = span.color

            var styleStart = startIndex
            textLength = span.text.length
            var styleEnd = startIndex + textLength

            // A size of 0 falls back to 35 on tablets and 25 otherwise; AbsoluteSizeSpan treats
            // the value as pixels.
            if (fontSize == 0f) {
                if (ReaderApplication.appContext.getResources()
                        .getBoolean(R.bool.isTablet) == true
                ) {
                    fontSize = 35f
                } else {
                    fontSize = 25f
                }
            }

            val mfontSize = fontSize.roundToInt()

            // Short non-empty colors go through ColorUtil; any other value that is not seven
            // characters starting with "#", including null, empty or longer strings such as
            // "#FF000000", becomes black.
            if (textColor.isNullOrEmpty() == false && textColor!!.length < 7){
                textColor = ColorUtil.getSixDigitHex(textColor)
            } else if (!(textColor?.length == 7 && textColor.startsWith("#"))) {
                textColor = "#000000"
            }

            fullFormattedText.setSpan(AbsoluteSizeSpan(mfontSize), styleStart, styleEnd, 0)

            val temp = Color.parseColor(textColor)
            fullFormattedText.setSpan(ForegroundColorSpan(temp), styleStart, styleEnd, 0)

            if (span.fontUnderLine == 8) {
                fullFormattedText.setSpan(UnderlineSpan(), styleStart, styleEnd, 0)
            }
            if (span.fontWeight.isNullOrEmpty() == false && span.fontWeight == "bold") {
                fullFormattedText.setSpan(StyleSpan(Typeface.BOLD), styleStart, styleEnd, 0)
            }

            // The font is loaded from fonts/<fontFamily>.ttf under the app's files directory; any
            // failure is caught and printed, and the span keeps its other styles.
            if (span.fontFamily.isNullOrEmpty() == false) {
                try {
                    val path = "${context.filesDir.absolutePath}"
                    val file = File(path)
                    val fontPath = "${file.absolutePath}/fonts/${span.fontFamily}.ttf"

                    val font = Typeface.createFromFile(fontPath)
                    fullFormattedText.setSpan(
                        CustomTypefaceSpan("", font),
                        styleStart,
                        styleEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                } catch (exception: Exception) {
                    println("font path not found")
                }

            }

            // For each smart-word identifier, a matching smart word whose title, stripped of
            // non-alphanumerics, equals the identifier ignoring case replaces the identifier with
            // its title, spaces turned into an entity string; "BigCat" with title "Big Cat"
            // becomes "Big&#8197;Cat".
            for (smartWordID in span.smartWords) {

                var smartWordIdentifier: String = smartWordID
                for (smartWord in pageElement.getSmartWords()!!) {
                    if (smartWordIdentifier.contains(smartWord.identifier)) {
                        if (
                            smartWordID == smartWord.identifier){
                            var smartWordTitle = smartWord.title.replace(Regex("[^A-Za-z0-9]"), "")
                            if (smartWordTitle.lowercase() == smartWord.identifier.lowercase()) {
                                smartWordIdentifier = smartWordIdentifier.replace(
                                    smartWord.identifier,
                                    smartWord.title.replace(" ", "&#8197;").trim()
                                )
                            }
                        }
                    }
                }

                // The search covers the whole element text, not just this span, and only the first
                // occurrence is coloured; no match adds nothing.
                val smartWordStart = pageElement.getText()?.indexOf(smartWordIdentifier)
                if (smartWordStart != null && smartWordStart >= 0) {
                    val smartWordEnd = smartWordStart + smartWordIdentifier.length
                    val temp = Color.parseColor("#0E7AFE")

                    fullFormattedText.setSpan(ForegroundColorSpan(temp),
                        smartWordStart, smartWordEnd, 0)
                }
            }
        }

        return fullFormattedText
    }

    override fun start() {
        play()
    }

    override fun pause() {
        isPaused = true
    }

    override fun stop() {
        isPaused = true
        wordTimer?.cancel()
        currentIndex = 0
        elementView.text = setAttributesForElementView(pageElement.getText()!!, pageElement.getSpans()!!, pageElement)
    }

    override fun play() {
        isPaused = false
        // After a pause the pending timer has already advanced currentIndex, so stepping back
        // replays the word that was showing when paused, with its full duration.
        currentIndex -= 1
        if (currentIndex < 0) { currentIndex = 0}
        highlightView(currentIndex, ranges, units)
    }

    /**
     * The word is focused even when no timing exists for it, after which the chain stops.
     */
    fun highlightView(index: Int, ranges: List<TextRange>, units: List<Float>) {
        if (isPaused) { return }
        if (index >= ranges.size) { return }
        var currentRange = ranges[index]

        focus(currentRange)
        if (index >= units.size) { return }
        // The first word lasts units[0]; later words last the gap between neighbours, so units
        // [1.2, 2.0, 3.5] give 1200, 800 and 1500 ms.
        var duration: Float = units[index]

        if (index > 0) {
            currentUnit = units[index -1]
            duration  = units[index] - units[index - 1]
        }

        // Cancelling first keeps a single timer chain running when play is called again.
        wordTimer?.cancel()
        // The one-second tick does nothing; only onFinish drives the next word.
        wordTimer = object: CountDownTimer((duration * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                currentIndex = index + 1
                highlightView(currentIndex, ranges, units)
                cancel()
            }
        }.start()
    }



    fun focus(range: TextRange) {
        // Rebuilding from the base styling removes the previous word's highlight before the new
        // one is added.
        var updatedText = setAttributesForElementView(pageElement.getText()!!, pageElement.getSpans()!!, pageElement)

        //update current word in selected color
        updatedText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFFF")),
            range.startIndex,
            range.startIndex + range.length,
            0
        )
        //update current word background in selected color
        updatedText.setSpan(
            BackgroundColorSpan(Color.parseColor("#E01E4E")),
            range.startIndex,
            range.startIndex + range.length,
            0
        )
        elementView.text = updatedText


    }

}
