/*
 * Runs one AudioPlayer action chosen by the mode number given at construction. Mode 0 sizes the
 * video view, 1 plays, 2 refreshes currentTrack from the database, 3 sends a progress tick, 4
 * stops, 5 connects a MediaController to librarySession, and any other mode pauses. AudioPlayer
 * posts modes 1, 4 and 6 from its control methods, mode 0 after attaching a surface, and mode 3
 * through its ProgressTicker.
 */
package app.playback3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.drive.util.UiUtils;

import events.PlaybackEvent;

import logging.AppLog;

import androidx.media3.common.util.Util;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

import java.util.concurrent.ExecutionException;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

public final class PlayerTask implements Runnable {

    public final int mode;
    public final AudioPlayer player;

    public PlayerTask(AudioPlayer player, int mode) {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (player.videoView == null) {
                    AppLog.warn("setVideoViewLayout/video view is null");
                } else {
                    int math = player.player.getWrappedPlayer().getVideoSize().width;
                    int math2 = player.player.getWrappedPlayer().getVideoSize().height;
                    // A width or height of 0 means the video size isn't known yet, so nothing is
                    // resized. ViewResizeTask takes the height before the width.
                    if (!(math == 0 || math2 == 0)) {
                        UiUtils.postToMainThread(new ViewResizeTask(player, math2, math));
                    }
                }
                break;
            case 1:
                player.play();
                break;
            case 2:
                MediaFileViewModel track = player.currentTrack;
                if (track != null) {
                    // Reloads the entity by fileId. The new copy replaces currentTrack only when
                    // its playable URI is unchanged, so currentTrack keeps pointing at the source
                    // the player loaded.
                    GoogleDriveFileEntity googleDriveFileEntity = AppDatabase.instance.googleDriveFileDao().findByFileId(track.fileId);
                    if (googleDriveFileEntity != null) {
                        MediaFileViewModel track2 = new MediaFileViewModel(googleDriveFileEntity);
                        if (!Objects.equals(track2.getPlayableUri(), track.getPlayableUri())) {
                            track2.getPlayableUri();
                            track.getPlayableUri();
                        } else {
                            player.currentTrack = track2;
                            player.lastTrackUpdateTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            case 3:
                try {
                    // The flags are checked again when the tick runs, and any Throwable is logged
                    // rather than thrown out of run.
                    if (player.playing.get() && !player.paused.get()) {
                        player.notifyPlaybackEvent(PlaybackEvent.PROGRESS);
                    }
                } catch (Throwable th) {
                    AppLog.error(th, "mProgressNotifier/error %s", th.getMessage());
                }
                break;
            case 4:
                player.stopPlaying();
                break;
            case 5:
                MusicApplication musicApplication = player.application;
                SessionToken mediaSessionHolder = player.librarySession.getToken();
                musicApplication.getClass();
                mediaSessionHolder.getClass();
                Bundle bundle = Bundle.EMPTY;
                Looper looper = Looper.getMainLooper();
                // The controller is built on the main looper, and get() blocks until it connects,
                // so this case must not run on the main thread. On success sessionReady opens, and
                // the controller is released right away on the main looper.
                ListenableFuture<MediaController> controllerFuture = new MediaController.Builder(musicApplication, mediaSessionHolder)
                        .setConnectionHints(bundle).setApplicationLooper(looper).buildAsync();
                try {
                    MediaController mediaController2 = controllerFuture.get();
                    player.sessionReady.open();
                    new Handler(looper).post(mediaController2::release);
                } catch (SecurityException e) {
                    AppLog.warn("getMedia3Session/Failed to create MediaController due to security exception: %s", e.toString());
                    throw e;
                } catch (ExecutionException | InterruptedException e2) {
                    Exception e3 = e2;
                    AppLog.warn("getMedia3Session/Failed to create MediaController: %s", e3.toString());
                    if (e3 instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
                break;
            default:
                player.pause();
        }
    }
}
