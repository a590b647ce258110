package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's events and non-fatal errors. Events go to Firebase Analytics, errors to Firebase
 * Crashlytics; MusicApplication.setupAnalytics sets both up, with collection off under Maestro.
 */
public final class Analytics {
    /**
     * The name of the folder on screen. DispatchFunction sets it when a folder is listed, and
     * SongPlayTask sends it as "screen_name" with each song played.
     */
    public static final AtomicReference<String> currentScreen = new AtomicReference<>();

    /** Set once by MusicApplication.setupAnalytics; events are logged through it. */
    public static volatile FirebaseAnalytics firebaseAnalytics;

    /**
     * Songs started in this process. Callers increment it and send it as the Crashlytics key
     * "num_songs_played_in_this_session", so the first song reports 1.
     */
    public static int songsPlayedCount;

    private static volatile boolean collectionEnabled = true;

    private Analytics() {
    }

    /**
     * Turns Crashlytics collection and the user events of {@link #logEvent} on or off. Firebase
     * Analytics has its own switch, which MusicApplication sets with the same flag.
     */
    public static void setCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    /** Records a non-fatal error; the caller goes on. */
    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Logs an event tied to a signed-in user, with the properties as String parameters. It is
     * false when nothing was logged: collection is off or analytics is not set up yet. Callers
     * count only the true results.
     */
    public static boolean logEvent(String eventName, String userId, Map<String, ?> properties) {
        FirebaseAnalytics analytics = firebaseAnalytics;
        if (!collectionEnabled || analytics == null) {
            return false;
        }
        Bundle params = new Bundle();
        if (properties != null) {
            for (Map.Entry<String, ?> property : properties.entrySet()) {
                params.putString(property.getKey(), String.valueOf(property.getValue()));
            }
        }
        analytics.setUserId(userId);
        analytics.logEvent(eventName, params);
        return true;
    }
}
