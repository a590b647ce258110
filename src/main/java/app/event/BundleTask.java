package app.event;

import android.os.Bundle;

import com.bumptech.glide.c_2;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;

/**
 * Runnable that uses the saved-instance bundle by mode: 0 initializes content, 1 restores the
 * current folder, anything else builds an item from it with c_2.d.
 */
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
                LibraryItem item = c_2.d(activity, bundle);
                // The item is prepared before it becomes the current folder.
                item.prepare();
                activity.browserViewModel.setCurrentFolder(item, true);
                return;
            }
        }
    }
}
