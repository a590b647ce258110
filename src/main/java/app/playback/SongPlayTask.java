/*
 * A Runnable that acts on one media file for a BackgroundService, chosen by mode. Mode 0 starts
 * the song on the local player or the YouTube player and shows a toast and stops if that fails.
 * Otherwise it records the song on the controller, posts a playing notification for YouTube, and
 * logs analytics and crash report keys. Mode 1 delegates to the service's startPlaying, and any
 * other mode delegates to loadMedia.
 */
package app.playback;

import android.app.Notification;
import android.os.Bundle;

import java.util.Objects;

import analytics.Analytics;
import notifications.NotificationHelper;
import app.playback3.PlaybackRouter;
import app.playback3.YouTubePlayer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.drive.util.UiUtils;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

public final class SongPlayTask implements Runnable {

    public final int mode;
    public final BackgroundService service;
    public final MediaFileViewModel song;

    public SongPlayTask(BackgroundService service, MediaFileViewModel song, int mode) {
        this.mode = mode;
        this.service = service;
        this.song = song;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                BackgroundService service = this.service;
                MediaFileViewModel song = this.song;
                int i = BackgroundService.START_MODE;
                PlaybackRouter playbackController = service.getPlaybackController();
                boolean started = false;
                // A missing playback controller throws NullPointerException here instead of
                // reaching the toast.
                Objects.requireNonNull(playbackController);
                if (!song.isYouTube()) {
                    started = playbackController.localPlayer.startPlaying(song);
                } else {
                    YouTubePlayer youTubePlayer = playbackController.youtubePlayer;
                    Objects.requireNonNull(youTubePlayer);
                    YouTubePlayer.checkYouTubeMedia(song);
                    // The YouTube player records the song as its media only when it started.
                    started = YouTubePlayer.startMedia(youTubePlayer.application, song);
                    if (started) {
                        youTubePlayer.media = song;
                    }
                }
                // On failure, mediaFile, the notification and all analytics are skipped.
                if (!started) {
                    UiUtils.showToast(
                            service.getApplicationContext(),
                            R.string.cannot_play_file_msg);
                    return;
                }
                playbackController.mediaFile = song;

                if (song.isYouTube()) {
                    // Waits until BackgroundServiceTask mode 0 has opened sessionReady, so
                    // sessionHolder is set before its notifier is read; until then the calling
                    // thread is blocked.
                    service.sessionReady.block();
                    MediaNotifier notifier = (MediaNotifier) service.sessionHolder.notifier;
                    synchronized (notifier) {
                        Notification notification = notifier.buildPlayingNotification(song);
                        NotificationHelper.post(notifier.service, notification);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("fileUri", String.valueOf(song.getPlayableUri()));
                // Integer division truncates, so 185900 ms reports 185 seconds.
                bundle.putLong("fileDurationInSeconds", song.getDurationMs() / 1000);
                String screen = (String) Analytics.currentScreen.get();
                if (screen != null) {
                    bundle.putString("screen_name", screen);
                }
                Analytics.firebaseAnalytics.logEvent("SongPlayedOnMobile", bundle);

                FirebaseCrashlytics store = FirebaseCrashlytics.getInstance();
                String playingOnCast = Boolean.toString(false);
                store.setCustomKey("playing_on_google_cast", playingOnCast);

                FirebaseCrashlytics holder = FirebaseCrashlytics.getInstance();
                // Pre-increment means the first successful play in a session reports 1.
                int count = ++Analytics.songsPlayedCount;
                FirebaseCrashlytics countStore = holder;
                String countValue = Integer.toString(count);
                countStore.setCustomKey("num_songs_played_in_this_session", countValue);
                break;
            case 1:
                this.service.startPlaying(this.song);
                return;
            default:
                this.service.loadMedia(this.song);
                return;
        }
    }
}
