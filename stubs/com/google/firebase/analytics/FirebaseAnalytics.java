// Stand-in for Firebase Analytics: events and user properties are written to the log and kept in memory, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** For tests: forgets the logged events and user properties. */
    public static synchronized void resetForTests() {
        instance = null;
    }

    public synchronized void logEvent(@NonNull String name, @Nullable Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
        events.add(name);
        eventParams.add(params == null ? null : new Bundle(params));
    }

    public synchronized void setUserProperty(@NonNull String name, @Nullable String value) {
        Log.i(TAG, "user property " + name + " = " + value);
        userProperties.put(name, value);
    }

    public synchronized void setUserId(@Nullable String id) {
        Log.i(TAG, "user id " + id);
        userId = id;
    }

    /** For tests: the names of the events logged, in order. */
    @NonNull
    public synchronized List<String> getLoggedEventsForTests() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** For tests: the parameters of the last event of that name, or null. */
    @Nullable
    public synchronized Bundle getLastEventParamsForTests(@NonNull String name) {
        int i = events.lastIndexOf(name);
        return i < 0 ? null : eventParams.get(i);
    }

    /** For tests: a user property as last set. */
    @Nullable
    public synchronized String getUserPropertyForTests(@NonNull String name) {
        return userProperties.get(name);
    }

    @Nullable
    public synchronized String getUserIdForTests() {
        return userId;
    }

    public static class Event {
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String JOIN_GROUP = "join_group";
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";

        private Event() {
        }
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String GROUP_ID = "group_id";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String METHOD = "method";
        public static final String SEARCH_TERM = "search_term";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";

        private Param() {
        }
    }
}
