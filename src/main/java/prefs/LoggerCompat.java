package prefs;

import android.content.SharedPreferences;

/**
 * Writes one boolean into the app's preferences (AppPreferences.prefs). setBoolean is used by the
 * crash handler, which runs just before the process dies, so it writes to disk before returning;
 * putBoolean is for ordinary settings and writes in the background.
 */
public final class LoggerCompat {

    private LoggerCompat() {
    }

    /**
     * Stores the value and waits until it is on disk, so it holds at the next start even when the
     * process ends right after this call. Does nothing when the preferences are not open yet.
     */
    public static boolean setBoolean(SharedPreferences prefs, String key, boolean value) {
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Stores the value; readers of prefs see it at once, the disk write happens in the background.
     */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
