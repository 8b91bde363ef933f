/*
 * Shows a child's points summary (earned, spent and balance) and the list of redeemed items, read
 * live from Firebase Realtime Database under the signed-in user's child record. onCreate binds
 * views, registers for connectivity changes, fills the child header, resolves the user id and then
 * attaches the rewards listener. Each rewards update recomputes the earned total and re-attaches
 * the redeems listener, which computes spent and balance from that total and rebuilds the list
 * adapter. The two totals are shared fields, so the rewards callback must run before the redeems
 * callback for the balance to be current. onDestroy detaches both database listeners and the
 * connectivity listener.
 */
package com.meltalio.core

import Assemblers.Assembler

import adapters.RedeemAdapter

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import callbacks.RecyclerViewCallBack

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker
import com.treebo.internetavailabilitychecker.InternetConnectivityListener

import de.hdodenhof.circleimageview.CircleImageView

import maneger.AutoFitRecyclerView

import model.Buck
import model.Redeem

import pref.UserPreference

import utils.GlideUtil
import utils.IntentUtil

/**
 * Acts as its own click listener for the header and buttons and as its own connectivity listener.
 */
class SmartBankActivity : BaseActivity(), View.OnClickListener, InternetConnectivityListener {

    private lateinit var mEarnedCount: TextView
    private lateinit var mSpentCount: TextView
    private lateinit var mBalanceCount: TextView
    private lateinit var mChildName: TextView
    private lateinit var mChildAge: TextView
    private lateinit var mShopButton: TextView
    private lateinit var mEarnButton: TextView
    private lateinit var mEmptyShopButton: TextView
    private lateinit var mMyRewardsRecyclerView: AutoFitRecyclerView
    private lateinit var mAdapter: RedeemAdapter
    /**
     * Replaced by a fresh list on every redeems snapshot and handed to a newly built adapter each
     * time.
     */
    private var mMyRedeems: ArrayList<Redeem> = ArrayList()
    private lateinit var mUserUID: String
    /**
     * Written only by the rewards listener and read by the redeems listener to compute the
     * balance.
     */
    private var mTotalBrainBucks: Int = 0
    private var mMyRedeemBucks: Int = 0
    private lateinit var mChildImage: CircleImageView
    private lateinit var mEmptyShopImage: ImageView
    private lateinit var recyclerViewCallback: RecyclerViewCallBack
    private lateinit var mInternetAvailabilityChecker: InternetAvailabilityChecker
    private lateinit var mNoInternetBox: RelativeLayout
    /**
     * Each reference is kept with its listener so the same pair can be detached later, in
     * fetchMyRewardsFromDB or onDestroy.
     */
    private var mRewardsRef: DatabaseReference? = null
    private var mRewardsListener: ValueEventListener? = null
    private var mRedeemsRef: DatabaseReference? = null
    private var mRedeemsListener: ValueEventListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_smart_bank
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolBar()
        // Must run before populateChildDetail and any connectivity callback, because both use the
        // lateinit views bound in init.
        init()
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance()
        mInternetAvailabilityChecker.addInternetConnectivityListener(this)
        populateChildDetail()
        // mUserUID forms part of every database path, so it has to be set before
        // fetchBrainBucksFromDB runs.
        mUserUID = if (UserPreference.getInstance(this).userUid != null) {
            UserPreference.getInstance(this).userUid
        } else {
            // Falls back to the signed-in user; yields "null" when nobody is signed in
            val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser
            user?.uid.toString()
        }
        fetchBrainBucksFromDB()
    }

    override fun onClick(v: View?) {
        // Dispatches clicks only for the four views registered in init; tapping the child image
        // closes the screen.
        when (v!!.id) {
            R.id.shopButton -> {
                if (mMyRedeems != null) {
                    IntentUtil.openRedeemListActivity(this)
                }
            }
            R.id.empty_shop_button -> {
                if (mMyRedeems != null) {
                    IntentUtil.openRedeemListActivity(this)
                }
            }
            R.id.earnButton -> {
                IntentUtil.openMyListFragment(this)
            }
            R.id.childImageView -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Shows the no-internet banner while offline and hides it again once connectivity returns.
     */
    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        if (!isConnected) {
            mNoInternetBox.visibility = View.VISIBLE
        } else {
            mNoInternetBox.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both database listeners stay attached until the activity is destroyed, so they are
        // removed here to stop callbacks into a dead activity.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this)
        mRewardsListener?.let { mRewardsRef?.removeEventListener(it) }
        mRedeemsListener?.let { mRedeemsRef?.removeEventListener(it) }
    }

    fun init() {
        mEarnedCount = findViewById<TextView>(R.id.earnedCountTextView)
        mSpentCount = findViewById<TextView>(R.id.spentCountTextView)
        mBalanceCount = findViewById<TextView>(R.id.balanceCountTextView)
        mChildName = findViewById<TextView>(R.id.childNameTextView)
        mChildAge = findViewById<TextView>(R.id.childAgeTextView)
        mShopButton = findViewById<TextView>(R.id.shopButton)
        mEarnButton = findViewById<TextView>(R.id.earnButton)
        mEmptyShopButton = findViewById<TextView>(R.id.empty_shop_button)
        mChildImage = findViewById<CircleImageView>(R.id.childImageView)
        mEmptyShopImage = findViewById<ImageView>(R.id.empty_shop_icon)
        mMyRewardsRecyclerView = findViewById<AutoFitRecyclerView>(R.id.myRewardsAutoRecyclerView)
        mNoInternetBox = findViewById<RelativeLayout>(R.id.no_internet_box)
        mShopButton.setOnClickListener(this)
        mEarnButton.setOnClickListener(this)
        mEmptyShopButton.setOnClickListener(this)
        mChildImage.setOnClickListener(this)
    }


    fun initToolBar() {

        val iv_share = findViewById<ImageView>(R.id.iv_share)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        // Title rules: a null name gives "Smart Bank", an empty name gives "Your Smart Bank", and
        // any other name gives "<name>'s Smart Bank".
        var childName = ""

        val tvTitle = findViewById<TextView>(R.id.tv_title)

        if (UserPreference.getInstance(this).childDetail?.child_name!=null) {
            childName =UserPreference.getInstance(this).childDetail.child_name
            tvTitle.text = if(childName.isEmpty()) "Your Smart Bank" else  "$childName's Smart Bank"
        } else {
            tvTitle.text =  "Smart Bank"
        }

        iv_share.setOnClickListener {
            startActivity(Assembler.appAssembler.inviteFriendActivity)
        }


        iv_back.setOnClickListener {
            onBackPressed()
            finish()

        }
    }

    /**
     * Listens on users/<uid>/children/<childKey>/rewards; when no child key is stored, nothing is
     * loaded and the counters stay unset.
     */
    private fun fetchBrainBucksFromDB() {
        val childUniqueKey = UserPreference.getInstance(this).childUniqueKey
        if (childUniqueKey != null) {
            mRewardsRef = FirebaseDatabase.getInstance().reference
                .child("users")
                .child(mUserUID)
                .child("children")
                .child(childUniqueKey)
                .child("rewards")
            mRewardsListener = mRewardsRef!!.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // The sum is reset on each snapshot because the listener receives the
                        // whole rewards node every time, not a change set; for example, rewards
                        // worth 10 and 5 show "Earned 15".
                        mTotalBrainBucks = 0
                        for (snapshot in dataSnapshot.children) {
                            val reward = snapshot.getValue(Buck::class.java)!!
                            mTotalBrainBucks += reward.points!!.toInt()
                        }
                        setSpanString("Earned\n", "$mTotalBrainBucks", mEarnedCount)
                        // Called on every rewards change, so spent and balance are recomputed
                        // against the new earned total.
                        fetchMyRewardsFromDB()
                    }

                    override fun onCancelled(databaseError: DatabaseError) {

                    }
                })
        }
    }

    private fun fetchMyRewardsFromDB() {
        val childUniqueKey = UserPreference.getInstance(this).childUniqueKey
        if (childUniqueKey != null) {
            // Detaches the previous redeems listener first, so repeated reward updates replace it
            // rather than stacking duplicate listeners.
            mRedeemsListener?.let { mRedeemsRef?.removeEventListener(it) }
            mRedeemsRef = FirebaseDatabase.getInstance().reference
                .child("users")
                .child(mUserUID)
                .child("children")
                .child(childUniqueKey)
                .child("redeems")
            mRedeemsListener = mRedeemsRef!!.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Both the total and the list are reset so that each snapshot rebuilds
                        // them from scratch.
                        mMyRedeemBucks = 0
                        mMyRedeems = ArrayList<Redeem>()
                        // A missing redeems node shows the empty-shop prompt instead of the list.
                        if (dataSnapshot.exists()) {
                            mMyRewardsRecyclerView.visibility = View.VISIBLE
                            mEmptyShopImage.visibility = View.INVISIBLE
                            mEmptyShopButton.visibility = View.INVISIBLE
                            for (snapshot in dataSnapshot.children) {
                                val myReward = snapshot.getValue(Redeem::class.java)
                                mMyRedeemBucks += myReward!!.points!!.toInt()
                                mMyRedeems.add(myReward)
                            }
                            setSpanString("Spent\n", "$mMyRedeemBucks", mSpentCount)
                            setSpanString(
                                "Balance\n",
                                "${mTotalBrainBucks - mMyRedeemBucks}",
                                mBalanceCount
                            )
                            populateMyRewards()
                        } else {
                            // With nothing redeemed, spent stays 0 and the balance equals the
                            // earned total.
                            setSpanString("Spent\n", "$mMyRedeemBucks", mSpentCount)
                            setSpanString("Balance\n", "$mTotalBrainBucks", mBalanceCount)
                            mMyRewardsRecyclerView.visibility = View.INVISIBLE
                            mEmptyShopImage.visibility = View.VISIBLE
                            mEmptyShopButton.visibility = View.VISIBLE
                        }
                    }

                    override fun onCancelled(databaseError: DatabaseError) {

                    }
                })
        }
    }

    /**
     * Bolds only the label; each label passed in ends with a newline, so the plain value appears
     * on the line below it, e.g. "Spent\n" and "4".
     */
    private fun setSpanString(string1: String, string2: String, textView: TextView) {
        val builder = SpannableStringBuilder()
        val boldString = SpannableString(string1)
        // The span covers exactly the label's characters and is exclusive at both ends, so text
        // appended after it stays unstyled.
        boldString.setSpan(StyleSpan(Typeface.BOLD), 0, string1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(boldString)
        builder.append(string2)
        textView.setText(builder, TextView.BufferType.SPANNABLE)
    }

    private fun populateMyRewards() {
        mMyRewardsRecyclerView.setHasFixedSize(true)
        // The adapter's profileImage callback ignores the image string it receives and refreshes
        // the child header from stored preferences instead.
        recyclerViewCallback = object : RecyclerViewCallBack {

            override fun profileImage(imageString: String) {
                populateChildDetail()
            }
        }
        // A new adapter is created on every redeems snapshot rather than updating the existing
        // one's data.
        mAdapter = RedeemAdapter(this, this, mMyRedeems, recyclerViewCallback, false, true)
        mMyRewardsRecyclerView.adapter = mAdapter
    }

    private fun populateChildDetail() {
        // With no stored child detail, the header keeps whatever the layout shows by default.
        if (UserPreference.getInstance(this).childDetail != null) {
            val name = UserPreference.getInstance(this).childDetail.child_name
            // A null or empty name is shown as "Child".
            if (name == null || name.length == 0)
                mChildName.text = "Child"
            else mChildName.text = name

            mChildAge.text = "Age: " + UserPreference.getInstance(this).childDetail.child_age
            val img = UserPreference.getInstance(this).childDetail.child_avatar
            // The avatar is turned into a string by concatenation, so a null avatar reaches
            // GlideUtil as the text "null"; R.drawable.profile is passed as the last argument.
            GlideUtil.loadImage(this, mChildImage, "" + img, R.drawable.profile)
        }
    }
}
