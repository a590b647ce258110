package ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.auth.oauth2.GoogleCredentials;

import java.io.IOException;

import app.drive.GoogleDriveHelper;
import app.drive.util.UiUtils;
import app.event.MediaHelper;
import model.SyncProgress;
import prefs.AppPreferences;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.LibraryRoots;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;

/**
 * Finishes the Google Drive sign-in of the first-run screen off the UI thread: a Drive client for
 * the new credentials, then a sync of the account's "root" folder, which then opens (task 8 of
 * DispatchTask, which stays out of the build).
 */
public final class DriveRootSetupTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    /**
     * The activity comes first and is stored as owner, as in DispatchTask's second constructor.
     */
    public DriveRootSetupTask(FragmentActivity activity, Object target, Object extra, int taskId) {
        this.taskId = taskId;
        this.owner = activity;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        FragmentActivity activity6 = (FragmentActivity) this.owner;
        GoogleCredentials account = (GoogleCredentials) this.target;
        View view2 = (View) this.extra;
        Context applicationContext = activity6.getApplicationContext();
        MusicApplication musicApplication = (MusicApplication) applicationContext;
        GoogleDriveHelper driveClient = new GoogleDriveHelper(applicationContext, account);
        // The new client is stored on the session first, because MediaHelper.awaitCredentials
        // below is what checks access.
        musicApplication.extraHelper.driveHelper = driveClient;
        GoogleDriveHelper accessibleClient = MediaHelper.awaitCredentials(applicationContext, activity6);
        if (accessibleClient == null) {
            UiUtils.showToast(activity6, R.string.google_drive_not_accessible_msg);
            UiUtils.runOnUiThreadSafely(activity6, new LoadingDoneTask());
        } else {
            try {
                try {
                    // Listing starts at "root". The returned file count becomes the sync
                    // total, so the folder settings change only after the listing
                    // succeeds.
                    int fileCount = accessibleClient.syncFolder("root", null, false, true);
                    AppPreferences.setSharedFolderId("root");
                    AppPreferences.setResourceKey(null);
                    LibraryViewModel.openFolder(activity6, LibraryRoots.rootItem(activity6), true);
                    SyncProgress.setTotal(fileCount);
                    return;
                } catch (IOException e) {
                    UiUtils.runOnUiThreadSafely(activity6, new DriveSetupFailedTask(activity6, view2));
                    e.printStackTrace();
                    return;
                }
            } finally {
                // Posted after both success and IOException, but not when the client is
                // null.
                UiUtils.runOnUiThreadSafely(activity6, new LoadingDoneTask());
            }
        }
    }
}
