/*
 * Shows a child's reward activity feed, read live from Firebase Realtime Database, with an
 * optional time-window filter. onCreate builds the toolbar and views and starts a fetch that
 * attaches a ValueEventListener. Each data change rebuilds userPlayBookInfos, drops some reward
 * types, sorts the list newest first and hands it to ActivityFeedAdapter. The filter dialog
 * reports back through filterSelected or clearBookFilterListener, which switch the adapter between
 * a date-filtered list and the full list. Only one listener is kept registered at a time, and
 * onDestroy removes it.
 */
package com.meltalio.core

import Assemblers.Assembler

import adapters.ActivityFeedAdapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import callbacks.RecyclerViewCallBack
import callbacks.RewardFilterCallBack

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import fragments.RewardFilterDialogFragment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

import maneger.AutoFitRecyclerView

import model.UserPlayBookInfo

import pref.UserPreference

import utils.CheckAll

/**
 * Implements RewardFilterCallBack because the filter dialog is created with this activity and
 * reports the chosen window or a cleared filter back to it.
 */
class UserActivityFeedActivity : BaseActivity(), RewardFilterCallBack {

    private lateinit var mContext: Context
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mNoFeedAvailableRelative: RelativeLayout
    private lateinit var mErrorRelative: RelativeLayout
    private lateinit var mErrorMsgTextView: TextView
    private lateinit var mTryAgainButton: Button
    private lateinit var mGoButton: RelativeLayout
    private lateinit var mNextButton: TextView
    private lateinit var mRecyclerView: AutoFitRecyclerView
    private lateinit var mRecyclerViewCallBack: RecyclerViewCallBack
    /**
     * Nullable because onCreate starts the fetch before it creates the adapter, and the database
     * callbacks reach it only through mAdapter?.let.
     */
    private var mAdapter: ActivityFeedAdapter? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var mSpinner: Spinner

    private lateinit var ivFilter: ImageView
    /**
     * Passed to the filter dialog on each open. filterSelected sets it and clearBookFilterListener
     * resets it.
     */
    private var isFilterApplied = false

    /**
     * Holds the full, sorted feed from the latest snapshot. It is cleared and refilled on every
     * data change rather than replaced.
     */
    private val userPlayBookInfos = ArrayList<UserPlayBookInfo>()
    /**
     * A var because getFilteredInfo replaces it with a new filtered list. The view-state checks in
     * filterSelected read its emptiness.
     */
    private var filteredPlayBookInfos = ArrayList<UserPlayBookInfo>()
    /**
     * Kept together with mFeedListener so the same listener can be removed from the same reference
     * later.
     */
    private var mFeedReference: DatabaseReference? = null
    private var mFeedListener: ValueEventListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_user_feed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        initToolBar()
        initView()
        validateInternetAction()
        mRecyclerViewCallBack = object : RecyclerViewCallBack {
            override fun shareBook(bookId: String) {
                launchBookInfo(bookId)
            }
        }
        linearLayoutManager = LinearLayoutManager(mContext)
        mRecyclerView.setLayoutManager(linearLayoutManager)
        mAdapter = ActivityFeedAdapter(mContext, ArrayList<UserPlayBookInfo>(), mRecyclerViewCallBack)
        mRecyclerView.setAdapter(mAdapter)
    }

    override fun onDestroy() {
        // Detaches the live listener so database updates stop arriving after the activity is gone.
        mFeedListener?.let { mFeedReference?.removeEventListener(it) }
        super.onDestroy()
    }

    private fun initToolBar() {
        val imgIconRight = findViewById<ImageView>(R.id.iv_share)
        val imgIconLeft = findViewById<ImageView>(R.id.iv_back)
        val titleTextView = findViewById<TextView>(R.id.tv_title)
        ivFilter = findViewById(R.id.iv_settings)
        ivFilter.setImageDrawable(resources.getDrawable(R.drawable.filter_icon, theme))
        ivFilter.visibility = View.VISIBLE
        ivFilter.setOnClickListener {
            // filterSelected matches its title against these exact strings and has no fallback
            // branch, so a relabelled option here would no longer change the list.
            val list = mutableListOf("Last 24 Hours","Last 3 Days", "Last 7 Days", "Last 30 Days","Last 365 Days")
            // Skips showing the dialog while the activity is finishing.
            if (!isFinishing) {
                val rewardFilterDialogFragment =
                    RewardFilterDialogFragment(this, list, isFilterApplied)
                rewardFilterDialogFragment.show(
                    supportFragmentManager,
                    rewardFilterDialogFragment.tag
                )
            }
        }
        imgIconRight.setOnClickListener {
            val intent = Assembler.appAssembler.getInviteFriendActivity()
            startActivity(intent)
        }
        imgIconLeft.setOnClickListener {
            onBackPressed()
            finish()
        }
        // If the child name is "Sam", the title is "Sam's Activity Feed". An empty name gives
        // "Your Activity Feed". A missing child detail or a null name gives "Activity Feed".
        var title = ""
        if (UserPreference.getInstance(this).childDetail != null && UserPreference.getInstance(
                this
            ).childDetail.child_name != null
        ) {
            title = if (UserPreference.getInstance(this).childDetail.child_name
                    .isEmpty()
            ) "Your Activity Feed" else UserPreference.getInstance(this).childDetail.child_name
                .toString() + "'s Activity Feed"
        } else {
            title = "Activity Feed"
        }
        titleTextView.text = title
    }

    private fun initView() {

        mTryAgainButton = findViewById(R.id.try_again)
        mErrorMsgTextView = findViewById(R.id.alert_message)
        mProgressBar = findViewById(R.id.progressBar)
        mErrorRelative = findViewById(R.id.error_relative)
        mNoFeedAvailableRelative = findViewById(R.id.no_feed_available_view)
        mGoButton = findViewById(R.id.go_bottom_view)
        mNextButton = findViewById(R.id.go_button)
        mRecyclerView = findViewById(R.id.earnBucksRecyclerView)
        mRecyclerView.setHasFixedSize(true)

        mNoFeedAvailableRelative.visibility = View.GONE

        // Retrying repeats the whole fetch and connectivity check. fetchActivityFeedFromDB
        // replaces any earlier listener, so listeners do not pile up.
        mTryAgainButton.setOnClickListener { validateInternetAction() }

        // CLEAR_TOP reuses an existing main tab screen on the back stack. The action string tells
        // that screen which view to open.
        mGoButton.setOnClickListener {
            val mainTabActivity = Assembler.appAssembler.getMainTabActivity()
            mainTabActivity.action = "view_my_list"
            mainTabActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(mainTabActivity)
        }
    }

    private fun validateInternetAction() {
        // The fetch starts whatever the connectivity. The check below only picks the spinner or
        // the no-internet error. A later onDataChange replaces either state through
        // setOnSuccessDataFetchFromDbToLayout.
        fetchActivityFeedFromDB()
        if (CheckAll.isNetWorkStatusAvailable(mContext)) {
            mProgressBar.visibility = View.VISIBLE
            mErrorRelative.visibility = View.GONE
        } else {
            mErrorMsgTextView.text = getString(R.string.no_internet_connection)
            mProgressBar.visibility = View.GONE
            mRecyclerView.visibility = View.GONE
            mErrorRelative.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the spinner and the error view, then shows the list when there are items, or the
     * empty-feed view when the flag is true.
     */
    private fun setOnSuccessDataFetchFromDbToLayout(isUserActivityFeedNotAvailable: Boolean) {
        mProgressBar.visibility = View.GONE
        mErrorRelative.visibility = View.GONE
        if (isUserActivityFeedNotAvailable) {
            mRecyclerView.visibility = View.GONE
            mNoFeedAvailableRelative.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            mNoFeedAvailableRelative.visibility = View.GONE
        }
    }

    private fun fetchActivityFeedFromDB(){
        val userUid = UserPreference.getInstance(mContext).userUid
        val childName = UserPreference.getInstance(mContext).childUniqueKey
        var database: FirebaseDatabase = FirebaseDatabase.getInstance()
        // Listens at users/<userUid>/children/<childUniqueKey>/rewards. Each child node there is
        // read as one UserPlayBookInfo.
        var databaseReference: DatabaseReference = database.getReference().child("users").child(userUid).child("children").child(childName).child("rewards");
        val vListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (!isDestroyed) {
                    // Clearing both lists makes each snapshot replace the feed instead of
                    // appending to it.
                    userPlayBookInfos.clear()
                    filteredPlayBookInfos.clear()
                    for (postSnapshot in dataSnapshot.children) {
                        val playBookInfo = postSnapshot.getValue(UserPlayBookInfo::class.java)

                        // Keeps an entry only when its type is non-null, non-empty and not
                        // "fb_like", "invite" or "comeback".
                        if (playBookInfo!!.type != null && playBookInfo!!.type != "fb_like" && playBookInfo!!.type != "invite"
                            && playBookInfo!!.type != "comeback" && playBookInfo!!.type != "") {
                            userPlayBookInfos.add(playBookInfo)
                            filteredPlayBookInfos.add(playBookInfo)
                        }
                    }
                    // Only the full list is sorted. getFilteredInfo later filters from this sorted
                    // list, so filtered results keep the newest-first order.
                    sortByDate(userPlayBookInfos)
                    setOnSuccessDataFetchFromDbToLayout(userPlayBookInfos.isEmpty())
                    // Every data change shows the full list, even if a filter was chosen earlier.
                    // isFilterApplied and the filter icon are left as they were.
                    mAdapter?.let { it.update(userPlayBookInfos) }
                }
            }

            // Reports a cancelled read with a toast. The view state is left unchanged.
            override fun onCancelled(databaseError: DatabaseError) {
                if (!isDestroyed) {
                    Toast.makeText(
                        this@UserActivityFeedActivity,
                        "Something went wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Removes the previous listener before registering the new one, so repeated fetches keep a
        // single active listener.
        mFeedListener?.let { mFeedReference?.removeEventListener(it) }
        mFeedReference = databaseReference
        // addValueEventListener returns the listener it was given, and that listener is stored for
        // later removal.
        mFeedListener = databaseReference.addValueEventListener(vListener)
    }

    private fun launchBookInfo(bookId: String) {
        // Opens the book screen only when the id is not "0" and getBook returns something. The
        // bundle tells that screen where it was opened from and which book to look up.
        if (bookId != "0" && BookActivity().getBook(bookId) != null) {
            val bundle = Bundle()
            bundle.putString("parentclass_type", "UserActivityFeedActivity")
            bundle.putInt("selectedPostion", 0)
            bundle.putString("search_value", bookId)
            bundle.putString("name", "deeplink")
            val intent = Assembler.appAssembler.getBookActivity()
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun sortByDate(list: ArrayList<UserPlayBookInfo>) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Newest entries first
        val c: Comparator<UserPlayBookInfo?> = Comparator<UserPlayBookInfo?> { ord1, ord2 ->
            var ord1ChangedDate: Date? = null
            var ord2ChangedDate: Date? = null
            try {
                // Both dates use the pattern yyyy-MM-dd HH:mm:ss. The comparator returns -1 when
                // the first entry is later, so with times 2000 and 1000 the 2000 entry sorts
                // first.
                ord1ChangedDate = sdf.parse(ord1!!.date)
                ord2ChangedDate = sdf.parse(ord2!!.date)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val ord1Time = ord1ChangedDate!!.time
            val ord2Time = ord2ChangedDate!!.time
            if (ord1Time > ord2Time) -1 else if (ord1Time < ord2Time) 1 else 0
        }
        Collections.sort(list, c)
    }

    /**
     * Builds the cutoff as the current time moved back by the given number of days, at the same
     * clock time. Formatting and reparsing drops the milliseconds so the cutoff matches the stored
     * second-level precision. For days = 3 the cutoff is exactly 72 calendar-days' worth earlier
     * at the same hour. An entry stamped exactly at the cutoff is excluded because compareTo must
     * be greater than zero.
     */
    private fun getFilteredInfo(days: Int): ArrayList<UserPlayBookInfo> {
        var cal = Calendar.getInstance()
        cal.add(Calendar.DATE,-(days))
        val s = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val strDate = s.parse(s.format(cal.time))
        filteredPlayBookInfos.clear()
        filteredPlayBookInfos = userPlayBookInfos.filter {
            val date = s.parse(it.date)
            date.compareTo(strDate) > 0
        } as ArrayList<UserPlayBookInfo>
        return filteredPlayBookInfos
    }

    /**
     * Marks the filter as applied and swaps the icon before matching the title. An unmatched title
     * therefore changes the icon but not the list. Each branch updates the adapter and then picks
     * the empty or list view from the new filtered list.
     */
    override fun filterSelected(title: String?, position: Int) {
        isFilterApplied = true
        ivFilter.setImageDrawable(resources.getDrawable(R.drawable.filter_applied, theme))
        when (title) {
            "Last 24 Hours" -> {
                mAdapter?.let { it.update(getFilteredInfo(1)) }
                setOnSuccessDataFetchFromDbToLayout(filteredPlayBookInfos.isEmpty())
            }
            "Last 3 Days" -> {
                mAdapter?.let { it.update(getFilteredInfo(3)) }
                setOnSuccessDataFetchFromDbToLayout(filteredPlayBookInfos.isEmpty())
            }
            "Last 7 Days" -> {
                mAdapter?.let { it.update(getFilteredInfo(7)) }
                setOnSuccessDataFetchFromDbToLayout(filteredPlayBookInfos.isEmpty())
            }
            "Last 30 Days" -> {
                mAdapter?.let { it.update(getFilteredInfo(30)) }
                setOnSuccessDataFetchFromDbToLayout(filteredPlayBookInfos.isEmpty())
            }
            "Last 365 Days" -> {
                mAdapter?.let { it.update(getFilteredInfo(365)) }
                setOnSuccessDataFetchFromDbToLayout(filteredPlayBookInfos.isEmpty())
            }
        }
    }

    /**
     * Restores the unfiltered icon and the full list, and chooses the view state from the full
     * list's emptiness.
     */
    override fun clearBookFilterListener() {
        isFilterApplied = false
        ivFilter.setImageDrawable(resources.getDrawable(R.drawable.filter_icon, theme))
        mAdapter?.let { it.update(userPlayBookInfos) }
        setOnSuccessDataFetchFromDbToLayout(userPlayBookInfos.isEmpty())
    }
}
