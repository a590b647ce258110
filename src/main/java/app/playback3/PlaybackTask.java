/*
 * Carries a track to the playback thread: mode 0 loads and starts it through prepareAndPlay, and
 * any other mode loads it without starting through prepareEntity.
 */
package app.playback3;

import android.net.Uri;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

public final class PlaybackTask implements Runnable {

    public final int mode;
    public final AudioPlayer player;
    public final MediaFileViewModel track;

    public PlaybackTask(AudioPlayer player, MediaFileViewModel track, int mode) {
        this.mode = mode;
        this.player = player;
        this.track = track;
    }

    @Override
    public final void run() {
        switch (mode) {
            // The playable URI is read when the task runs, not when it was queued.
            case 0: {
                MediaFileViewModel entity = track;
                Uri uri = entity.getPlayableUri();
                player.prepareAndPlay(entity, uri, 0);
                break;
            }
            default:
                player.prepareEntity(track);
        }
    }
}
