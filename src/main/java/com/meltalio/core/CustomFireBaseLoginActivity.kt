/*
 * Runs an email and password sign-in and sign-up screen on Firebase Authentication, switching one
 * layout between the two modes by changing view visibility and the submit button's label. A submit
 * click reads that label to pick a path. Sign-in validates the fields, authenticates, then asks
 * LoginManager whether the user already exists; that check can call back into LoginWithOtherDevice
 * through LoginCheckListener. Sign-up validates the fields, creates the account, then hands off to
 * LoginManager. The lateinit view fields are bound in initView, which onCreate runs before
 * initTextViewLink, so every method that touches a view depends on that order.
 */
package com.meltalio.core

import Assemblers.Assembler
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import callbacks.LoginCheckListener
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import maneger.FirebaseAnalyticsManager
import maneger.LoginManager
import maneger.MailChimpManager
import utils.CheckAll
import utils.CommonUtil
import utils.FireBaseLoginUtil

/**
 * Serves as the screen itself, the click handler for its buttons, and the listener that
 * LoginManager reports device-login results to.
 */
open class CustomFireBaseLoginActivity : BaseActivity(), View.OnClickListener, LoginCheckListener {

    private lateinit var mTeacherCheckBox: CheckBox
    private lateinit var mTermsCheckBox: ImageView
    private lateinit var mTermsCheckBoxTextView: TextView
    private lateinit var mSignUpTextView: TextView
    private lateinit var mSignInTextView: TextView
    private lateinit var mSubmitButton: TextView
    private lateinit var mForgotPasswordTwxtView: TextView
    private lateinit var mEmailTextInputEditText: TextInputEditText
    private lateinit var mConfirmEmailTextInputEditText: TextInputEditText
    private lateinit var mPasswordTextInputEditText: TextInputEditText
    private lateinit var mConfirmPasswordTextInputEditText: TextInputEditText
    private lateinit var mRedeemTextInputEditText: TextInputEditText
    private lateinit var mConfirmPasswordTextInputLayout: TextInputLayout
    private lateinit var mConfirmEmailTextInputLayout: TextInputLayout
    private lateinit var mRedeemCodeTextInputLayout: TextInputLayout
    private lateinit var mProgressBarViewLayout: LinearLayout
    private lateinit var mLoaderViewLayout: LinearLayout
    private lateinit var mCheckBoxLayout: LinearLayout
    private lateinit var mAnimationView: LottieAnimationView
    private lateinit var mSigninSignupView: ScrollView
    private lateinit var mAboutButton: TextView

    /**
     * Read from the launching intent and passed unchanged into each LoginManager user-info update.
     */
    private var isFromBookActivity = false;
    /**
     * Holds the terms checkbox state in code, because mTermsCheckBox is an ImageView that only
     * swaps drawables; onClick toggles it and clearAllFields resets it to false.
     */
    private var isTermsAndPolicySelected = false
    /**
     * Assigned at the end of initView; used for both auth requests and for reading currentUser
     * after a successful sign-in.
     */
    private lateinit var auth: FirebaseAuth
    /**
     * When true, the screen opens in sign-in mode; otherwise it opens in sign-up mode.
     */
    private var isSignInFirst: Boolean = false

    override fun getLayoutRes(): Int { return R.layout.activity_custom_firebase_login }

    /**
     * Both extras must be read before initView, because initView picks the starting mode from
     * isSignInFirst.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFromBookActivity = intent.getBooleanExtra("isFromBookActivity", false)
        isSignInFirst = intent.getBooleanExtra("isSignInFirst", false)
        initView()
        initTextViewLink()
    }

    /**
     * Acts only when isSuccess is true. When the account is signed in on another device, it clears
     * the user's sign_in_details node and rewrites it with this device's details, then warns that
     * other devices will be signed out. Both branches hide the progress layout, show the loading
     * animation and pass control to LoginManager to finish updating the user info.
     */
    override fun LoginWithOtherDevice(
        isSuccess: Boolean,
        isLoginWithOtherDevice: Boolean,
        uid: String
    ) {
        if (isSuccess) {
            if (isLoginWithOtherDevice) {
                mProgressBarViewLayout.visibility = View.GONE
                playAnimation()
                val firebaseDatabase = FirebaseDatabase.getInstance()
                val databaseReference = firebaseDatabase.reference.child("users").child(uid).child("sign_in_details")
                databaseReference.setValue(null)
                databaseReference.setValue(FireBaseLoginUtil.getUpdateSignInMap(this, auth.currentUser))
                Toast.makeText(this, "You have signed into this device and will be signed out of all other devices", Toast.LENGTH_SHORT).show()
                LoginManager.updateUserInfoInFireBaseWithUserId(this, uid, mProgressBarViewLayout , isFromBookActivity)
            } else {
                mProgressBarViewLayout.visibility = View.GONE
                playAnimation()
                LoginManager.updateUserInfoInFireBaseWithUserId(this, uid, mProgressBarViewLayout , isFromBookActivity)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.submitButton -> {
                CommonUtil.hideKeyboard(this)
                if (CheckAll.isNetWorkStatusAvailable(this)) {
                    // Disabling the button blocks repeated submits while a request is running.
                    // Each validation failure, the offline case and each auth failure turns it
                    // back on.
                    mSubmitButton.isClickable = false
                    // The mode is read from the button label. The sign-in branch runs only while
                    // the label equals "Sign In" ignoring case, so R.string.sign_in_button_text
                    // must keep that text. Any other label goes to sign-up.
                    if (mSubmitButton.text.toString().equals("Sign In", ignoreCase = true)) {
                        if (isSignInValida()) {
                            val email = mEmailTextInputEditText.text.toString()
                            val password = mPasswordTextInputEditText.text.toString()
                            signInUser(email, password)
                        } else {
                            mSubmitButton.isClickable = true
                        }
                    } else {
                        if (isSignUpValid()) {
                            // The sign-up completion event is logged once validation passes,
                            // before the account request is sent.
                            FirebaseAnalyticsManager.updateSignUpComplete(this)
                            val isTeacher = false
                            val email = mEmailTextInputEditText.getText().toString()
                            val password = mPasswordTextInputEditText.getText().toString()
                            // signUpUser reads only the email and password; the null reference,
                            // the false flag and the empty strings have no effect on its result.
                            signUpUser(null, email, password, isTeacher, "", "")
                        } else {
                            mSubmitButton.isClickable = true
                        }
                    }
                } else {
                    // With no network, nothing is sent and the button is re-enabled at once.
                    CommonUtil.showSnackbar(this, resources.getString(R.string.no_internet_connection1))
                    mSubmitButton.isClickable = true
                }
            }
            R.id.tvForgotPassword -> {
                val intent = Intent(this, ForgotPasswordActivity::class.java)
                // The typed email, even if empty, is passed along so the next screen can show it.
                intent.putExtra("email", mEmailTextInputEditText.getText().toString())
                startActivity(intent)
            }
            R.id.termsCheckBox -> {
                // Tapping flips both the drawable and the flag together, so the picture always
                // matches the state that isSignUpValid checks.
                if (isTermsAndPolicySelected) {
                    mTermsCheckBox.setImageDrawable(
                        this.getResources().getDrawable(
                            R.drawable.blank_check_box,
                            theme
                        )
                    )
                    isTermsAndPolicySelected = false
                } else {
                    mTermsCheckBox.setImageDrawable(
                        this.getResources().getDrawable(
                            R.drawable.selected_check_box,
                            theme
                        )
                    )
                    isTermsAndPolicySelected = true
                }
            }
            R.id.about_tv -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
        }
    }

    /**
     * Every findViewById call must come before the mode switch below, because updateSignInUI and
     * updateSignUpUI call clearAllFields, which touches the password, confirm, redeem and teacher
     * views.
     */
    private fun initView() {
        mTeacherCheckBox = findViewById(R.id.teacherCheckBox)
        mTermsCheckBox = findViewById(R.id.termsCheckBox)
        mTermsCheckBoxTextView = findViewById(R.id.termsCheckBoxTextView)
        mSignUpTextView = findViewById(R.id.tvSignUp)
        mSignInTextView = findViewById(R.id.tvSignIn)
        mSubmitButton = findViewById(R.id.submitButton)
        mForgotPasswordTwxtView = findViewById(R.id.tvForgotPassword)
        mEmailTextInputEditText = findViewById(R.id.etEmail)
        mConfirmEmailTextInputEditText = findViewById(R.id.etConfirmEmail)
        mPasswordTextInputEditText = findViewById(R.id.etPassword)
        mConfirmPasswordTextInputEditText = findViewById(R.id.etConfirmPassword)
        mRedeemTextInputEditText = findViewById(R.id.etRedeemCode)
        mConfirmPasswordTextInputLayout = findViewById(R.id.confirmPasswordLayout)
        mConfirmEmailTextInputLayout = findViewById(R.id.confirmEmailLayout)
        mRedeemCodeTextInputLayout = findViewById(R.id.redeemCodeLayout)
        mCheckBoxLayout = findViewById(R.id.checkBoxLayout)
        mProgressBarViewLayout = findViewById(R.id.loader_view)
        mLoaderViewLayout = findViewById(R.id.profile_loading_layout)
        mAnimationView = findViewById(R.id.profile_loading_animation_view)
        mSigninSignupView = findViewById(R.id.scrollView)
        mAboutButton = findViewById(R.id.about_tv)

        if (isSignInFirst) {
            updateSignInUI(false)
        } else {
            updateSignUpUI()
        }

        // The hint tells the user whether the redeem code is required; isSignUpValid reads the
        // same flag.
        val isRedeemCodeOptional = Assembler.appAssembler.isRedeemCodeOptional
        if (isRedeemCodeOptional) {
            mRedeemCodeTextInputLayout.hint = "Redeem Code (optional)"
        } else {
            mRedeemCodeTextInputLayout.hint = "Redeem Code"
        }
        if (Assembler.appAssembler.isTeacherFeatureEnable) {
            mTeacherCheckBox.visibility = View.VISIBLE
        } else {
            mTeacherCheckBox.visibility = View.GONE
        }

        mSubmitButton.setOnClickListener(this)
        mForgotPasswordTwxtView.setOnClickListener(this)
        mTermsCheckBox.setOnClickListener(this)
        mAboutButton.setOnClickListener(this)
        // auth is assigned after the listeners are set, which works because clicks cannot arrive
        // until onCreate has returned.
        auth = FirebaseAuth.getInstance()
    }

    private fun initTextViewLink() {
        makeLinks(mTermsCheckBoxTextView,
            Pair("Terms of Use", View.OnClickListener { view ->
                val pd = Assembler.appAssembler.privacyAndTermsActivity
                pd.putExtra("type", 0)
                startActivity(pd)
            }),
            Pair("Privacy policy", View.OnClickListener { view ->
                val pd = Assembler.appAssembler.privacyAndTermsActivity
                pd.putExtra("type", 1)
                startActivity(pd)
            })
        )

        // These inline links switch modes in place, without starting a new activity, and clear the
        // fields through the update methods.
        makeLinks(mSignUpTextView, Pair("Sign Up", View.OnClickListener { view ->
            updateSignUpUI()
        }))

        makeLinks(mSignInTextView, Pair("Sign In", View.OnClickListener { view ->
            updateSignInUI(false)
        }))
    }

    /**
     * Wraps the first match of each link phrase in the view's current text with a ClickableSpan
     * that runs the paired listener. For a text such as "Agree to Terms of Use and Privacy
     * policy", "Terms of Use" is found at index 9 and spans 9 to 21. A null listener gives a span
     * that does nothing when tapped.
     */
    private fun makeLinks(textView: TextView, vararg links: Pair<String, View.OnClickListener?>) {
        val spannableString = SpannableString(textView.text)
        for (link in links) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    link.second?.onClick(view)
                }
            }
            val startIndexOfLink = textView.text.toString().indexOf(link.first)
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan objects.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Checks the fields in a fixed order: email present, email format, password present. It shows
     * a snackbar for the first failure only and returns false; it returns true only when all three
     * pass.
     */
    private fun isSignInValida(): Boolean {
        if (mEmailTextInputEditText.text!!.isEmpty()) {
            CommonUtil.showSnackbar(this, "Enter email")
        } else if (!CheckAll.emailEdittext(mEmailTextInputEditText)) {
            CommonUtil.showSnackbar(this, "Invalid email format")
        } else if (mPasswordTextInputEditText.text!!.isEmpty()) {
            CommonUtil.showSnackbar(this, "Enter password")
        } else {
            return true
        }
        return false
    }

    /**
     * Checks in order and reports only the first failure: email present, email format, an exact
     * case-sensitive match with the confirm email, password present, password length of at least 6
     * (a 5-character password fails), terms accepted. After that, a non-empty redeem code is
     * needed unless Assembler marks the code optional.
     */
    private fun isSignUpValid(): Boolean {
        if (mEmailTextInputEditText.text!!.isEmpty()) {
            CommonUtil.showSnackbar(this, "Enter email")
        } else if (!CheckAll.emailEdittext(mEmailTextInputEditText)) {
            CommonUtil.showSnackbar(this, "Invalid email format")
        } else if (mEmailTextInputEditText.text.toString() != mConfirmEmailTextInputEditText.text.toString()) {
            CommonUtil.showSnackbar(this, "Email mismatch")
        } else if (mPasswordTextInputEditText.text!!.isEmpty()) {
            CommonUtil.showSnackbar(this, "Enter password")
        } else if (mPasswordTextInputEditText.text.toString().length < 6) {
            CommonUtil.showSnackbar(this, "Password should be at least 6 characters")
        } else if (isTermsAndPolicySelected) {
            if (Assembler.appAssembler.isRedeemCodeOptional) {
                return true
            } else {
                if (mRedeemTextInputEditText.text!!.isEmpty() == false) {
                    return true
                } else {
                    CommonUtil.showSnackbar(this, "Invalid code!!")
                }
            }
        } else {
            CommonUtil.showSnackbar(this, "Please agree to Terms of use and Privacy policy")
        }
        return false
    }

    /**
     * Shows the progress layout and creates the Firebase account. On success it tags the email
     * with updateMailChimpUserStatus if that feature is on, then leaves the rest of the flow to
     * LoginManager; the progress layout is not hidden on this path. On failure it hides the
     * progress layout, re-enables submit and maps the error message to what the user sees.
     */
    private fun signUpUser(databaseReference: DatabaseReference?, email: String, password: String, isRedeemCodeExist: Boolean, months: String?, redeemCode: String?) {
        mProgressBarViewLayout.visibility = View.VISIBLE
        auth.createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(
                this
            ) { task ->
                if (task.isSuccessful) {
                    if (Assembler.appAssembler.isMailChimpEnable) {
                        updateMailChimpUserStatus(email)
                    }
                    LoginManager.updateSignUpUserInfoToFireBaseWithUserId(this, auth, isFromBookActivity)
                } else {
                    mProgressBarViewLayout.visibility = View.GONE
                    mSubmitButton.isClickable = true
                    if (task.exception?.localizedMessage != null) {
                        // A message saying the email is already in use opens a dialog offering
                        // sign-in or password reset, instead of only showing the raw error.
                        if (task.exception?.localizedMessage!!.contains("The email address is already")) {
                            showAccountAlreadyExistsDialog(task.exception?.localizedMessage.toString())
                        } else {
                            if (task.exception?.localizedMessage!!.contains("There is no user record corresponding to this identifier")) {
                                CommonUtil.showSnackbar(this, "The login email or password is incorrect.")
                            } else {
                                CommonUtil.showSnackbar(this, task.exception?.localizedMessage)
                            }
                        }
                    } else {
                        // When the exception has no message, a generic string resource is shown
                        // instead.
                        CommonUtil.showSnackbar(this, resources.getString(R.string.something_went_wrong))
                    }
                }
            }
    }

    /**
     * The progress layout is hidden as soon as the request completes, whatever the result. On
     * success the signed-in uid goes to loginCheck. On failure the button is re-enabled and the
     * error is shown, with the no-user-record message replaced by a neutral wording.
     */
    private fun signInUser(email: String, password: String) {
        mProgressBarViewLayout.visibility = View.VISIBLE
        auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(this) { task ->
                mProgressBarViewLayout.visibility = View.GONE
                if (task.isSuccessful) {
                    val uid: String = auth.currentUser!!.uid
                    loginCheck(uid)
                } else {
                    mSubmitButton.isClickable = true
                    if (task.exception?.localizedMessage!!.contains("There is no user record corresponding to this identifier")) {
                        CommonUtil.showSnackbar(
                            this@CustomFireBaseLoginActivity,
                            "The login email or password is incorrect."
                        )
                    } else {
                        CommonUtil.showSnackbar(this, task.exception?.localizedMessage)
                    }
                }
            }
    }

    /**
     * For a user that LoginManager already knows, the device check runs with this activity as the
     * listener, so its result comes back through LoginWithOtherDevice. Otherwise the user info
     * update starts at once.
     */
    private fun loginCheck(uid: String) {
        if (LoginManager.isUserExist(this, uid)) {
            LoginManager.logOutFromOtherDevice(this, uid, this)
        } else {
            LoginManager.updateUserInfoInFireBaseWithUserId(this, uid, mProgressBarViewLayout, isFromBookActivity)
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, asking whether to end the other sessions or this
     * one. Confirming rewrites sign_in_details the same way LoginWithOtherDevice does and
     * continues the login. Declining, or an exception during confirm, restores the form and
     * re-enables submit.
     */
    private fun showDialog(uid: String) {
        val dialog = Dialog(this, R.style.DialogWithOutTitle)
        dialog.setContentView(R.layout.logout_device_dialog)
        val cancelActionCrossIcon: ImageView = dialog.findViewById(R.id.cancel_action)
        val dialogMsg: TextView = dialog.findViewById(R.id.msg)
        val okButton: TextView = dialog.findViewById(R.id.buy_text)
        val title: TextView = dialog.findViewById(R.id.dialog_title)
        val cancelAction: TextView = dialog.findViewById(R.id.cancel_text)
        val msgText = getString(R.string.logout_device_msg)
        val okButtonText = getString(R.string.logout_other_session)
        val cancelButtonText = getString(R.string.logout_this_session)
        val titleText = getString(R.string.confirm)
        cancelActionCrossIcon.setVisibility(View.GONE)
        dialogMsg.setText(msgText)
        okButton.setText(okButtonText)
        cancelAction.setText(cancelButtonText)
        title.setText(titleText)
        dialog.setCancelable(false)
        okButton.setOnClickListener { view ->
            try {
                if (dialog.isShowing) {
                    mProgressBarViewLayout.visibility = View.GONE
                    playAnimation()
                    val firebaseDatabase = FirebaseDatabase.getInstance()
                    val databaseReference = firebaseDatabase.reference.child("users").child(uid).child("sign_in_details")
                    databaseReference.setValue(null)
                    databaseReference.setValue(FireBaseLoginUtil.getUpdateSignInMap(this, auth.currentUser))
                    dialog.dismiss()
                    LoginManager.updateUserInfoInFireBaseWithUserId(this, uid, mProgressBarViewLayout, isFromBookActivity)
                }
            } catch (e: Exception) {
                pauseAnimation()
                mSubmitButton.isClickable = true
                e.printStackTrace()
            }
        }
        cancelAction.setOnClickListener { view ->
            if (dialog.isShowing) {
                pauseAnimation()
                mSubmitButton.isClickable = true
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * When called from the account-exists dialog, the email is kept and focus moves to the
     * password, so the user can sign in with the address that just failed sign-up. Otherwise the
     * email is cleared too. Both cases reset the terms flag and its drawable together and
     * re-enable submit.
     */
    private fun clearAllFields(isFromPopUp: Boolean) {
        if (isFromPopUp) {
            mPasswordTextInputEditText.requestFocus()
        } else {
            mEmailTextInputEditText.text?.clear()
            mEmailTextInputEditText.requestFocus()
        }
        mPasswordTextInputEditText.text?.clear()
        mConfirmPasswordTextInputEditText.text?.clear()
        mConfirmEmailTextInputEditText.text?.clear()
        mRedeemTextInputEditText.text?.clear()
        mTeacherCheckBox.isChecked = false
        isTermsAndPolicySelected = false
        mTermsCheckBox.setImageDrawable(this.resources.getDrawable(R.drawable.blank_check_box, theme))
        mEmailTextInputEditText.isFocusableInTouchMode = true
        mSubmitButton.isClickable = true
    }

    /**
     * Offers two ways out of a duplicate-account sign-up: "Sign in" switches to sign-in mode and
     * keeps the typed email; "Forgot password" opens password reset with that email. Each button
     * dismisses the dialog first if it is still showing.
     */
    private fun showAccountAlreadyExistsDialog(message: String) {
        val dialog = Dialog(this, R.style.DialogWithOutTitle)
        dialog.setContentView(R.layout.subscription_expired_dialog)
        val dialogMsg: TextView = dialog.findViewById(R.id.msg)
        val okButton: TextView = dialog.findViewById(R.id.buy_text)
        val cancelAction: TextView = dialog.findViewById(R.id.cancel_text)
        cancelAction.text = "Forgot password"
        okButton.text = "Sign in"
        dialogMsg.text = "This account already exists. Please sign in."
        okButton.setOnClickListener { view ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            updateSignInUI(true)
        }
        cancelAction.setOnClickListener { view ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            openForgotPasswordActivity()
        }
        dialog.show()
    }

    /**
     * Does the same as the tvForgotPassword click branch, passing the current email text along.
     */
    private fun openForgotPasswordActivity() {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        intent.putExtra("email", mEmailTextInputEditText.text.toString())
        startActivity(intent)
    }

    /**
     * Shows the terms checkbox row and the confirm-email field, hides the sign-in-only controls,
     * and sets the submit label that onClick reads to choose the sign-up path. The
     * confirm-password and redeem fields stay hidden in both modes.
     */
    private fun updateSignUpUI() {
        mCheckBoxLayout.visibility = View.VISIBLE
        mConfirmPasswordTextInputLayout.visibility = View.GONE
        mConfirmEmailTextInputLayout.visibility = View.VISIBLE
        mRedeemCodeTextInputLayout.visibility = View.GONE
        mSignInTextView.visibility = View.VISIBLE
        mSignUpTextView.visibility = View.GONE
        mAboutButton.visibility = View.GONE
        mForgotPasswordTwxtView.visibility = View.GONE
        mSubmitButton.text = resources.getString(R.string.sign_up)
        clearAllFields(false)
    }

    /**
     * Hides every sign-up-only field and shows the forgot-password and about controls. Setting the
     * sign-in label here is what sends the next submit down the sign-in branch.
     */
    private fun updateSignInUI(isFromPopUp: Boolean) {
        mCheckBoxLayout.visibility = View.GONE
        mConfirmPasswordTextInputLayout.visibility = View.GONE
        mConfirmEmailTextInputLayout.visibility = View.GONE
        mRedeemCodeTextInputLayout.visibility = View.GONE
        mSignInTextView.visibility = View.GONE
        mSignUpTextView.visibility = View.VISIBLE
        mForgotPasswordTwxtView.visibility = View.VISIBLE
        mAboutButton.visibility = View.VISIBLE
        mSubmitButton.text = resources.getString(R.string.sign_in_button_text)
        clearAllFields(isFromPopUp)
    }

    /**
     * Sends the email with a single "Registered" tag and an empty status list.
     */
    private fun updateMailChimpUserStatus(email: String) {
        val listTagName: MutableList<String> = ArrayList<String>()
        val listTagStatus: MutableList<String> = ArrayList<String>()
        listTagName.add("Registered")
        MailChimpManager.setUserStatus(email, listTagName, listTagStatus)
    }

    /**
     * Hides the form and the submit button while the Lottie loader plays; pauseAnimation reverses
     * each of these visibility changes.
     */
    private fun  playAnimation() {
        mSigninSignupView.visibility = View.GONE
        mSubmitButton.visibility = View.GONE
        mLoaderViewLayout.visibility = View.VISIBLE
        mAnimationView.playAnimation()
    }

    /**
     * Brings back the form and the submit button and stops the loader, which is used when a login
     * step is abandoned.
     */
    private fun pauseAnimation() {
        mSigninSignupView.visibility = View.VISIBLE
        mSubmitButton.visibility = View.VISIBLE
        mLoaderViewLayout.visibility = View.GONE
        mAnimationView.pauseAnimation()
    }
}
