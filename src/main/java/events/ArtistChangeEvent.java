package events;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Posted by AudioCacheManager when the cached copy of a file was removed, so rows showing it
 * refresh their cache status.
 */
public final class ArtistChangeEvent {
    public final MediaFileViewModel changed;

    public ArtistChangeEvent(MediaFileViewModel changed) {
        this.changed = changed;
    }
}
