/*
 * Downloads the media files of the adapter's current folder into the audio cache, or syncs that
 * folder, depending on the mode. Mode 0 only asks the current folder to sync. Any other mode
 * collects the MediaFileViewModel entries from a copy of the adapter's items and skips those
 * already cached. It downloads at most 25 through DriveUtils and reports progress and the result
 * with toasts. It needs AudioCacheManager.instance to be set; otherwise it only shows a "cache not
 * initialised" toast.
 */
package app.playback2;

import android.content.Context;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;
import logging.AppLog;
import ui.MediaListAdapter;
import media.cache.AudioCacheManager;

public final class DownloadRunnable implements Runnable {

    public final int mode;
    public final MainActivity activity;
    public final MediaListAdapter request;

    public DownloadRunnable(MainActivity activity, MediaListAdapter request, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MediaListAdapter request = this.request;
        MainActivity activity = this.activity;

        //@formatter:off
        switch (mode) {
            // The sync is passed the activity here, while the download branch passes the
            // application context.
            case 0: request.currentFolder.sync(activity, true); return;
            default:
            {
                // The static cache instance is both the precondition for the whole download branch
                // and the object later asked whether each file is already cached.
                if (AudioCacheManager.instance != null) {
                    final Context myAppContext = activity.getApplicationContext();
                    ArrayList<DriveItem> itemListSnapshot = request.items;
                    LibraryItem currentFolder = request.currentFolder;
                    // If file list is empty, ask the folder to sync
                    if (currentFolder != null && currentFolder instanceof DriveFolderViewModel
                        && itemListSnapshot.isEmpty()) {
                        request.currentFolder.sync(myAppContext, true);
                    }
                    // The loop works on a copy, so later changes to the adapter's item list do not
                    // alter which files this run visits.
                    final ArrayList<DriveItem> itemList = new ArrayList<>(itemListSnapshot);

                    final ArrayList<MediaFileViewModel> fileList = new ArrayList<>();
                    // Folders and other non-media items are dropped. A folder holding only
                    // subfolders therefore reaches the "no files found" toast below.
                    for (DriveItem item : itemList) {
                        if (item instanceof MediaFileViewModel) fileList.add((MediaFileViewModel) item);
                    }

                    if (fileList.isEmpty()) {
                        UiUtils.showToast(myAppContext, R.string.no_files_found_message);
                        return;
                    }

                    // If too many files are requested to be downloaded, then show a warning.
                    // We still download some
                    if (fileList.size() > 25) {
                        // The announced count is capped to match the loop limit. With 40 media
                        // files the toast says 25, and with 12 it says 12.
                        UiUtils.showToast(myAppContext,
                            R.string.downloading_max_files,
                            25);
                    } else {
                        UiUtils.showToast(myAppContext, R.string.downloading_files,
                            fileList.size());
                    }
                    int fileDownloadedCount = 0;
                    for (MediaFileViewModel media : fileList) {
                        // Only successful downloads count toward the cap. Cached files and failed
                        // downloads do not use it up, so more than 25 files may be visited to
                        // reach 25 downloads.
                        if (fileDownloadedCount >= 25) {
                            break;
                        }
                        // Files already in the cache are skipped and not counted, so a fully
                        // cached folder ends with the "no files found" toast.
                        if (AudioCacheManager.instance.isCached(media)) {
                            continue;
                        }
                        try {
                            DriveUtils.downloadMedia(request.host, myAppContext, media);
                            fileDownloadedCount++;
                        } catch (SocketException | UnknownHostException | SSLException e) {
                            AppLog.log(5 /* logLevel */,
                                "Network error while trying to downloaded %s",
                                e, media);
                            // The sync-failure toast appears only while nothing has downloaded
                            // yet. After a network error the loop still goes on to the next file.
                            if (fileDownloadedCount == 0) {
                                UiUtils.showToast(myAppContext, R.string.gdrive_sync_failure);
                            }
                        } catch (IOException e) {
                            // Other IO errors are logged with the file id and the loop continues,
                            // with no toast.
                            AppLog.error(null, "Error occurred downloading %s",
                                media.fileId);
                            e.printStackTrace();
                        } catch (DownloadCanceledException e) {
                            // A canceled download shows a toast but does not stop the loop. The
                            // remaining files are still attempted.
                            UiUtils.showToast(myAppContext, R.string.download_canceled);
                        }
                    }
                    // With 30 uncached files and no errors, the count stops at 25 and the toast
                    // reports 25 downloaded.
                    if (fileDownloadedCount > 0) {
                        UiUtils.showToast(myAppContext, R.string.num_downloaded_msg,
                            fileDownloadedCount);
                    } else {
                        UiUtils.showToast(myAppContext, R.string.no_files_found_message);
                    }
                } else {
                    UiUtils.showToast(activity, R.string.cache_not_init_msg);
                }
                return;
            }
        }
        //@formatter:on
    }
}
