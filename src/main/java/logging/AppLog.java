package logging;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The app's own log. Every message goes to android.util.Log under one tag. Messages are
 * String.format patterns; the arguments are only applied when there are some, so a message with a
 * literal '%' and no arguments is logged as it is. Several names log at the same level: they are
 * the names the callers use. The class is abstract: it only has static methods (FileNames
 * extends it).
 */
public abstract class AppLog {

    public static final String TAG = "AndroidMusicPlayer";

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    /**
     * Debug message with an optional throwable (null when there is none).
     */
    public static void d(Throwable throwable, String format, Object... args) {
        write(Log.DEBUG, throwable, format, args);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, null, format, args);
    }

    public static void logInfo(String message) {
        write(Log.INFO, null, message);
    }

    public static void note(String message) {
        write(Log.INFO, null, message);
    }

    public static void logFormat(String format, Object... args) {
        write(Log.INFO, null, format, args);
    }

    public static void warn(String format, Object... args) {
        write(Log.WARN, null, format, args);
    }

    public static void logWarning(String format, Object... args) {
        write(Log.WARN, null, format, args);
    }

    /**
     * Message without a level: logged as a warning, as the callers use it for things that went
     * wrong but are not errors.
     */
    public static void log(String format, Object... args) {
        write(Log.WARN, null, format, args);
    }

    /**
     * @param level an android.util.Log priority (Log.WARN is 5)
     */
    public static void log(int level, String format, Throwable throwable, Object... args) {
        write(level, throwable, format, args);
    }

    public static void error(String message) {
        write(Log.ERROR, null, message);
    }

    /**
     * Error message with an optional throwable (null when there is none).
     */
    public static void error(Throwable throwable, String format, Object... args) {
        write(Log.ERROR, throwable, format, args);
    }

    public static void logError(Throwable throwable, String format, Object... args) {
        write(Log.ERROR, throwable, format, args);
    }

    public static void report(Throwable throwable, String format, Object... args) {
        write(Log.ERROR, throwable, format, args);
    }

    private static void write(int level, Throwable throwable, String format, Object... args) {
        String message = format(format, args);
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(level, TAG, message);
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            // A message built from data may hold a stray '%': keep the text and the arguments.
            return format + " " + Arrays.toString(args);
        }
    }
}
