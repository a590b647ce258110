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

import app.tasks.l0_2;

import h0.g_2;
import h0.i_2;
import h0.k_2;
import h0.s_2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import mediabrowser.m3_2;
import mediabrowser.w1_2;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import prefs.AppPreferences;

/**
 * Builds the playback notification. One builder is cached between calls, and actions are added to
 * it only once until reset().
 */
public final class MediaNotifier {
    public final MediaLibraryService service;
    public final @Nullable w1_2 session;
    public final boolean mediaStyleEnabled;

    /**
     * Static and sized 1, so it holds art for a single key shared by all instances. Any other key
     * misses.
     */
    public static final LruCache artCache =
            new LruCache<Object, Bitmap>(1);
    public final AtomicReference notificationRef = new AtomicReference<>();

    /**
     * Set by the first build after reset. It stops repeated builds from adding the actions to the
     * cached builder a second time.
     */
    public final AtomicBoolean notificationSent = new AtomicBoolean();

    public MediaNotifier(
            MediaLibraryService service,
            @Nullable w1_2 session) {
        this.service = service;
        this.session = session;
        this.mediaStyleEnabled = AppPreferences.prefs.getBoolean(
                "enable_media_style_notifications", true);

        // Notification channels exist only from API 26. Creating an id that already exists keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationChannel channel =
                    NotificationChannels.createOngoingChannel();
            final s_2 notificationManager =
                    new s_2(
                            service);
            if (Build.VERSION.SDK_INT >= 26) {
                k_2.b(notificationManager.b, channel);
            }
        }
    }

    public static Notification buildNotification(Context context, int text, int ticker) {
        final i_2 builder = new i_2(context,
                "default_channel_id");
        Notification notification = builder.z;
        notification.icon = R.drawable.ic_library_music;
        builder.e = i_2.c(context.getString(R.string.app_name));
        builder.f = i_2.c(context.getString(text));
        notification.tickerText = i_2.c(context.getString(ticker));
        builder.i = -2;
        builder.r = Notification.CATEGORY_SERVICE;
        // Notification flag 8: only alert once
        builder.d(8, true);
        builder.t = context.getColor(R.color.colorPrimary);
        return builder.b();
    }

    public static g_2 createAction(
            Context context, String action, MediaFileViewModel track, @DrawableRes int icon,
            @StringRes int label) {
        final Intent intent = BackgroundService.buildIntent(context, action,
                track);
        Handler handler = UiUtils.mainHandler;
        // Every action uses request code 0. Two intents that differ only in extras share one
        // PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras.
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new g_2(icon, pendingIntent,
                context.getString(label));
    }

    /**
     * A cached builder is returned unchanged. Track and pendingIntent are then ignored, so showing
     * a new track needs reset() first.
     */
    public i_2 getOrCreateBuilder(
            @Nullable MediaFileViewModel track,
            PendingIntent pendingIntent) {
        i_2 current = (i_2) notificationRef.get();
        if (current != null) {
            return current;
        }

        // A null track gives an empty title and artist.
        String title = track != null ? track.title : "";
        String artist = track != null ? track.getArtistOrEmpty() : "";

        i_2 builder = new i_2(
                service, "default_channel_id");
        if (mediaStyleEnabled && session != null) {
            final m3_2 mediaStyle =
                    new m3_2(
                            session);
            mediaStyle.B = new int[]{0, 1, 3};
            builder.f(mediaStyle);
        } else {
            builder.f(null);
        }

        Notification notification = builder.z;
        notification.icon = R.drawable.ic_library_music;
        builder.e = i_2.c(title);
        builder.f = i_2.c(artist);
        builder.g = pendingIntent;

        notification.tickerText = i_2.c(title);
        builder.i = 2;
        builder.r = Notification.CATEGORY_SERVICE;
        builder.A = true;
        builder.t = service.getColor(R.color.colorPrimary);
        builder.u = 1;

        Bitmap artwork;
        // On an art-cache hit the art is set right away. On a miss, or with a null track, the
        // builder goes to a background task.
        if (track != null && (artwork = (Bitmap) artCache.get(track.fileId)) != null) {
            int height = artwork.getHeight();
            int width = artwork.getWidth();
            builder.e(artwork);
        }
        else {
            ThreadPools.cpuPool.execute(
                    new l0_2(track,
                                    service,
                                    builder,
                                    13)
            );
        }
        // Cached only after the art step, so later calls reuse this builder.
        current = builder;
        notificationRef.set(current);
        return current;
    }

    /**
     * Synchronized with reset() so the cached builder and the sent flag change together.
     */
    public synchronized Notification buildPlayingNotification(
            @Nullable MediaFileViewModel track) {
        PendingIntent pendingIntent = UiUtils.createOpenFolderIntent(
                service, track);
        i_2 builder = getOrCreateBuilder(track,
                pendingIntent);
        // Only the first build after reset adds actions. Later builds, playing or paused, keep
        // whichever set was added first.
        if (!notificationSent.getAndSet(true)) {
            final g_2 quickRewind = createAction(service,
                    "quick_rewind", track,
                    R.drawable.ic_replay_10, R.string.rewind_tooltip);
            builder.a(quickRewind);
            final g_2 pause = createAction(service,
                    "pause", track,
                    R.drawable.ic_media_pause, R.string.pause_label);
            builder.a(pause);
            final g_2 quickForward = createAction(service,
                    "fast_forward", track,
                    R.drawable.ic_forward_10, R.string.fast_forward_tooltip);
            builder.a(quickForward);
            final g_2 nextSong = createAction(service,
                    "next_song", null,
                    R.drawable.ic_media_next, R.string.next);
            builder.a(nextSong);
        }
        // Notification flag 2: ongoing
        builder.d(2, true);
        return builder.b();
    }

    public synchronized Notification buildPausedNotification(
            @Nullable MediaFileViewModel track) {
        PendingIntent pendingIntent = UiUtils.createOpenFolderIntent(
                service, track);
        i_2 builder = getOrCreateBuilder(track,
                pendingIntent);
        if (!notificationSent.getAndSet(true)) {
            final g_2 quickRewind = createAction(service,
                    "quick_rewind", track,
                    R.drawable.ic_replay_10, R.string.rewind_tooltip);
            builder.a(quickRewind);
            final g_2 pause = createAction(service,
                    "restart", track,
                    R.drawable.ic_media_play, R.string.restart_label);
            builder.a(pause);
            final g_2 quickForward = createAction(service,
                    "fast_forward", track,
                    R.drawable.ic_forward_10, R.string.fast_forward_tooltip);
            builder.a(quickForward);
            final g_2 nextSong = createAction(service,
                    "next_song", null,
                    R.drawable.ic_media_next, R.string.next);
            builder.a(nextSong);
        }
        // Notification flags 2 and 16: ongoing, auto cancel
        builder.d(2, false);
        builder.d(16, true);
        // On these exceptions the cache is dropped and the build is retried once with a fresh
        // builder, with no actions or flags added. A second failure is not caught.
        // notificationSent stays false, so the next build adds actions to the new builder.
        try {
            return builder.b();
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {
            reset();
            builder = getOrCreateBuilder(track, pendingIntent);
            // Just force create a new notification.
            return builder.b();
        }
    }

    /**
     * The next build creates a new builder and adds actions again.
     */
    public synchronized void reset() {
        notificationRef.set(null);
        notificationSent.set(false);
    }

}
