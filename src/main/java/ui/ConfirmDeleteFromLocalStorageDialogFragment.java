/*
 * Works out how to delete from the Android version. On API 30 and above, a MediaStore delete
 * request asks the user to confirm and returns -1 while that is pending. Below API 30,
 * ContentResolver.delete runs directly if WRITE_EXTERNAL_STORAGE is granted; otherwise a
 * permission request is sent with a DeleteFilePermissionCallback. The permission checker comes
 * from the host activity in onAttach and is cleared in onDetach. Both getCustomView and
 * onPositiveClick read the file from the "entity" argument, so the arguments must hold it.
 */
package ui;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Locale;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import analytics.Analytics;
import debug.DebugLog;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.localmedia.PermissionChecker;
import logging.AppLog;
import app.widgets.ActivityAction;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks before removing a media file from device storage. The delete runs from onPositiveClick, and
 * the number of rows removed decides which toast is shown.
 */
public class ConfirmDeleteFromLocalStorageDialogFragment extends AbstractDialogFragment {
    /**
     * This is the host activity when it implements PermissionChecker; it is null outside the
     * attached period and is only consulted below API 30.
     */
    @Nullable
    public PermissionChecker permissionProvider;

    @NonNull
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.delete_from_sdcard_title);
    }

    @Override
    public View getCustomView(@NonNull Context context) {
        // Needs an arguments bundle with a MediaFileViewModel under "entity"; its title is put
        // into the confirmation text.
        MediaFileViewModel file = getArguments().getParcelable("entity");
        TextView textView = new TextView(context);
        textView.setMinHeight(48);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(25, 25, 25, 25);
        String quotedTitle = context.getString(R.string.delete_confirmation_msg, file.title);
        textView.setText(quotedTitle);
        return textView;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getPositiveButtonResId() {
        return android.R.string.yes;
    }

    @Override
    public void onNegativeClick(@NonNull DialogInterface dialog) {
        dismiss();
    }

    @Override
    public int getNegativeButtonResId() {
        return android.R.string.no;
    }

    @Override
    public void onPositiveClick(@NonNull DialogInterface dialog) {
        MediaFileViewModel file = getArguments().getParcelable("entity");

        // A detached fragment returns here without deleting, showing a toast or dismissing.
        if (getContext() == null) {
            AppLog.warn("onPositiveButtonClick/can't delete already detached");
            return;
        }
        FragmentActivity activity = getActivity();

        file.getLocalFileUri();
        Uri fileUri = file.getLocalFileUri();

        int numDeleted;
        // API 30 and above skip the storage permission check, because the system delete request
        // does its own confirmation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            numDeleted = deleteLocalFileViaUriAfterApi30(activity, fileUri);
        } else {
            if (permissionProvider == null) {
                AppLog.warn("deleteLocalFileViaUriBelowApi30/Permissions provider is missing");
                // A missing permission checker counts as zero rows deleted, so the failure toast
                // is shown.
                numDeleted = 0;
            } else {
                String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                boolean isAccessGranted = permissionProvider.isPermissionGranted(writePermission);
                if (isAccessGranted) {
                    numDeleted = deleteLocalFile(activity, fileUri);
                } else {
                    // The callback gets the fragment, activity and uri; this pass still reports 0,
                    // so the failure toast appears right away, whatever the callback does later.
                    DeleteFilePermissionCallback callback =
                            new DeleteFilePermissionCallback(this, activity, fileUri);
                    permissionProvider.requestPermissions(new String[]{writePermission}, callback);
                    numDeleted = 0;
                }
            }
        }

        // Row counts map to outcomes: 1 is success, 0 is failure, more than 1 is success with a
        // warning, and a negative count means the system confirmation is still pending.
        if (numDeleted == 1) {
            UiUtils.showToast(activity, R.string.file_deleted_from_local_storage_msg);
            // An ActivityAction runs on the shared pool after a successful delete; the
            // more-than-one branch repeats it.
            ThreadPools.scheduledPool.execute(new ActivityAction(activity, 4));
        } else if (numDeleted == 0) {
            UiUtils.showToast(activity, R.string.file_delete_failed);
        } else if (numDeleted > 1) {
            UiUtils.showToast(activity, R.string.file_deleted_from_local_storage_msg);
            ThreadPools.scheduledPool.execute(new ActivityAction(activity, 4));
            AppLog.warn("More than one file deleted for %s", file.getLocalFileUri());
        } else {
            // -1 means file not deleted yet, as media store will ask the user for confirmation first
            AppLog.warn("File not deleted yet, as media store will ask the user for confirmation "
                    + "first: %s ",
                    file.getLocalFileUri());
        }
        // The dialog is dismissed on every path that gets past the detach check, including the
        // pending and failure paths.
        dismiss();
    }

    /**
     * Returns the row count from ContentResolver.delete. Any exception gives 0 after it is logged
     * and passed to analytics through maybeTriggerIntentToDeleteFilePostApi29.
     */
    public static int deleteLocalFile(@NonNull Context context, @NonNull Uri uri) {
        int numDeleted;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            numDeleted = contentResolver.delete(uri, null, null);
        } catch (Exception error) {
            numDeleted = 0;
            AppLog.log(Log.WARN, "deleteLocalFileViaUriBelowApi30/failed for %s", error, uri);
            maybeTriggerIntentToDeleteFilePostApi29(uri, error);
        }
        return numDeleted;
    }

    private static int deleteLocalFileViaUriAfterApi30(
            @NonNull Activity activity, @NonNull Uri fileUri) {
        // Stays 0 if either exception branch is taken, which the caller shows as a failed delete.
        int numDeleted = 0;
        try {
            ContentResolver contentResolver = activity.getContentResolver();
            // The request covers only this one uri; the system shows its own dialog, and request
            // code 300 identifies the result that comes back to the activity.
            PendingIntent pendingIntent =
                    MediaStore.createDeleteRequest(contentResolver, Collections.singleton(fileUri));

            // Activity to delete the file
            activity.startIntentSenderForResult(
                    pendingIntent.getIntentSender(), /* requestCode = */ 300,
                    /* fillInIntent = */ null,
                    /* flagsMask = */ 0,
                    /* flagsValues = */ 0, /* extraFlags = */ 0);

            // Use -1 to indicate the file is not deleted yet, the user has to confirm the
            // deletion first.
            numDeleted = -1;
        } catch (IntentSender.SendIntentException error) {
            AppLog.error(error, "deleteLocalFileViaUriAfterApi30/failed to trigger intent");
        } catch (Exception error) {
            AppLog.error(error, "deleteLocalFileViaUriAfterApi30/exception while deleting file %s",
                    fileUri);
            Analytics.logException(new Exception("Failed to delete file: " + fileUri, error));
        }

        return numDeleted;
    }

    /**
     * Only reports the exception to analytics and starts nothing. From API 29 on, a
     * RecoverableSecurityException report also carries its action intent and user message.
     */
    private static void maybeTriggerIntentToDeleteFilePostApi29(
            @NonNull Uri fileUri, @NonNull Exception deleteException) {
        // RecoverableSecurityException only exists from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && deleteException instanceof RecoverableSecurityException) {
            RecoverableSecurityException
                    recoverableSecurityException = (RecoverableSecurityException) deleteException;
            String err = String.format(Locale.ROOT,
                    "Failed to delete %s, user action:  %s, user message: %s",
                    fileUri, recoverableSecurityException.getUserAction().getActionIntent(),
                    recoverableSecurityException.getUserMessage());
            Analytics.logException(new Exception(err, recoverableSecurityException));
        } else {
            Analytics.logException(deleteException);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // super.onAttach is only called when the host implements PermissionChecker; for other
        // hosts the code goes to DebugLog.fail instead.
        if (getActivity() instanceof PermissionChecker) {
            permissionProvider = (PermissionChecker) getActivity();
            super.onAttach(context);
        } else {
            DebugLog.fail(
                    "ConfirmDeleteFromLocalStorageDialogFragment cannot attach to activity that does "
                            + "notimplement PermissionProvider");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that the fragment keeps no reference to the activity after detaching.
        permissionProvider = null;
        super.onDetach();
    }
}
