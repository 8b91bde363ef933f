package maneger

import android.content.Context
import com.google.firebase.auth.FirebaseAuth

object LoginManager {

    /** True when the signed-in Firebase account is the user [uid]. */
    @JvmStatic
    fun isUserExist(context: Context, uid: String?): Boolean {
        val user = FirebaseAuth.getInstance().currentUser
        return uid != null && user != null && uid == user.uid
    }
}
