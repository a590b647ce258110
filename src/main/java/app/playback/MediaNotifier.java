/*
 * Builds the playback notifications for a MediaLibraryService around one shared
 * NotificationCompat.Builder. getOrCreateBuilder creates that builder on first use from the given
 * track (title, artist, content intent, style, artwork) and keeps it in notificationRef.
 * buildPlayingNotification and buildPausedNotification both go through it, add the four action
 * buttons once per builder under the notificationSent flag, then set ongoing or auto-cancel and
 * build. reset clears both, so the next build starts a new builder from its own track. The
 * constructor registers the "default_channel_id" channel that every builder here targets.
 */
package app.playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.LruCache;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.media3.session.MediaLibraryService;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import app.tasks.NotificationArtworkTask;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaStyleNotificationHelper;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import prefs.AppPreferences;

public final class MediaNotifier {
    public final MediaLibraryService service;
    public final @Nullable MediaSession session;
    /**
     * Read once in the constructor from the "enable_media_style_notifications" preference,
     * defaulting to true, so a later change is not seen by this instance.
     */
    public final boolean mediaStyleEnabled;

    /**
     * Static and shared by all instances. As an LruCache without a sizeOf override it counts
     * entries, so it holds a single bitmap keyed by track fileId and a lookup for any other key
     * misses.
     */
    public static final LruCache artCache =
            new LruCache<Object, Bitmap>(1);
    /**
     * Once set, getOrCreateBuilder returns this builder and ignores its new arguments. Title,
     * artist, content intent and artwork therefore stay those of the first track until reset.
     */
    public final AtomicReference notificationRef = new AtomicReference<>();

    /**
     * Set by getAndSet in the build methods, so only the first build after construction or reset
     * adds the action buttons.
     */
    public final AtomicBoolean notificationSent = new AtomicBoolean();

    public MediaNotifier(
            MediaLibraryService service,
            @Nullable MediaSession session) {
        this.service = service;
        this.session = session;
        this.mediaStyleEnabled = AppPreferences.prefs.getBoolean(
                "enable_media_style_notifications", true);

        // The channel gets the same id the builders use. Below API 26 no channel is made and
        // NotificationCompat ignores the id.
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationChannel channel =
                    NotificationChannels.createOngoingChannel();
            final NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(
                            service);
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Builds a separate notification on the same channel, with text and ticker given as string
     * resource ids. It never touches the shared builder or its flags.
     */
    public static Notification buildNotification(Context context, int text, int ticker) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "default_channel_id");
        builder.setSmallIcon(R.drawable.ic_library_music);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(text));
        builder.setTicker(context.getString(ticker));
        builder.setPriority(-2);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        // Notification flag 8: only alert once
        builder.setOnlyAlertOnce(true);
        builder.setColor(context.getColor(R.color.colorPrimary));
        return builder.build();
    }

    public static NotificationCompat.Action createAction(
            Context context, String action, MediaFileViewModel track, @DrawableRes int icon,
            @StringRes int label) {
        // Every button uses request code 0 with FLAG_UPDATE_CURRENT. Two intents that compare
        // equal under Intent.filterEquals would share one PendingIntent, with the later extras
        // replacing the earlier. FLAG_IMMUTABLE keeps the receiver from filling it in.
        final Intent intent = BackgroundService.buildIntent(context, action,
                track);
        Handler handler = UiUtils.mainHandler;
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action(icon, context.getString(label),
                pendingIntent);
    }

    public NotificationCompat.Builder getOrCreateBuilder(
            @Nullable MediaFileViewModel track,
            PendingIntent pendingIntent) {
        NotificationCompat.Builder current = (NotificationCompat.Builder) notificationRef.get();
        if (current != null) {
            return current;
        }

        // A null track gives an empty title and artist but still produces a builder.
        String title = track != null ? track.title : "";
        String artist = track != null ? track.getArtistOrEmpty() : "";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                service, "default_channel_id");
        if (mediaStyleEnabled && session != null) {
            final MediaStyleNotificationHelper.MediaStyle mediaStyle =
                    new MediaStyleNotificationHelper.MediaStyle(
                            session);
            // The indices follow the order in which the build methods call addAction: 0 rewind, 1
            // pause or restart, 3 next. Fast forward at index 2 therefore shows only in the
            // expanded view.
            mediaStyle.setShowActionsInCompactView(0, 1, 3);
            builder.setStyle(mediaStyle);
        } else {
            builder.setStyle(null);
        }

        builder.setSmallIcon(R.drawable.ic_library_music);
        builder.setContentTitle(title);
        builder.setContentText(artist);
        builder.setContentIntent(pendingIntent);

        builder.setTicker(title);
        builder.setPriority(2);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setSilent(true);
        builder.setColor(service.getColor(R.color.colorPrimary));
        builder.setVisibility(1);

        Bitmap artwork;
        // The cache is read only for a non-null track. On a miss or a null track,
        // NotificationArtworkTask runs on the CPU pool and receives the builder itself, so any
        // artwork it adds lands on it after this method has returned.
        if (track != null && (artwork = (Bitmap) artCache.get(track.fileId)) != null) {
            int height = artwork.getHeight();
            int width = artwork.getWidth();
            builder.setLargeIcon(artwork);
        }
        else {
            ThreadPools.cpuPool.execute(
                    new NotificationArtworkTask(track,
                                    service,
                                    builder)
            );
        }
        current = builder;
        // Stored only after it is fully configured, so later calls reuse the finished builder
        // until reset.
        notificationRef.set(current);
        return current;
    }

    public synchronized Notification buildPlayingNotification(
            @Nullable MediaFileViewModel track) {
        // Built on every call but used only when getOrCreateBuilder makes a new builder.
        PendingIntent pendingIntent = UiUtils.createOpenFolderIntent(
                service, track);
        NotificationCompat.Builder builder = getOrCreateBuilder(track,
                pendingIntent);
        // Without this flag every call would append four more buttons to the shared builder.
        // Because the buttons are fixed per builder, a paused notification built after a playing
        // one keeps the pause button until reset, and the reverse keeps restart.
        if (!notificationSent.getAndSet(true)) {
            final NotificationCompat.Action quickRewind = createAction(service,
                    "quick_rewind", track,
                    R.drawable.ic_replay_10, R.string.rewind_tooltip);
            builder.addAction(quickRewind);
            final NotificationCompat.Action pause = createAction(service,
                    "pause", track,
                    R.drawable.ic_media_pause, R.string.pause_label);
            builder.addAction(pause);
            final NotificationCompat.Action quickForward = createAction(service,
                    "fast_forward", track,
                    R.drawable.ic_forward_10, R.string.fast_forward_tooltip);
            builder.addAction(quickForward);
            // Next song is the only action built with a null track.
            final NotificationCompat.Action nextSong = createAction(service,
                    "next_song", null,
                    R.drawable.ic_media_next, R.string.next);
            builder.addAction(nextSong);
        }
        // Notification flag 2: ongoing
        builder.setOngoing(true);
        // Each call builds a new Notification from the shared builder's current state.
        return builder.build();
    }

    public synchronized Notification buildPausedNotification(
            @Nullable MediaFileViewModel track) {
        PendingIntent pendingIntent = UiUtils.createOpenFolderIntent(
                service, track);
        NotificationCompat.Builder builder = getOrCreateBuilder(track,
                pendingIntent);
        if (!notificationSent.getAndSet(true)) {
            final NotificationCompat.Action quickRewind = createAction(service,
                    "quick_rewind", track,
                    R.drawable.ic_replay_10, R.string.rewind_tooltip);
            builder.addAction(quickRewind);
            // Takes the same position as the pause button, so it is index 1 in the compact view.
            final NotificationCompat.Action pause = createAction(service,
                    "restart", track,
                    R.drawable.ic_media_play, R.string.restart_label);
            builder.addAction(pause);
            final NotificationCompat.Action quickForward = createAction(service,
                    "fast_forward", track,
                    R.drawable.ic_forward_10, R.string.fast_forward_tooltip);
            builder.addAction(quickForward);
            final NotificationCompat.Action nextSong = createAction(service,
                    "next_song", null,
                    R.drawable.ic_media_next, R.string.next);
            builder.addAction(nextSong);
        }
        // Notification flags 2 and 16: ongoing, auto cancel
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        // On IllegalArgumentException or IndexOutOfBoundsException the builder and flag are
        // cleared and a fresh builder is built for this track. That retry carries only what
        // getOrCreateBuilder sets, without action buttons, ongoing or auto-cancel.
        // notificationSent stays false, so the next build adds the buttons. A second exception
        // propagates.
        try {
            return builder.build();
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {
            reset();
            builder = getOrCreateBuilder(track, pendingIntent);
            // Just force create a new notification.
            return builder.build();
        }
    }

    /**
     * Synchronized with the two build methods, so it never runs in the middle of one.
     */
    public synchronized void reset() {
        notificationRef.set(null);
        notificationSent.set(false);
    }

}
