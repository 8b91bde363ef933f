/*
 * Shows subscription plans and a promo carousel read from the Firebase node "new_subscription",
 * and runs the Play Billing purchase for the plan the user taps. Loading starts in onCreate
 * through validateInternetAction, which switches between the progress, error and content layouts.
 * Each database change refills the list adapter, rebuilds the auto-sliding pager, then asks Play
 * Billing for SKU details of every plan's product_id. A row tap stores its index in pos and
 * launches the billing flow for that one product; onPurchasesUpdated reads pos again to pick price
 * and duration, hands each purchase to FireBaseSubscriptionManager and acknowledges it.
 */
package com.meltalio.core

import Assemblers.Assembler

import adapters.NewSubscriptionAdapter
import adapters.NewSubscriptionPagerAdapter

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callbacks.RecyclerViewCallBack
import callbacks.SubscriptionCallBack

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import fragments.SubscriptionReEnforceDialogFragment

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_new_subscription.*

import maneger.MailChimpManager

import model.NewSubscription

import pref.UserPreference

import subscription.FireBaseSubscriptionManager

import utils.CheckAll
import utils.CommonUtil

/**
 * Serves as its own click listener, subscription-result callback, purchases listener and
 * acknowledge listener, so every billing and subscription result comes back to this instance.
 */
class NewSubscriptionActivity : AppCompatActivity(), View.OnClickListener,
    SubscriptionCallBack, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Built once in initView with this activity as the purchases listener; every later
     * startConnection reuses it, and the inner listener reaches it through its activity reference,
     * so it is not private.
     */
    lateinit var billingClient: BillingClient
    private lateinit var mAdapter: NewSubscriptionAdapter
    private lateinit var mPagerAdapter: NewSubscriptionPagerAdapter
    /**
     * Index into mNewSubscription.plans of the last tapped row; it is set before the billing flow
     * starts and read after it ends, so it must still point at the plan the user chose.
     */
    private var pos = 0
    private lateinit var recyclerViewCallback: RecyclerViewCallBack
    private var timer: Timer? = null
    /**
     * The reference and listener are kept together so a refetch or onDestroy can detach the
     * earlier listener.
     */
    private var subscriptionRef: DatabaseReference? = null
    private var subscriptionListener: ValueEventListener? = null
    /**
     * Starts empty and is replaced as a whole on each database change.
     */
    var mNewSubscription: NewSubscription = NewSubscription()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_subscription)
        initView()
        validateInternetAction()
    }

    /**
     * On success a signed-out user is sent to the activity from Assembler and a signed-in user
     * sees the reinforcement dialog; a false result does nothing.
     */
    override fun isSubscriptionSuccess(isSuccess: Boolean) {
        if (isSuccess && !UserPreference.getInstance(this).isLoggedIn()) {
            val intent = Assembler.appAssembler.getCustomFireBaseActivity()
            startActivity(intent)
        } else if (isSuccess) {
            val fragment = SubscriptionReEnforceDialogFragment.getInstance()
            val fragmentManager = supportFragmentManager
            fragment.show(fragmentManager, "SubscriptionReEnforceDialogFragment")
        }
    }

    /**
     * Any returned intent data stores the price of plan pos as the purchase value, whatever
     * requestCode or resultCode is, provided plans is set.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && mNewSubscription.plans != null) {
            UserPreference.getInstance(this).setPurchaseValue(mNewSubscription.plans.get(pos).price)
        }
    }

    /**
     * A null view or an unknown id falls through every branch and nothing happens.
     */
    override fun onClick(view: View?) {
        val viewId = view?.id
        if (viewId != null && viewId == R.id.tv_terms) {
            openPrivacyAndTermsActivity(0)
        } else if (viewId != null && viewId == R.id.tv_privacy_policy) {
            openPrivacyAndTermsActivity(1)
        } else if (viewId != null && viewId == R.id.btn_try_again) {
            // Retry runs the same online check and fetch as onCreate.
            validateInternetAction()
        } else if (viewId != null && viewId == R.id.iv_close) {
            onBackPressed()
        }
    }

    /**
     * Closes the screen outright; iv_close routes here as well.
     */
    public override fun onBackPressed() {
        finish()
    }

    /**
     * For an OK result, each purchase gets the price of plan pos only when no purchase value is
     * stored yet, then goes to FireBaseSubscriptionManager with this activity as callback and the
     * plan's month count, then to acknowledgement. A user cancel shows a snackbar; other response
     * codes show nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            for (purchase in purchaseList) {
                if (UserPreference.getInstance(this).getPurchaseValue() == null) {
                    UserPreference.getInstance(this).setPurchaseValue(mNewSubscription.plans.get(pos).price)
                }

                FireBaseSubscriptionManager(
                    this,
                    -1,
                    purchase,
                    this,
                    UserPreference.getInstance(this).getPurchaseValue(),
                    mNewSubscription.plans.get(pos).duration_in_months.toInt()
                )
                // handlePurchase skips purchases that are pending or already acknowledged.
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            CommonUtil.showSnackbar(this, getString(R.string.something_went_wrong))
        }
    }

    /**
     * Only logs the acknowledge result; a failed acknowledgement is not retried here.
     */
    public override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.i("AcknowledgePurchase", "" + billingResult.debugMessage)
    }

    public override fun onDestroy() {
        if (timer != null && timer != null)
            timer!!.cancel()
        // Detaching the database listener stops later changes from updating views of a destroyed
        // activity.
        subscriptionListener?.let { subscriptionRef?.removeEventListener(it) }
        super.onDestroy()
    }

    private fun initView() {
        // Play Billing needs enablePendingPurchases before build; purchase updates from any flow
        // launched with this client arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        tv_terms.setOnClickListener(this)
        tv_privacy_policy.setOnClickListener(this)
        btn_try_again.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        // pos is saved before subscriptionCall so the purchase callbacks later read the same plan;
        // the "SUB_INITIATED" tag is sent at once, before billing answers.
        recyclerViewCallback = object : RecyclerViewCallBack {
            override fun positionSelected(positionSelected: Int) {
                pos = positionSelected
                subscriptionCall(mNewSubscription.plans.get(positionSelected).product_id)
                updateMailChimp("SUB_INITIATED")
            }
        }
    }

    /**
     * Keeps a live listener, so each later change to the node runs onDataChange again; any earlier
     * listener is removed first so retries do not stack listeners.
     */
    private fun fetchNewSubscriptionFromDB() {
        val db = FirebaseDatabase.getInstance()
        val myRef = db.reference.child("new_subscription")
        subscriptionListener?.let { subscriptionRef?.removeEventListener(it) }
        subscriptionRef = myRef
        subscriptionListener = myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                setOnSuccessDataFetchFromDbToLayout()
                // The !! throws a NullPointerException when the node holds no value.
                mNewSubscription = dataSnapshot.getValue(NewSubscription::class.java)!!
                // Plans are shown from database data right away, before any SKU details arrive.
                populateSubscription()
                populatePager()
                val list = ArrayList<String>()
                for (value in mNewSubscription.plans) {
                    list.add(value.product_id)
                }
                // Online, SKU details are queried for every product id; offline, the list is just
                // refreshed again from database data.
                if (CheckAll.isNetWorkStatusAvailable(this@NewSubscriptionActivity)) {
                    subscriptionLocalValue(list)
                } else {
                    populateSubscription()
                }
            }

            override fun onCancelled(error: DatabaseError) {

            }
        })
    }

    /**
     * Online, a fresh empty adapter is attached before listening starts, and true here selects the
     * loading layout, not a success state; offline, the error panel shows the message.
     */
    private fun validateInternetAction() {
        if (CheckAll.isNetWorkStatusAvailable(this)) {
            mAdapter = NewSubscriptionAdapter(this, ArrayList(), recyclerViewCallback)
            recyclerView.adapter = mAdapter
            fetchNewSubscriptionFromDB()
            setErrorHandleLayout(true, getString(R.string.no_internet_connection1))
        } else {
            setErrorHandleLayout(false, getString(R.string.no_internet_connection1))
        }
    }

    /**
     * Both branches hide top, bottom and close views; true leaves only the progress bar visible,
     * false leaves only the error panel with its text.
     */
    private fun setErrorHandleLayout(isSuccess: Boolean, errorMsg: String) {
        if (isSuccess) {
            rl_error.visibility = View.GONE
            ll_bottom.visibility = View.GONE
            ll_top.visibility = View.GONE
            iv_close.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        } else {
            tv_alert.text = errorMsg
            progressBar.visibility = View.GONE
            ll_bottom.visibility = View.GONE
            ll_top.visibility = View.GONE
            iv_close.visibility = View.GONE
            rl_error.visibility = View.VISIBLE
        }
    }

    private fun setOnSuccessDataFetchFromDbToLayout() {
        progressBar.visibility = View.GONE
        rl_error.visibility = View.GONE
        ll_bottom.visibility = View.VISIBLE
        ll_top.visibility = View.VISIBLE
        iv_close.visibility = View.VISIBLE
    }

    /**
     * Also the fallback whenever billing data cannot be had, so plans show without SKU details.
     */
    internal fun populateSubscription() {
        mAdapter.update(mNewSubscription.plans)
    }

    /**
     * Connection listener for the price query; it holds the product ids and the activity so its
     * callbacks can reach billingClient and mAdapter.
     */
    private inner class SubscriptionLocalValueListener  : BillingClientStateListener {

        private lateinit var productIdList: ArrayList<String>
        private lateinit var activity: NewSubscriptionActivity


        constructor(list: ArrayList<String>, activity: NewSubscriptionActivity ) {
            productIdList = list
            this.activity = activity
        }

            /**
             * Two steps: the connection result, then one SUBS query for all product ids. A non-OK
             * result at either step falls back to populateSubscription; runOnUiThread keeps the
             * adapter updates on the main thread.
             */
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                activity.runOnUiThread {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        val params = SkuDetailsParams.newBuilder()
                        params.setSkusList(productIdList).setType(BillingClient.SkuType.SUBS)
                        // Query product details
                        activity.billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetails ->
                            activity.runOnUiThread {
                                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                    (activity.mAdapter as NewSubscriptionAdapter).setSkuDetails(skuDetails)
                                } else
                                    activity.populateSubscription()
                            }
                        }
                    } else
                        activity.populateSubscription()
                }
            }

            /**
             * A dropped connection also falls back to database-only plans.
             */
            override fun onBillingServiceDisconnected() {
                activity.populateSubscription()
            }
        }

    /**
     * The target activity receives 0 for terms and 1 for privacy in the "type" extra.
     */
    private fun openPrivacyAndTermsActivity(type: Int) {
        val intent = Assembler.appAssembler.getPrivacyAndTermsActivity()
        intent.putExtra("type", type)
        startActivity(intent)
    }

    /**
     * Only purchased, not-yet-acknowledged purchases are acknowledged; the answer arrives in
     * onAcknowledgePurchaseResponse.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), this)
        }
    }


    /**
     * Each tap opens a connection and queries just this product id; the first SKU detail returned
     * launches the billing flow, whose outcome comes back in onPurchasesUpdated.
     */
    private fun subscriptionCall(productId: String) {
        val activity = this@NewSubscriptionActivity
        billingClient.startConnection(object : BillingClientStateListener {
            // The setup result is not checked; a failed setup shows up as a null or empty list,
            // which takes the error branch.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val skuList = ArrayList<String>()
                skuList.add(productId)
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                    activity.runOnUiThread {
                        // An exception while building or launching the flow only shows the toast,
                        // without the dismiss tag.
                        try {
                            if (skuDetailsList != null && !skuDetailsList.isEmpty() && skuDetailsList.size > 0) {
                                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(
                                    skuDetailsList[0]
                                ).build()
                                billingClient.launchBillingFlow(activity, billingFlowParams)
                            } else {
                                updateMailChimp("SUB_DISMISS_OR_SOAI")
                                CommonUtil.toastShow(
                                    activity,
                                    activity.getString(R.string.something_went_wrong)
                                )
                            }
                        } catch (npe: NullPointerException) {
                            CommonUtil.toastShow(
                                activity,
                                activity.getString(R.string.something_went_wrong)
                            )
                        } catch (ex: Exception) {
                            CommonUtil.toastShow(
                                activity,
                                activity.getString(R.string.something_went_wrong)
                            )
                        }
                    }
                }
            }

            // A dropped connection tags "SUB_DISMISS_OR_SOAI" and shows the error toast.
            override fun onBillingServiceDisconnected() {
                updateMailChimp("SUB_DISMISS_OR_SOAI")
                CommonUtil.toastShow(
                    activity,
                    activity.getString(R.string.something_went_wrong)
                )
            }
        })
    }


    /**
     * SubscriptionLocalValueListener runs the query once the connection is set up.
     */
    private fun subscriptionLocalValue(productIdList: ArrayList<String>) {
        billingClient.startConnection(SubscriptionLocalValueListener(productIdList, this))
    }

    /**
     * Without carausal data, no pager is built and no timer starts; otherwise the pager resets to
     * page 0, the indicator is bound and the slider restarts.
     */
    private fun populatePager() {
        if (mNewSubscription.carausal != null) {
            mPagerAdapter = NewSubscriptionPagerAdapter(supportFragmentManager, mNewSubscription.carausal)
            view_pager.adapter = mPagerAdapter
            view_pager.setCurrentItem(0)
            indicator.setViewPager(view_pager)
            autoSlider()
        }
    }

    /**
     * Every 5000 ms after an initial 5000 ms delay, the pager moves one page and wraps: with 3
     * items, page 2 goes to 0. The Timer thread posts the change to view_pager so it happens on
     * the UI thread.
     */
    private fun autoSlider() {
        val task = object : TimerTask() {
            override fun run() {
                view_pager.post { view_pager.currentItem = (view_pager.currentItem + 1) % mNewSubscription.carausal.size }
            }
        }

        // This will create a new Thread
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(task, 5000L, 5000L)
    }

    /**
     * The tag is sent only when MailChimp is enabled and a profile with an email exists; otherwise
     * it is skipped silently.
     */
    internal fun updateMailChimp(tag: String) {
        if (Assembler.appAssembler.isMailChimpEnable() && UserPreference.getInstance(this)
                .getUserProfile() != null && UserPreference.getInstance(this)
                .getUserProfile().email_id != null
        ) {
            val email_id = UserPreference.getInstance(this)
                .getUserProfile().email_id
            MailChimpManager.setTag(email_id, tag)
        }
    }
}
