package errors;

import android.util.Log;

import java.util.Map;

/**
 * Reports errors that the app handles but wants to hear about: exceptions that were caught and
 * states that should not happen. Each report is written to android.util.Log at error level under
 * the app's tag, with the stack trace of the throwable when there is one.
 */
public final class ErrorReporter {

    public static final String TAG = "AndroidMusicPlayer";

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported: " + throwable, throwable);
    }

    public static void log(Throwable throwable) {
        report(throwable);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void report(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Reports prefix followed by the value, e.g. report(threadName, "called on ").
     */
    public static void report(String value, String prefix) {
        Log.e(TAG, prefix + value);
    }

    /**
     * Reports a named error event with its parameters, e.g. the URL of a folder that could not be
     * read.
     */
    public static void reportError(String event, String detail, Map<String, ?> params) {
        Log.e(TAG, event + ": " + detail + " " + params);
    }

    /**
     * Reports a call that is known but not supported here.
     */
    public static void reportUnsupported() {
        Log.e(TAG, "Unsupported call", new UnsupportedOperationException());
    }
}
