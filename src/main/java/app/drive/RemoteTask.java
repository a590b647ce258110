/*
 * Performs one Google Drive or HTTP job per instance, selected by type, with the three untyped
 * slots holding that job's inputs. Type 0 fetches a Drive file's metadata, 1 downloads a Drive
 * file and stores its tags in the database, 2 uploads a local file into appDataFolder, and 4
 * downloads a URL with resume support. Callers run it as a Callable and cast the result to what
 * their case returns. Any other type throws IllegalArgumentException.
 */
package app.drive;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.room.RoomDatabase;

import app.database.ComponentHolder;
import app.database.GoogleDriveFileMetadataUpdate;

import app.support.AppUtils;

import app.drive.util.DownloadOutputStream;
import app.drive.util.MetadataReader;

import com.google.api.client.http.FileContent;

import com.google.api.services.drive.Drive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import logging.AppLog;
import analytics.Analytics;
import events.DownloadProgressEvent;
import app.net.HttpHelper;

public final class RemoteTask implements Callable {
    /**
     * What each slot holds and its type depend on type; each case casts the slots as it needs.
     */
    public final Object first;

    public final Object second;

    public final Object third;
    public final int type;

    /**
     * Argument order differs from the fields: the third parameter fills second and the second
     * fills third. So new RemoteTask(2, helper, file, mime) stores the mime type in second and the
     * file in third, as case 2 reads them.
     */
    public RemoteTask(int type, Object first, Object third, String second) {
        this.type = type;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Fills the slots in the order given.
     */
    public RemoteTask(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, DownloadCanceledException {
        switch (type) {
            case 0:
                GoogleDriveHelper helper = (GoogleDriveHelper) first;
                String fileId = (String) second;
                String resourceKey = (String) third;
                // Only the listed fields are requested, so other properties of the returned File
                // stay unset.
                Drive.Files.Get request = helper.drive.files().get(fileId).setFields("id,name,mimeType,createdTime,resourceKey,size");
                if (!TextUtils.isEmpty(resourceKey)) {
                    request.setRequestHeaders(GoogleDriveHelper.buildResourceKeyHeaders(fileId, resourceKey));
                }
                return (com.google.api.services.drive.model.File) request.execute();
            case 1:
                GoogleDriveHelper downloadHelper = (GoogleDriveHelper) first;
                MediaFileViewModel mediaFile = (MediaFileViewModel) third;
                String absolutePath = (String) second;
                // The file is fully downloaded first; its tags are then read from the local copy
                // and written to the row with the same file id.
                downloadHelper.downloadToFile(mediaFile.fileId, mediaFile.resourceKey, absolutePath, mediaFile);
                Uri fromFile = Uri.fromFile(new File(absolutePath));
                long duration;
                String artistName;
                String album;
                String genre;
                try (MetadataReader metadataReader = new MetadataReader(downloadHelper.context)) {
                    duration = metadataReader.getDuration(fromFile);
                    artistName = metadataReader.getArtistName(fromFile);
                    MediaMetadataRetriever retriever = metadataReader.getRetriever(fromFile);
                    // Key 1 is METADATA_KEY_ALBUM; without a retriever the album is stored as an
                    // empty string.
                    album = retriever != null ? retriever.extractMetadata(1) : "";
                    genre = metadataReader.getGenre(fromFile);
                }
                ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
                AppUtils.performTransaction((RoomDatabase) dao.database, false, true, new GoogleDriveFileMetadataUpdate(duration, artistName, album, genre, mediaFile.fileId));
                return null;
            case 2:
                GoogleDriveHelper backupHelper = (GoogleDriveHelper) first;
                File file = (File) third;
                String mimeType = (String) second;
                com.google.api.services.drive.model.File remoteFile = new com.google.api.services.drive.model.File();
                remoteFile.setName(file.getName());
                // Uploads go to the hidden appDataFolder, which DriveBackupTask lists and clears
                // once both new copies of a backup are uploaded.
                remoteFile.setParents(Collections.singletonList("appDataFolder"));
                file.getName();
                file.length();
                FileContent contentMedia = new FileContent(mimeType, file);
                com.google.api.services.drive.model.File uploadedFile = null;
                try {
                    // Runtime failures are reported and turn into a null result, while an
                    // IOException propagates out of call.
                    uploadedFile = (com.google.api.services.drive.model.File) backupHelper.drive.files().create(remoteFile, contentMedia).setFields("id,quotaBytesUsed").execute();
                } catch (RuntimeException e) {
                    Analytics.logException(new Exception("Failed to backup file " + file.getName(), e));
                }
                return uploadedFile;
            case 4:
                MediaFileViewModel downloadModel = (MediaFileViewModel) first;
                Uri uri = (Uri) second;
                File targetFile = (File) third;
                long startOffset = 0;
                HashMap headers = null;
                // An existing file is treated as a partial download. If a HEAD request shows
                // Accept-Ranges containing bytes, the GET asks for the rest from the current
                // length. Otherwise the file is deleted and fetched whole.
                if (targetFile.exists()) {
                    String headerField = HttpHelper.openConnection(uri, "HEAD", null).getHeaderField("Accept-Ranges");
                    boolean rangesSupported = !TextUtils.isEmpty(headerField) && headerField.toLowerCase(Locale.ENGLISH).contains("bytes");
                    if (rangesSupported) {
                        targetFile.length();
                        long existingLength = targetFile.length();
                        headers = new HashMap();
                        Locale locale = Locale.ROOT;
                        headers.put("Range", "bytes=" + existingLength + "-");
                        startOffset = existingLength;
                    } else {
                        AppLog.info("File exists but partial download not supported by %s: %s -> %,d bytes", uri, targetFile, Long.valueOf(targetFile.length()));
                        targetFile.delete();
                        startOffset = 0;
                    }
                }
                HttpURLConnection connection = HttpHelper.openConnection(uri, "GET", headers);
                // A server that ignores Range answers 200 with the full body. Because the output
                // stream appends, the partial file is deleted first so the body is not written
                // after the old bytes.
                if (startOffset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    targetFile.delete();
                    startOffset = 0;
                }
                AtomicReference totalBytes = new AtomicReference(Long.valueOf(startOffset));
                long startTime = System.currentTimeMillis();
                // Writes through a 131,072-byte buffer in append mode. The stream is given the
                // resume offset, so counting starts from the bytes already on disk.
                try (DownloadOutputStream downloadOutputStream = new DownloadOutputStream(downloadModel, new BufferedOutputStream(new FileOutputStream(targetFile, true), 131072), startOffset, -1L)) {
                    long contentLength = NetworkUtils.getContentLength(connection, uri);
                    if (contentLength > 0) {
                        // Content-Length covers only the bytes still to come, so the expected size
                        // is offset plus length. With 4,000,000 bytes on disk and a 206 reply of
                        // 6,000,000, the total is 10,000,000 and the first progress event reports
                        // 4,000,000 of it.
                        totalBytes.set(Long.valueOf(((Long) totalBytes.get()).longValue() + contentLength));
                    }
                    long expectedSize = contentLength > 0 ? ((Long) totalBytes.get()).longValue() : -1L;
                    if (expectedSize > 0) {
                        downloadOutputStream.totalBytes = expectedSize;
                        AppLog.debug("File size is %,d bytes", Long.valueOf(expectedSize));
                        if (startOffset >= expectedSize) {
                            AppLog.debug("Full file has already been downloaded (start: %,d and fileSize: %,d)", Long.valueOf(startOffset), Long.valueOf(expectedSize));
                            return Boolean.TRUE;
                        } else if (startOffset > 0) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadProgressEvent(downloadModel, startOffset, expectedSize, false, startTime));
                        }
                    }
                    try (InputStream inputStream = new BufferedInputStream(connection.getInputStream(), 131072)) {
                        byte[] buffer = new byte[131072];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            downloadOutputStream.write(buffer, 0, read);
                            // Checked after every chunk. A cancel throws DownloadCanceledException
                            // and the streams close, while the bytes written so far stay on disk
                            // for a later resume.
                            if (!downloadModel.isDownloading()) {
                                throw new DownloadCanceledException();
                            }
                        }
                        downloadOutputStream.close();
                    }
                }
                // A final 100 of 100 event marks completion, whatever the real byte count was.
                DownloadProgressEvent completedEvent = new DownloadProgressEvent(downloadModel, 100L, 100L, false, startTime);
                org.greenrobot.eventbus.EventBus.getDefault().post(completedEvent);
                return Boolean.TRUE;
            default:
                // Type 3 (an executor submit) and the other types (WorkManager's processor
                // reading a work spec's tags) were library code the shrinker had merged into this
                // class; nothing creates them, and their classes are not in the first commit.
                throw new IllegalArgumentException("Unknown RemoteTask type " + type);
        }
    }
}
