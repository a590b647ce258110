package debug;

import android.util.Log;

/**
 * Checks that failed and other diagnostics of the library code built into the app. Each failure
 * is logged and the method returns: the caller decides what follows (most return null or false,
 * some throw right after). The name of a failure method says what kind of check failed and is
 * put in front of the message.
 */
public final class DebugLog {

    public static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    /**
     * A warning without a message of its own: the stack trace shows where it came from.
     */
    public static void warn() {
        Log.w(TAG, "Unexpected value", new Throwable());
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void report(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void fail(String message) {
        Log.e(TAG, "Failed: " + message);
    }

    public static void argumentError(String message) {
        Log.e(TAG, "Illegal argument: " + message);
    }

    public static void failArgument(String message) {
        Log.e(TAG, "Illegal argument: " + message);
    }

    /**
     * An argument out of range, without a message: the stack trace shows where it came from.
     */
    public static void invalidArgument() {
        Log.e(TAG, "Illegal argument", new Throwable());
    }

    public static void illegalState(String message) {
        Log.e(TAG, "Illegal state: " + message);
    }

    public static void stateError(String message) {
        Log.e(TAG, "Illegal state: " + message);
    }

    public static void failState(String message) {
        Log.e(TAG, "Illegal state: " + message);
    }
}
