/*
 * Base for every item the library lists. It holds the id, parent id, name and mime type, compares
 * and hashes on those four fields, and parcels them in the order fileId, parentId, fileName,
 * mimeType; subclasses extend that order by calling super first. fromEntity maps a stored
 * GoogleDriveFileEntity to a view model by testing, in turn, media, media shortcut, folder and
 * folder shortcut, then the playlist and local-setting mime types. MediaFileViewModel is the
 * fallback.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.api.client.util.DateTime;

import app.database.DriveFileKey;
import debug.DebugLog;

import java.util.Objects;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

public abstract class DriveItem implements Parcelable, DriveFileKey {
    @NonNull
    public final String fileId;
    @NonNull
    public final String fileName;
    @Nullable
    public final String mimeType;
    @Nullable
    public final String parentId;

    public static DriveItem fromEntity(@NonNull GoogleDriveFileEntity entity) {
        if (entity.isMedia()) {
            return new MediaFileViewModel(entity);

        } else if (entity.isMediaShortcut()) {
            if (entity.isMediaShortcut()) {
                // A media shortcut is replaced by an entity for its target, built from the
                // target's id, mime type and resource key, the shortcut's own name, and the
                // current time as modified time.
                return new MediaFileViewModel(GoogleDriveFileEntity.createGoogleDriveFile(
                        entity.targetGdfId, null,
                        entity.fileName, entity.targetMimeType, entity.targetResourceKey,
                        new DateTime(System.currentTimeMillis()), -1L,
                        -1L, null, null,
                        null));
            } else {
                DebugLog.logError("GoogleDriveFileEntity must be a media shortcut");
                return null;
            }

        } else if (entity.isFolder()) {
            return new DriveFolderViewModel(entity);
        } else if (entity.isFolderShortcut()) {
            if (entity.isFolderShortcut()) {
                String targetGdfId = entity.targetGdfId;
                // A folder shortcut becomes a bare folder entity for the target id that keeps the
                // shortcut's name.
                GoogleDriveFileEntity folderEntity = new GoogleDriveFileEntity();
                folderEntity.googleDriveFileId = targetGdfId;
                folderEntity.mimeType = "application/vnd.google-apps.folder";
                folderEntity.numChildren = -1;
                folderEntity.lastSyncTime = -1;
                folderEntity.fileName = entity.fileName;
                return new DriveFolderViewModel(folderEntity);
            } else {
                DebugLog.logError("GoogleDriveFileEntity must be a folder shortcut");
                return null;
            }
        } else {
            String mimeType = entity.mimeType;
            // Only the exact strings "playlist/auto" and "playlist/manual" produce a playlist; a
            // null mime type falls through to MediaFileViewModel.
            if ("playlist/auto".equals(mimeType) || "playlist/manual".equals(mimeType)) {
                return new PlaylistViewModel(
                        entity.googleDriveFileId, entity.parentFolderId, entity.fileName,
                        entity.mimeType, entity.numMediaFiles, entity.numFolders,
                        entity.artistName, entity.albumName);
            }
            if ("local_setting".equals(entity.mimeType)) {
                // Local settings are built with a null parent id and carry the entity's pageInfo.
                return new LocalSetting(
                        entity.googleDriveFileId, null,
                        entity.fileName, entity.pageInfo, entity.mimeType);
            }
            return new MediaFileViewModel(entity);
        }
    }

    public DriveItem(@NonNull String fileId,
                     @Nullable String parentId,
                     @NonNull String fileName,
                     @Nullable String mimeType) {
        this.fileId = fileId;
        this.parentId = parentId;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    public final String getFileId() {
        return fileId;
    }

    public abstract boolean isPlaylist();
    public abstract boolean isFolder();
    public abstract boolean isMedia();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass means two items of different subclasses are never equal, even when
        // all four fields match.
        if (obj == null || getClass() != obj.getClass()) return false;
        DriveItem that = (DriveItem) obj;
        return Objects.equals(fileName, that.fileName)
                && Objects.equals(fileId, that.fileId)
                && Objects.equals(parentId, that.parentId)
                && Objects.equals(mimeType, that.mimeType);
    }

    /**
     * Unlike equals, this compares only fileId, so the same file still matches after a rename or a
     * move to another parent; TextUtils.equals treats two nulls as equal.
     */
    public final boolean isSameFile(@Nullable DriveItem that) {
        return that != null && TextUtils.equals(fileId, that.fileId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, fileId, parentId, mimeType);
    }

    public DriveItem(@NonNull Parcel p) {
        // Reads the fields in the same order writeToParcel writes them, which subclasses rely on
        // before reading their own fields.
        fileId = p.readString();
        parentId = p.readString();
        fileName = p.readString();
        mimeType = p.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel p, int flags) {
        p.writeString(fileId);
        p.writeString(parentId);
        p.writeString(fileName);
        p.writeString(mimeType);
    }
}
