/*
 * Shows a tabbed pager of virtual rewards the current child can redeem, along with a balance
 * worked out from Firebase Realtime Database data. Each start or retry first checks the network
 * and resolves the user id. It then chains three value listeners: the rewards total, then the
 * redeems sum and list, then the virtual_rewards list. Each data change registers the next
 * listener, and the last one rebuilds the pager. Listeners are kept per reference so that
 * registering again replaces the old one, and onDestroy detaches them all.
 */
package com.meltalio.core

import adapters.RedeemPagerAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import maneger.CustomTabLayout
import model.Buck
import model.Redeem
import model.VirtualRedeem
import pref.UserPreference
import utils.CheckAll

class RedeemListActivity : BaseActivity(), View.OnClickListener  {

    // Declare Variables
    private lateinit var mContext: Context
    private lateinit var mTabLayout: CustomTabLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var mRedeemPagerAdapter: RedeemPagerAdapter
    private lateinit var mErrorMsgTextView: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mErrorRelative: RelativeLayout
    private lateinit var mTryAgainButton: Button
    private lateinit var mRedeems: ArrayList<VirtualRedeem>
    private lateinit var mMyRedeems: ArrayList<Redeem>
    private lateinit var mUserUID : String

    /**
     * The balance is the rewards total minus the redeemed total. For example, rewards of 50 and 30
     * give 80, and one redeem of 20 leaves a balance of 60.
     */
    private var mTotalBrainBucks = 0
    private var mMyRedeemBucks = 0
    private var mBalancePoints = 0

    /**
     * Keyed by reference so listen can find and detach the listener already attached to an equal
     * reference, and onDestroy can detach every one.
     */
    private val mDbListeners = HashMap<DatabaseReference, ValueEventListener>()

    /**
     * Every data change further up the chain calls this again for the next node, so without the
     * removal each change would stack one more listener and fire the later steps several times.
     */
    private fun listen(ref: DatabaseReference, listener: ValueEventListener) {
        mDbListeners.remove(ref)?.let { ref.removeEventListener(it) }
        // addValueEventListener returns the listener it was given, so the stored value is the one
        // removeEventListener needs later.
        mDbListeners[ref] = ref.addValueEventListener(listener)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_avatar_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Initialise mContext object
        mContext = this
        initToolBar()
        initView()
        // Starts the fetch chain; the pager is only built once all three reads have delivered
        // data.
        checkNetworkBeforeDbFetch()
    }

    private fun getVirtualRewardsFromDB(){
        val database =  FirebaseDatabase.getInstance()
        val myRef = database.reference
        val virtualReward = myRef.child("virtual_rewards")

        // The last link in the chain. It also fires again whenever virtual_rewards changes, and
        // each time it rebuilds the pager with the current balance.
        listen(virtualReward, object: ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                showErrorMessage(false)
            }
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                mProgressBar.visibility = View.GONE
                mErrorRelative.visibility = View.GONE
                // Cleared so that repeated snapshots replace the list instead of appending
                // duplicates.
                mRedeems.clear()
                for (redeem in dataSnapshot.children) {
                    val virtualRedeem = redeem.getValue(VirtualRedeem::class.java)
                    mRedeems.add(virtualRedeem!!)
                }
                // setupPager reads mBalancePoints and mMyRedeems, which the redeems listener sets
                // before it registers this listener.
                setupPager(mRedeems)
            }
        })
    }

    /**
     * The try-again button is the only view wired to this handler. It shows the progress bar and
     * reruns the whole chain, and listen swaps out the existing listeners.
     */
    override fun onClick(v: View) {
        mProgressBar.visibility = View.VISIBLE
        mErrorRelative.visibility = View.GONE
        checkNetworkBeforeDbFetch()
    }

    private fun initView() {
        mTabLayout = findViewById<View>(R.id.tabLayout) as CustomTabLayout
        mViewPager = findViewById<View>(R.id.viewPager) as ViewPager
        mErrorMsgTextView = findViewById<View>(R.id.alert_message) as TextView
        mProgressBar = findViewById<View>(R.id.progressBar) as ProgressBar
        mErrorRelative = findViewById<View>(R.id.error_relative) as RelativeLayout
        mTryAgainButton = findViewById<View>(R.id.try_again) as Button
        // mMyRedeems is not created here; it is only assigned in the redeems listener, so the
        // pager must not be set up before that listener runs.
        mRedeems = ArrayList()
        mTryAgainButton.setOnClickListener(this)
    }

    /**
     * Initialise ToolBar
     */
    fun initToolBar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Set Toolbar title
        (toolbar.findViewById<View>(R.id.textView_title) as TextView).text = "Select Reward"
        (toolbar.findViewById<View>(R.id.textView_id) as TextView).text =
            ""
        (toolbar.findViewById<View>(R.id.imageView_share) as ImageView).visibility =
            View.GONE

        // Set Back Arrow Image in Toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the theme-aware overload is used; older devices use the
            // single-argument form.
            toolbar.navigationIcon = resources.getDrawable(
                R.drawable.ic_back_arrow_white, theme
            )
        } else {
            toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_back_arrow_white)
        }
        if (toolbar.navigationIcon != null) {
            toolbar.navigationIcon!!.setTint(resources.getColor(R.color.tool_bar_image_tint_color))
        }
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupPager(virtualRedeem: ArrayList<VirtualRedeem>) {
        // A new adapter is built on every refresh, so the pages always reflect the latest
        // snapshot.
        mRedeemPagerAdapter = RedeemPagerAdapter(supportFragmentManager)
        mRedeemPagerAdapter.updatePagerContentListing(virtualRedeem, mBalancePoints,mMyRedeems)
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.adapter = mRedeemPagerAdapter
        // Every refresh resets the pager to the first tab.
        mViewPager.currentItem = 0
    }

    /**
     * true shows the no-internet text, false shows the generic error text. Both hide the progress
     * bar and reveal the retry panel.
     */
    private fun showErrorMessage(isNetworkProblem: Boolean) {
        if (isNetworkProblem) {
            mErrorMsgTextView.text = getString(R.string.no_internet_connection)
        } else {
            mErrorMsgTextView.text = getString(R.string.something_went_wrong)
        }
        mProgressBar.visibility = View.GONE
        mErrorRelative.visibility = View.VISIBLE
    }

    /**
     * Check Internet connection is available then fetch database
     * else show error message
     */
    private fun checkNetworkBeforeDbFetch() {
        if (CheckAll.isNetWorkStatusAvailable(mContext)) {
            // The uid stored in preferences is preferred; otherwise the signed-in FirebaseAuth
            // user's uid is used.
            mUserUID = if (UserPreference.getInstance(mContext).userUid != null) {
                UserPreference.getInstance(mContext).userUid
            } else {
                val mAuth = FirebaseAuth.getInstance()
                val currentUser: FirebaseUser? = mAuth.currentUser
                currentUser?.uid.toString()
            }

            fetchBrainBucksFromDB()
        } else {
            // When offline, no listener is registered and the retry panel is shown.
            showErrorMessage(true)
        }
    }

    // Fetch BrainsBucks Rewards
    private fun fetchBrainBucksFromDB() {
        // With no stored child key, this returns without registering a listener or changing any
        // view.
        val childUniqueKey = UserPreference.getInstance(mContext).childUniqueKey ?: return
        val database = FirebaseDatabase.getInstance()
        val myRef = database.reference
        val childReference =
            myRef.child("users").child(mUserUID)
                .child("children")
                .child(
                    childUniqueKey
                )
                .child("rewards")

        // Cancellation is ignored here, so no error panel appears for this read.
        listen(childReference, object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {}
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Reset before summing so each snapshot recomputes the total from scratch rather
                // than adding to the previous one.
                mTotalBrainBucks = 0
                for (redeem in dataSnapshot.children) {
                    val buck = redeem.getValue(Buck::class.java)
                    mTotalBrainBucks += buck!!.points!!.toInt()
                }
                // Runs on every change to rewards, re-registering the redeems listener through
                // listen.
                fetchMyRewardsFromDB()
            }
        })
    }

    // Fetch My Rewards
    private fun fetchMyRewardsFromDB() {
        val childUniqueKey = UserPreference.getInstance(mContext).childUniqueKey
        if (childUniqueKey != null) {
            val database = FirebaseDatabase.getInstance()
            val myRef = database.reference
            val childReference =
                myRef.child("users").child(mUserUID)
                    .child("children").child(childUniqueKey)
                    .child("redeems")

            listen(childReference, object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {}
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    mMyRedeemBucks = 0
                    // A new list is made on each snapshot, so the list handed to an earlier
                    // adapter is left untouched.
                    mMyRedeems = ArrayList()
                    if (dataSnapshot.exists()) {
                        for (redeem in dataSnapshot.children) {
                            val redeems = redeem.getValue(Redeem::class.java)
                            mMyRedeemBucks += redeems!!.points!!.toInt()
                            mMyRedeems.add(redeems)
                        }
                        // For example, a total of 80 with redeems of 20 and 15 gives 35 redeemed
                        // and a balance of 45. Nothing clamps the result, so it goes negative when
                        // redemptions exceed the total.
                        mBalancePoints = mTotalBrainBucks - mMyRedeemBucks
                    } else {
                        // No redeems node means nothing has been spent, so the whole total is
                        // available.
                        mBalancePoints = mTotalBrainBucks
                    }
                    getVirtualRewardsFromDB()
                }
            })
        }
    }


    override fun onDestroy() {
        // Listeners are detached before the activity is torn down so that later database changes
        // do not call back into its views.
        for ((ref, listener) in mDbListeners) ref.removeEventListener(listener)
        mDbListeners.clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
