/*
 * Shows a dialog where the user enters a Google Drive folder, and applies a shared-folder URL.
 * getCustomView inflates the layout and fetches the activity-scoped MediaViewModel, whose
 * searchQuery prefills the field. onPositiveClick disables both buttons, writes the input back to
 * searchQuery and hands it to a DriveFolderSetupTask on the IO pool. applySharedFolderUrl parses
 * the folder id and rejects empty or unchanged ids. It then syncs the folder, and on success saves
 * the id and resource key and restarts the activity; failures show a toast or snackbar and report
 * the URL.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;

import androidx.fragment.app.FragmentActivity;
import analytics.Analytics;
import errors.ErrorReporter;
import debug.DebugLog;
import androidx.appcompat.app.AlertDialog;
import app.drive.GoogleDriveHelper;
import androidx.lifecycle.viewmodel.CreationExtras;
import app.event.MediaHelper;
import logging.AppLog;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaViewModel;
import app.podcast.SnackbarTask;
import prefs.AppPreferences;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

public class GoogleDriveFolderDialog extends AbstractDialogFragment {
    /**
     * Set in getCustomView, so onPositiveClick depends on that having run first.
     */
    public EditText folderIdField;

    /**
     * Held in the activity's ViewModelStore, so the last entered text outlives this dialog.
     */
    public MediaViewModel viewModel;

    @Override
    public final View getCustomView(Context context) {
        LayoutInflater themedInf = LayoutInflater.from(context);
        View view = themedInf.inflate(R.layout.change_google_drive_folder_view,
                                       null, false);
        folderIdField = view.findViewById(R.id.change_google_drive_folder_tv);
        folderIdField.requestFocus();
        TextView tv = view.findViewById(R.id.nux_description);
        // LinkMovementMethod makes the links in the description text clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        FragmentActivity activity = requireActivity();
        ViewModelStore store = activity.getViewModelStore();
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        CreationExtras extras = activity.getDefaultViewModelCreationExtras();
        ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(MediaViewModel.class);
        String name = modelClass.getQualifiedName();
        // A qualified name is null only for local or anonymous classes; the method then returns
        // null instead of a view.
        if (name == null) {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return null;
        }
        // Uses the same key that ViewModelProvider.get(Class) builds, so this returns the instance
        // every default lookup of MediaViewModel in this activity shares.
        viewModel = (MediaViewModel) provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name), MediaViewModel.class);
        if (!TextUtils.isEmpty(viewModel.searchQuery)) {
            // Prefill the previously entered folder
            folderIdField.setText(viewModel.searchQuery);
        }
        return view;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_google_drive;
    }

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.set_google_drive_folder_dialog_title);
    }

    @Override
    public final int getPositiveButtonResId() {
        return android.R.string.ok;
    }

    @Override
    public final int getNegativeButtonResId() {
        return android.R.string.cancel;
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        // getActivity is null once the fragment is detached, and then the input is neither saved
        // nor acted on.
        FragmentActivity context = getActivity();
        if (context == null) {
            AppLog.warn("Context is null");
            return;
        }

        String input = folderIdField.getText().toString();
        if (dialog instanceof AlertDialog) {
            // Once the user has hit a button, do not allow them to hit one again
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }
        // Saved before the task starts, so the next getCustomView prefills this text whatever the
        // task's outcome.
        viewModel.searchQuery = input;
        // The setup work runs on the IO pool, not on the thread handling the click.
        ThreadPools.ioPool.execute(new DriveFolderSetupTask(this, context, input, 1));
    }

    /**
     * Returns true only when the sync reports at least one file; the new id and resource key are
     * then saved and the activity restarted. Every other path leaves the stored folder unchanged
     * and returns false.
     */
    public static boolean applySharedFolderUrl(FragmentActivity context, Uri url) {
        String id = GoogleDriveHelper.parseFolderId(url);
        // An empty or null id means no folder id was found in the URL; the toast shows the URL
        // next to an example folder URL.
        if (TextUtils.isEmpty(id)) {
            String example = "https://drive.google.com/drive/folders/EXAMPLE_FOLDER_ID";
            UiUtils.showToast(context, R.string.invalid_shared_folder_url, url, example);
            return false;
        } else if (TextUtils.equals(AppPreferences.getSharedFolderId(), id)) {
            UiUtils.showToast(context, R.string.shared_folder_id_same_as_previous);
            return false;
        } else {
            String resourceKey = GoogleDriveHelper.getResourceKeyFromUri(url);
            GoogleDriveHelper credentials = MediaHelper.awaitCredentials(context, null);

            // Potential network call
            try {
                int downloaded = credentials.syncFolder(id, resourceKey, true, true);
                // A count of 0 saves nothing and shows a snackbar through the activity's UI thread
                // instead.
                if (downloaded == 0) {
                    UiUtils.runOnUiThreadSafely(context, new SnackbarTask(context, id, 2));
                    return false;
                }

                // Files were found in the new shared folder
                Analytics.firebaseAnalytics.logEvent("GoogleDriveFolderSharing", null);
                UiUtils.showToast(context, R.string.changed_shared_folder_id, id);
                AppPreferences.setSharedFolderId(id);
                AppPreferences.setResourceKey(resourceKey);

                // Restart the activity to apply the new folder
                AppPreferences.setSyncInProgress(false);
                AppPreferences.setLastError(null);
                AppPreferences.prefs.edit().commit();
                Intent i = context.getIntent();
                // Limiting the relaunch intent to this app's own package keeps it from resolving
                // to another app.
                i.setPackage(context.getPackageName());
                context.finish();
                context.startActivity(i);
                // Passing 0 for both animations makes the restart appear instant.
                context.overridePendingTransition(0, 0);
                return true;
            } catch (FileNotFoundException e) {
                AppLog.log(Log.WARN, "Failed to sync Google Drive folder", e, new Object[0]);
                String folderUrl = url.toString();
                ErrorReporter.reportError("GoogleFolderSharingFailed", folderUrl,
                        Collections.singletonMap("folderUrl", folderUrl));
                SnackbarTask task = new SnackbarTask(context, id, 1);
                UiUtils.showSnackbar(context, context.getString(R.string.gdrive_folder_not_found), context.getString(R.string.enable_sharing_action_msg), task);
                return false;
            } catch (IOException e) {
                AppLog.log(Log.WARN, "Failed to sync Google Drive folder", e, new Object[0]);
                String folderUrl = url.toString();
                ErrorReporter.reportError("GoogleFolderSharingFailed", folderUrl,
                        Collections.singletonMap("folderUrl", folderUrl));
                UiUtils.showToast(context, R.string.gdrive_sync_failure);
                return false;
            }
        }
    }
}
