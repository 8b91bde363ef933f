/*
 * Stores a map of string keys to integers in private SharedPreferences as a single JSON string and
 * reads it back. init must be called with a Context before either method, because pref is lateinit
 * and throws if read before it is set.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

object PrefHelper {
    private const val PREF_NAME = "pref"
    private lateinit var pref: SharedPreferences
    private const val PREF_KEY_BOOK_MAP = "book_map"

    fun init(context: Context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun saveBookMap(inputMap: Map<String, Int?>) {
        val editor = pref.edit()
        val jsonObject = JSONObject(inputMap)
        val jsonString = jsonObject.toString()
        // The removal is committed on its own, before the new value is put and committed with a
        // second commit.
        editor.remove(PREF_KEY_BOOK_MAP).commit()
        editor.putString(PREF_KEY_BOOK_MAP, jsonString)
        editor.commit()
    }

    fun getBookMap(): Map<String?, Int?> {
        var outputMap: Map<String?, Int?> = HashMap()
        try {
            // Falls back to an empty JSON object, so a missing entry yields an empty map.
            val jsonString: String? = pref.getString(PREF_KEY_BOOK_MAP, JSONObject().toString())
            val jsonObject = JSONObject(jsonString)
            val keysItr: Iterator<String> = jsonObject.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                // Each value is cast to Int. A non-integer value throws and is caught below, and
                // the returned map keeps only the entries read before that point.
                val value: Int = jsonObject.get(key) as Int
                (outputMap as HashMap<String?, Int?>)[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return outputMap
    }
}
