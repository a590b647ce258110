package app.playback;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Asks DownloadSubscriber to load media into the player without starting it (the last played
 * file at start).
 */
public final class LoadRequestEvent {
    public final MediaFileViewModel media;

    public LoadRequestEvent(MediaFileViewModel media) {
        this.media = media;
    }
}
