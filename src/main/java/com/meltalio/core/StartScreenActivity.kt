/*
 * Runs a start screen that shows a carousel of entries read from the "start_screen" node of
 * Firebase Realtime Database. onCreate makes the status bar transparent and binds the views. It
 * then takes a default next screen from Assembler, starts a subscription check that can replace
 * that screen, and loads the carousel if the network is available. The layout switches between
 * three states: loading (progress bar only), error (message and try-again button) and loaded
 * (pager and explore button). Loaded entries feed a ViewPager adapter and a 5-second timer that
 * advances pages until onDestroy.
 */
package com.meltalio.core

import Assemblers.Assembler
import adapters.StartScreenPagerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.Timer
import java.util.TimerTask
import me.relex.circleindicator.CircleIndicator
import model.StartScreenCarausal
import utils.CheckAll
import utils.CommonUtil

class StartScreenActivity : BaseActivity(), View.OnClickListener {

    private var mStartScreenPagerAdapter: StartScreenPagerAdapter? = null

    private var mViewPager: ViewPager? = null

    /**
     * Rebuilt on each successful read; the element type is nullable because getValue can return
     * null for a child.
     */
    private var mScreenCarausals: ArrayList<StartScreenCarausal?>? = null

    private var mCircleIndicator: CircleIndicator? = null

    /**
     * Created in autoSlider and cancelled only in onDestroy.
     */
    private var timer: Timer? = null

    private var mProgressBar: ProgressBar? = null

    private var mErrorRelative: RelativeLayout? = null

    private var mNonErrorRelative: RelativeLayout? = null

    private var mTryAgainButton: Button? = null

    private var mErrorMsgTextView: TextView? = null

    private var mExploreTv: TextView? = null

    private var mSignInTextView: TextView? = null

    private var mContext: Context? = null

    /**
     * Destination of the explore button: it starts as the parent ad activity and becomes the
     * custom Firebase activity if the subscription query returns a purchase.
     */
    private var mParentScreenIntent: Intent? = null

    private lateinit var billingClient: BillingClient


    override fun getLayoutRes(): Int {
        return R.layout.activity_start_screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // On API 19–20 the translucent status flag is set. From 21 the flag is cleared and the bar
        // colour is made transparent instead, so the fullscreen layout shows behind it in both
        // cases.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            CommonUtil.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= 21) {
            CommonUtil.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.statusBarColor = Color.TRANSPARENT
        }
        // Must run before validateInternetAction, because the layout-state helpers and click
        // handling use the fields it fills.
        initView()
        mParentScreenIntent = Assembler.appAssembler.getParentAdActivity()
        // The billing work is asynchronous, so the network check and carousel load start without
        // waiting for it.
        fetchSubscriptionDetails()
        validateInternetAction()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_next -> {
                // Uses whatever intent the field holds at tap time, so the default screen opens if
                // the subscription query has not finished yet.
                startActivity(mParentScreenIntent)
                finish()
            }
            R.id.try_again -> validateInternetAction()
            R.id.tv_sign_in -> {

                val customFirebaseAct = Assembler.appAssembler.getCustomFireBaseActivity()
                customFirebaseAct.putExtra("isSignInFirst", true)
                startActivity(customFirebaseAct)
                finish()
            }
        }
    }

    private fun initView() {
        mExploreTv = findViewById(R.id.tv_next)
        mErrorMsgTextView = findViewById(R.id.alert_message)
        mViewPager = findViewById(R.id.pager)
        mProgressBar = findViewById(R.id.progressBar)
        mErrorRelative = findViewById(R.id.error_relative);
        mNonErrorRelative = findViewById(R.id.non_error_layout)
        mTryAgainButton = findViewById(R.id.try_again)
        mCircleIndicator = findViewById(R.id.indicator)
        mSignInTextView = findViewById(R.id.tv_sign_in)
        mSignInTextView?.setOnClickListener(this)
        mExploreTv?.setOnClickListener(this)
        mTryAgainButton?.setOnClickListener(this)
    }

    private fun validateInternetAction() {
        // When online, the read starts and the loading state is shown at once; the message
        // argument is not used in that branch. When offline, the error panel appears, and its
        // try-again button calls back into this method.
        if (CheckAll.isNetWorkStatusAvailable(mContext)) {
            fetchStartScreenDataFromDb()
            val msg = getString(R.string.no_internet_connection)
            setErrorHandleLayout(true, msg)
        } else {
            val msg = getString(R.string.no_internet_connection)
            setErrorHandleLayout(false, msg)
        }
    }

    /**
     * isSuccess true means "loading", not "loaded": only the progress bar stays visible. The
     * loaded state is set separately once data arrives.
     */
    private fun setErrorHandleLayout(isSuccess: Boolean, errorMsg: String) {
        if (isSuccess) {
            mErrorRelative?.visibility = View.GONE
            mExploreTv?.visibility = View.GONE
            mNonErrorRelative?.visibility = View.GONE
            mProgressBar?.visibility = View.VISIBLE
        } else {
            mErrorMsgTextView?.text = errorMsg
            mProgressBar?.visibility = View.GONE
            mExploreTv?.visibility = View.GONE
            mNonErrorRelative?.visibility = View.GONE
            mErrorRelative?.visibility = View.VISIBLE
        }
    }

    private fun setOnSuccessDataFetchFromDbToLayout() {
        mProgressBar?.visibility = View.GONE
        mErrorRelative?.visibility = View.GONE
        mExploreTv?.visibility = View.VISIBLE
        mNonErrorRelative?.visibility = View.VISIBLE
    }

    private fun fetchStartScreenDataFromDb() {
        val database = FirebaseDatabase.getInstance()
        val databaseRef = database.reference.child("start_screen")
        // A one-time read, so later database changes do not refresh the pager while the screen is
        // open.
        databaseRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A new list on each read means a retry replaces the earlier entries rather than
                // appending to them; children keep the snapshot's order.
                mScreenCarausals = ArrayList()
                val iterator = dataSnapshot.children.iterator()
                while (iterator.hasNext()) {
                    val carausal = iterator.next().getValue(StartScreenCarausal::class.java)
                    mScreenCarausals!!.add(carausal)
                }
                // The visibility switch happens before the pager is built, so an empty node still
                // shows the loaded layout with no pages.
                setOnSuccessDataFetchFromDbToLayout()
                setUpViewPager()
            }

            override fun onCancelled(databaseError: DatabaseError) {

                val error = getString(R.string.error)
                // Any cancelled read shows the error panel with the generic error string, and
                // try-again restarts the read.
                setErrorHandleLayout(false, error)
            }
        })
    }


    private fun setUpViewPager() {
        if (mScreenCarausals != null) {
            mStartScreenPagerAdapter = StartScreenPagerAdapter(
                supportFragmentManager,
                mScreenCarausals!!
            )
            mViewPager?.adapter = mStartScreenPagerAdapter
            mCircleIndicator?.setViewPager(mViewPager)
            autoSlider()
        }

    }

    private fun autoSlider() {
        val activity = this
        val task = object : TimerTask() {
            // TimerTask runs on the timer's own thread, so the page change is posted to the pager
            // to run on the UI thread.
            override fun run() {

                activity.mViewPager?.post(Runnable {
                    // The size is read when the post runs, and an empty list skips the change.
                    // Example: with 3 entries on page 2, (2+1)%3 = 0 wraps back to the first page.
                    val size = mScreenCarausals?.size ?: 0
                    if (size > 0) {
                        mViewPager?.setCurrentItem(
                            (mViewPager!!.currentItem + 1) % size
                        )
                    }
                })
            }
        }
        timer = Timer()
        // The first advance comes after 5000 ms, then one every 5000 ms.
        timer!!.schedule(task, 5000, 5000)
    }


    override fun onDestroy() {
        // Cancelling stops further ticks, so no page changes are posted once the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        finish()
    }

    private fun fetchSubscriptionDetails() {
        // Purchase updates are ignored; only the one-off query below affects this screen.
        val purchaseUpdatedListener =
            PurchasesUpdatedListener { _: BillingResult, _: MutableList<Purchase>? -> }
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchaseUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // If setup fails or the service disconnects, nothing changes and the default
                // destination stays.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    val queryPurchasesParams =
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult: BillingResult, list: List<Purchase> ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // The loop body never looks at the purchase, so one or many
                            // subscription purchases give the same result: the destination
                            // switches.
                            for (purchase in list) {
                                mParentScreenIntent = Assembler.appAssembler.getCustomFireBaseActivity()

                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }
}
