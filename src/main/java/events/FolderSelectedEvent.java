package events;

import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;

/**
 * Posted by MediaListAdapter after the list of a folder is shown, so MainActivity can restore
 * the saved scroll position of that folder. The folder may be null.
 */
public final class FolderSelectedEvent {
    public final LibraryItem folder;

    public FolderSelectedEvent(LibraryItem folder) {
        this.folder = folder;
    }
}
