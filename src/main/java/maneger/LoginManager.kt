/*
 * Completes the sign-in and sign-up flows against Firebase Authentication and the Realtime
 * Database users node. After sign-in, updateUserInfoInFireBaseWithUserId reads the account's node
 * once and copies the subscription, dates and first child into UserPreference. After sign-up,
 * updateSignUpUserInfoToFireBaseWithUserId writes the new node and seeds UserPreference. Both end
 * in openNextScreen, which finishes the calling activity and either broadcasts the login or starts
 * the launch screen in a fresh task.
 */
package maneger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import app.SkcApplication
import callbacks.LoginCheckListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import constants.Constants
import model.ChildDetail
import pref.UserPreference
import utils.CommonUtil
import utils.DateUtil
import utils.FireBaseLoginUtil

/**
 * After sign-in / sign-up: the account's RTDB record `users/<uid>` into UserPreference, the single-device
 * check of `sign_in_details`, and the screen that follows (DynamicLinkManager.lunchScreen()).
 */
object LoginManager {

    /** The signed-in Firebase account is this uid. */
    @JvmStatic
    fun isUserExist(context: Context, uid: String?): Boolean {
        // The context is not read. A null or empty uid gives false even when someone is signed in.
        return !uid.isNullOrEmpty() && FirebaseAuth.getInstance().currentUser?.uid == uid
    }

    /** Tells the listener whether `users/<uid>/sign_in_details` names another device than this one. */
    fun logOutFromOtherDevice(context: Context, uid: String, listener: LoginCheckListener) {
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        FirebaseDatabase.getInstance().reference.child(Constants.fireBaseTableUsers).child(uid)
            .child(Constants.fireBaseTableSigIn).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val signedInDevice = snapshot.child(Constants.device_id).value
                    // The first argument says the read succeeded; the second says another device
                    // holds the account. A missing sign_in_details node gives false, as does a
                    // stored id equal to this one. A failed read reports (false, false).
                    listener.LoginWithOtherDevice(true, snapshot.exists() && signedInDevice != deviceId, uid)
                }

                override fun onCancelled(error: DatabaseError) {
                    listener.LoginWithOtherDevice(false, false, uid)
                }
            })
    }

    /** Signed in: keeps the account, its subscription state and its first child in UserPreference, then moves on. */
    fun updateUserInfoInFireBaseWithUserId(activity: Activity, uid: String, progressView: View, isFromBookActivity: Boolean) {
        FirebaseDatabase.getInstance().reference.child(Constants.fireBaseTableUsers).child(uid)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val userPreference = UserPreference.getInstance(activity)
                    val subscription = snapshot.child(Constants.fireBaseTableUserSubscription)
                    // A missing status counts as active, so a subscription node without one still
                    // runs updateUserPref. Only the exact string SUBSCRIPTION_EXPIRED, or a
                    // missing subscription node, marks the user unsubscribed.
                    if (subscription.exists() && subscription.child(Constants.subscriptionStatus).value != "SUBSCRIPTION_EXPIRED") {
                        FireBaseLoginUtil.updateUserPref(activity)
                    } else {
                        userPreference.isSubscribed(false)
                    }
                    // This runs in both branches; a missing end date reaches it as null.
                    FireBaseLoginUtil.saveUserInfoToSharePreference(activity, subscription.child(Constants.endDate).value as String?,
                        3, "", FirebaseAuth.getInstance().currentUser)
                    userPreference.signUpDate = snapshot.child(Constants.fireBaseSignUpDate).value as String?
                    userPreference.freeTrailStartDate = snapshot.child(Constants.fireBaseFreeTrailStartDate).value as String?
                    val firstChild = snapshot.child(Constants.fireBaseTableChildren).children.firstOrNull()
                    // Only the first child in the snapshot's order is stored. An account with no
                    // children leaves the stored child as it was.
                    if (firstChild != null) {
                        val childDetail = firstChild.getValue(ChildDetail::class.java)!!
                        childDetail.child_unique_key = firstChild.key
                        userPreference.childUniqueKey = firstChild.key
                        userPreference.childDetail = childDetail
                    }
                    FireBaseLoginUtil.updateLastUsedDate(uid)
                    openNextScreen(activity, progressView, isFromBookActivity)
                }

                // On failure nothing is stored, and the user stays on this screen with the error
                // shown.
                override fun onCancelled(error: DatabaseError) {
                    progressView.visibility = View.GONE
                    CommonUtil.showSnackbar(activity, error.message)
                }
            })
    }

    /** Signed up: the new account's record (e-mail, sign-up date, this device) and UserPreference, then the child profile. */
    fun updateSignUpUserInfoToFireBaseWithUserId(activity: Activity, auth: FirebaseAuth, isFromBookActivity: Boolean) {
        val user = auth.currentUser!!
        val signUpDate = DateUtil.getDateFromatedCureentDate("yyyy-MM-dd")
        val userInfo = HashMap<String, Any?>()
        userInfo["email"] = user.email
        userInfo[Constants.fireBaseSignUpDate] = signUpDate
        userInfo[Constants.fireBaseTableSigIn] = FireBaseLoginUtil.getUpdateSignInMap(activity, user)
        // updateChildren writes only these three keys under the account's node and leaves other
        // data there in place. The write is not awaited, so the next screen opens before it
        // completes.
        FirebaseDatabase.getInstance().reference.child(Constants.fireBaseTableUsers).child(user.uid).updateChildren(userInfo)
        val userPreference = UserPreference.getInstance(activity)
        userPreference.isSubscribed(false)
        FireBaseLoginUtil.saveUserInfoToSharePreference(activity, null, 3, "", user)
        userPreference.signUpDate = signUpDate
        // Sign-up always takes the launch-screen path and has no progress view to hide.
        openNextScreen(activity, null, false)
    }

    private fun openNextScreen(activity: Activity, progressView: View?, isFromBookActivity: Boolean) {
        progressView?.visibility = View.GONE
        // When login came from a book screen, a broadcast tells that screen instead of starting a
        // new one. Either way this activity finishes.
        if (isFromBookActivity) {
            activity.sendBroadcast(Intent(Constants.LOGIN_BROADCAST))
        } else {
            UserPreference.getInstance(SkcApplication.applicationContext).isFirstTimeLaunch(false)
            val intent = DynamicLinkManager.lunchScreen()
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return
            // to the login screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
        activity.finish()
    }
}
