/*
 * Static helpers for loading book content: read text files, assets and images from storage,
 * flatten JSON objects into maps, compute a scaled rounded difference, and turn a book JSON
 * document into a ReaderModel. In jsonToModel, the book JSON is parsed from the root "books"
 * object into smart words, then pages, and each page's elements are handed to parsePageElement.
 * Required keys are read with getString or getJSONObject, which throw JSONException when the key
 * is absent. Optional keys fall back to an empty string, or "0" for delay_after, so the model
 * classes never receive a missing value for these fields.
 */
package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import kotlin.math.roundToInt
import model.BookPages
import model.Books
import model.Elements
import model.Page
import model.PageElement
import model.ReaderModel
import model.RealSmartWord
import model.SmartWords
import org.json.JSONObject

class Utils {
    companion object {
        /**
         * Returns the whole file as text, with a '\n' added after every line, including the last.
         * An empty file yields an empty string. Any IOException, including a missing file, makes
         * the result null rather than partial text.
         */
        fun readXmlFile(path: String): String? {
            val file = File(path)
            val stringBuilder = StringBuilder()
            try {
                val reader = BufferedReader(FileReader(file))
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                    stringBuilder.append('\n')
                }
                reader.close()
            } catch (e: IOException) {
                // The file could not be read
                return null;
            }

            // Return the XML file content as a string
            return stringBuilder.toString()
        }

        /**
         * Returns null for a missing file. For an existing file the result is whatever decodeFile
         * gives, which is itself null when the bytes cannot be decoded as an image, so callers
         * must handle null in both cases.
         */
        fun getBitMap(path: String): Bitmap? {
            val imgFile = File(path)
            var myBitmap: Bitmap?;
            if (imgFile.exists()) {
                    myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                return myBitmap;
            }
            return null
        }

        /**
         * Recurses only into nested JSONObject values. JSONArray values and JSONObject.NULL are
         * stored as they are, so the map can still contain org.json types. The keys come from the
         * object's own keys() iterator.
         */
        fun JSONObject.toMap(): Map<String, Any?> {
            val map = mutableMapOf<String, Any?>()
            keys().forEach { key ->
                when (val value = get(key)) {
                    is JSONObject -> map[key] = value.toMap()
                    else -> map[key] = value
                }
            }
            return map
        }

        /**
         * Opens a file from the app's assets, which throws IOException if it is absent. It sizes
         * the buffer from available(), reads once and decodes the bytes as UTF-8.
         */
        fun Context.readJsonAsset(fileName: String): String {
            val inputStream = assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer, Charsets.UTF_8)
        }


        /**
         * Rounds both inputs to hundredths, subtracts number1 from number2, and scales the result
         * by 10. For example, 1.234 and 1.567 become 123 and 157, the difference is 34, and 34 /
         * 100 * 1000 gives 340.0. The result is negative when number2 is the smaller value.
         */
        fun getTwoDecimalDifference(number1: Float, number2: Float): Float {
            // Round the numbers to two decimal places
            val number1Int = (number1 * 100.0).roundToInt()
            val number2Int = (number2 * 100.0).roundToInt()

            // Calculate the difference between the two rounded integers
            val resultInt = number2Int - number1Int
            // These console lines trace the rounded operands and their difference and do not
            // affect the returned value.
            println("ReaderUnit number2Int = $number2Int")
            println("ReaderUnit number1Int = $number1Int")
            println("ReaderUnit resultInt = $number2Int - $number1Int = $resultInt")

            // Convert the result back to a float
            val resultFloat = resultInt.toFloat() / 100 * 1000
            println("ReaderUnit resultFloat = $resultFloat")

            return resultFloat
        }

        /**
         * Throws JSONException when the text is not a JSON object, or when books, book_type,
         * book_title, cover_page_audio, book_picture, book_thumbnail, book_pages or its page array
         * is absent.
         */
        fun jsonToModel(jsonString: String): ReaderModel {
            val root = org.json.JSONObject(jsonString)
            val booksObj = root.getJSONObject("books")

            val bookType = booksObj.getString("book_type")
            val bookTitle = booksObj.getString("book_title")
            val coverPageAudio = booksObj.getString("cover_page_audio")
            val bookPicture = booksObj.getString("book_picture")
            val bookThumbnail = booksObj.getString("book_thumbnail")

            // optJSONObject gives null both when smart_words is absent and when it is not an
            // object; either way, the book gets an empty smart word list.
            val smartWordsObj = booksObj.optJSONObject("smart_words")
            val smartWords = if (smartWordsObj != null) {
                // A smart_words object without a smart_word array also produces an empty list, the
                // same result as having no smart_words at all.
                val smartWordJa = smartWordsObj.optJSONArray("smart_word")
                val smartWordList = mutableListOf<RealSmartWord>()
                if (smartWordJa != null) {
                    for (i in 0 until smartWordJa.length()) {
                        // getJSONObject throws if an array entry is not an object, so a single bad
                        // entry aborts the whole parse.
                        val swObj = smartWordJa.getJSONObject(i)
                        // Each smart word field is optional and defaults to an empty string, so a
                        // partial entry still produces a RealSmartWord.
                        val title = if (swObj.has("title")) swObj.getString("title") else ""
                        val tapAction =
                            if (swObj.has("tap_action")) swObj.getString("tap_action") else ""
                        val picture = if (swObj.has("picture")) swObj.getString("picture") else ""
                        val info = if (swObj.has("info")) swObj.getString("info") else ""
                        val audio = if (swObj.has("audio")) swObj.getString("audio") else ""
                        val identifier =
                            if (swObj.has("identifier")) swObj.getString("identifier") else ""
                        val color = if (swObj.has("color")) swObj.getString("color") else ""
                        smartWordList.add(
                            RealSmartWord(
                                audio = audio,
                                info = info,
                                picture = picture,
                                tap_action = tapAction,
                                title = title,
                                color = color,
                                identifier = identifier
                            )
                        )
                    }
                }
                SmartWords(smart_word = smartWordList)
            } else {
                SmartWords(smart_word = emptyList())
            }

            val bookPagesObj = booksObj.getJSONObject("book_pages")
            val bookPageJa = bookPagesObj.getJSONArray("page")
            val pageList = mutableListOf<Page>()
            for (i in 0 until bookPageJa.length()) {
                val pageObj = bookPageJa.getJSONObject(i)

                val page_picture =
                    if (pageObj.has("page_picture")) pageObj.getString("page_picture") else ""
                // delay_after is the only page field that defaults to "0" instead of an empty
                // string.
                val delay_after =
                    if (pageObj.has("delay_after")) pageObj.getString("delay_after") else "0"
                val page_title = if (pageObj.has("page_title")) pageObj.getString("page_title") else ""
                val type = if (pageObj.has("type")) pageObj.getString("type") else ""
                val hide_page_numer =
                    if (pageObj.has("hide_page_numer")) pageObj.getString("hide_page_numer") else ""
                // Pages without an elements key keep this empty Elements value.
                var elements = Elements(page_elements = mutableListOf())
                val mutableList: MutableList<PageElement> = mutableListOf<PageElement>()
                // elements may be a single object or an array of objects. The object form is tried
                // first, and the array is read only when optJSONObject returns null.
                if (pageObj.has("elements")) {
                    val elementsObj = pageObj.optJSONObject("elements")
                    if (elementsObj == null) {
                        val elementsJa = pageObj.optJSONArray("elements")
                        // If elements is neither an object nor an array, optJSONArray returns null
                        // and the !! throws NullPointerException.
                        val size = elementsJa!!.length()
                        for (j in 0 until size) {
                            val elementsValueObj = elementsJa.getJSONObject(j)
                            // A single element object can yield several PageElements. All of them
                            // are appended in order into one flat list for the page.
                            mutableList.addAll(parsePageElement(elementsValueObj))
                        }
                    } else {
                        mutableList.addAll(parsePageElement(elementsObj))
                    }
                    elements = Elements(page_elements = mutableList)
                }

                val pageModel = Page(
                    delay_after = delay_after,
                    elements = elements,
                    hide_page_numer = hide_page_numer,
                    page_picture = page_picture,
                    page_title = page_title,
                    type = type
                )
                // Pages are kept in the same order as the JSON array.
                pageList.add(pageModel)
            }

            val bookPagesModel = BookPages(page = pageList)

            val books = Books(
                book_pages = bookPagesModel,
                book_picture = bookPicture,
                book_thumbnail = bookThumbnail,
                book_title = bookTitle,
                book_type = bookType,
                cover_page_audio = coverPageAudio,
                smart_words = smartWords
            )

            return ReaderModel(books)
        }

        /**
         * Reads page_elements either as one object, giving one PageElement, or as an array, giving
         * one per entry in order. Missing fields become empty strings, and pageLink is always set
         * to an empty string.
         */
        private fun parsePageElement(elementsObj: JSONObject): List<PageElement> {
            val pageElementsObj = elementsObj.optJSONObject("page_elements")
            val mutableList: MutableList<PageElement> = mutableListOf<PageElement>()
            if (pageElementsObj != null) {
                val line_height =
                    if (pageElementsObj.has("line_height")) pageElementsObj.getString("line_height") else ""
                val text_position =
                    if (pageElementsObj.has("text_position")) pageElementsObj.getString("text_position") else ""
                val audio_delay =
                    if (pageElementsObj.has("audio_delay")) pageElementsObj.getString("audio_delay") else ""
                val audio_file =
                    if (pageElementsObj.has("audio_file")) pageElementsObj.getString("audio_file") else ""
                val font_size =
                    if (pageElementsObj.has("font_size")) pageElementsObj.getString("font_size") else ""
                val audio_timeline =
                    if (pageElementsObj.has("audio_timeline")) pageElementsObj.getString("audio_timeline") else ""
                val audio_text = if (pageElementsObj.has("audio_text")) pageElementsObj.getString("audio_text") else ""

                mutableList.add(
                    PageElement(
                        audio_delay = audio_delay,
                        audio_file = audio_file,
                        audio_text = audio_text,
                        audio_timeline = audio_timeline,
                        font_size = font_size,
                        line_height = line_height,
                        pageLink = "",
                        text_position = text_position
                    )
                )

            } else {
                // Reached when page_elements is absent or not an object. If it is not an array
                // either, the !! below throws NullPointerException.
                val pageElementsJa = elementsObj.optJSONArray("page_elements")

                // An empty array adds nothing, so the method returns an empty list.
                for (i in 0 until pageElementsJa!!.length()) {
                    val pageElementsValueObj =
                        pageElementsJa.getJSONObject(i)
                    val line_height =
                        if (pageElementsValueObj.has("line_height")) pageElementsValueObj.getString("line_height") else ""
                    val text_position =
                        if (pageElementsValueObj.has("text_position")) pageElementsValueObj.getString("text_position") else ""
                    val audio_delay =
                        if (pageElementsValueObj.has("audio_delay")) pageElementsValueObj.getString("audio_delay") else ""
                    val audio_file =
                        if (pageElementsValueObj.has("audio_file")) pageElementsValueObj.getString("audio_file") else ""
                    val font_size =
                        if (pageElementsValueObj.has("font_size")) pageElementsValueObj.getString("font_size") else ""
                    val audio_timeline =
                        if (pageElementsValueObj.has("audio_timeline")) pageElementsValueObj.getString("audio_timeline") else ""
                    val audio_text = if (pageElementsValueObj.has("audio_text")) pageElementsValueObj.getString("audio_text") else ""

                    mutableList.add(
                        PageElement(
                            audio_delay = audio_delay,
                            audio_file = audio_file,
                            audio_text = audio_text,
                            audio_timeline = audio_timeline,
                            font_size = font_size,
                            line_height = line_height,
                            pageLink = "",
                            text_position = text_position
                        )
                    )
                }

            }
            // The mutable list is returned through the read-only List type, and callers add it
            // into their own list.
            val pageElements = mutableList
            return pageElements
        }
    }
}
