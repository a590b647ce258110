package app.playback3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.drive.util.UiUtils;

import events.PlaybackEvent;

import logging.AppLog;

import app.tasks.p0_2;

import i.t_2;

import java.util.Objects;

import java.util.concurrent.ExecutionException;

import mediabrowser.s_2;
import mediabrowser.u_2;
import mediabrowser.v_2;
import mediabrowser.z3;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import y1.t0_2;

/**
 * The mode selects the player action. 6 and any other unlisted value fall through to pause.
 */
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
                    int math = ((t0_2) player.player.b).B().a;
                    int math2 = ((t0_2) player.player.b).B().b;
                    // A zero width or height means no video size yet, so the view is left as it
                    // is.
                    if (!(math == 0 || math2 == 0)) {
                        // View layout changes must run on the main thread, not the player thread.
                        UiUtils.postToMainThread(new ViewResizeTask(player, math2, math));
                    }
                }
                break;
            case 1:
                player.resume();
                break;
            case 2:
                MediaFileViewModel track = player.currentTrack;
                if (track != null) {
                    GoogleDriveFileEntity googleDriveFileEntity = AppDatabase.instance.googleDriveFileDao().findByFileId(track.fileId);
                    if (googleDriveFileEntity != null) {
                        MediaFileViewModel track2 = new MediaFileViewModel(googleDriveFileEntity);
                        // The fresh database copy replaces the track only when its playable URI is
                        // unchanged; otherwise the current track is kept.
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
                // Progress is only reported while playing and not paused. Any error is logged and
                // swallowed, so this task never throws.
                try {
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
                z3 mediaSessionHolder = player.librarySession.a.j;
                musicApplication.getClass();
                mediaSessionHolder.getClass();
                Bundle bundle = Bundle.EMPTY;
                i1.o_2 sessionCallback = new i1.o_2(23);
                Looper looper = p0_2.z();
                v_2 controllerFuture = new v_2(looper);
                mediaSessionHolder.a.getClass();
                u_2 mediaController = new u_2(musicApplication, mediaSessionHolder, bundle, sessionCallback, looper, controllerFuture);
                p0_2.W(new Handler(looper), new s_2(controllerFuture, mediaController, 0));
                try {
                    // Blocks this thread until the controller future completes. sessionReady opens
                    // only on success, so its waiters stay blocked after a failure.
                    u_2 mediaController2 = (u_2) controllerFuture.get();
                    player.sessionReady.open();
                } catch (SecurityException e) {
                    AppLog.warn("getMedia3Session/Failed to create MediaController due to security exception: %s", e.toString());
                    throw e;
                } catch (ExecutionException | InterruptedException e2) {
                    Exception e3 = e2;
                    AppLog.warn("getMedia3Session/Failed to create MediaController: %s", e3.toString());
                    t_2.n(e3);
                }
                break;
            default:
                player.pause();
        }
    }
}
