/*
 * Drives the second profile-building screen: it loads age groups once from the database, lists
 * them, and on Next either just moves on or, after sign-up, first stores the chosen age and that
 * group's books. Extras from the previous screen set four mode flags plus the child's name and
 * avatar, and all of them, with the chosen age and book list, go on to the third step. The choice
 * is held in two fields, the title string that gates Next and the whole age group whose books are
 * saved and forwarded; both are set by the list's tap callback or by the preselection during
 * loading. If no user id or, on sign-up, no child key is found, the stored session is wiped and a
 * fresh task is started.
 */
package com.meltalio.core

import Assemblers.Assembler
import adapters.ChildAgeAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.RecyclerViewCallBack
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import fragments.FireBaseBookDetailsFragment
import model.AgeBook
import pref.UserPreference
import utils.CheckAll
import utils.CommonUtil

/**
 * lets the user choose the child's age range and sends it to realtime db and user Preference
 * the child's name and avatar are passed on to the next step
 * if the child already has an age in the profile, that age range gets preselected
 */
class BuildYourProfileStep2Activity : AppCompatActivity() {

    /**
     * Not used on this screen; it is only passed on to the third step.
     */
    private var isFromEditProfile = false
    private var isNewProfile = false
    private var isAnonymousSignUp = false
    private var isFromSignUp = false

    private var childName = ""
    private var childAvatarUrl = ""
    /**
     * Title of the age group to preselect; it stays empty for anonymous, new-profile and sign-up
     * flows because initView only fills it otherwise.
     */
    private var childAge = ""
    private lateinit var headerTv : TextView
    private lateinit var nextTv : TextView
    private lateinit var ageRv : RecyclerView
    /**
     * Stays empty until the user taps a group or a stored age matches during loading, and the Next
     * button refuses to continue while it is empty.
     */
    private var ageSelectedString = ""
    private var childAgeAdapter: ChildAgeAdapter? = null
    private val ageBooks = ArrayList<AgeBook>()
    private var recyclerViewCallBack: RecyclerViewCallBack? = null
    /**
     * Starts as a default AgeBook, so its book list is whatever that default holds until a group
     * is chosen.
     */
    private var selectedAgeBook = AgeBook()



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_build_your_profile_step2)
        val bundle :Bundle? = intent.extras

        if (bundle != null) {
            isFromEditProfile = bundle.getBoolean("isFromEditProfile", false)
            isNewProfile = bundle.getBoolean("isNewProfile", false)
            isAnonymousSignUp = bundle.getBoolean("isAnonymousSignup", false)
            isFromSignUp = bundle.getBoolean("isFromSignUp", false)
            childName = bundle.getString("child_name", "")
            childAvatarUrl = bundle.getString("child_url", "")
        }

        // On API 19 and 20 the status bar is made translucent; from API 21 that flag is cleared
        // again and a transparent status bar color is used instead.
        if (Build.VERSION.SDK_INT in 19..20) {
            CommonUtil.setWindowFlag (this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        // Lets the layout draw under the status bar while keeping a stable inset.
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= 21) {
            CommonUtil.setWindowFlag( this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }

        // initView must run before validateInternetAction so that childAge is known before the
        // loaded list is checked against it.
        initView()
        headerTv.text = "Choose Age Range"

        // With no network the list stays empty and only a snackbar is shown; nothing retries
        // later.
        validateInternetAction()
    }

    private fun initView() {
        headerTv = findViewById(R.id.tv_header)
        nextTv = findViewById(R.id.tv_next)
        ageRv = findViewById(R.id.rv_child_age)
        // Reverse layout puts position 0 at the bottom, so combined with the list reversal after
        // loading the groups read top to bottom in database order; for children A, B, C the list
        // becomes C, B, A and A ends up on top.
        ageRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        // The callback has to exist before the adapter is built, because the adapter gets the
        // field's current value at construction and would otherwise receive null.
        getSelectedChildAge()
        childAgeAdapter = ChildAgeAdapter(this, ageBooks, recyclerViewCallBack)
        ageRv.adapter = childAgeAdapter
        nextTv.setOnClickListener {
            if (ageSelectedString.isNotEmpty() && ageBooks != null) {
                addChildAgeToDb()
            } else  CommonUtil.showSnackbar(this, "Please select child's age")
        }

      // if already exists
        if (!isAnonymousSignUp) {
            val childDetail = UserPreference.getInstance(this).childDetail
            childDetail?.let {
                if (!isNewProfile && !isFromSignUp) {
                    childDetail.child_age?.let {
                        childAge = childDetail.child_age
                    }

                }
            }
        }
    }

    private fun validateInternetAction() {
        if (CheckAll.isNetWorkStatusAvailable(this))
        {
            fetchAgeGroupBooksFromDb()
        }
        else {
            CommonUtil.showSnackbar(
                this, resources.getString(R.string.no_internet_connection)
            )
        }
    }

    private fun fetchAgeGroupBooksFromDb() {
        val databaseReference =
            FirebaseDatabase.getInstance().reference.child("default_age_group_books")

        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {

            // A single read, so later database changes are not picked up by this screen.
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                ageBooks.clear()

                for (snapShot in dataSnapshot.children) {

                    val ageBook = snapShot.getValue(AgeBook::class.java)

                    // When a title equals the stored age, that group is marked selected and both
                    // choice fields are set, so the user can press Next without tapping.
                    if (ageBook != null && ageBook.title == childAge) // checking for already existing profile
                    {
                        ageBook.isSelected = true
                        ageSelectedString = childAge
                        selectedAgeBook = ageBook
                    }
                    ageBooks.add(ageBook!!)
                }

                // Reversal happens after the loop, so tap positions from the adapter index this
                // reversed list.
                ageBooks.reverse()
                childAgeAdapter!!.updateDate(ageBooks)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                CommonUtil.showSnackbar(
                    this@BuildYourProfileStep2Activity, resources.getString(R.string.error)
                )
            }
        })
    }

    private fun getSelectedChildAge() {
        recyclerViewCallBack = object : RecyclerViewCallBack {
            // The position is an index into the reversed ageBooks list, matching the adapter's
            // data.
            override fun positionSelected(positionSelected: Int) {
                ageSelectedString = ageBooks[positionSelected].title!!
                selectedAgeBook = ageBooks[positionSelected]
            }
        }

    }

    private fun addChildAgeToDb() {

        // Anonymous users skip every database and preference write and go straight on.
        if (isAnonymousSignUp) {
            nextActivity()
        }
        else {

            // The stored user id is preferred; the signed-in Firebase user is only the fallback.
            var userUid = UserPreference.getInstance(this).userUid
            if (userUid == null) {
               userUid =  FirebaseAuth.getInstance().currentUser?.uid
            }
            userUid?.let {
                val db = FirebaseDatabase.getInstance()
                val rootNode =
                    db.reference.child("users").child(userUid).child("children")
                val childUniqueId = UserPreference.getInstance(this).childUniqueKey

                // Only the sign-up flow writes here; edit and new-profile flows just forward the
                // age through extras.
                if (isFromSignUp) {
                    childUniqueId?.let {

                        // Stored under users/<uid>/children/<child key>/child_age.
                        rootNode.child(childUniqueId).child("child_age").setValue(ageSelectedString)

                        ////////////////// saving their age books into collection  ////////////////
                        for (i in 0 until selectedAgeBook.books.size) {
                            FireBaseBookDetailsFragment.addBookToMyResources(
                                this,
                                selectedAgeBook.books[i]
                            )
                        }

                        BuildYourProfileStep1Activity.saveChildAgeToUserPref(this, ageSelectedString)
                    } ?: kotlin.run { logoutAndClear() }
                }
                // Runs for any non-null user id, including after the missing-child-key branch
                // above has already called logoutAndClear.
                nextActivity()
            } ?: kotlin.run { logoutAndClear() }
        }
    }

    /**
     * Shows an error, unsubscribes from the "tester" topic, wipes user preferences, and resets the
     * first-launch flag and read count.
     */
    private fun logoutAndClear() {
        CommonUtil.showSnackbar(
            this, resources.getString(R.string.something_went_wrong)
        )
        FirebaseMessaging.getInstance().unsubscribeFromTopic("tester")
        UserPreference.getInstance(this).clearWhenUserLogout()
        UserPreference.getInstance(this).isFirstTimeLaunch(false)
        UserPreference.getInstance(this).booksReadCount = 0
        val intent = Assembler.appAssembler.customFireBaseActivity
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so the user cannot return to these
        // profile steps.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun nextActivity() {
        val activity = Assembler.appAssembler.buildYourProfileStep3Activity
        activity.putExtra("child_name", childName)
        activity.putExtra("child_age", ageSelectedString)
        activity.putExtra("child_url", childAvatarUrl)
        // Sends the book list of the chosen group, or of the default AgeBook if no group was
        // chosen.
        activity.putStringArrayListExtra("age_books", selectedAgeBook.books)
        activity.putExtra("isFromEditProfile", isFromEditProfile)
        activity.putExtra("isNewProfile", isNewProfile)
        activity.putExtra("isFromSignUp", isFromSignUp)
        activity.putExtra("isAnonymousSignup", isAnonymousSignUp)
        startActivity(activity)
        // Finishing removes this step from the back stack, so Back from step 3 does not return
        // here.
        finish()
    }

}
