/*
 * Text helpers for book pages. They turn an HTML fragment into display text with ASCII entity
 * substitutions and pull "@"-prefixed words out of a string. They also split audio text on closing
 * span tags into Span objects and join spans into one page string, swapping smart-word identifiers
 * for their titles. getSpans hands its result to setSpanRange, which records where each span's
 * text lands in the joined string.
 */
package util

import android.os.Build
import android.text.Html
import app.ReaderApplication
import model.SmartWord
import model.Span
import org.json.JSONObject
import java.util.Locale

class StringUtil {

    companion object {
        /**
         * Drops everything up to and including the first '>', renders the rest as HTML, then
         * applies the ASCII key/value replacements from the JSON asset. Input with no '>' comes
         * back untouched.
         */
        fun getNormalText(htmlString: String): String {
            var textStartIndex = -1

            // Index of the first '>'
            htmlString.forEachIndexed { index, c ->
                if (c == '>' && textStartIndex == -1)
                    textStartIndex = index
            }

            if (textStartIndex == -1) {
                return htmlString
            }
            // For "<span>Hi</span>" the first '>' is at 5, so html is ">Hi</span>" and removing
            // the prefix leaves "Hi</span>".
            val html = htmlString.substring(textStartIndex)
            val replacedStr = html.removePrefix(">")


            val keyValues = getAsciiKeyValues()

            replacedStr.drop(1)
            replacedStr.replace("&#32;", "&#8197;")

            replacedStr.trim()

            // Android N and later take the legacy mode flag; older versions use the one-argument
            // call.
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(replacedStr, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(replacedStr).toString()
            }

            result.replace("\n", " \n")

            var output = result

            // Every key from the JSON map is replaced by its value, in the map's iteration order.
            keyValues.forEach {
                output = output.replace(it.key, it.value)
            }

            // The leading line-break tag ends at the first '>', so it was cut off with the prefix;
            // a newline is put back in front to keep that break.
            if (htmlString.startsWith("<br />") || htmlString.startsWith("<br/>") || htmlString.startsWith("<br /> ")) {
                if (output.startsWith(" ")) {
                    output.replaceIndent()
                }
                output = "\n" + output
            }

            return output
        }

        /**
         * Reads ascii_value.json from the app assets through the Utils extension functions and
         * converts it to a map. The cast assumes every value is a string.
         */
        fun getAsciiKeyValues(): Map<String, String> {
            return with(Utils) {
                JSONObject(
                    ReaderApplication.appContext.readJsonAsset(
                        "ascii_value.json"
                    )
                ).toMap()
            } as Map<String, String>
        }

        fun getSmartWord(string: String): List<String> {
            val split = string.split("@")
            val result = mutableListOf<String>()
            if (split.size > 1) {
                (1 until split.size).forEach {
                    val res = split[it].split(" ").first()
                    if (res.isNotEmpty()) {
                        result.add(res)
                    }
                }
            }
            return result
        }

        /**
         * Each piece before a closing span tag becomes one Span built from its trimmed text.
         * Pieces that are empty, or that are exactly a newline plus four tabs, are dropped.
         */
        fun getSpans(audio_text: String, smartWords: List<SmartWord>): List<Span> {
            // Split the string by </span>
            val spansUnFilter = audio_text.split("</span>")
            // Filter to remove empty and newline strings
            val spans = spansUnFilter.filter { it.isNotEmpty() && it != "\n\t\t\t\t" }

            // Map trimmed spans to Span objects
            val resultSpans = spans.mapNotNull { span ->
                val trimmedSpan = span.trim()
                trimmedSpan.replace("<br/>", "\n")
                trimmedSpan.replace("<br />", "\n")
                trimmedSpan.replace("", "")
                trimmedSpan.replace("\r\n", "")
                trimmedSpan.replace("\n", "<br />")
                Span(trimmedSpan.trim())
            }.toCollection(ArrayList())

            // Set span ranges based on smart words
            setSpanRange(resultSpans, smartWords)

            return resultSpans
        }

        /**
         * Joins span texts, each followed by a space. The spans passed in are changed in place: an
         * identifier is replaced by its title when the title, stripped of non-alphanumerics and
         * lowercased, equals the lowercased identifier and has more than one word. For example,
         * identifier "icecream" with title "Ice Cream" passes, and the text gets
         * "Ice&#8197;Cream".
         */
        fun getPageElementString(spans: List<Span>?, smartWords: List<SmartWord>): String {
            // A null or empty span list gives an empty string.
            if (spans.isNullOrEmpty()) return ""
            var strElement = ""
            spans.forEach {
                smartWords.forEach { smartWord ->
                    if (it.text.contains(smartWord.identifier)) {
                        val title =
                            smartWord.title.replace(
                                "[^A-Za-z0-9]".toRegex(),
                                ""
                            ).lowercase(Locale.ROOT)
                        if (title == smartWord.identifier.lowercase(Locale.ROOT) && smartWord.title.split(
                                " "
                            ).size > 1
                        ) {
                            // The title's spaces become the &#8197; entity, so the inserted text
                            // contains no plain space.
                            val replaceStr = smartWord.title.replace(" ", "&#8197;")
                            it.text = it.text.replace(smartWord.identifier, replaceStr.trim())
                        }
                    }

                }
                strElement += it.text + " "
            }
            strElement.replace("  ", " ")
            strElement.replace(" .", ".")
            strElement.replace(" &nbsp;", "&#160;")
            strElement.replace("&nbsp", "&#160;")
            return strElement
        }


        /**
         * Walks the spans in order, building a running string of their texts with a space after
         * each. It sets each span's textRange to where its text first occurs in that string, with
         * length equal to the text length.
         */
        fun setSpanRange(spans: ArrayList<Span>, smartWords: List<SmartWord>) {
            var strElement = ""
            spans.forEach { span ->
                smartWords.forEach { smartWord ->
                    if (span.text.contains(smartWord.identifier) && span.smartWords.contains(
                            smartWord.identifier
                        )
                    ) {
                        // Replacement needs three things: the identifier must be in the text and
                        // in the span's own smartWords, and the title must equal the identifier
                        // ignoring case.
                        if (smartWord.title.lowercase(Locale.ROOT) == smartWord.identifier.lowercase(
                                Locale.ROOT
                            )
                        ) {
                            val replaceStr = smartWord.title.replace(" ", "&#8197;")
                            span.text = span.text.replace(smartWord.identifier, replaceStr.trim())
                        }
                    }
                }
                strElement += span.text + " "

                strElement.replace("  ", " ")
                strElement.replace(" .", ".")
                strElement.replace(" &nbsp;", "&#160;")
                strElement.replace("&nbsp;", "&#160;")
                if (strElement.isNotEmpty() && span.text.isNotEmpty() && strElement.contains(span.text)) {
                    // indexOf returns the first occurrence. With spans "a" and "b", the string
                    // becomes "a b " after the second span, so "b" gets start 2 and length 1,
                    // while "a" got start 0 on the first pass. A span repeating earlier text gets
                    // the earlier start.
                    val spanTextStartIndex = strElement.indexOf(span.text)
                    span.textRange.startIndex = spanTextStartIndex
                    span.textRange.length = span.text.length
                }
            }
        }
    }
}
