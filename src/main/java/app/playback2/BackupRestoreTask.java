/*
 * Runs either a restore from Drive or a backup of the database to Drive, chosen by the mode given
 * at construction, and reports the outcome with a toast and a log line. Mode 0 restores and any
 * other value backs up. A DriveBackupHandler is built for the activity on every run and used for
 * one operation only. Each branch returns early on IOException, so the success toast and the
 * failure toast never both appear.
 */
package app.playback2;

import java.io.IOException;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;

import app.drive.util.UiUtils;
import app.feed.MenuHolder;
import logging.AppLog;
import handlers.DriveBackupHandler;

public final class BackupRestoreTask implements Runnable {

    public final int mode;
    public final MenuHolder owner;
    public final MainActivity activity;

    public BackupRestoreTask(MenuHolder owner, MainActivity activity, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MainActivity activity = this.activity;

        //@formatter:off
        switch (mode) {
            // Restore gives no "starting" toast; only the finished or failed result is shown.
            case 0:
            {
                try {
                    var handler = new DriveBackupHandler(activity);
                    handler.restoreFromDrive();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    UiUtils.showToast(activity, R.string.restore_failed);
                    AppLog.warn("Restore failed");
                    // Returning here keeps the success toast and info log below from running after
                    // a failed restore.
                    return;
                }
                UiUtils.showToast(activity, R.string.restore_complete);
                AppLog.info("Restore successful");
                return;
            }
            default:
            {
                // The "starting" toast goes out before the handler is built, so the user sees it
                // even if construction or upload fails.
                UiUtils.showToast(activity, R.string.backup_starting);
                try {
                    var handler = new DriveBackupHandler(activity);
                    handler.backupDatabaseToDrive();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    UiUtils.showToast(activity, R.string.backup_failed);
                    AppLog.warn("Backup failed");
                    return;
                }
                UiUtils.showToast(activity, R.string.backup_complete_msg);
                AppLog.info("Backup successful");
                return;
            }
        }
        //@formatter:on
    }
}
