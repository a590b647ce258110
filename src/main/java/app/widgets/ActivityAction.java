package app.widgets;

import androidx.fragment.app.FragmentActivity;

import app.localmedia.LocalMediaScanner;

/**
 * Background work started from a screen, picked by mode. Mode 4 (the only one used, after a local
 * file was deleted directly or through the system's delete confirmation): rescans the device's
 * media files into the database so the deleted file leaves the local files list. Without the read
 * permission the rescan does nothing.
 */
public final class ActivityAction implements Runnable {
    public final FragmentActivity activity;
    public final int mode;

    public ActivityAction(FragmentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        LocalMediaScanner.updateLocalMusic(activity, true);
    }
}
