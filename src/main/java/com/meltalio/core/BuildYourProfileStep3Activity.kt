/*
 * Final step of building a child's profile. It shows the starter books passed in by the previous
 * step. It also reads the interest categories for the child's age once from the Realtime Database
 * into a two-column grid, where each tap flips a category's selection. Next first writes the
 * chosen interests under the current child, then leaves. From edit profile it broadcasts the login
 * action; otherwise it opens the main tab screen as a fresh task. The write is not awaited, so
 * leaving does not depend on its outcome.
 */
package com.meltalio.core

import Assemblers.Assembler
import adapters.BuildYourProfileBookAdapter
import adapters.BuildYourProfileCategoryAdapter
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.RecyclerViewCallBack
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import constants.Constants
import model.Year
import pref.UserPreference
import utils.GlideUtil

/**
 * Last step of the child profile: the age range's starter books and the interests of that age
 * (RTDB `intrested_categories/<age>`); the interests picked are kept with the child, then home.
 */
class BuildYourProfileStep3Activity : AppCompatActivity() {

    private var isFromEditProfile = false
    private var isAnonymousSignUp = false
    private var childName = ""
    /**
     * Shared by the adapter and the tap handler; each Year's isSelected flag holds the selection.
     */
    private val categories = ArrayList<Year>()
    private lateinit var categoryAdapter: BuildYourProfileCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_build_your_profile_step3)
        isFromEditProfile = intent.getBooleanExtra("isFromEditProfile", false)
        isAnonymousSignUp = intent.getBooleanExtra("isAnonymousSignup", false)
        childName = intent.getStringExtra("child_name") ?: ""
        val childAge = intent.getStringExtra("child_age") ?: ""

        findViewById<TextView>(R.id.tv_header).text = "What does $childName like?"
        GlideUtil.loadImage(this, findViewById<ImageView>(R.id.im_avatar), intent.getStringExtra("child_url"), R.drawable.profile)

        val booksRv = findViewById<RecyclerView>(R.id.rv_books)
        booksRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The starter books come as a string list extra; nothing is shown if the extra is missing.
        booksRv.adapter = BuildYourProfileBookAdapter(this, intent.getStringArrayListExtra("age_books") ?: ArrayList(), null)

        val categoriesRv = findViewById<RecyclerView>(R.id.rv_categories)
        categoriesRv.layoutManager = GridLayoutManager(this, 2)
        categoryAdapter = BuildYourProfileCategoryAdapter(this, categories, object : RecyclerViewCallBack {
            override fun positionSelected(position: Int) {
                // Flips the tapped item and then rebinds the whole list, so tapping twice
                // deselects it.
                categories[position].isSelected = !categories[position].isSelected
                categoryAdapter.update(categories)
            }
        })
        categoriesRv.adapter = categoryAdapter
        // Spaces become underscores to form the database key; for example, "3 to 5" becomes
        // "3_to_5".
        fetchCategoriesFromDb(childAge.replace(" ", "_"))

        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // Saving comes before nextActivity, which finishes this screen.
            saveInterests()
            nextActivity()
        }
    }

    private fun fetchCategoriesFromDb(ageKey: String) {
        FirebaseDatabase.getInstance().reference.child(Constants.firebaseIntrestedCategories).child(ageKey)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Cleared first, so a repeated delivery replaces the list instead of appending
                    // to it.
                    categories.clear()
                    for (snapShot in dataSnapshot.children) {
                        categories.add(snapShot.getValue(Year::class.java)!!)
                    }
                    categoryAdapter.update(categories)
                }

                // A failed read leaves the grid empty, but Next still works.
                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }

    private fun saveInterests() {
        val userUid = UserPreference.getInstance(this).userUid
        val childKey = UserPreference.getInstance(this).childUniqueKey
        val selected = categories.filter { it.isSelected }
        // Nothing is written for an anonymous sign-up, when there is no user uid or child key, or
        // when no interest is picked; any values saved earlier stay as they are.
        if (isAnonymousSignUp || userUid == null || childKey == null || selected.isEmpty()) {
            return
        }
        val interests = HashMap<String, Any>()
        // The two lists are parallel: the i-th name and the i-th book id come from the same
        // selected category.
        interests[Constants.firebaseIntrestedCategories] = selected.map { it.category_name }
        interests[Constants.firebaseIntrestedCategoriesRelatedBookIds] = selected.map { it.book_id }
        // updateChildren sets only these two fields and leaves the child's other fields unchanged.
        FirebaseDatabase.getInstance().reference.child("users").child(userUid).child("children").child(childKey)
            .updateChildren(interests)
    }

    private fun nextActivity() {
        if (isFromEditProfile) {
            // From edit profile, only the login broadcast is sent, and this screen closes without
            // opening another.
            sendBroadcast(Intent(Constants.LOGIN_BROADCAST))
        } else {
            val intent = Assembler.appAssembler.mainTabActivity
            // Clearing the task drops the earlier sign-up screens from the back stack; the "SHOW
            // DIALOG" action and the child name go along for the main screen to read.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.action = "SHOW DIALOG"
            intent.putExtra("childName", childName)
            startActivity(intent)
        }
        finish()
    }
}
