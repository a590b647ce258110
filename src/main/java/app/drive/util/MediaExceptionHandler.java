/*
 * Wraps an earlier uncaught-exception handler. Before passing a crash on, it checks the message
 * for a few known texts and changes the preference tied to each. The wrapped handler always
 * receives the crash afterward.
 */
package app.drive.util;

import android.text.TextUtils;

import prefs.LoggerCompat;
import prefs.AppPreferences;

public final class MediaExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public MediaExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        // Must not be null, because uncaughtException calls it for every crash.
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.toString();
        TextUtils.join("\t", e.getStackTrace());

        // Turn off the feature that matches the crash message.
        final String messagingStyleCastError = "android.app.Notification$MediaStyle cannot be cast to android.app.Notification$MessagingStyle";
        final String bitmapSlicingError = "The given region must intersect with the Bitmap's dimensions.";
        String message = e.getMessage();
        // Substring matches, and only the first matching branch runs. Both notification errors
        // clear enable_media_style_notifications. The PlaybackStateCompat field-read message sets
        // use_audio_player_v3 to true. A null message changes nothing.
        if (message != null && message.contains(messagingStyleCastError)) {
            LoggerCompat.setBoolean(AppPreferences.prefs, "enable_media_style_notifications", false);
        } else if (message != null && message.contains(bitmapSlicingError)) {
            LoggerCompat.setBoolean(AppPreferences.prefs, "enable_media_style_notifications", false);
        } else if (message != null && message.contains("Attempt to read from field 'long android.support.v4.media.session.PlaybackStateCompat")) {
            LoggerCompat.setBoolean(AppPreferences.prefs, "use_audio_player_v3", true);
        }

        // Delegate to the wrapped handler.
        defaultHandler.uncaughtException(t, e);
    }
}
