package subscription;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Subscription status calls; MainTabActivity's restore-purchase path uses these two. */
public class FireBaseSubscriptionManager {

    public static JSONObject getSubscriptionApiJson(String userId, boolean isNewPurchase, JSONObject subscriptionDetails) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", userId);
        json.put("is_new_purchase", isNewPurchase);
        json.put("purchase", subscriptionDetails);
        return json;
    }

    public static void subscriptionStatusApi(JSONObject json) {
        Log.i("FireBaseSubscription", "subscriptionStatusApi " + json);
    }
}
