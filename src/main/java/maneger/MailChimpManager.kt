/*
 * Every request goes to a member URL, which is the list URL plus the MD5 hex digest of the
 * lowercased email. Tag changes are POSTed to that URL's /tags. Creating or updating a member PUTs
 * its merge fields first and sets its tags after that. Each request runs on a new thread, and
 * failures are only logged.
 */
package maneger

import Assemblers.Assembler
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale

/**
 * The parent's member of the MailChimp list (Assembler's getMailChimpUrl(), used when isMailChimpEnable()):
 * merge fields and tags, each sent in the background.
 */
class MailChimpManager {
    companion object {
        private const val TAG = "MailChimpManager"

        fun setTag(email: String?, tag: String) {
            // One tag is made active and none are made inactive.
            setUserStatus(email, listOf(tag), ArrayList())
        }

        /** Makes the tags active and the statuses inactive. */
        fun setUserStatus(email: String?, tags: List<String>, statuses: List<String>) {
            // With no email there is no member to address, so nothing is sent.
            if (email == null) return
            val tagArray = JSONArray()
            for (tag in tags) tagArray.put(JSONObject().put("name", tag).put("status", "active"))
            for (status in statuses) tagArray.put(JSONObject().put("name", status).put("status", "inactive"))
            send("POST", memberUrl(email) + "/tags", JSONObject().put("tags", tagArray))
        }

        fun callCreateOrUpdateMailChimpUser(email: String?, fields: Map<String, String>, tags: List<String>, statuses: List<String>) {
            if (email == null) return
            // status_if_new subscribes a member that does not exist yet; an existing member keeps
            // its subscription status.
            val member = JSONObject().put("email_address", email).put("status_if_new", "subscribed")
                .put("merge_fields", JSONObject(fields))
            Thread {
                // The PUT runs synchronously on this thread, so the tag request starts only after
                // the member has been written.
                request("PUT", memberUrl(email), member)
                setUserStatus(email, tags, statuses)
            }.start()
        }

        private fun memberUrl(email: String): String {
            // The same address in any letter case gives the same URL. Each of the digest's 16
            // bytes becomes two hex digits, so the id has 32 characters.
            val hash = MessageDigest.getInstance("MD5").digest(email.lowercase(Locale.ROOT).toByteArray())
            return Assembler.appAssembler.mailChimpUrl + "/" + hash.joinToString("") { "%02x".format(it) }
        }

        private fun send(method: String, url: String, body: JSONObject) {
            Thread { request(method, url, body) }.start()
        }

        private fun request(method: String, url: String, body: JSONObject) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = method
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                // Reading responseCode waits for the server's reply, and the request is complete
                // only after that.
                Log.d(TAG, "$method $url: ${connection.responseCode}")
                connection.disconnect()
            } catch (e: Exception) {
                // Errors are logged and dropped, and the request is not retried.
                Log.e(TAG, "$method $url failed", e)
            }
        }
    }
}
