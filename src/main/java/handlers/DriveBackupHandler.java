/*
 * Copies the app's database file and its shared-preferences XML to Drive, or restores them from
 * Drive, acting for the activity kept in delegate. Both methods first block on
 * MediaHelper.awaitCredentials for a Drive client; when none comes back they show and report a
 * sign-in failure instead of throwing. Backup checks that both files exist, runs a DriveBackupTask
 * through AppUtils.executeWithRetry and then reopens the database. Restore pulls the app data,
 * resyncs the shared folder and the saved root item, and restarts the app. Analytics events mark
 * each success and failure.
 */
package handlers;

import analytics.Analytics;

import android.app.Activity;
import android.content.Context;

import app.drive.DriveBackupTask;
import app.drive.GoogleDriveHelper;
import app.event.MediaHelper;
import app.support.AppUtils;

import errors.ErrorReporter;

import java.io.File;
import java.io.IOException;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;

import prefs.AppPreferences;

import logging.AppLog;

import app.drive.util.UiUtils;

/**
 * Backs the database and shared preferences up to Drive, or restores them, for the activity held
 * in delegate. BackupRestoreTask runs these on the I/O pool (the backup/restore branch of
 * MultiHandler, which stays out of the build).
 */
public class DriveBackupHandler {

    /** The activity whose database, preferences and Drive sign-in are used. */
    public Object delegate;

    /**
     * The argument must be an Activity, because every method casts delegate to one.
     */
    public DriveBackupHandler(Object o) {
        this.delegate = o;
    }

    public void backupDatabaseToDrive() throws IOException {
        File databasePath = ((Activity) delegate).getDatabasePath("app-database.db");
        // A missing file ends the backup with a toast and a normal return, so callers cannot tell
        // it apart from success by exceptions.
        if (!databasePath.exists()) {
            databasePath.getAbsolutePath();
            UiUtils.showToast((Activity) delegate, R.string.backup_failed);
            return;
        }
        Context context = (Activity) delegate;
        com.google.gson.Gson gson = AppPreferences.gson;
        // The prefs path is the app's data directory plus a fixed suffix, so a dataDir of
        // /data/app gives /data/app/shared_prefs/shared_prefs.xml.
        File file = new File(String.join("", context.getApplicationInfo().dataDir,
                "/shared_prefs/shared_prefs.xml"));
        if (!file.exists()) {
            file.getAbsolutePath();
            UiUtils.showToast((Activity) delegate, R.string.backup_failed);
            return;
        }
        Activity activity = (Activity) delegate;
        // Credentials are awaited only after both files are found; a null client means there is no
        // Drive access and leads to the sign-in failure branch at the end.
        GoogleDriveHelper client = MediaHelper.awaitCredentials(activity, activity);
        Context signInContext = (Activity) delegate;
        if (client != null) {
            boolean backedUp;
            try {
                if (false) {
                    throw (DownloadCanceledException) null;
                }
                if (false) {
                    throw (IOException) null;
                }
                Context applicationContext = signInContext.getApplicationContext();
                backedUp = (Boolean) AppUtils.executeWithRetry(applicationContext,
                        new DriveBackupTask(client, databasePath, applicationContext, file, 1));
            } catch (DownloadCanceledException e) {
                throw new IOException(e);
            } catch (IOException e) {
                Analytics.firebaseAnalytics.logEvent("GoogleDriveBackupFail", null);
                throw e;
            }
            MusicApplication application = (MusicApplication) ((Activity) delegate).getApplicationContext();
            application.getClass();
            // The database is reopened whether or not backedUp is true, and the shared instance is
            // cleared before initDatabase runs; keep that order.
            AppDatabase.instance = null;
            application.initDatabase();
            if (backedUp) {
                Analytics.firebaseAnalytics.logEvent("GoogleDriveBackupSuccess", null);
            }
            return;
        }
        // The string's format argument is filled with the literal text null, both in the toast and
        // in the report.
        UiUtils.showToast(signInContext, R.string.gdrive_signin_failure, "null");
        ErrorReporter.report(((Activity) delegate).getString(R.string.gdrive_signin_failure, "null"));
    }

    public void restoreFromDrive() throws IOException {
        Activity activity = (Activity) delegate;
        GoogleDriveHelper client = MediaHelper.awaitCredentials(activity, activity);
        if (client != null) {
            try {
                // Rethrowing the caught Exception compiles because Java's precise rethrow sees
                // only IOException or unchecked exceptions coming from this call.
                client.restoreFromAppData();
            } catch (Exception e) {
                Analytics.firebaseAnalytics.logEvent("GoogleDriveRestoreFail", null);
                throw e;
            }
            String folderId = AppPreferences.getSharedFolderId();
            // Without a saved shared folder the sync starts at the Drive root.
            if (folderId == null) {
                AppLog.warn("restoreFromBackup/shared folder ID is null, fallback to root folder");
                folderId = "root";
            }
            client.syncFolder(folderId, AppPreferences.prefs.getString("google_drive_resource_key", null), false, true);
            DriveFolderViewModel extraFolder = AppPreferences.getRootItem();
            if (extraFolder != null) {
                // The saved root item, when present, is synced as a second folder with its own
                // resource key.
                client.syncFolder(extraFolder.fileId, extraFolder.resourceKey, false, true);
            }
            // The success event is logged only after restartApp returns.
            UiUtils.restartApp((Activity) delegate);
            Analytics.firebaseAnalytics.logEvent("GoogleDriveRestoreSuccess", null);
            return;
        }
        UiUtils.showToast((Activity) delegate, R.string.gdrive_signin_failure, "null");
        ErrorReporter.report(((Activity) delegate).getString(R.string.gdrive_signin_failure, "null"));
    }

}
