/*
 * Creates the app's two notification channels, both at high importance. One is the
 * "default_channel_id" channel that MediaNotifier registers and posts to, and the other is a
 * download channel with id "2".
 */
package app.playback;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannels {

    public static NotificationChannel createOngoingChannel() {
        return new NotificationChannel("default_channel_id",
                "Ongoing Music", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createDownloadChannel() {
        return new NotificationChannel("2",
                "Downloading Files", NotificationManager.IMPORTANCE_HIGH);
    }
}
