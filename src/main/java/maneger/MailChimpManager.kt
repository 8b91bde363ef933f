package maneger

import Assemblers.Assembler
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Sends a user's MailChimp tags to Assembler's MailChimp URL (only when isMailChimpEnable()). */
class MailChimpManager {
    companion object {
        fun setUserStatus(emailId: String, mergeTags: ArrayList<String>, interestIds: ArrayList<String>) {
            Thread {
                try {
                    val body = JSONObject().put("email_address", emailId)
                        .put("tags", JSONArray(mergeTags)).put("interests", JSONArray(interestIds))
                    val connection = URL(Assembler.appAssembler.mailChimpUrl).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                    Log.i("MailChimpManager", "setUserStatus " + connection.responseCode)
                } catch (e: Exception) {
                    Log.e("MailChimpManager", "" + e.message)
                }
            }.start()
        }
    }
}
