package app.playback;

import android.app.Notification;
import android.os.Bundle;

import androidx.media3.session.CommandButton;
import androidx.media3.session.MediaNotification;
import androidx.media3.session.MediaSession;

import app.event.MediaHelper;

import com.google.common.collect.ImmutableList;

import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Below API 33 the service's media notification is the app's own (MediaNotifier) instead of
 * media3's default one: set by BackgroundServiceTask mode 0. The playing or paused variant is
 * chosen by the session's player; both are posted under id 1001 in the "default_channel_id"
 * channel.
 */
public final class MediaNotificationProvider implements MediaNotification.Provider {
    public final BackgroundService service;
    public final MediaNotifier notifier;

    public MediaNotificationProvider(BackgroundService service, MediaNotifier notifier) {
        this.service = service;
        this.notifier = notifier;
    }

    @Override
    public MediaNotification createNotification(MediaSession mediaSession,
                                                ImmutableList<CommandButton> mediaButtonPreferences,
                                                MediaNotification.ActionFactory actionFactory,
                                                MediaNotification.Provider.Callback onNotificationChangedCallback) {
        MediaFileViewModel track = MediaHelper.getCurrentMedia(service);
        Notification notification;
        synchronized (notifier) {
            notification = mediaSession.getPlayer().getPlayWhenReady()
                    ? notifier.buildPlayingNotification(track)
                    : notifier.buildPausedNotification(track);
        }
        return new MediaNotification(1001, notification);
    }

    @Override
    public boolean handleCustomCommand(MediaSession session, String action, Bundle extras) {
        // The notification's actions are service intents (quick_rewind, pause, ...), handled by
        // BackgroundService.onStartCommand, not session commands.
        return false;
    }

    @Override
    public MediaNotification.Provider.NotificationChannelInfo getNotificationChannelInfo() {
        return new MediaNotification.Provider.NotificationChannelInfo("default_channel_id", "Ongoing Music");
    }
}
