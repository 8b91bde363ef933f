/*
 * Sends the app's analytics to Firebase Analytics through static one-call helpers. Every event
 * goes through logEvent, which fetches the FirebaseAnalytics instance for the given context. param
 * builds the one-string Bundle that most events start from, and callers add further values to it.
 * Tap and screen events carry an empty Bundle, with names taken from Constants.
 */
package maneger;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import constants.Constants;

/**
 * The app's analytics events, handed to FirebaseAnalytics.
 */
public class FirebaseAnalyticsManager {

    /**
     * getInstance returns the app-wide instance, so fetching it for each event sets nothing up
     * anew.
     */
    private static void logEvent(Context context, String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    private static Bundle param(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The tab and button events that follow share this shape: a name from Constants and no
     * parameters.
     */
    public static void updateHomeTabTapped(Context context) {
        logEvent(context, Constants.home_tab_tapped, new Bundle());
    }

    public static void updateSearchTabTapped(Context context) {
        logEvent(context, Constants.search_tab_tapped, new Bundle());
    }

    public static void updateMyListTabTapped(Context context) {
        logEvent(context, Constants.my_list_tab_tapped, new Bundle());
    }

    public static void updateProfileTabTapped(Context context) {
        logEvent(context, Constants.profile_tab_tapped, new Bundle());
    }

    public static void updateLeftMenuButtonTapped(Context context) {
        logEvent(context, Constants.left_menu_button_tapped, new Bundle());
    }

    public static void updateSettingsButtonTapped(Context context) {
        logEvent(context, Constants.settings_button_tapped, new Bundle());
    }

    public static void updateVoiceSearchButtonTapped(Context context) {
        logEvent(context, Constants.voice_search_button_tapped, new Bundle());
    }

    public static void updateShowMeNowEvent(Context context) {
        logEvent(context, Constants.show_me_now_event_name, new Bundle());
    }

    public static void updateInviteEvent(Context context) {
        logEvent(context, Constants.invite_event_name, new Bundle());
    }

    public static void updateSearch(Context context, String searchedText) {
        // search, select_content, share, sign_up, join_group, tutorial_complete and the virtual
        // currency events use the literal names of Firebase's recommended events and parameters.
        logEvent(context, "search", param("search_term", searchedText));
    }

    public static void updateSelectContent(Context context, String bookId) {
        Bundle bundle = param("item_id", bookId);
        bundle.putString("content_type", Constants.read_content_type);
        logEvent(context, "select_content", bundle);
    }

    public static void updateShare(Context context, String bookId) {
        Bundle bundle = param("item_id", bookId);
        bundle.putString("content_type", Constants.share_content_type);
        logEvent(context, "share", bundle);
    }

    public static void updateSignUpComplete(Context context) {
        logEvent(context, "sign_up", param("method", "email"));
    }

    public static void updateJoinAgeGroup(Context context, String ageGroup) {
        logEvent(context, "join_group", param("group_id", ageGroup));
    }

    public static void updateUserAgeProperty(Context context, String ageGroup) {
        // This sets a user property, not an event. It stays attached to the user's later events
        // until it is set again.
        FirebaseAnalytics.getInstance(context).setUserProperty(Constants.child_age, ageGroup);
    }

    public static void updateUserTutorialComplete(Context context) {
        logEvent(context, "tutorial_complete", new Bundle());
    }

    public static void updateEarnVirtualCurrency(Context context, int points) {
        Bundle bundle = param("virtual_currency_name", Constants.points);
        // The int points are widened to long for the value parameter. Spending takes a double
        // instead.
        bundle.putLong("value", points);
        logEvent(context, "earn_virtual_currency", bundle);
    }

    public static void updateSpendVirtualCurrency(Context context, String itemName, double value) {
        Bundle bundle = param("item_name", itemName);
        bundle.putString("virtual_currency_name", Constants.points);
        bundle.putDouble("value", value);
        logEvent(context, "spend_virtual_currency", bundle);
    }
}
