/*
 * Validates an e-mail address and asks Firebase Authentication to send a reset link to it. The
 * field is prefilled from the "email" extra. Submitting first hides the keyboard, then checks the
 * network and then the format, and only then calls sendResetEmail. The loader stays visible for
 * the length of the request, and each outcome ends in a snackbar.
 */
package com.meltalio.core

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import utils.CheckAll
import utils.CommonUtil

/** Sends the password reset e-mail of the address typed (or brought from the login screen). */
class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mEmailTextInputEditText: TextInputEditText
    private lateinit var mSubmitButton: TextView
    private lateinit var mProgressBarViewLayout: LinearLayout

    override fun getLayoutRes(): Int { return R.layout.activity_forgot_password }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mEmailTextInputEditText = findViewById(R.id.etEmail)
        mSubmitButton = findViewById(R.id.submitButton)
        mProgressBarViewLayout = findViewById(R.id.loader_view)
        // A missing extra leaves the field empty.
        mEmailTextInputEditText.setText(intent.getStringExtra("email"))
        mSubmitButton.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.iv_back -> finish()
            R.id.submitButton -> {
                CommonUtil.hideKeyboard(this)
                // The network is checked before the format, so users who are offline see the
                // connection message even for a badly formed address.
                if (!CheckAll.isNetWorkStatusAvailable(this)) {
                    CommonUtil.showSnackbar(this, resources.getString(R.string.no_internet_connection1))
                } else if (!CheckAll.emailEdittext(mEmailTextInputEditText)) {
                    CommonUtil.showSnackbar(this, "Invalid email format")
                } else {
                    // Trimmed here, so surrounding spaces are not sent to the reset call.
                    sendResetEmail(mEmailTextInputEditText.text.toString().trim())
                }
            }
        }
    }

    private fun sendResetEmail(email: String) {
        mProgressBarViewLayout.visibility = View.VISIBLE
        // The listener is tied to this activity and is removed when the activity stops, so no UI
        // update runs after leaving.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(this) { task ->
            mProgressBarViewLayout.visibility = View.GONE
            if (task.isSuccessful) {
                CommonUtil.showSnackbar(this, "A link to reset your password has been sent to $email")
            } else if (task.exception?.localizedMessage!!.contains("There is no user record corresponding to this identifier")) {
                CommonUtil.showSnackbar(this, "There is no account with this email.")
            } else {
                CommonUtil.showSnackbar(this, task.exception?.localizedMessage)
            }
        }
    }
}
