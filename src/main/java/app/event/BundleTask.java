/*
 * Runs one of three MainActivity restore steps, chosen by mode and each given the saved-instance
 * Bundle. Mode 0 builds the content and mode 1 restores the current folder through the activity.
 * Any other mode resolves the saved folder here and sets it on the browser view model. The bundle
 * may be null; on the default path that case falls back to the library root.
 */
package app.event;

import android.os.Bundle;

import androidx.core.os.BundleCompat;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryRoots;

public final class BundleTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Bundle bundle;

    public BundleTask(MainActivity activity, Bundle savedInstanceState, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.bundle = savedInstanceState;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                activity.initContent(bundle);
                return;
            case 1:
                activity.restoreCurrentFolder(bundle);
                return;
            default: {
                LibraryItem item = restoredFolder(activity, bundle);
                activity.browserViewModel.setCurrentFolder(item, true);
                return;
            }
        }
    }

    /**
     * The folder saved under "currentFolder" by MainActivity.onSaveInstanceState, or the library's
     * root item when there is no bundle or no saved folder.
     */
    private static LibraryItem restoredFolder(MainActivity activity, Bundle savedInstanceState) {
        // A null bundle skips the lookup, and a missing key makes getParcelable return null, so
        // both cases reach the root fallback below.
        LibraryItem saved = savedInstanceState == null ? null
                : BundleCompat.getParcelable(savedInstanceState, "currentFolder", LibraryItem.class);
        return saved != null ? saved : LibraryRoots.rootItem(activity);
    }
}
