/*
 * Plain stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging),
 * which needs Google Play services and the Firebase back end, absent here. It has only the members
 * the app calls, plus getSubscribedTopics so a test can read the subscriptions. The real
 * subscribeToTopic/unsubscribeFromTopic return a Task that the app ignores; these return nothing.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /**
     * Topics subscribed in this process, in subscription order
     */
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /**
     * Not in the real API: a copy of the topics subscribed now.
     */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }
}
