package net.renvetix.androidmusicplayer.viewmodel;

import android.os.Parcel;

/**
 * A list whose contents and search results come from a service rather than from the database:
 * a search typed while it is shown is looked up in the background (LibrarySearch, task 18).
 */
public abstract class AsyncLibraryItem extends LibraryItem {
    public AsyncLibraryItem(int numFolders, int numItems, String id, String parentId, String name, String mimeType) {
        super(numFolders, numItems, id, parentId, name, mimeType);
    }

    public AsyncLibraryItem(Parcel in) {
        super(in);
    }
}
