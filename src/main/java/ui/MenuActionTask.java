/*
 * Carries out one folder menu command, chosen by an integer code, on a Drive folder item. Code 0
 * makes the item the default folder. Codes 1 and 2 check it against the "queue" and
 * "sharedGoogleDriveFolders" lists through containsFileInQueue and report the outcome, and code 2
 * also runs two database tasks. Code 3 adds a home screen shortcut for premium users, and any
 * other code syncs the folder. The task is a Runnable, so all of this, including code 2's blocking
 * queries, runs on whichever thread calls run.
 */
package ui;

import android.content.Context;

import app.database.DatabaseQueryTask;
import app.database.PlaylistToGoogleDriveFileEntity;
import core.UnpurchasedItemDialog;
import androidx.fragment.app.FragmentActivity;
import prefs.AppPreferences;
import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import logging.AppLog;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;

public final class MenuActionTask implements Runnable {
    public final int action;
    public final FragmentActivity context;
    public final DriveFolderViewModel item;

    public MenuActionTask(FragmentActivity activity, DriveFolderViewModel driveFolderViewModel, int action) {
        this.action = action;
        this.context = activity;
        this.item = driveFolderViewModel;
    }

    /**
     * Sets the same fields as the other constructor with its first two parameters swapped; either
     * order builds the same task.
     */
    public MenuActionTask(DriveFolderViewModel driveFolderViewModel, FragmentActivity activity, int action) {
        this.action = action;
        this.item = driveFolderViewModel;
        this.context = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        FragmentActivity activity = this.context;
        DriveFolderViewModel libraryItem = this.item;
        switch (action) {
            case 0:
                AppPreferences.setRootItem(libraryItem);
                UiUtils.showToast(activity, R.string.default_folder_set_msg, libraryItem.getName());
                Analytics.firebaseAnalytics.logEvent("defaultFolderSet", null);
                return;
            case 1:
                // A null item skips the lookup and goes straight to the failure toast, while codes
                // 0 and 2 read the item's name or id without a null check.
                if (libraryItem != null && PlaylistToGoogleDriveFileEntity.containsFileInQueue("queue", libraryItem)) {
                    UiUtils.showToast(activity, R.string.removed_from_queue);
                    return;
                } else {
                    UiUtils.showToast(activity, R.string.remove_from_queue_failed);
                    AppLog.log("Failed to remove from queue");
                    return;
                }
            case 2:
                Context context = activity;
                String string = context.getString(R.string.shared_google_drive_folder_playlist_name);
                boolean removed = PlaylistToGoogleDriveFileEntity.containsFileInQueue("sharedGoogleDriveFolders", libraryItem);
                String id = libraryItem.fileId;
                if (removed) {
                    // Both tasks block the calling thread. A count of zero or less from the second
                    // one is only logged; the toast is still shown.
                    androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) AppDatabase.instance.googleDriveFileDao().database, false, true, new DatabaseQueryTask(id, 12));
                    if (((Integer) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) AppDatabase.instance.googleDriveFileDao().database, false, true, new DatabaseQueryTask(id, 6))).intValue() <= 0) {
                        AppLog.log("Failed to remove shared folder from DB", libraryItem.getName());
                    }
                    UiUtils.showToast(context, R.string.remove_from_playlist, string);
                    return;
                }
                AppLog.log("Failed to remove from queue");
                return;
            case 3:
                if (AppPreferences.isPremium()) {
                    DriveUtils.createHomeScreenShortcut(activity, libraryItem);
                    return;
                } else {
                    // Users without premium get the purchase prompt, tagged with the home screen
                    // event, instead of the shortcut.
                    new UnpurchasedItemDialog(activity).showPrompt(AnalyticsEvent.ADD_TO_HOME_SCREEN);
                    return;
                }
            default:
                libraryItem.sync(activity, true);
                return;
        }
    }
}
