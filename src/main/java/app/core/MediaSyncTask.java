package app.core;

import android.content.Context;

import app.localmedia.LocalMediaScanner;

/**
 * Background job on the device's media store, picked by kind. 3 (the only one used): rescans the
 * local music files into the database for the local files playlist; the helper's mainStore holds
 * the activity. Without the read permission the rescan does nothing.
 */
public final class MediaSyncTask implements Runnable {
    public final int kind;
    public final LocalMediaScanner helper;

    public MediaSyncTask(int kind, LocalMediaScanner helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final void run() {
        LocalMediaScanner.updateLocalMusic((Context) helper.mainStore, true);
    }
}
