/*
 * Waits for the Play Billing client to connect, asks the store for subscription details for the
 * given product ids, writes each returned price onto the activity's plan with the same product id,
 * and then calls the activity's populateSubscription. The activity owns the billing client and the
 * plan list, and this listener only queries the client and changes plan prices.
 * populateSubscription is also called when the service disconnects, and then the plans keep
 * whatever prices they already had.
 */
package com.meltalio.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import model.NewSubscriptionDetail
import model.SubscriptionPrice
import org.json.JSONObject

class NewSubscriptionActivitySubscriptionLocalValueClosure(private val productIds: ArrayList<String>,
                                     private val activity: NewSubscriptionActivity
): BillingClientStateListener {

    /**
     * No query is attempted here, so the plans are repopulated with the prices they already hold.
     */
    override fun onBillingServiceDisconnected() {
        activity.populateSubscription()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Any response code other than OK leaves the plans unchanged and does not call
        // populateSubscription.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK){
            val skuList: ArrayList<String> = ArrayList()
            skuList.addAll(productIds)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

            // The callback's billing result is ignored, and only a non-empty detail list counts as
            // success. The work is moved to the UI thread because it changes plan data and
            // refreshes the screen.
            activity.billingClient.querySkuDetailsAsync(params.build()) { _, skuDetails ->
                activity.runOnUiThread {
                    // A null or empty list skips both the price copy and the refresh.
                    if(skuDetails != null && skuDetails.size > 0) {
                        val localSubscriptionPriceList = ArrayList<SubscriptionPrice>()
                        localSubscriptionPriceList.clear()
                        for (skuDetailsObject in skuDetails) {
                            val sku: SkuDetails = skuDetailsObject
                            val jsonObject = JSONObject(sku.originalJson)
                            // Both fields are read from the raw store JSON, and the price is kept
                            // as the store's string unchanged.
                            val productId: String = jsonObject["productId"].toString()
                            val price: String = jsonObject["price"].toString()
                            localSubscriptionPriceList.add(
                                SubscriptionPrice(price, productId)
                            )
                        }
                        // Copy the store prices onto the matching plans
                        for (reSubPrice in localSubscriptionPriceList) {
                            for (plan: NewSubscriptionDetail in activity.mNewSubscription.plans) {
                                // Every plan whose product_id matches gets the price, so duplicate
                                // ids are all updated. Plans with no returned detail keep their
                                // old price.
                                if (reSubPrice.productId == plan.product_id) {
                                    plan.price = reSubPrice.price
                                }
                            }
                        }
                        activity.populateSubscription()
                    }
                }
            }
        }
    }

}
