package events;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Posted after the metadata and cover art of a file were updated, so views showing the file
 * reload its cover art.
 */
public final class ArtistDeletedEvent {
    public final MediaFileViewModel media;
    /** The same value as media. */
    public final MediaFileViewModel file;

    public ArtistDeletedEvent(MediaFileViewModel media) {
        this.media = media;
        this.file = media;
    }
}
