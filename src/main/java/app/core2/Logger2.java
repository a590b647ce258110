package app.core2;

import android.util.Log;

/**
 * Logger of unexpected values and states. The static methods log one message under the app's
 * tag; callers go on as they see fit after it (return null, or throw). An instance is the logger
 * the measurement code holds: LogWrapper sends its messages to log(...), each with its level.
 */
public class Logger2 {

    public static final String TAG = "AndroidMusicPlayer";

    /**
     * Tag of the messages sent through an instance.
     */
    public static final String MEASUREMENT_TAG = "FA";

    public static void log(String message) {
        Log.w(TAG, message);
    }

    /**
     * Logs prefix followed by the value, e.g. warn(file, "Failed to delete: ").
     */
    public static void warn(Object value, String prefix) {
        Log.w(TAG, prefix + value);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    /**
     * Marks a value as fit to be logged as it is; its string form is what the message shows.
     */
    public static Object wrap(String value) {
        return value;
    }

    /**
     * Logs the message followed by the arguments that are not null, e.g. "message: a, b". verbose
     * and enabled come from the LogWrapper as set at its construction; they steered sending logs
     * to a monitoring service, which this app does not have, so every message is logged locally.
     */
    public void log(int level, boolean verbose, boolean enabled, String message,
            Object first, Object second, Object third) {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        String separator = ": ";
        for (Object arg : new Object[]{first, second, third}) {
            if (arg == null) {
                continue;
            }
            text.append(separator);
            if (arg instanceof Throwable) {
                text.append(Log.getStackTraceString((Throwable) arg));
            } else {
                text.append(arg);
            }
            separator = ", ";
        }
        Log.println(level, MEASUREMENT_TAG, text.toString());
    }
}
