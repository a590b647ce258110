package app.playback;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Asks DownloadSubscriber to download media into the cache ahead of playing it (prefetch of the
 * next song).
 */
public final class DownloadRequestEvent {
    public final MediaFileViewModel media;

    public DownloadRequestEvent(MediaFileViewModel media) {
        this.media = media;
    }
}
