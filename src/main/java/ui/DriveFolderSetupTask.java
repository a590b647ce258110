package ui;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.drive.util.UiUtils;
import callbacks.FlagTask;

/**
 * Applies a shared Google Drive folder URL typed in the folder dialog, off the UI thread, and
 * reports to the dialog whether it was selected (task 1 of DispatchTask, which stays out of the
 * build).
 */
public final class DriveFolderSetupTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public DriveFolderSetupTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 1:
                GoogleDriveFolderDialog googleDriveFolderDialog = (GoogleDriveFolderDialog) this.target;
                FragmentActivity activity = (FragmentActivity) this.owner;
                boolean selected = GoogleDriveFolderDialog.applySharedFolderUrl(activity, Uri.parse((String) this.extra));
                UiUtils.runOnUiThreadSafely(activity, new FlagTask(googleDriveFolderDialog, selected, 2));
                break;
        }
    }
}
