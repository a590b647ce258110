package events;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Asks the running download of item to stop (from the download notification or the item menu).
 */
public final class DownloadCancelEvent {
    public final MediaFileViewModel item;

    public DownloadCancelEvent(MediaFileViewModel item) {
        this.item = item;
    }
}
