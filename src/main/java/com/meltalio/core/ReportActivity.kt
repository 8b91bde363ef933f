/*
 * Shows a user's play-book report records in a tabbed pager and lets the user narrow them to a
 * recent time window. onCreate sets up the views, the toolbar and the tab and pager sync, then
 * starts a fetch through ActivityFeedInfo. The result comes back through onActivityFeedBookSuccess
 * or onFailure. On success the full list is stored and loadAdapter builds a ReportPagerAdapter
 * from it. The filter dialog reports back through filterSelected or clearBookFilterListener, and
 * both rebuild the adapter from the stored full list, so filters never stack. Connectivity changes
 * only show or hide a banner.
 */
package com.meltalio.core

import adapters.ReportPagerAdapter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import callbacks.ActivityFeedCallBack
import callbacks.RewardFilterCallBack
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker
import com.treebo.internetavailabilitychecker.InternetConnectivityListener
import fragments.RewardFilterDialogFragment
import maneger.ActivityFeedInfo
import model.UserPlayBookInfo
import pref.UserPreference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReportActivity : BaseActivity(),InternetConnectivityListener, View.OnClickListener, ActivityFeedCallBack,
    RewardFilterCallBack {

    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout
    private lateinit var mErrorMsgTextView: TextView
    private lateinit var mErrorRelative: RelativeLayout
    private lateinit var mTryAgainButton: Button
    private var mInternetAvailabilityChecker: InternetAvailabilityChecker? = null
    private lateinit var mAnimationView: LottieAnimationView
    private lateinit var mFullScreen: LinearLayout
    private lateinit var mNoInternetBox: RelativeLayout
    /**
     * Holds the last fetched full list, which is the source for every filter and for clearing a
     * filter.
     */
    private var mUserPlayBookInfos: MutableList<UserPlayBookInfo>  = mutableListOf()
    /**
     * Replaced with a new list on every filter call; loadAdapter receives this list.
     */
    private var mFilteredUserPlayBookInfos: MutableList<UserPlayBookInfo>  = mutableListOf()
    /**
     * Passed to the filter dialog each time it opens; set by filterSelected and reset by
     * clearBookFilterListener.
     */
    private var isFilterApplied  = false
    /**
     * Looked up with the same id as ivShare, so both names refer to one view, whose icon the
     * filter callbacks swap.
     */
    private  lateinit var ivFilter : ImageView
    override fun getLayoutRes(): Int {
        return R.layout.activity_leader_board
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first because the later steps use the lateinit views it assigns.
        initView()
        initToolBar()
        viewPagerChangeListenerUpdate()
        checkNetworkBeforeApiCall()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that initView added to the shared checker instance, so the checker
        // no longer calls back into this activity after it is destroyed.
        mInternetAvailabilityChecker?.removeInternetConnectivityChangeListener(this)

    }

    private fun initView() {
        mViewPager = findViewById(R.id.viewpager_leaderBoard)
        mTabLayout = findViewById(R.id.tabLayout_ladderBoard)
        mTabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.colorPrimary,theme));
        mErrorMsgTextView = findViewById(R.id.alert_message)
        mErrorRelative = findViewById(R.id.error_relative)
        mTryAgainButton = findViewById(R.id.try_again)
        mAnimationView = findViewById(R.id.animation_view)
        mNoInternetBox = findViewById(R.id.no_internet_box)
        mFullScreen = findViewById(R.id.full_screen)
        mAnimationView.visibility= View.VISIBLE
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance()
        mInternetAvailabilityChecker?.addInternetConnectivityListener(this)
        mTryAgainButton.setOnClickListener(this)
    }

    /**
     * The retry button is the only view given this listener; it hides the error panel, shows the
     * loading animation again and refetches.
     */
    override fun onClick(view: View) {
        mErrorRelative.visibility= View.GONE
        mFullScreen.visibility= View.VISIBLE
        mAnimationView.visibility= View.VISIBLE
        checkNetworkBeforeApiCall()
    }


    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        if (!isConnected) {
            mNoInternetBox.visibility= View.VISIBLE
        }else{
            mNoInternetBox.visibility= View.GONE
        }
    }



    private fun initToolBar() {
        val ivShare = findViewById<ImageView>(R.id.iv_share)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        ivFilter = findViewById<ImageView>(R.id.iv_share)
        ivShare.visibility = View.VISIBLE
        ivShare.setImageDrawable(resources.getDrawable(R.drawable.filter_icon,theme));
        // Picks the title, for example child name "Max" gives "Max's Reports", an empty name gives
        // "Your Reports", and a missing child detail or a null name gives "Reports".
        val firstName = if (UserPreference.getInstance(this).childDetail != null && UserPreference.getInstance(this).childDetail.child_name != null) {
            val name: String = UserPreference.getInstance(this).childDetail.child_name
            if (name.isEmpty()) "Your Reports" else "$name's Reports"
        } else {
            "Reports"
        }
        tvTitle.text = firstName
        ivBack.setOnClickListener {
            finish()
        }
        ivShare.setOnClickListener {
            // These labels must match the strings in filterSelected exactly, or no branch there
            // runs.
            val numberListRanges: List<String> = mutableListOf("Last 24 Hours","Last 3 Days","Last 7 Days","Last 30 Days","Last 365 Days")
            // Skips showing the dialog once the activity is finishing.
            if (!isFinishing) {
                val fragment = RewardFilterDialogFragment(this, numberListRanges, isFilterApplied)
                val fm: FragmentManager = supportFragmentManager
                fragment.show(fm, fragment.tag)
            }
        }

    }
    private fun showErrorMessage(error: String) {
        mErrorMsgTextView.text = error
        mErrorRelative.visibility = View.VISIBLE
        mFullScreen.visibility = View.GONE
        mAnimationView.visibility = View.GONE
    }

    /**
     * Goes straight to the fetch; connectivity is reported separately through
     * onInternetConnectivityChanged.
     */
    private fun checkNetworkBeforeApiCall() {
        fetchActivityFeedFromDB()
    }

    private fun viewPagerChangeListenerUpdate() {
        // Links both ways: swiping the pager moves the tab indicator, and tapping a tab moves the
        // pager.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabLayout))
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mViewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
    private fun loadAdapter(userPlayBookInfos: List<UserPlayBookInfo>) {
        val adapter = ReportPagerAdapter(
            supportFragmentManager,
            userPlayBookInfos as ArrayList<UserPlayBookInfo>
        )
        mViewPager.visibility = View.VISIBLE
        mAnimationView.visibility = View.GONE
        mAnimationView.pauseAnimation()
        mViewPager.adapter = adapter
        // Called after the adapter is set, so the tabs are built from the new adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager)

    }

    private fun fetchActivityFeedFromDB() {
        val activityFeedInfo = ActivityFeedInfo()
        activityFeedInfo.fetchActivityFeedFromDB(
            this,
            UserPreference.getInstance(this).getUserUid()
        )

    }

    override fun onActivityFeedBookSuccess(userPlayBookInfos: ArrayList<UserPlayBookInfo>) {
        mUserPlayBookInfos.clear()
        // Shows the new data unfiltered, even if isFilterApplied is still true.
        mUserPlayBookInfos = userPlayBookInfos
        loadAdapter(mUserPlayBookInfos)

    }

    override fun onFailure(error: String) {
        // The callback's error text is not shown; a fixed string resource is shown instead.
        val errorMsg = resources.getString(R.string.something_went_wrong)
        showErrorMessage(errorMsg)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun filterSelected(title: String?, position: Int) {
        isFilterApplied = true
        ivFilter.setImageDrawable(resources.getDrawable(R.drawable.filter_applied,theme))
        // A title that matches no branch leaves the pager unchanged, even though the flag and the
        // icon were already set.
        when (title) {
            "Last 24 Hours" -> {
                loadAdapter(getFilteredInfo(1))
            }
            "Last 3 Days" -> {
                loadAdapter(getFilteredInfo(3))
            }
            "Last 7 Days" -> {
                loadAdapter(getFilteredInfo(7))
            }
            "Last 30 Days" -> {
                loadAdapter(getFilteredInfo(30))
            }
            "Last 365 Days" -> {
                loadAdapter(getFilteredInfo(365))
            }
        }
    }

    override fun clearBookFilterListener() {
        isFilterApplied = false
        ivFilter.setImageDrawable(resources.getDrawable(R.drawable.filter_icon,theme))
        loadAdapter(mUserPlayBookInfos)

    }

    // Keeps only the entries dated after "now minus the given number of days"
    private fun getFilteredInfo(days : Int):List<UserPlayBookInfo>{
        val calendar = Calendar.getInstance()
        // Moves the cutoff back by whole calendar days, so days = 3 gives the same clock time
        // three dates earlier.
        calendar.add(Calendar.DATE, -days)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        // Formatting and then parsing again drops the milliseconds, so the cutoff is a whole
        // second.
        val date = sdf.parse(sdf.format(calendar.time))
        mFilteredUserPlayBookInfos.clear()
        // Keeps only entries strictly later than the cutoff, so an entry exactly at the cutoff is
        // dropped. Every entry's date must parse with this pattern, or parse throws.
        val filterList = mUserPlayBookInfos.filter { sdf.parse(it.date)!!.compareTo(date)>0 }
        mFilteredUserPlayBookInfos = filterList.toMutableList()
        return mFilteredUserPlayBookInfos
    }


}
