/*
 * Runs a subscription offer screen that shows a rotating review carousel and a list of plans, lets
 * the user pick one, and buys it through Google Play Billing. On start, a network check creates
 * the plan adapter and reads a comma-separated country list from Firebase Realtime Database; each
 * read of that list triggers a read of the plan node chosen by the device's country. Each plan
 * snapshot replaces newSubscription, picks a default plan, and asks Play Billing for live prices
 * that overwrite the stored ones before the adapter is refreshed. Tapping subscribe launches the
 * billing flow for the plan at pos. onPurchasesUpdated then stores the price, passes each purchase
 * to FireBaseSubscriptionManager and acknowledges it. Both database listeners are kept in fields
 * so they can be replaced on retry and removed in onDestroy.
 */
package com.meltalio.core

import Assemblers.Assembler

import adapters.NewSubscription2Adapter
import adapters.ReviewPagerAdapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import callbacks.RecyclerViewCallBack
import callbacks.SubscriptionCallBack

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import fragments.SubscriptionReEnforceDialogFragment

import java.util.Locale

import maneger.MailChimpManager

import me.relex.circleindicator.CircleIndicator

import model.NewSubscription
import model.NewSubscriptionDetail
import model.ReviewModel
import model.SubscriptionPrice

import pref.UserPreference

import subscription.FireBaseSubscriptionManager

import utils.CheckAll
import utils.CommonUtil
import utils.Util

/**
 * The activity is its own click handler, billing purchase listener, acknowledge listener,
 * product-details listener and SubscriptionCallBack, so every asynchronous result from these
 * sources comes back to this one instance and its shared fields.
 */
class NewSubscription2Activity : AppCompatActivity(), View.OnClickListener, SubscriptionCallBack,
    PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ProductDetailsResponseListener {
    /**
     * Built in initView. subscriptionCall and subscriptionLocalValue each call startConnection
     * before using it.
     */
    lateinit var billingClient: BillingClient
    private lateinit var indicator: CircleIndicator
    private lateinit var viewPager: ViewPager
    private lateinit var reviewPagerAdapter: ReviewPagerAdapter
    private lateinit var recyclerViewCallback: RecyclerViewCallBack
    private lateinit var adapter: NewSubscription2Adapter
    /**
     * Replaced as a whole on every plan snapshot from the database. Its plan entries are then
     * changed in place, when the selected flag is set and when live prices overwrite stored ones.
     */
    private var newSubscription = NewSubscription()
    /**
     * Index into newSubscription.plans of the chosen plan. The subscribe tap, onActivityResult and
     * onPurchasesUpdated all read it, so it must point at a loaded plan before any of them runs.
     */
    private var pos = 0
    /**
     * Read from the launching intent and used only by onBackPressed to choose where to go.
     */
    private var isFromSignUp = false
    /**
     * Filled from the database string with spaces removed. The device country is lowercased before
     * it is checked against this list, so entries must be lowercase to match. The same list
     * instance is also handed to the adapter.
     */
    private val ignoreYearlyCountries = mutableListOf<String>()
    /**
     * The reference and listener are kept together so the listener can be detached before a new
     * one is attached, and again in onDestroy.
     */
    private var ignoreYearlyRef: DatabaseReference? = null
    private var ignoreYearlyListener: ValueEventListener? = null
    /**
     * Kept for the same reason as the pair above. Without removal, each retry would stack another
     * listener that fires on every data change.
     */
    private var subscriptionRef: DatabaseReference? = null
    private var subscriptionListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_subscription2)
        // API 19 and 20 get a translucent status bar. From API 21 that flag is cleared and the
        // status bar is made transparent instead. The layout flags let content draw behind the
        // status bar on every version from 19.
        if (Build.VERSION.SDK_INT in 19..20) {
            CommonUtil.setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                true
            )
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        if (Build.VERSION.SDK_INT >= 21) {
            CommonUtil.setWindowFlag(
                this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false
            )
            window.statusBarColor = Color.TRANSPARENT
        }

        // With no extras, isFromSignUp stays false.
        val bundle = intent.extras
        if (bundle != null) {
            isFromSignUp = bundle.getBoolean("isFromSignUp")
        }

        // Any exception while building views or starting the fetch clears the stored user session,
        // resets the first-launch and books-read values, and restarts at customFireBaseActivity.
        // The flags clear the existing task so no back stack is left.
        try {
            initView()
            validateInternetAction()
        } catch (e: Exception) {
            UserPreference.getInstance(this@NewSubscription2Activity).clearWhenUserLogout()
            UserPreference.getInstance(this@NewSubscription2Activity).isFirstTimeLaunch(false)
            UserPreference.getInstance(this@NewSubscription2Activity).booksReadCount = 0
            val fireBaseIntent = Assembler.appAssembler.customFireBaseActivity
            fireBaseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(fireBaseIntent)
        }
    }

    private fun initView() {
        billingClient =
            BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        findViewById<RecyclerView>(R.id.rv_offer).layoutManager =
            LinearLayoutManager(this@NewSubscription2Activity, LinearLayoutManager.VERTICAL, false)
        viewPager = findViewById(R.id.viewPager)
        indicator = findViewById(R.id.indicator)
        // Four fixed reviews. The list order 1, 2, 4, 3 is the order in which the pager shows
        // them.
        val reviewModel1 = ReviewModel(
            "\"With this app, my child's reading and articulation have greatly improved.\"",
            R.drawable.image01
        )
        val reviewModel2 = ReviewModel(
            "\"My child earned recognition as the best reader in her class, with this app.\"",
            R.drawable.image02
        )
        val reviewModel3 = ReviewModel(
            "\"This app is changing my son into an academic wizard.\"",
            R.drawable.image03
        )
        val reviewModel4 = ReviewModel(
            "\"It makes the learning experience so much more fun.\"",
            R.drawable.image04
        )
        val reviewModelList = ArrayList<ReviewModel>()
        reviewModelList.add(reviewModel1)
        reviewModelList.add(reviewModel2)
        reviewModelList.add(reviewModel4)
        reviewModelList.add(reviewModel3)

        reviewPagerAdapter = ReviewPagerAdapter(this@NewSubscription2Activity, reviewModelList)
        viewPager.adapter = reviewPagerAdapter
        indicator.setViewPager(viewPager)
        // Captured and changed by the runnable below, so the page index lasts across posts.
        var currentPage = 0

        // A Handler built without a looper uses the current thread's looper, which is the main
        // thread here, so setCurrentItem runs on the UI thread.
        val handler = Handler()
        val update = object : Runnable {
            override fun run() {
                // With four reviews, the runs move to pages 1, 2, 3 and then 4, each with a smooth
                // scroll. From then on currentPage equals the count and no further page change is
                // made. The runnable still posts itself again every 3000 ms.
                val NUM_PAGES: Int = reviewPagerAdapter.count
                if (NUM_PAGES == currentPage) {
                    handler.removeCallbacks(this)
                } else {
                    viewPager.setCurrentItem(++currentPage, true)
                }
                handler.postDelayed(this, 3 * 1000.toLong())
            }
        }
        handler.postDelayed(update, 3 * 1000.toLong())

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.subscribe_tv).setOnClickListener(this)
        findViewById<Button>(R.id.btn_try_again).setOnClickListener(this)

        // Called by the adapter with the tapped row. It acts only once plans are loaded, then
        // stores the position, updates the subscribe button text and marks that plan as the
        // selected one.
        recyclerViewCallback = object : RecyclerViewCallBack {
            override fun positionSelected(positionSelected: Int) {
                if (newSubscription.plans != null && newSubscription.plans!!.size > pos) {
                    pos = positionSelected
                    //set product button selected
                    populateButtonTextDependOnPosition(pos)
                    productSelected(pos)
                }
            }
        }
    }

    /**
     * The subscribe branch expects newSubscription.plans to be loaded with a product_id at pos.
     * The !! operators throw if either is missing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.iv_close) {
            onBackPressed()
        } else if (id != null && id == R.id.subscribe_tv) {
            val productId = newSubscription.plans!!.get(pos).product_id
            subscriptionCall(productId!!)
            // The tag is sent as soon as the flow is started, before any purchase result is known.
            updateMailChimp("SUB_INITIATED")
        } else if (id != null && id == R.id.btn_try_again) {
            validateInternetAction()
        }
    }

    /**
     * A user who came from sign-up and is not logged in goes back to customFireBaseActivity. A
     * logged-in user with child details goes to mainTabActivity. Anyone else just leaves, because
     * finish runs in every case.
     */
    override fun onBackPressed() {
        if (isFromSignUp && !UserPreference.getInstance(this).isLoggedIn) {
            startActivity(Assembler.appAssembler.customFireBaseActivity)
        } else if (UserPreference.getInstance(this@NewSubscription2Activity).isLoggedIn && UserPreference.getInstance(
                this@NewSubscription2Activity
            ).childDetail != null
        ) {
            startActivity(Assembler.appAssembler.mainTabActivity)
        }
        finish()
    }

    /**
     * Detaches both database listeners so that later data changes do not call back into a
     * destroyed activity.
     */
    override fun onDestroy() {
        ignoreYearlyListener?.let { ignoreYearlyRef?.removeEventListener(it) }
        subscriptionListener?.let { subscriptionRef?.removeEventListener(it) }
        super.onDestroy()
    }

    /**
     * A true isSuccess means the loading state: error panel, content and close button hidden,
     * progress shown. errorMsg is used only when isSuccess is false, where it fills the error
     * panel that holds the retry button.
     */
    private fun setErrorHandleLayout(isSuccess: Boolean, errorMsg: String) {
        if (isSuccess) {
            findViewById<RelativeLayout>(R.id.rl_error).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_online_parent).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_close).visibility =
                View.GONE
            findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_alert).text = errorMsg
            findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.rl_online_parent).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_close).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.rl_error).visibility =
                View.VISIBLE
        }
    }

    /**
     * Called on each plan snapshot. It ends the loading state and shows the plan content and the
     * close button.
     */
    private fun setOnSuccessDataFetchFromDbToLayout() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_error).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_online_parent).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
    }

    /**
     * Opens a billing connection each time, queries only this subscription product, and launches
     * the purchase flow with the offer token of its first offer. If the query fails, returns
     * nothing or has no offer, nothing is launched and nothing is shown. The purchase outcome
     * arrives in onPurchasesUpdated.
     */
    private fun subscriptionCall(productId: String) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(listOf(product))
                        .build()
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams) { result, productDetailsList ->
                        if (result.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                            val productDetails = productDetailsList[0]
                            // Takes the first subscription offer. The safe calls give null when
                            // the product has no offer details, which skips the launch.
                            val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken
                            if (offerToken != null) {
                                val billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(
                                        listOf(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(offerToken)
                                                .build()
                                        )
                                    )
                                    .build()
                                billingClient.launchBillingFlow(this@NewSubscription2Activity, billingFlowParams)
                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                CommonUtil.showSnackbar(
                    this@NewSubscription2Activity,
                    getString(R.string.something_went_wrong)
                )
            }
        })
    }

    /**
     * Tags the stored user's email with the given tag, but only when MailChimp is enabled and a
     * profile with an email exists.
     */
    fun updateMailChimp(tag: String) {
        if (Assembler.appAssembler.isMailChimpEnable && UserPreference.getInstance(this).userProfile != null && UserPreference.getInstance(
                this
            ).userProfile.email_id != null
        ) {
            val email = UserPreference.getInstance(this).userProfile.email_id
            MailChimpManager.setTag(email, tag)
        }
    }

    /**
     * For any request code, a result that carries data stores the price of the plan at pos as
     * purchaseValue, provided plans are loaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (newSubscription.plans != null) {
                UserPreference.getInstance(this).purchaseValue =
                    newSubscription.plans!!.get(pos).price

            }
        }
    }

    /**
     * A success for a logged-in user shows the reinforcement dialog. A failure, or a user who is
     * not logged in, is sent to customFireBaseActivity with isFromSignUp set, in a cleared task,
     * and this activity finishes.
     */
    override fun isSubscriptionSuccess(success: Boolean) {
        if (success && UserPreference.getInstance(this).isLoggedIn) {
            val reEnforceDialogFragment: SubscriptionReEnforceDialogFragment =
                SubscriptionReEnforceDialogFragment.getInstance()
            reEnforceDialogFragment.show(
                supportFragmentManager, "SubscriptionReEnforceDialogFragment"
            )
        } else {
            val fireBaseIntent = Assembler.appAssembler.customFireBaseActivity
            fireBaseIntent.putExtra("isFromSignUp", true)
            fireBaseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(fireBaseIntent)
            finish()
        }
    }

    /**
     * On OK, each purchase gets a stored price (the plan price at pos is used only if no
     * purchaseValue exists yet), is passed to FireBaseSubscriptionManager together with the plan's
     * duration, and is then acknowledged. A user cancel shows the generic error snackbar. Other
     * response codes are ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                if (UserPreference.getInstance(this).purchaseValue == null) {
                    UserPreference.getInstance(this).purchaseValue =
                        newSubscription.plans!!.get(pos).price
                }
                FireBaseSubscriptionManager(
                    this,
                    -1,
                    purchase,
                    this,
                    UserPreference.getInstance(this).purchaseValue,
                    newSubscription.plans!!.get(pos).duration_in_months?.toLong()!!.toInt()
                )
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            CommonUtil.showSnackbar(this, getString(R.string.something_went_wrong))
        }
    }

    /**
     * The acknowledgement result is only logged. Its response code does not change anything.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.i("AcknowledgePurchase", "" + billingResult.debugMessage)
    }

    /**
     * Only purchases that are in the PURCHASED state and not yet acknowledged are sent for
     * acknowledgement. Pending or already acknowledged purchases are skipped. The response goes to
     * onAcknowledgePurchaseResponse.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                this@NewSubscription2Activity
            )
        }
    }

    /**
     * When online, it creates a fresh adapter with an empty plan list, the shared country list and
     * the selection callback, starts the database chain and shows the loading state. When offline,
     * it shows the error panel, whose retry button calls this method again.
     */
    private fun validateInternetAction() {
        if (CheckAll.isNetWorkStatusAvailable(this@NewSubscription2Activity)) {
            adapter = NewSubscription2Adapter(
                this,
                ArrayList(), ignoreYearlyCountries,
                recyclerViewCallback
            )
            findViewById<RecyclerView>(R.id.rv_offer).adapter = adapter
            // fetch isIgnoreYearlyPlan
            fetchSpecialCountryIgnoreYearlySubscriptionFromDB()
            setErrorHandleLayout(true, getString(R.string.no_internet_connection1))
        } else {
            setErrorHandleLayout(false, getString(R.string.no_internet_connection1))
        }
    }


    /**
     * Reads special_countries/ignoreYearly as one comma-separated value. For example, "in, pk"
     * becomes "in,pk" and then the list ["in", "pk"]. If the node is absent, the null value turns
     * into the string "null", giving ["null"]. Every change to the node, and also a cancelled
     * read, leads to a new plan fetch.
     */
    private fun fetchSpecialCountryIgnoreYearlySubscriptionFromDB() {
        val databaseReference = FirebaseDatabase.getInstance()
            .reference
            .child("special_countries")
            .child("ignoreYearly")
        // Detaches the listener from any earlier call so retries do not leave several listeners
        // attached.
        ignoreYearlyListener?.let { ignoreYearlyRef?.removeEventListener(it) }
        ignoreYearlyRef = databaseReference
        ignoreYearlyListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val rawValue = dataSnapshot.value.toString()
                    .replace(" ", "")
                val listOfCountries = rawValue.split(",")
                ignoreYearlyCountries.clear()
                ignoreYearlyCountries.addAll(listOfCountries)
                fetchNewSubscriptionFromDB()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                fetchNewSubscriptionFromDB()
            }
        })
    }

    /**
     * Chooses the plan node by country. For example, a device code "IN" becomes "in". If "in" is
     * in the ignore list, plans come from non_renewable_subscription and the button reads
     * start_subscription. Otherwise they come from new_subscription. Locale.ROOT keeps the
     * lowercase result the same whatever the device language is.
     */
    private fun fetchNewSubscriptionFromDB() {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val countryCode = Util.getCountryCode(this@NewSubscription2Activity)
        var databaseReference: DatabaseReference
        val ignoreYearlySubscriptionCountryCode = ignoreYearlyCountries
        if (ignoreYearlySubscriptionCountryCode.contains(countryCode.lowercase(Locale.ROOT))) {
            databaseReference = firebaseDatabase.reference.child("non_renewable_subscription")
            findViewById<TextView>(R.id.subscribe_tv).text =
                getString(R.string.start_subscription)
        } else {
            databaseReference = firebaseDatabase.reference.child("new_subscription")
        }
        // Replaces the previous plan listener, because each update of the country list calls this
        // method again.
        subscriptionListener?.let { subscriptionRef?.removeEventListener(it) }
        subscriptionRef = databaseReference
        subscriptionListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                setOnSuccessDataFetchFromDbToLayout()
                // The !! throws if the node has no value or cannot be mapped to NewSubscription.
                newSubscription = dataSnapshot
                    .getValue(NewSubscription::class.java)!!
                // A default plan is chosen from the stored data first, so something is selected
                // before live prices arrive.
                checkAndPopulateDefaultPlanSelect()

                val productDetails = ArrayList<String>()
                newSubscription.plans.forEach { plan ->
                    productDetails.add(plan.product_id)
                }

                // Live prices are requested only while online. Offline, the default selection runs
                // again and the stored prices stay.
                if (CheckAll.isNetWorkStatusAvailable(this@NewSubscription2Activity)) {
                    subscriptionLocalValue(productDetails)
                } else {
                    checkAndPopulateDefaultPlanSelect()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * Builds one SUBS product entry for each plan's product id and queries them all in one
     * asynchronous call. The results go to onProductDetailsResponse on this activity.
     */
    fun queryProductDetails(productIds: ArrayList<String>) {
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        productIds.forEach { productId ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            productList.add(product)
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this)
    }

    /**
     * Hands the adapter the current plans and the country list, so row selection and prices both
     * come from newSubscription.
     */
    private fun populateSubscription() {
        var plans = newSubscription.plans
        adapter.update(plans, ignoreYearlyCountries)
    }

    /**
     * Sets selected to true only on the plan whose index equals selectedPosition and clears it on
     * all others, then refreshes the adapter. An out-of-range index leaves no plan selected.
     */
    private fun productSelected(selectedPosition: Int) {
        val plans = newSubscription.plans
        for (i in plans!!.indices) {
            newSubscription.plans!!.get(i).selected = i == selectedPosition
        }
        populateSubscription()
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        // The work is posted to the UI thread because it ends by updating the adapter.
        runOnUiThread {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                var productDetailsMap = emptyMap<String, ProductDetails>()
                if (productDetailsList.isNotEmpty()) {
                    productDetailsMap = productDetailsList.associateBy { it.productId }
                    val mutableListOfSubscriptionPrice = mutableListOf<SubscriptionPrice>()
                    productDetailsList?.forEach { skuDetail ->
                        val productDetails = productDetailsMap[skuDetail.productId]
                        // Uses the last pricing phase of the first offer, which is the recurring
                        // price after any intro phases. For example, phases of "$0.99" then
                        // "$9.99" give "$9.99".
                        var productPrice =    productDetails?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice
                        if (productPrice != null) {
                            val subscriptionPrice = SubscriptionPrice(productPrice, skuDetail.productId)
                            // A price reading "free", in any letter case, is dropped, so that plan
                            // keeps its stored database price.
                            if (!productPrice.equals("free", ignoreCase = true)) {
                                mutableListOfSubscriptionPrice.add(subscriptionPrice)
                            }
                        }

                    }
                    // Copies each live price onto every plan with the same product_id. Plans with
                    // no match keep their database price.
                    mutableListOfSubscriptionPrice.forEach {
                        newSubscription.plans?.forEachIndexed { index, detail ->
                            if (it.productId == detail.product_id && !it.price.equals(
                                    "free",
                                    ignoreCase = true
                                )
                            ) {
                                newSubscription.plans!![index].price = it.price
                            }
                        }
                    }
                    // The adapter is refreshed only when at least one product came back. An empty
                    // result leaves the stored prices on screen.
                    populateSubscription()
                }
            } else {
                CommonUtil.showSnackbar(this, getString(R.string.something_went_wrong))
            }
        }

    }
    /**
     * Opens a billing connection and queries prices only once setup returns OK. A dropped
     * connection shows the generic error snackbar.
     */
    fun subscriptionLocalValue(productDetails: ArrayList<String>) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails(productDetails)
                }
            }

            override fun onBillingServiceDisconnected() {
                CommonUtil.showSnackbar(
                    this@NewSubscription2Activity,
                    getString(R.string.something_went_wrong)
                )
            }
        })
    }

    /**
     * Selects the first plan flagged isIs_default, so a flag on index 1 gives pos 1. With no flag,
     * the last plan is used, so three plans give pos 2. With an empty list, the size check 0 > 0
     * fails, nothing is selected, and pos keeps its value.
     */
    private fun checkAndPopulateDefaultPlanSelect() {
        var isFoundPlanIsDefaultSelect = false
        if (newSubscription.plans != null) {
            val plans = newSubscription.plans
            for ((index, plan) in plans.withIndex()) {
                if (newSubscription.plans!!.get(index).isIs_default) {
                    isFoundPlanIsDefaultSelect = true
                    pos = index
                    break
                }
            }
        }

        if (isFoundPlanIsDefaultSelect) {
            if (newSubscription.plans != null && newSubscription.plans!!.size > pos) {
                //set product button selected
                populateButtonTextDependOnPosition(pos)
                productSelected(pos)
            }
        } else {
            if (newSubscription.plans != null && newSubscription.plans!!.size > pos) {
                //make last plan in list default select
                pos = newSubscription.plans!!.size - 1
                populateButtonTextDependOnPosition(pos)
                productSelected(pos)
            }
        }
    }

    /**
     * When plans are loaded, it stores position in pos and sets the subscribe button text to that
     * plan's button_text.
     */
    private fun populateButtonTextDependOnPosition(position: Int) {
        if (newSubscription.plans != null && newSubscription.plans!!.size > pos) {
            pos = position
            findViewById<TextView>(R.id.subscribe_tv).text =
                newSubscription.plans!!.get(pos).button_text
        }
    }
}
