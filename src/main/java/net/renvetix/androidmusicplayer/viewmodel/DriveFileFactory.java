/*
 * Builds database entities and media view models for items that do not come from a Drive listing:
 * local device files, web podcasts and other web audio. Each builder gives the entity a prefixed
 * id and fills placeholder values where data is missing. Web entries take their id from the
 * SHA-256 hex of their URI when no other id is available. DEFAULT_STATE is the starting ViewState:
 * an empty query, not loading or refreshing, a zero range and hasMore set.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import analytics.Analytics;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.api.client.util.DateTime;

import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import logging.AppLog;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/** Helpers for creating {@link DriveItem}s. */
public abstract class DriveFileFactory {
    public static final ViewState DEFAULT_STATE = new ViewState(
            "" /* query */, false /* isLoading */, false /* isRefreshing */,
            new ContentRange(0, 0, 0), /*hasMore=*/true);

    @NonNull
    public static GoogleDriveFileEntity createLocalFile(
            @NonNull String fileId, @NonNull String fileName,
            @Nullable String artistName, @Nullable String albumName,
            @Nullable String genre, long durationInMillis,
            @Nullable Uri localFileUri, @NonNull String mimeType,
            long lastModified) {
        var entity = new GoogleDriveFileEntity();
        entity.artistName = artistName;
        // The prefix keeps local ids apart from other ids, and every local file shares the parent
        // "local_files".
        entity.googleDriveFileId = "local_file-" + fileId;
        entity.parentFolderId = "local_files";
        entity.fileName = fileName;
        entity.albumName = albumName;
        entity.genre = genre;
        // Integer division truncates, so 2999 ms becomes 2 seconds.
        entity.durationInSeconds = durationInMillis / 1000;
        // A null or empty mime type becomes "audio/unknown", and a warning is logged.
        if (TextUtils.isEmpty(mimeType)) {
            AppLog.warn("createLocalFile/mime type is empty for %s, setting to default", fileId);
            mimeType = "audio/unknown";
        }
        entity.mimeType = mimeType;
        entity.localFileUri = localFileUri;
        entity.lastSyncTime = System.currentTimeMillis();
        // lastModified is read as epoch milliseconds and stored as an RFC 3339 string.
        entity.modifiedTimeRfc3339 = new DateTime(lastModified).toStringRfc3339();
        return entity;
    }

    @NonNull
    public static MediaFileViewModel createWebPodcast(
@NonNull String podcastId, @NonNull Uri playingUri, @Nullable Uri articleUri,
                                                    @NonNull String title,
                                                    @Nullable String author,
                                                    @Nullable Uri thumbnailUri,
                                                    @Nullable Integer durationInSeconds,
                                                    @Nullable Long bytesLength,
                                                    @Nullable String publishTimeRfc3339,
                                                    @Nullable String authorUrl,
                                                    @Nullable String description) {
        final GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
        // An empty podcastId falls back to the hash of the playing URI, so repeated calls for the
        // same URI give the same id.
        entity.googleDriveFileId = "web-podcast-" + (TextUtils.isEmpty(podcastId)
                ? sha256(playingUri.toString()) : podcastId);
        entity.parentFolderId = "";
        // Titles of 100 characters or more are cut to their first 100; a 150-character title
        // becomes 100 characters, and a 99-character one is kept whole.
        entity.fileName = (title.length() >= 100 ? title.substring(0, 100) : title);
        // -1 is stored when no byte length is given.
        entity.fileSize = bytesLength != null ? bytesLength : -1;
        // The author goes into albumName here and the author URL into artistName, so readers of
        // these entities must look in those fields.
        entity.albumName = author;
        entity.mimeType = "audio/unknown";
        entity.thumbnailUri = thumbnailUri != null ? thumbnailUri.toString() : null;
        entity.localFileUri = playingUri;
        if (articleUri != null) {
            entity.articleUri = articleUri;
        }
        // When the duration is null, durationInSeconds keeps the entity's default value.
        if (durationInSeconds != null) {
            entity.durationInSeconds = durationInSeconds;
        }
        entity.modifiedTimeRfc3339 = publishTimeRfc3339;
        entity.artistName = authorUrl;
        entity.description = description;
        return new MediaFileViewModel(entity);
    }

    @NonNull
    public static MediaFileViewModel createWebFile(
                                                   @NonNull Uri uri,
                                                   @Nullable String title,
                                                   @Nullable String host,
                                                   @Nullable String genre, @Nullable String thumbnailUri,
                                                   @NonNull String idPrefix) {
        // A null title is replaced by the URI text and reported to analytics as an exception;
        // creation still goes ahead.
        if (title == null) {
            title = uri.toString();
            Analytics.logException(new Exception(
                    "[createWebFile]" + "title is null for " + uri));
        }
        final GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
        // The id is idPrefix followed by the 64-character lowercase hex SHA-256 of the URI, so the
        // same URI and prefix map to the same id.
        entity.googleDriveFileId = new StringBuilder()
                .append(idPrefix)
                .append(sha256(uri.toString()))
                .toString();
        entity.parentFolderId = "";
        entity.fileName = (title.length() >= 100 ? title.substring(0, 100) : title);
        entity.artistName = null;
        entity.albumName = host;
        entity.genre = genre;
        entity.mimeType = "audio/unknown";
        // The modified time is the moment of creation, not a value read from the web.
        entity.modifiedTimeRfc3339 = new DateTime(System.currentTimeMillis()).toStringRfc3339();
        entity.thumbnailUri = thumbnailUri;
        entity.localFileUri = uri;
        return new MediaFileViewModel(entity);
    }

    @NonNull
    public static String sha256(@NonNull String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The UTF-8 bytes are hashed and hex-encoded in lower case, giving 64 characters.
            return BaseEncoding.base16().lowerCase().encode(digest.digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            final Random random = new Random();
            return String.valueOf(random.nextInt());
        }
    }
}
