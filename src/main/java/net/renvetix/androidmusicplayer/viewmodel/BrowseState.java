package net.renvetix.androidmusicplayer.viewmodel;

/**
 * Pairs a library item with its loaded children.
 */
public final class BrowseState {
    /**
     * Both references are fixed at construction; each change needs a new pair.
     */
    public final LibraryItem folder;
    public final Children detail;

    public BrowseState(LibraryItem folder, Children detail) {
        this.folder = folder;
        this.detail = detail;
    }
}
