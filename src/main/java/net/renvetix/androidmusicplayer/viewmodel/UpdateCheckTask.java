/*
 * Runnable with two modes chosen at construction. Mode 0 force-syncs the folder between loading-on
 * and loading-off events, and posts loading-off even when the sync throws. Any other mode runs a
 * daily update check. It needs auto update on, no pending update flag, no sync in the last day,
 * unmetered Wi-Fi and Drive credentials. It then fetches the folder's remote child count and
 * writes either the new count or a refreshed sync time to the database. Network and cancellation
 * failures end the check with a warning.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import androidx.room.RoomDatabase;

import app.database.ObserveContext;
import app.database.UpdateChildrenAndSyncTime;
import app.database.UpdateFileField;
import app.drive.GoogleDriveHelper;
import app.drive.NetworkUtils;
import events.LoadingEvent;
import app.drive.FolderChildCountTask;
import logging.AppLog;
import app.event.MediaHelper;
import app.core.FontResult;
import prefs.AppPreferences;

import app.support.AppUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import androidx.fragment.app.FragmentActivity;

public final class UpdateCheckTask implements Runnable {
    public final int switchId;
    public final DriveFolderViewModel folder;
    /**
     * first must be a FragmentActivity in both modes.
     */
    public final ObserveContext session;

    public UpdateCheckTask(DriveFolderViewModel folder, ObserveContext scope, int switchId) {
        this.switchId = switchId;
        this.folder = folder;
        this.session = scope;
    }

    @Override
    public final void run() {
        int switchId = this.switchId;
        ObserveContext scope = this.session;
        DriveFolderViewModel folderVm = this.folder;
        switch (switchId) {
            case 0:
                EventBus.getDefault().post(new LoadingEvent(true));
                try {
                    final boolean force = true;
                    folderVm.sync((FragmentActivity) scope.first, force);
                } catch (Throwable inner) {
                    // If posting loading-off also fails, that failure is attached to the sync
                    // error as suppressed, so the original error is the one rethrown.
                    try {
                        EventBus.getDefault().post(new LoadingEvent(false));
                    } catch (Throwable outer) {
                        inner.addSuppressed(outer);
                    }
                    throw inner;
                }
                EventBus.getDefault().post(new LoadingEvent(false));
                break;
            default:
                FragmentActivity activity = (FragmentActivity) scope.first;
                String folderId = folderVm.fileId;

            if (AppPreferences.isAutoUpdateEnabled()) {
                boolean hasUnseenUpdate = folderVm.updateAvailable;

                if (hasUnseenUpdate) {
                    folderVm.getName();
                } else {
                    // 24 × 3600 × 1000 = 86,400,000 ms. A folder last synced 23 hours ago is
                    // skipped, and one synced 25 hours ago is checked. A lastSyncTime in the
                    // future gives a negative gap, which also counts as recent.
                    final long ONE_DAY = 24L * 3600 * 1000;
                    long now = System.currentTimeMillis();
                    boolean folderCheckedRecently;

                    folderCheckedRecently = ((now - folderVm.lastSyncTime) < ONE_DAY);
                    if (folderCheckedRecently) {
                        folderVm.getName();
                    } else {
                        // break leaves the switch, so on anything but unmetered Wi-Fi the check
                        // ends with no log.
                        if (!NetworkUtils.isUnmeteredWifi(activity)) {
                            break;
                        }

                        // A null helper ends the check with no database write.
                        GoogleDriveHelper helper = MediaHelper.awaitCredentials(activity, activity);
                        if (helper != null) {
                            int currentFolderNumChildren = folderVm.numChildren;
                            FontResult request = new FontResult(1, folderId,
                                    folderVm.resourceKey);
                            int updatedNumChildren;
                            try {
                                // Counts the remote children with retries, for comparison with the
                                // locally stored numChildren.
                                updatedNumChildren = (Integer) AppUtils.executeWithRetry(
                                        helper.context, new FolderChildCountTask(helper, request));
                            } catch (Exception e) {
                                // Canceled downloads and IO failures are filtered here; anything else goes on.
                                if (!(e instanceof DownloadCanceledException) && !(e instanceof IOException)) {
                                    // Checked exceptions other than these two are wrapped, so that
                                    // run can throw them.
                                    throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                                }
                                AppLog.warn("checkForUpdates/Failed to fetch metadata update for %s",
                                        folderVm.getName());
                                return;
                            }
                            // A changed count stores the new count with the current time, while an
                            // equal count only refreshes the time through UpdateFileField. Both
                            // writes run in a transaction on the Drive file database.
                            if (updatedNumChildren != currentFolderNumChildren) {
                                folderVm.getName();
                                int rowsAffected =
                                        ((Integer) AppUtils.performTransaction(
                                                (RoomDatabase) AppDatabase.instance
                                                        .googleDriveFileDao().db,
                                                false, true,
                                                new UpdateChildrenAndSyncTime(
                                                        folderId,
                                                        System.currentTimeMillis(),
                                                        updatedNumChildren))).intValue();
                            } else {
                                folderVm.getName();
                                int rowsAffected = ((Integer) AppUtils.performTransaction(
                                        (RoomDatabase) AppDatabase.instance
                                                .googleDriveFileDao().db,
                                        false, true,
                                        new UpdateFileField(folderId,
                                                System.currentTimeMillis(),
                                                3))).intValue();
                            }
                        }
                    }
                }
            }
                break;
        }
    }
}
