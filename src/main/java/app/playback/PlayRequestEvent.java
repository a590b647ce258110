package app.playback;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Asks DownloadSubscriber to play media, downloading it first when needed. source tells where the
 * request came from: 1 the queue or a shortcut, 2 a tap on a list row or a file opened from
 * outside (a list adapter then hands its list to the playback queue).
 */
public final class PlayRequestEvent {
    public final MediaFileViewModel media;
    public final int source;
    /** The same value as source. */
    public final int type;

    public PlayRequestEvent(MediaFileViewModel media, int source) {
        this.media = media;
        this.source = source;
        this.type = source;
    }
}
