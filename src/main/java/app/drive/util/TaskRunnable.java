package app.drive.util;

import java.util.Objects;

import java.util.concurrent.TimeoutException;

import analytics.Analytics;
import logging.AppLog;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

/**
 * One runnable for three jobs, chosen by mode. preparedItem is cast to the type that mode expects,
 * so the constructor used decides which job runs.
 */
public final class TaskRunnable implements Runnable {
    public final int mode; // 0 = download progress check, 1 = position tracker, 2 = playback holder
    public final Object preparedItem;
    /**
     * In mode 0 this holds the byte count seen on the previous tick, not a timeout, and it starts
     * at 0.
     */
    public long timeout;

    public TaskRunnable(DownloadOutputStream manager) {
        this.mode = 0;
        this.preparedItem = manager;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // If progress is stalled, close the stream
                DownloadOutputStream manager = (DownloadOutputStream) preparedItem;
                DriveItem item = manager.downloadItem;
                if (item == null) {
                    AppLog.note("startProgressNotification/mEntity is null");
                    return;
                }

                // Check if download was cancelled.
                GoogleDriveFileEntity googleDriveFileEntity = AppDatabase.instance.googleDriveFileDao().findByFileId(item.fileId);
                // A missing row and a cleared isDownloading flag both count as cancelled.
                if (googleDriveFileEntity == null || !googleDriveFileEntity.isDownloading) {
                    AppLog.note("startProgressNotification/download canceled");
                    manager.closeSafely();
                    return;
                }

                // Any change in bytesWritten since the last tick counts as progress and resets the
                // stall clock. 30 s without a change closes the stream.
                if (manager.bytesWritten != timeout) {
                    // Progress
                    manager.postProgress(false);
                    timeout = manager.bytesWritten;
                    manager.lastProgressTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - manager.lastProgressTime > 30 * 1000) {
                    // We are stalled, so close ourselves.
                    AppLog.note("No progress for too long closing the download stream");
                    manager.closeSafely();
                    Analytics.logException(new TimeoutException("Download pending for too long"));
                }
                // Reaching totalBytes posts a final update and stops this timer, even if progress
                // was posted just above.
                if (manager.bytesWritten == manager.totalBytes) {
                    manager.postProgress(false);
                    manager.progressTimer.stopTimer();
                }
                break;
            default:
                // Modes 1 and 2 ran a position tracker and a playback holder of library code the
                // shrinker had merged into this class; nothing creates them, and their classes
                // are not in the first commit, so only mode 0 is left.
                return;
        }
    }
}
