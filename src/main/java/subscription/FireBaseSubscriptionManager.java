/*
 * All the work happens in the constructor. A purchase that is not in the PURCHASED state is
 * reported as a failure. Otherwise the order id, value and subscribed flag are stored locally, a
 * record is built from the purchase's original JSON and written to the database, and success is
 * reported. The two static helpers split building the record from writing it.
 */
package subscription;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import callbacks.SubscriptionCallBack;
import pref.UserPreference;

/**
 * Records a Play purchase: RTDB `users/<uid>/subscription` and UserPreference (subscribed, purchase id and value).
 */
public class FireBaseSubscriptionManager {

    private static final String TAG = "FireBaseSubscription";

    public FireBaseSubscriptionManager(Context mContext, int position, Purchase purchase, SubscriptionCallBack callBack, String purchaseValue, int durationInMonths) {
        // Pending or unspecified purchases stop here with nothing stored.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            callBack.isSubscriptionSuccess(false);
            return;
        }
        UserPreference userPreference = UserPreference.getInstance(mContext);
        userPreference.setPurchaseId(purchase.getOrderId());
        userPreference.setPurchaseValue(purchaseValue);
        // Local flags are set before the database write, and the write is not awaited, so success
        // is reported even if the write later fails.
        userPreference.isSubscribed(true);
        String userId = userPreference.getUserUid();
        // Without a uid nothing goes to the database, but the purchase is still kept locally and
        // reported as successful.
        if (userId != null) {
            try {
                JSONObject json = getSubscriptionApiJson(userId, true, new JSONObject(purchase.getOriginalJson()));
                // Zero or a negative duration leaves no end date. The count starts from now, not
                // from the purchase time. For example, 3 moves day 15 of a month to day 15 three
                // months later, and a day past the target month's end is clamped to that month's
                // last day.
                if (durationInMonths > 0) {
                    Calendar endDate = Calendar.getInstance();
                    endDate.add(Calendar.MONTH, durationInMonths);
                    json.put("endDate", new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(endDate.getTime()));
                }
                subscriptionStatusApi(json);
            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
        callBack.isSubscriptionSuccess(true);
    }

    /**
     * Missing purchase fields become empty strings through optString, and a missing purchaseTime
     * falls back to the current time.
     */
    public static JSONObject getSubscriptionApiJson(String userId, boolean isNewPurchase, JSONObject purchaseDetails) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", userId);
        json.put("is_new_purchase", isNewPurchase);
        json.put("productId", purchaseDetails.optString("productId"));
        json.put("orderId", purchaseDetails.optString("orderId"));
        json.put("purchaseToken", purchaseDetails.optString("purchaseToken"));
        // purchaseTime is in epoch milliseconds, and DateFormat formats a Long directly as a date
        // in the default time zone.
        json.put("startDate", new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(purchaseDetails.optLong("purchaseTime", System.currentTimeMillis())));
        json.put("subscriptionStatus", "SUBSCRIPTION_PURCHASED");
        return json;
    }

    /**
     * Writes the purchase under `users/<user_id>/subscription`.
     */
    public static void subscriptionStatusApi(JSONObject json) {
        String userId = json.optString("user_id", null);
        // With no user_id key there is no path to write to, so nothing is stored.
        if (userId == null) {
            return;
        }
        Map<String, Object> subscription = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // These two keys are dropped; the user id is already part of the path.
            if (!key.equals("user_id") && !key.equals("is_new_purchase")) {
                subscription.put(key, json.opt(key));
            }
        }
        // setValue replaces the whole subscription node, so fields from an earlier record that are
        // absent now are removed.
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("subscription").setValue(subscription);
    }
}
