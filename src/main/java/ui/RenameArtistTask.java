/*
 * Writes the new artist for one media file in a blocking write transaction and checks that exactly
 * one row changed. On success it posts EventTask kind 29 to the main thread with the file's view
 * model. Otherwise it shows a failure toast and logs the row count.
 */
package ui;

import app.drive.util.UiUtils;

import app.database.ComponentHolder;
import app.database.GoogleDriveFileStatements;

import logging.AppLog;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Stores the artist typed in the rename dialog for one media file (task 11 of DispatchTask, which
 * stays out of the build).
 */
public final class RenameArtistTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public RenameArtistTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        RenameArtistDialog renameArtistDialog = (RenameArtistDialog) this.target;
        MediaFileViewModel mediaFileViewModel2 = (MediaFileViewModel) this.owner;
        String artist = (String) this.extra;
        ComponentHolder mediaFileDao = AppDatabase.instance.googleDriveFileDao();
        String mediaId2 = mediaFileViewModel2.fileId;
        // The statement is built from the typed artist and the file's fileId. performBlocking
        // returns the count of changed rows as an Integer.
        Integer updatedRows = (Integer) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) mediaFileDao.database, false, true, new GoogleDriveFileStatements(0, artist, mediaId2));
        // Both 0 rows and more than 1 count as failure.
        if (updatedRows.intValue() != 1) {
            UiUtils.showToast(renameArtistDialog.getContext(), R.string.failed_to_update_artist);
            // %,d groups digits, so a count of 1234 is logged as 1,234.
            AppLog.warn("Failed to update artist, expected 1 row change, found %,d", updatedRows);
        } else {
            UiUtils.postToMainThread(new app.event.EventTask(renameArtistDialog, 29, mediaFileViewModel2));
        }
    }
}
