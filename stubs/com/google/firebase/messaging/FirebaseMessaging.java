// Stand-in for Firebase Cloud Messaging: the set of subscribed topics, no server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** For tests: a new token and no topics. */
    public static synchronized void resetForTests() {
        instance = null;
    }

    /** For tests: the topics subscribed to now. */
    public synchronized Set<String> getSubscribedTopicsForTests() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
