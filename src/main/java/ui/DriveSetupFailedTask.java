package ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import net.renvetix.androidmusicplayer.R;

/**
 * Tells the user that the first-run Drive setup could not list the "root" folder (task 24 of
 * PairTask, a shrinker-merged class that is not in the build). Posted to the UI thread by
 * DriveRootSetupTask after an IOException; the folder settings stay unchanged then.
 */
public final class DriveSetupFailedTask implements Runnable {
    public final FragmentActivity activity;
    /** The setup button the user pressed; the snackbar finds its parent from it. */
    public final View anchor;

    public DriveSetupFailedTask(FragmentActivity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        Snackbar.make(anchor, activity.getString(R.string.gdrive_sync_failure), Snackbar.LENGTH_LONG).show();
    }
}
