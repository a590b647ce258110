package app.localmedia;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.room.util.DBUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import analytics.Analytics;
import app.core2.Logger2;
import app.database.DatabaseQueryTask;
import app.drive.util.DriveUtils;
import app.drive.util.MetadataReader;
import logging.AppLog;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory;

/**
 * The music and videos stored on the device (the app's part of MediaStoreHelper, whose other
 * methods are library code the shrinker merged into it). The static methods scan MediaStore into
 * the database under the parent "local_files". An instance is the local files context that
 * MainActivity hands to the local files playlist: mainStore holds the activity, subStore the
 * PermissionBridge and extraStore the PermissionResultHandler.
 */
public class LocalMediaScanner {
    public static final String LOCAL_FILES_PARENT = "local_files";

    public Object mainStore;
    public Object subStore;
    public Object extraStore;

    public LocalMediaScanner() {
    }

    /**
     * Below API 33 one storage permission covers all media; from 33 on, audio and video each have
     * their own permission.
     */
    public static String[] getMediaPermissions() {
        return Build.VERSION.SDK_INT < 33 ? new String[]{"android.permission.READ_EXTERNAL_STORAGE"} : new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"};
    }

    /**
     * True as soon as any one permission is granted. On API 33+, audio access alone is enough.
     */
    public static boolean hasReadPermission(Context context) {
        for (String permission : getMediaPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized on the class, so concurrent reloads run one at a time. Returns -1 without
     * permission or when no files are found, and the database is left unchanged in both cases;
     * otherwise it returns the number of rows written.
     */
    public static synchronized int updateLocalMusic(Context context, boolean doFillMetadata) {
        if (!hasReadPermission(context)) {
            AppLog.info("getAndUpdateLocalMusic/read media permission not granted");
            return -1;
        }
        ArrayList<MediaFileInfo> mediaFiles = queryLocalMedia(context);
        if (mediaFiles.isEmpty()) {
            AppLog.warn("getAndUpdateLocalMusic/Unable to read local files");
            return -1;
        }
        if (doFillMetadata) {
            // The reader is closed even if metadata extraction throws.
            try (MetadataReader metadataReader = new MetadataReader(context)) {
                mediaFiles = fillMissingMetadata(metadataReader, mediaFiles);
            }
        }
        ArrayList<GoogleDriveFileEntity> driveFiles = new ArrayList<>(mediaFiles.size());
        for (MediaFileInfo info : mediaFiles) {
            // The MediaStore id becomes the file id that syncMediaDatabase matches rows on.
            driveFiles.add(DriveFileFactory.createLocalFile(String.valueOf(info.mediaId), info.title, info.artist, info.album, info.genre, info.durationMs, info.contentUri, info.mimeType, info.dateModifiedMs));
        }
        syncMediaDatabase(driveFiles);
        return driveFiles.size();
    }

    /**
     * Returns -1 when there is no cursor, no "_size" column or any exception, and 0 when the query
     * has no rows.
     */
    public static long getFileSize(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null) {
                return -1L;
            }
            int columnIndex = cursor.getColumnIndex("_size");
            if (!cursor.moveToFirst()) {
                return 0L;
            }
            if (columnIndex < 0) {
                return -1L;
            }
            return cursor.getLong(columnIndex);
        } catch (Exception e) {
            Analytics.logException(new Exception("Failed to get file size of " + uri, e));
            return -1L;
        }
    }

    /**
     * Audio rows first, then video rows, each part newest first. Failed queries give empty parts.
     */
    private static ArrayList<MediaFileInfo> queryLocalMedia(Context context) {
        AppLog.info("Querying local audio...");
        Uri audioUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Audio.Media.getContentUri("external") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Only audio flagged as music is read; videos are read without a filter.
        ArrayList<MediaFileInfo> mediaFiles = queryMediaTable(context, audioUri, "is_music = 1", 1);
        AppLog.info("Querying local videos...");
        Uri videoUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        mediaFiles.addAll(queryMediaTable(context, videoUri, null, 2));
        return mediaFiles;
    }

    /**
     * Returns an empty list on a null cursor, no rows or any exception. On failure it also stores
     * whether read permission was held at that moment.
     */
    private static ArrayList<MediaFileInfo> queryMediaTable(Context context, Uri contentUri, String selection, int mediaType) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            AppLog.info("URI: %s", contentUri.toString());
            try (Cursor cursor = contentResolver.query(contentUri, null, selection, null, "date_modified DESC")) {
                if (cursor == null) {
                    AppLog.error(null, "Failed to retrieve music: cursor is null");
                    return new ArrayList<>();
                }
                if (!cursor.moveToFirst()) {
                    AppLog.error(null, "Failed to move cursor to first row (no query results).");
                    return new ArrayList<>();
                }
                return readMediaRows(cursor, contentUri, getColumnIndexes(mediaType, cursor));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("has_local_files_read_permission", Boolean.toString(hasReadPermission(context)));
            Analytics.logException(e);
            AppLog.log(5, "Failed to read local files", e);
            return new ArrayList<>();
        }
    }

    /**
     * Media type 1 (audio) and 2 (video) read the same columns; any other type is reported and
     * yields null. Missing columns come back as -1. Genre is requested only on API 30+.
     */
    private static ParcelUtils getColumnIndexes(int mediaType, Cursor cursor) {
        if (mediaType != 1 && mediaType != 2) {
            Logger2.report("Unexpected media type");
            return null;
        }
        return new ParcelUtils(cursor.getColumnIndex("_id"), cursor.getColumnIndex("artist"), cursor.getColumnIndex("album"), cursor.getColumnIndex("date_modified"), cursor.getColumnIndex("duration"), Build.VERSION.SDK_INT >= 30 ? cursor.getColumnIndex("genre") : -1, cursor.getColumnIndex("title"), cursor.getColumnIndex("mime_type"));
    }

    /**
     * Keeps rows longer than one minute, plus rows with a duration of 0 or less, which
     * fillMissingMetadata resolves later. The cursor must already be on its first row.
     */
    private static ArrayList<MediaFileInfo> readMediaRows(Cursor cursor, Uri contentUri, ParcelUtils columns) {
        AppLog.info("Listing...");
        AppLog.info("Title column index: " + columns.titleColumn);
        AppLog.info("ID column index: " + columns.idColumn);
        int counter = 0;
        ArrayList<MediaFileInfo> mediaFiles = new ArrayList<>(cursor.getCount());
        do {
            long mediaId = cursor.getLong(columns.idColumn);
            Uri mediaUri = ContentUris.withAppendedId(contentUri, mediaId);
            String title = cursor.getString(columns.titleColumn);
            String mimeType = cursor.getString(columns.mimeTypeColumn);
            String genre = columns.genreColumn >= 0 ? cursor.getString(columns.genreColumn) : null;
            long duration = cursor.getLong(columns.durationColumn);
            if (duration > 60000L || duration <= 0L) {
                // date_modified is in seconds.
                long dateModifiedMs = cursor.getLong(columns.dateModifiedColumn) * 1000L;
                mediaFiles.add(new MediaFileInfo(mediaId, cursor.getString(columns.artistColumn), title, cursor.getString(columns.albumColumn), genre, mimeType, mediaUri, duration, dateModifiedMs));
                ++counter;
                AppLog.info("%d ID: %d Title: %s Duration: %d Mime: %s", counter, mediaId, title, duration, mimeType);
            }
        } while (cursor.moveToNext());
        AppLog.info("Done querying media. MusicRetriever is ready with %d songs", counter);
        return mediaFiles;
    }

    /**
     * Reads missing duration and tags from the files themselves and keeps only media longer than
     * one minute. Values MediaStore already gave are never overwritten.
     */
    private static ArrayList<MediaFileInfo> fillMissingMetadata(MetadataReader reader, ArrayList<MediaFileInfo> mediaFiles) {
        ArrayList<MediaFileInfo> result = new ArrayList<>(mediaFiles.size());
        for (MediaFileInfo info : mediaFiles) {
            Uri uri = info.contentUri;
            long durationMs = info.durationMs > 0L ? info.durationMs : reader.getDuration(uri);
            if (durationMs <= 60000L) {
                continue;
            }
            String artist = TextUtils.isEmpty(info.artist) ? reader.getArtistName(uri) : info.artist;
            String album = TextUtils.isEmpty(info.album) ? reader.extractMetadata(uri, 1, "") : info.album;
            String title = TextUtils.isEmpty(info.title) ? reader.extractMetadata(uri, 7, "") : info.title;
            String genre = TextUtils.isEmpty(info.genre) ? reader.getGenre(uri) : info.genre;
            String mimeType = TextUtils.isEmpty(info.mimeType) ? reader.extractMetadata(uri, 12, "") : info.mimeType;
            boolean changed = durationMs != info.durationMs || !TextUtils.equals(artist, info.artist) || !TextUtils.equals(album, info.album)
                    || !TextUtils.equals(title, info.title) || !TextUtils.equals(genre, info.genre) || !TextUtils.equals(mimeType, info.mimeType);
            result.add(changed ? new MediaFileInfo(info.mediaId, artist, title, album, genre, mimeType, uri, durationMs, info.dateModifiedMs) : info);
        }
        return result;
    }

    /**
     * Writes the scanned files, then deletes the stored local rows whose id is missing from the
     * scan (files that are gone).
     */
    private static void syncMediaDatabase(ArrayList<GoogleDriveFileEntity> driveFiles) {
        HashSet<String> scannedIds = new HashSet<>(driveFiles.size());
        for (GoogleDriveFileEntity entity : driveFiles) {
            scannedIds.add(entity.googleDriveFileId);
        }
        List<GoogleDriveFileEntity> stored = (List<GoogleDriveFileEntity>) DBUtil.performBlocking(AppDatabase.instance.googleDriveFileDao().database, true, false, new DatabaseQueryTask(LOCAL_FILES_PARENT, 5));
        ArrayList<GoogleDriveFileEntity> staleEntities = new ArrayList<>();
        for (GoogleDriveFileEntity entity : stored) {
            if (!scannedIds.contains(entity.googleDriveFileId)) {
                staleEntities.add(entity);
            }
        }
        DriveUtils.syncDriveFileEntities(driveFiles);
        if (!staleEntities.isEmpty()) {
            AppDatabase.instance.googleDriveFileDao().delete(staleEntities);
        }
        AppLog.info("Wrote %d files/folders to database", driveFiles.size());
    }
}
