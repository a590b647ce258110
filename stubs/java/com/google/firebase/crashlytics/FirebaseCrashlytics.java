// Stand-in for Firebase Crashlytics (firebase-crashlytics), class com.google.firebase.crashlytics.FirebaseCrashlytics.
// This is not the real SDK: it can't run here (no Firebase project, no upload). It holds only what
// the app's code calls: custom keys are kept in memory, and each recorded exception is written to the
// log together with them. Nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new TreeMap<>();
    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Like the SDK, a null throwable is ignored, and so is everything while collection is off. */
    public void recordException(Throwable throwable) {
        if (throwable == null || !collectionEnabled) {
            return;
        }
        String keys;
        synchronized (customKeys) {
            keys = customKeys.toString();
        }
        Log.w(TAG, "non-fatal, keys " + keys, throwable);
    }

    /** Like the SDK, a null key is ignored; a null value is kept as "". */
    public void setCustomKey(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (customKeys) {
            customKeys.put(key, value == null ? "" : value);
        }
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** There is no upload here, so there are never reports waiting to be sent. */
    public void sendUnsentReports() {
    }
}
