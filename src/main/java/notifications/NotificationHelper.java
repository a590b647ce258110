package notifications;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Posts the playback service's notification. Every caller posts under the same id (1001, the id
 * BackgroundService uses for the media notification), so a new notification replaces the shown
 * one.
 */
public final class NotificationHelper {
    public static final int NOTIFICATION_ID = 1001;

    private NotificationHelper() {
    }

    public static void post(Context context, Notification notification) {
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }
}
