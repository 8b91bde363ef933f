/*
 * Runs the first step of building a child profile, where the user picks an avatar from a separate
 * list screen and types the child's name. Pressing Next validates the form. On the sign-up path it
 * then writes the name and avatar under users/<uid>/children in Firebase Realtime Database and
 * caches them in UserPreference, then moves on to step 2 or to the main tabs. The three flags come
 * from the intent extras and are passed forward unchanged. avatarImageUrl is shared state: it is
 * filled from the stored child or from the picker result, and it decides both validation and
 * whether the tap indicator shows.
 */
package com.meltalio.core

import Assemblers.Assembler
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging
import java.util.HashMap
import model.ChildDetail
import pref.UserPreference
import utils.CheckAll
import utils.CommonUtil
import utils.GlideUtil

class BuildYourProfileStep1Activity : AppCompatActivity() {
    private var isFromEditProfile = false
    private var isNewProfile = false
    private var isFromSignUp = false
    lateinit var avatarIv: ImageView
    lateinit var childNameEt: EditText
    /**
     * A null or empty value means no avatar has been chosen yet, so validation fails and the tap
     * indicator stays visible.
     */
    private var avatarImageUrl: String? = null
    lateinit var nextTv: TextView
    lateinit var clickAnimation: LottieAnimationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_build_your_profile_step1)

        // When there are no extras, all three flags keep their default of false.
        if (intent.extras != null) {
            isFromEditProfile = intent.extras!!.getBoolean("isFromEditProfile", false)
            isNewProfile = intent.extras!!.getBoolean("isNewProfile", false)
            isFromSignUp = intent.extras!!.getBoolean("isFromSignUp", false)
        }

        // On API 19–20 the status bar is made translucent. From API 21 that flag is cleared and
        // the bar is given a transparent color instead. The layout flags set for API 19 and up let
        // content draw behind the bar.
        if (Build.VERSION.SDK_INT in 19..20) {
            //noinspection ResourceType
            CommonUtil.setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                true
            )
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= 21) {
            CommonUtil.setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false
            )
            window.statusBarColor = Color.TRANSPARENT
        }
        initView()

        // This must run after initView, because initView may load a stored avatar URL. For
        // example, a stored child with an avatar hides the indicator.
        clickAnimation.visibility = if (avatarImageUrl.isNullOrEmpty())
            View.VISIBLE else View.GONE
    }

    private fun initView() {
        avatarIv = findViewById(R.id.im_avatar)
        childNameEt = findViewById(R.id.et_child_name)
        nextTv = findViewById(R.id.tv_next)
        clickAnimation = findViewById(R.id.lf_click_indicator)

        // The database write starts only after every validation rule passes and the network check
        // succeeds.
        nextTv.setOnClickListener {
            if (checkAllInfoFilled()) {
                if (CheckAll.isNetWorkStatusAvailable(this@BuildYourProfileStep1Activity)) {
                    addChildAvatarAndNameToDb()
                } else {
                    CommonUtil.showSnackbar(
                        this@BuildYourProfileStep1Activity,
                        resources.getString(R.string.no_internet_connection)
                    )
                }
            }
        }

        avatarIv.setOnClickListener {
            CommonUtil.hideKeyboard(this@BuildYourProfileStep1Activity)
            intent = Assembler.appAssembler.avatarListActivity

            // The avatar list is started for a result, and onActivityResult reads the
            // avatarImageUrl extra it returns.
            startActivityForResult(intent, 111)
        }
        // Returning false leaves the event unconsumed, so the default editor action still runs and
        // only the cursor is hidden.
        childNameEt.setOnEditorActionListener { _, _, _ ->
            childNameEt.isCursorVisible = false
            false
        }

        val mUser = UserPreference.getInstance(this).childDetail
        // Prefilling is skipped for a new profile so that the form starts empty.
        if (mUser != null && !isNewProfile) {
            avatarImageUrl = mUser.child_avatar
            GlideUtil.loadImage(this, avatarIv, avatarImageUrl, R.drawable.profile)

            val name = mUser.child_name
            childNameEt.setText(name)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every OK result is handled here without checking the request code. data is asserted
        // non-null, so an OK result without data throws.
        if (resultCode == Activity.RESULT_OK) {
            clickAnimation.visibility = View.GONE

            avatarImageUrl = data!!.getStringExtra("avatarImageUrl")
            avatarIv.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.semi_transparent
                )
            )
            GlideUtil.loadImage(this, avatarIv, avatarImageUrl, R.drawable.profile)

            childNameEt.requestFocus()
            childNameEt.isCursorVisible = true

            // The keyboard is forced open so the user can type the name right after choosing an
            // avatar.
            val inputMethodManager =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                0
            )
        }
    }

    /**
     * The branches are checked in order, and only the first match shows its snackbar. The method
     * returns true only from the last branch. For example, the name " Sam" fails on the leading
     * space, while "Sam " passes and its trailing space is removed later by trim.
     */
    private fun checkAllInfoFilled(): Boolean {
        when {
            avatarImageUrl.isNullOrEmpty() -> {
                CommonUtil.showSnackbar(this, "Please select avatar")
            }
            childNameEt.text.isEmpty() -> {
                CommonUtil.showSnackbar(this, "Please fill child's name")
            }
            !CheckAll.isNetWorkStatusAvailable(this) -> {
                CommonUtil.showSnackbar(
                    this,
                    resources.getString(R.string.no_internet_connection)
                )
            }
            childNameEt.text.isNotEmpty()
                    && childNameEt.text.toString().startsWith(" ") -> {
                CommonUtil.showSnackbar(
                    this, "Child name can't start with a space"
                )
            }
            // By this point the earlier branches have ruled out an empty avatar, an empty name and
            // a leading space. The network is queried again here.
            childNameEt.text.isNotEmpty()
                    && avatarImageUrl != null && CheckAll.isNetWorkStatusAvailable(this) -> {
                return true
            }
        }
        return false
    }

    private fun addChildAvatarAndNameToDb() {
        // The stored uid is preferred, and the current FirebaseAuth user's uid is used as a
        // fallback.
        var userUid = UserPreference.getInstance(this).userUid
        if (userUid == null) {
            val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
            val currentUser = mAuth.currentUser
            if (currentUser != null) {
                if (currentUser.uid != null) {
                    userUid = currentUser.uid
                }
            }
        }
        if (userUid != null) {
            val db = FirebaseDatabase.getInstance()
            val reference = db.reference.child("users")
                .child(userUid!!).child("children")

            // Only sign-up writes to the database. Other paths go straight to nextActivity, which
            // carries the name and avatar in extras.
            if (isFromSignUp) {
                // A child is already cached, so its two fields are overwritten under the stored
                // key with two separate setValue calls.
                if (UserPreference.getInstance(this).childDetail != null) {
                    reference.child(UserPreference.getInstance(this).childUniqueKey)
                        .child("child_name").setValue(childNameEt.text.toString())
                    reference.child(UserPreference.getInstance(this).childUniqueKey)
                        .child("child_avatar").setValue(avatarImageUrl.toString())

                    // The age is read before saving, because saveChildAvatarAndNameToUserPref
                    // replaces childDetail with a new object that has no age. The age is then put
                    // back at 203.
                    val childAge =
                        UserPreference.getInstance(this).childDetail!!.child_age

                    saveChildAvatarAndNameToUserPref(
                        this, childNameEt.text.toString(),
                        avatarImageUrl.toString(),
                        UserPreference.getInstance(this).childUniqueKey
                    )

                    if (!childAge.isNullOrEmpty()) {
                        saveChildAgeToUserPref(
                            this, childAge
                        )
                    }
                } else {
                    // push() creates a new child key on the client. One updateChildren call then
                    // writes the map key → {child_name, child_avatar}.
                    val uniqueChildKey = reference.push().key
                    if (uniqueChildKey != null) {
                        val userUpdates: MutableMap<String, Any> = HashMap()

                        val childUpdate: MutableMap<String, String> = HashMap()
                        childUpdate["child_name"] = childNameEt.text.toString()
                        childUpdate["child_avatar"] = avatarImageUrl.toString()
                        userUpdates[uniqueChildKey] = childUpdate

                        reference.updateChildren(userUpdates)

                        saveChildAvatarAndNameToUserPref(
                            this, childNameEt.text.toString(),
                            avatarImageUrl.toString(), uniqueChildKey
                        )
                    } else {
                        logoutAndClear()
                    }
                }
            }

            // The database writes are issued but not awaited, so navigation happens right away.
            nextActivity()
        } else {
            logoutAndClear()
        }
    }

    /**
     * Shows an error, drops the topic subscription, and resets the cached user state. It then
     * opens the Firebase activity in a fresh task, so the current back stack is discarded.
     */
    private fun logoutAndClear() {
        CommonUtil.showSnackbar(this, resources.getString(R.string.something_went_wrong))
        FirebaseMessaging.getInstance().unsubscribeFromTopic(
            "tester"
        ) // before clearing

        UserPreference.getInstance(this).clearWhenUserLogout()
        UserPreference.getInstance(this).isFirstTimeLaunch(false)
        UserPreference.getInstance(this).booksReadCount = 0

        val intent = Assembler.appAssembler.customFireBaseActivity
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(intent)
    }

    /**
     * Goes straight to the main tabs only on sign-up when the cached child already has an age,
     * such as "5". Every other case goes to step 2 with the form values and flags.
     */
    private fun nextActivity() {
        if (UserPreference.getInstance(this).childDetail != null) {
            val childAge = UserPreference.getInstance(this).childDetail!!.child_age
            if (!childAge.isNullOrEmpty() && isFromSignUp) {
                val intent = Assembler.appAssembler.mainTabActivity
                startActivity(intent)
                finish()
                return
            }
        }
        val intent = Assembler.appAssembler.buildYourProfileStep2Activity
        intent.putExtra("child_name", childNameEt.text.toString())
        intent.putExtra("child_url", avatarImageUrl)
        intent.putExtra("isFromEditProfile", isFromEditProfile)
        intent.putExtra("isNewProfile", isNewProfile)
        intent.putExtra("isFromSignUp", isFromSignUp)
        startActivity(intent)
        finish()
    }

    companion object {
        fun saveChildAvatarAndNameToUserPref(
            context: Context,
            name: String,
            url: String,
            key: String
        ) {
            // A fresh ChildDetail is built, so any other field of the previous cached child, such
            // as child_age, is not carried over. The name is trimmed before it is stored.
            val childD = ChildDetail()
            childD.child_avatar = url
            childD.child_name = name.trim()
            childD.child_unique_key = key

            UserPreference.getInstance(context).childUniqueKey = key
            UserPreference.getInstance(context).childDetail = childD
        }

        fun saveChildAgeToUserPref(
            context: Context,
            age: String
        ) {
            // childDetail must already be set, as saveChildAvatarAndNameToUserPref does just
            // before this call. This changes the object returned by the childDetail getter.
            UserPreference.getInstance(context).childDetail!!.child_age = age
        }
    }
}
