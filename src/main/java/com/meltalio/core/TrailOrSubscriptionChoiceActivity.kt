/*
 * Lets the user pick a free trial or a subscription. When a user id is stored, each creation
 * writes today's date as "yyyy-MM-dd" to users/<uid>/free_trail_start_date, replacing any earlier
 * value. Either card opens its activity from Assembler.appAssembler and finishes this screen.
 */
package com.meltalio.core

import Assemblers.Assembler

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

import pref.UserPreference

import utils.DateUtil

class TrailOrSubscriptionChoiceActivity : AppCompatActivity() {

    private lateinit var mFreeTrailBtn:CardView
    private lateinit var mSubscriptionBtn:CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trail_or_subscription_choice)
        mFreeTrailBtn = findViewById(R.id.cv_trail)
        mSubscriptionBtn = findViewById(R.id.cv_subscribe)

        var uid = UserPreference.getInstance(this).getUserUid()
        if (uid != null) {
            var auth = FirebaseAuth.getInstance()
            val database = FirebaseDatabase.getInstance()
            val myRef = database.reference.child("users").child("${uid}").child("free_trail_start_date")
            // This runs on every creation, before the user has tapped either card.
            myRef.setValue(DateUtil.getDateFromatedCureentDate("yyyy-MM-dd"))
        }

        mFreeTrailBtn.setOnClickListener {
            startActivity(Assembler.appAssembler.getMainTabActivity())
            finish()
        }

        mSubscriptionBtn.setOnClickListener {
            startActivity(Assembler.appAssembler.getNewSubscriptionActivity())
            finish()
        }
    }

    /**
     * The empty override makes the back button do nothing, so the user must choose one of the two
     * cards.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }
}
