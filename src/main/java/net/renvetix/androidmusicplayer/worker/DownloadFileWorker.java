/*
 * Downloads one Google Drive media file into the audio cache as a WorkManager background job. The
 * constructor rebuilds the file's entity from JSON in the worker input and wraps it in a view
 * model. Its download flag is set before the download starts. The flag is cleared on success or
 * cancellation, but stays set when the job asks to be retried.
 */
package net.renvetix.androidmusicplayer.worker;

import logging.AppLog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import app.drive.util.DriveUtils;
import media.cache.AudioCacheManager;

import java.io.IOException;
import java.util.Locale;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

public class DownloadFileWorker extends Worker {
    public final Context mContext;
    public final MediaFileViewModel mGoogleDriveFile;
    /**
     * Static, so every worker construction shares one Gson instance.
     */
    public static final Gson GSON = new Gson();

    public DownloadFileWorker(
            @NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
        // The enqueuing side must put the serialized entity under exactly this key.
        String json = workerParams.getInputData().getString("google_drive_file_json");
        GoogleDriveFileEntity entity = GSON.fromJson(json, GoogleDriveFileEntity.class);
        mGoogleDriveFile = new MediaFileViewModel(entity);
    }

    /**
     * The setter reports how many rows changed. Zero or more than one row is only logged, never
     * thrown, so the caller continues either way.
     */
    public static void updateIsDownloading(
            final MediaFileViewModel entity, boolean isDownloading) {
        int updatedRows = entity.setIsDownloading(isDownloading);
        if (updatedRows == 0) {
            AppLog.warn(
                    "updateIsDownloading/entity no longer in the DB: %s (no rows updated)",
                    entity);
        } else if (updatedRows != 1) {
            AppLog.warn(
                    "updateIsDownloading/more than one rows (%d) updated for %s!",
                    updatedRows, entity.fileId);
        }
    }

    @NonNull
    @Override
    public final Result doWork() {
        // Check if we already downloaded the file
        if (AudioCacheManager.instance.isCached(mGoogleDriveFile)) {
            String fileName = mGoogleDriveFile.entity.fileName;
            return Result.success();
        }

        long start = System.currentTimeMillis();

        String.format(Locale.ROOT, "Download %s", mGoogleDriveFile.fileId);

        // TODO: It can fail and the worker will keep retrying the download.
        updateIsDownloading(mGoogleDriveFile, true);
        try {
            // A false result asks WorkManager to retry, and the download flag stays true until a
            // later run clears it.
            if (DriveUtils.downloadMedia(
                    null, mContext.getApplicationContext(), mGoogleDriveFile)) {
                updateIsDownloading(mGoogleDriveFile, false);
                return Result.success();
            }

            return Result.retry();
        } catch (IOException e) {
            AppLog.log(
                    5,
                    "Failed to download Google Drive file: %s",
                    e,
                    new Object[] {mGoogleDriveFile.fileId});
            return Result.retry();
        } catch (DownloadCanceledException e) {
            updateIsDownloading(mGoogleDriveFile, false);
            return Result.failure();
        } finally {
            long end = System.currentTimeMillis();
        }
    }
}
