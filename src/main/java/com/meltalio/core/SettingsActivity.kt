/*
 * Runs a settings screen whose rows are shown or hidden based on two Assembler flags and the
 * stored subscription state, with every tap routed through one onClick dispatcher. Deleting an
 * account goes from a confirmation dialog to Firebase user deletion and then to clearAllData.
 * Signing out calls clearAllData directly. clearAllData resets stored preferences and starts the
 * Assembler's activity intent in a fresh task. initView must run before any view field is read,
 * because those fields are lateinit.
 */
package com.meltalio.core

import Assemblers.Assembler
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import pref.UserPreference
import utils.CommonUtil

class SettingsActivity : AppCompatActivity(R.layout.activity_settings), View.OnClickListener {
    /**
     * initView has to come right after super.onCreate, because the visibility code below reads the
     * lateinit view fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        mTitle.text = resources.getString(R.string.action_settings)
        mShare.visibility = View.INVISIBLE
       // The !! throws if the flag is null. When subscriptions are on, Delete is offered only to
       // users whose preference says they are not subscribed. When subscriptions are off, manage,
       // delete and contact support are all hidden.
       if (Assembler.appAssembler.isSubscriptionEnable()!!) {
           mManageSubscription.visibility = View.VISIBLE
           if (UserPreference.getInstance(this@SettingsActivity).isSubscribed()) {
               mDeleteAccount.visibility = View.GONE
           } else {
               mDeleteAccount.visibility = View.VISIBLE
           }
        } else {
           mManageSubscription.visibility = View.GONE
           mDeleteAccount.visibility = View.GONE
           mContactSupport.visibility = View.GONE
        }

        // Uses the same !! as above, so a null flag throws here too.
        if (Assembler.appAssembler.isSignOutEnable()!!) {
            mSignOut.visibility = View.VISIBLE
        } else {
            mSignOut.visibility = View.GONE
        }
    }

    /**
     * A null view gives a null id, which matches no branch. Delete opens a confirmation dialog
     * first, while sign out clears data at once.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_manage_subscription -> {
                openPlayStoreAccount()
            }
            R.id.tv_contact_support -> {
                openMail()
            }
            R.id.tv_rate_app -> {
                CommonUtil.redirectForAppRating(this)
            }
            R.id.tv_delete_account -> {
                showAlertDialog("This will remove all your data and history", "Delete", true)
            }
            R.id.tv_sign_out -> {
                clearAllData()
            }
        }
    }

    override fun onBackPressed() {
        finish()
    }

    private fun initView() {
        mTitle = findViewById(R.id.tv_title)
        mManageSubscription = findViewById(R.id.tv_manage_subscription)
        mContactSupport = findViewById(R.id.tv_contact_support)
        mRateApp = findViewById(R.id.tv_rate_app)
        mDeleteAccount = findViewById(R.id.tv_delete_account)
        mSignOut = findViewById(R.id.tv_sign_out)
        mShare = findViewById(R.id.iv_share)
        mBack = findViewById(R.id.iv_back)

        // The title and share icon get no listener, so only these six views can reach onClick.
        mBack.setOnClickListener(this)
        mManageSubscription.setOnClickListener(this)
        mContactSupport.setOnClickListener(this)
        mRateApp.setOnClickListener(this)
        mDeleteAccount.setOnClickListener(this)
        mSignOut.setOnClickListener(this)
    }

    private fun openPlayStoreAccount() {
        // If no app can open the subscriptions URL, the exception is caught and printed, so the
        // tap does nothing instead of crashing.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
            )
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun openMail() {
        val intent = Intent(Intent.ACTION_SEND)
        val recipients = arrayOf("support@mail.example")
        val appName = resources.getString(R.string.app_name)
        intent.putExtra(Intent.EXTRA_EMAIL, recipients)
        intent.putExtra(Intent.EXTRA_SUBJECT, "Please state your issue here $appName")
        intent.type = "text/html"
        // Restricts the send intent to this one package, so the chooser only offers targets from
        // it.
        intent.setPackage("com.google.android.gm")
        startActivity(Intent.createChooser(intent, "Send mail"))
    }

    /**
     * The completion listener runs on both outcomes but only acts on success. On failure, the
     * failure listener shows a second dialog in sign-out mode, and its OK button calls
     * clearAllData.
     */
    private fun deleteUser() {
        val user = Firebase.auth.currentUser

        user?.delete()
            ?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    clearAllData()
                }
            }?.addOnFailureListener(OnFailureListener {
                // Deletion failed: offer to sign out so the user can sign in again
                showAlertDialog("Once you delete your account you will have to Sign Up again to use the app.", "Ok", false)
            })

        // When there is no signed-in user, the safe calls above skip both listeners, so this
        // snackbar is the only feedback.
        if (user == null) {
            CommonUtil.showSnackbar(this, resources.getString(R.string.something_went_wrong))
        }

    }

    /**
     * Resets stored login data, marks the app as not a first launch and sets the books-read count
     * to 0. NEW_TASK with CLEAR_TASK then removes this screen from the back stack, so Back cannot
     * return to it.
     */
    private fun clearAllData() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("tester")
        UserPreference.getInstance(this@SettingsActivity).clearWhenUserLogout()
        UserPreference.getInstance(this@SettingsActivity).isFirstTimeLaunch(false)
        UserPreference.getInstance(this@SettingsActivity).setBooksReadCount(0)
        val customFirebaseActivity = Assembler.appAssembler.getCustomFireBaseActivity()
        customFirebaseActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(customFirebaseActivity)
    }

    /**
     * When visible is true, the dialog confirms deletion and shows the title and the cancel
     * button. When it is false, only the OK button shows, and pressing it signs out.
     */
    private fun showAlertDialog(message: String, buttonText: String, visible: Boolean) {
        val dialog: Dialog = Dialog(this, R.style.DialogWithOutTitle)
        dialog.setContentView(R.layout.app_update_layout)
        dialog.setTitle(null)
        dialog.setCancelable(true)
        val title: TextView = dialog.findViewById(R.id.tv_update_title)
        val alertOk: Button = dialog.findViewById(R.id.btn_update)
        val alertNo: Button = dialog.findViewById(R.id.btn_cancel)
        val updateInfo: TextView = dialog.findViewById(R.id.tv_update_info)

        alertNo.visibility = if (visible) View.VISIBLE else View.GONE
        title.visibility = if (!visible) View.GONE else View.VISIBLE
        alertOk.text = buttonText
        title.text = "Confirm Account Deletion"
        updateInfo.text = message
        alertNo.setOnClickListener {
            if (!isFinishing) {
                dialog.dismiss()
            }
        }
        // In delete mode the dialog is dismissed right after deleteUser starts, before the
        // asynchronous Firebase result arrives. In sign-out mode it is not dismissed here, because
        // the cleared task replaces this activity.
        alertOk.setOnClickListener {
            if (visible) {
                deleteUser()
                if (!isFinishing) {
                    dialog.dismiss()
                }
            } else {
                clearAllData()
            }

        }
        // The isFinishing guard keeps the dialog from being shown over an activity that is already
        // closing.
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Assigned only in initView, so reading any of these before onCreate calls it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTitle: TextView
    lateinit var mManageSubscription: TextView
    lateinit var mContactSupport: TextView
    lateinit var mRateApp: TextView
    lateinit var mDeleteAccount: TextView
    lateinit var mSignOut: TextView
    lateinit var mShare: ImageView
    lateinit var mBack: ImageView
}
