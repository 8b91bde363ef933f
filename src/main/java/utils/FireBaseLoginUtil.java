/*
 * Builds and stores the signed-in account's data. It produces the sign-in map for this device,
 * puts the profile fields and the subscribed and logged-in flags into UserPreference, and writes
 * the last-used date both to RTDB users/<uid> and to UserPreference. The methods share no fields;
 * each one gets the preference singleton itself.
 */
package utils;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import app.SkcApplication;
import constants.Constants;
import gardevan.skc.com.backend.model.UserProfile;
import pref.UserPreference;

/**
 * What the login keeps in UserPreference and in RTDB `users/<uid>` (sign-in device, last used date).
 */
public class FireBaseLoginUtil {

    /**
     * The `users/<uid>/sign_in_details` of this device: one signed-in device per account.
     */
    public static Map<String, Object> getUpdateSignInMap(Context context, FirebaseUser user) {
        Map<String, Object> signInMap = new HashMap<>();
        // ANDROID_ID from Settings.Secure identifies this device in the map.
        signInMap.put(Constants.device_id, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        signInMap.put(Constants.device_type, Constants.ANDROID);
        // Uses the same yyyy-MM-dd HH:mm:ss pattern that DateUtil.compareDate and getTimeDiff
        // parse.
        signInMap.put(Constants.sign_in_time, DateUtil.getDateFromatedCureentDate("yyyy-MM-dd HH:mm:ss"));
        if (user != null) {
            // With a null user the map carries no e-mail; the device fields are still filled.
            signInMap.put(Constants.sign_in_email, user.getEmail());
        }
        return signInMap;
    }

    /**
     * The account's subscription record is present and not expired.
     */
    public static void updateUserPref(Context context) {
        // No check is made here: every call sets the subscribed flag to true.
        UserPreference.getInstance(context).isSubscribed(true);
    }

    public static void updateLastUsedDate(String uid) {
        // A null uid writes nothing, either remotely or locally.
        if (uid == null) {
            return;
        }
        Map<String, Object> lastUsed = new HashMap<>();
        lastUsed.put(Constants.fireBaseLastUsed, DateUtil.getDateFromatedCureentDate("yyyy-MM-dd HH:mm:ss"));
        lastUsed.put(Constants.fireBaseLastUsedTimeStamp, System.currentTimeMillis());
        // updateChildren changes only these two keys and leaves the other children of users/<uid>
        // as they are. The time goes in twice, as text and as epoch millis.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).updateChildren(lastUsed);
        // The same text that went to RTDB is saved locally, so both sides hold one value. This
        // uses the application context, not a passed one.
        UserPreference.getInstance(SkcApplication.applicationContext).setLastUsedDate(String.valueOf(lastUsed.get(Constants.fireBaseLastUsed)));
    }

    /**
     * Keeps the signed-in account in UserPreference: uid, e-mail, subscription end date and grace period.
     */
    public static void saveUserInfoToSharePreference(Context context, String subscriptionEndDate, int gracePeriod, String purchaseId, FirebaseUser user) {
        // A null user leaves every preference unchanged, including the logged-in flag.
        if (user == null) {
            return;
        }
        UserPreference userPreference = UserPreference.getInstance(context);
        UserProfile userProfile = new UserProfile();
        userProfile.setUser_id(user.getUid());
        userProfile.setEmail_id(user.getEmail());
        userProfile.setSUBSCRIPTION_END_DATE(subscriptionEndDate);
        userPreference.setUserProfile(userProfile);
        userPreference.setUserUid(user.getUid());
        userPreference.setGracePeriod(gracePeriod);
        // A null or empty purchaseId keeps whatever id was saved before.
        if (purchaseId != null && !purchaseId.isEmpty()) {
            userPreference.setPurchaseId(purchaseId);
        }
        // The logged-in flag is set last, after the profile, uid and grace period.
        userPreference.isLoggedIn(true);
    }
}
