/*
 * Handles the result of a permission request. When the first grant result is granted, it deletes
 * the file at the stored Uri through ConfirmDeleteFromLocalStorageDialogFragment; otherwise it
 * only logs the denial.
 */
package ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import logging.AppLog;
import app.localmedia.PermissionResultListener;

public final class DeleteFilePermissionCallback implements PermissionResultListener {
    public final Context context;
    public final Uri uri;
    public DeleteFilePermissionCallback(ConfirmDeleteFromLocalStorageDialogFragment dialog, FragmentActivity context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final void onPermissionResult(String[] permission, int[] grantResult) {
        // Only the first entry is read, so grantResult must hold at least one result.
        if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            AppLog.info("deleteLocalFileViaUriBelowApi30/user granted write external storage permission");
            ConfirmDeleteFromLocalStorageDialogFragment.deleteLocalFile(context, uri);
        } else {
            // permission denied
            AppLog.info("deleteLocalFileViaUriBelowApi30/user denied write external storage permission");
        }
    }
}
