package ui;

import android.app.PendingIntent;

import androidx.media3.session.MediaSession;

import org.greenrobot.eventbus.EventBus;

import events.PlaybackEvent;
import events.PlaybackSnapshot;
import net.renvetix.androidmusicplayer.MusicApplication;
import app.playback3.AudioPlayer;
import app.playback3.PlayerTask;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

/**
 * AudioPlayer follow-ups: playback state post (12), session activity (13), audio playback callback
 * (14) (tasks 12 to 14 of MultiTaskRunnable, which stays out of the build).
 */
public final class PlayerSessionTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public PlayerSessionTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 12: {
                AudioPlayer player = (AudioPlayer) target;
                PlaybackEvent playbackEvent = (PlaybackEvent) payload;
                // A refresh task is queued only when a track is set and more than 1000 ms have
                // passed since lastTrackUpdateTime. With an update at 5000 ms, an event at 5800 ms
                // skips it and one at 6100 ms queues it.
                if (player.currentTrack != null && System.currentTimeMillis() - player.lastTrackUpdateTime > 1000L) {
                    ThreadPools.cpuPool.execute(new PlayerTask(player, 2));
                }
                PlaybackSnapshot snapshot = new PlaybackSnapshot(player.currentTrack, playbackEvent, player.getDuration(), player.getPosition(), false);
                // Posted as sticky so subscribers that register later still receive the latest
                // playback state.
                EventBus.getDefault().postSticky(snapshot);
                snapshot.publish();
                return;
            }

            case 13: {
                // Sets the session activity and passes it on to the connected controllers.
                AudioPlayer player = (AudioPlayer) target;
                MediaSession session = (MediaSession) payload;
                PendingIntent intent = UiUtils.createOpenFolderIntent(player.application, null);
                // MediaSession.setSessionActivity checks on API 31+ that the intent is an activity
                // PendingIntent, stores it and passes it on to the connected controllers (the
                // library code that MultiTaskRunnable held inlined).
                session.setSessionActivity(intent);
                return;
            }

            case 14:
                AudioPlayer.registerPlaybackCallback((AudioPlayer) target, (MusicApplication) payload);
                return;
        }
    }
}
