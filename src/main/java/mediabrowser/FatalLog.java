package mediabrowser;

import android.util.Log;

/**
 * Logs failures that the code cannot carry on from. Each method writes the message at error level
 * and returns; the caller then stops on its own (it returns, or throws right after).
 */
public final class FatalLog {

    public static final String TAG = "AndroidMusicPlayer";

    private FatalLog() {
    }

    public static void fatal(String message) {
        Log.e(TAG, "Fatal: " + message);
    }

    public static void raise(String message) {
        Log.e(TAG, "Fatal: " + message);
    }

    public static void fail(String message) {
        Log.e(TAG, "Fatal: " + message);
    }

    public static void report(String message) {
        Log.e(TAG, "Fatal: " + message);
    }

    public static void reportFailure(String message) {
        Log.e(TAG, "Fatal: " + message);
    }

    /**
     * A value that must not be null was null; message names it.
     */
    public static void reportNull(String message) {
        Log.e(TAG, "Fatal: null value: " + message);
    }
}
