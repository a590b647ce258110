/*
 * Runnable that does one Drive-related UI action for a file id, picked by kind when it runs. Kinds
 * 0 and 1 and any unlisted value open the file in the Drive app. Kind 2 instead shows a snackbar
 * whose action is a new task of kind 3; that task takes the default branch and opens the file.
 */
package app.podcast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.drive.util.UiUtils;
import app.drive.GoogleDriveHelper;

import net.renvetix.androidmusicplayer.R;

public final class SnackbarTask implements Runnable {
    public final int kind;
    @NonNull
    public final FragmentActivity activity;
    @NonNull
    public final String googleDriveFileId;

    public SnackbarTask(@NonNull final FragmentActivity activity,
                        @NonNull final String googleDriveFileId,
                        final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.googleDriveFileId = googleDriveFileId;
    }

    @Override
    public void run() {
        // The activity serves both as the snackbar host and as the context for launching the Drive
        // app.
        switch (kind) {
            case 0:
                GoogleDriveHelper.openInDriveApp(activity, googleDriveFileId);
                return;
            case 1:
                GoogleDriveHelper.openInDriveApp(activity, googleDriveFileId);
                return;
            case 2: {
                // The snackbar action runs this task again with the sharing variant.
                final SnackbarTask action = new SnackbarTask(activity, googleDriveFileId, 3);
                UiUtils.showSnackbar(activity,
                    activity.getString(R.string.no_files_found_snackbar_message),
                    activity.getString(R.string.enable_sharing_action_msg), action);
                return;
            }
            default:
                GoogleDriveHelper.openInDriveApp(activity, googleDriveFileId);
        }
    }
}
