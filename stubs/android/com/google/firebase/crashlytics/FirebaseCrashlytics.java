/*
 * Plain stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics),
 * which needs Google Play services and the Firebase back end, absent here. It has only the members
 * the app calls and reports nothing.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Kept only; nothing is collected.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
