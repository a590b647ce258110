/*
 * Wraps a Google Drive folder row as a library item and derives its display and sync state from
 * that row. The constructor copies the row's fields and works out whether a newer remote version
 * is pending. Other methods read and sync the folder through the shared database and Drive helper.
 * createPage lists the folder's children, accepts walks parent links to test containment, and
 * observe starts a background update check before returning a mapped LiveData chain. Parcelling
 * writes only the entity.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import app.artwork.Artwork;
import app.artwork.VectorArtwork;
import app.artwork.WebUrlArtwork;

import media.cache.AudioCacheManager;

import app.coverart.CollectionUtils;

import app.drive.GoogleDriveHelper;
import app.drive.NetworkUtils;

import app.database.DatabaseQueryTask;
import app.database.ObserveContext;

import app.event.MediaHelper;

import logging.AppLog;

import parcel.ParcelCreator;

import androidx.room.RoomDatabase;
import app.coroutines.FolderDataFunction;



import errors.ErrorReporter;

import app.support.AppUtils;

import app.work.query.SwitchFunction;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LiveData;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

public final class DriveFolderViewModel extends LibraryItem {

    public static final Parcelable.Creator<DriveFolderViewModel> CREATOR = new ParcelCreator(12);

    /**
     * Source row for every other field and the only value written to a Parcel; equals and hashCode
     * compare it.
     */
    public final GoogleDriveFileEntity entity;
    public final long lastSyncTime;
    public final String resourceKey;
    public final boolean updateAvailable;
    public final int numChildren;
    public final String title;

    public DriveFolderViewModel(GoogleDriveFileEntity entity) {
        // The super call reads entity fields before the folder check, so a null entity fails here
        // rather than with the "Not a folder" message.
        super(entity.numMediaFiles, entity.numFolders, entity.googleDriveFileId,
                entity.parentFolderId, entity.fileName, entity.mimeType);
        // Only folder rows are accepted; a file row throws, and so does any parent row that
        // accepts reaches if it is not a folder.
        if (!entity.isFolder()) {
            throw new RuntimeException("Not a folder: " + entity);
        }
        this.entity = entity;
        this.resourceKey = entity.resourceKey;
        this.title = entity.fileName;
        this.lastSyncTime = entity.lastSyncTime;
        this.numChildren = entity.numChildren;

        // Compute whether an update is available
        long updateTime = entity.updateAvailableTime;
        long now = System.currentTimeMillis();
        // The 365L literal keeps the product in long arithmetic, since a year in milliseconds
        // (31,536,000,000) exceeds the int range. For example, with lastSyncTime 1000, updateTime
        // 5000 and now 10000, the gap of 9000 is under a year and 5000 > 1000, so an update is
        // available. An updateTime older than a year is ignored even if it is newer than the last
        // sync.
        boolean updateAvailable = (now - updateTime) < /* 1 year */ 365L * 24 * 60 * 60 * 1000 &&
                                   updateTime > lastSyncTime;
        if (updateAvailable) {
            new Date(lastSyncTime).toString();
            new Date(updateTime).toString();
        }
        this.updateAvailable = updateAvailable;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    public final boolean hasSynced() {
        // Zero or negative means the folder has never been synced; observe uses this to pick the
        // update-check mode.
        return lastSyncTime > 0;
    }

    @Override
    public boolean isSyncing() {
        return true;
    }

    @Override
    public boolean sync(Context context, boolean forceSync) {
        GoogleDriveHelper gdrive = MediaHelper.awaitCredentials(context, null);
        getName();
        Handler handler = UiUtils.mainHandler;
        // Missing credentials fail fast with a toast, and the Drive call is never attempted.
        if (gdrive == null) {
            UiUtils.showToast(context, R.string.gdrive_sync_failure);
            return false;
        }

        try {
            // forceSync is passed through unchanged; any IOException is logged and reported as
            // false rather than thrown.
            gdrive.syncFolder(fileId, resourceKey, false, forceSync);
        } catch (IOException ioException) {
            AppLog.d(ioException, "Failed to sync %s", getName());
            getName();
            Handler failureHandler = UiUtils.mainHandler;
            return false;
        }
        return true;
    }

    @Override
    public Artwork fetchSongs(Context context) throws IOException {
        // Use the cached audio of the first media file, if any.
        Iterator iterator = ((List) AppUtils.performTransaction(
                (RoomDatabase) AppDatabase.instance.googleDriveFileDao().database,
                true, false, new DatabaseQueryTask(fileId, 1))).iterator();
        // Only the first element of the query result is used; an empty result leaves this null and
        // falls through to the collection artwork.
        GoogleDriveFileEntity firstMediaFile;
        if (iterator.hasNext()) {
            firstMediaFile = (GoogleDriveFileEntity) iterator.next();
            getName();
            String fileName = firstMediaFile.fileName;
        } else {
            firstMediaFile = null;
        }
        if (firstMediaFile != null) {
            MediaFileViewModel mediaFile = new MediaFileViewModel(firstMediaFile);
            Uri mediaFileUri = AudioCacheManager.instance.getUri(mediaFile);
            // Cached audio artwork is used only when the cache manager has a URI for that file;
            // otherwise the collection artwork is built instead.
            if (mediaFileUri != null) {
                return new WebUrlArtwork(
                        context, mediaFileUri, false);
            }
        }
        return CollectionUtils.create(context, this, false);
    }

    @Override
    public Artwork loadSongs(Context context) {
        Artwork dataSource;
        try {
            dataSource = fetchSongs(context);
        } catch (IOException ioex) {
            ioex.toString();
            return null;
        }

        if (dataSource != null) {
            getName();
        }
        return dataSource;
    }

    @Override
    public Children createPage(int pageSize, boolean reverse) {
        SupportSQLiteQuery query = DriveFileQueries.s(
                fileId, pageSize, true, reverse,
                false, false,
                null, null);
        List<GoogleDriveFileEntity> entities = AppDatabase.instance.googleDriveFileDao().queryFiles(query);
        List children;
        // A null DAO result is treated as an empty folder; otherwise each row is wrapped in query
        // order before partitioning.
        if (entities == null) {
            children = Collections.emptyList();
        } else {
            children = new ArrayList<>(entities.size());
            for (GoogleDriveFileEntity entity : entities) {
                children.add(DriveItem.fromEntity(entity));
            }
        }
        return Children.partition(children);
    }

    @Override
    public String toString() {
        return "FolderViewModel(title=" + title + ")";
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public boolean accepts(MediaFileViewModel file) {
        DriveItem source = file.getMediaSource();
        // Climbs from the file's source item through parentId links, one database lookup per
        // level, and stops at a match or when a parent row is missing. Cost grows with folder
        // depth.
        while (source != null) {
            if (source.isSameFile(this)) {
                return true;
            }
            GoogleDriveFileEntity parentEntity = AppDatabase.instance
                        .googleDriveFileDao()
                        .findById(source.parentId);
            source = (parentEntity != null)
                        ? new DriveFolderViewModel(parentEntity)
                        : null;
        }
        return false;
    }

    @Override
    public LiveData observe(
            ObserveContext syncTask,
            MutableLiveData fileEntity,
            MutableLiveData folderSettings,
            MutableLiveData otherSettings) {
        getName();

        // The task mode depends on whether this folder has been synced before.
        if (!hasSynced()) {
            ThreadPools.ioPool.execute(new UpdateCheckTask(this, syncTask, 0));
        } else {
            ThreadPools.ioPool.execute(new UpdateCheckTask(this, syncTask, 1));
        }
        // fileEntity drives the chain: each new value is switched through the folder data
        // function, converted to LiveData, then mapped once more for this folder.
        return Transformations.map(
                AppUtils.toLiveData(
                        Transformations.switchMap(fileEntity, new FolderDataFunction(10, this)),
                        new SwitchFunction(27)),
                new SwitchFunction(this));
    }

    @Override
    public LocalSetting createPlaylistPage(Context context, int pageIndex, int pageSize, boolean isActive) {
        // The update prompt appears only when an update is pending, the device is online and
        // isActive is false; in any other case this returns null.
        boolean showUpdateDialog = updateAvailable && NetworkUtils.isNetworkConnected(context) && !isActive;
        return showUpdateDialog
                   ? LocalSetting.create(
                        "folder_update_available", null, null, this)
                  : null;
    }

    @Override
    public int getItemCount() {
        // Runs a count query for this folder's id on each call; nothing is cached.
        return AppDatabase.instance
               .googleDriveFileDao()
               .countFileEntities(DriveFileQueries.u(fileId, true));
    }

    @Override
    public VectorArtwork createDataSource(Context context) {
        int folderIcon = R.drawable.ic_folder_24px;
        return VectorArtwork.obtain(context, folderIcon, true);
    }

    @Override
    public String getName() {
        String name = title;
        // Never returns null. A missing title becomes an empty string, and it is reported as an
        // error unless the id is the root folder's.
        if (name == null) {
            // Only the root folder is expected to have no file name.
            if (!GoogleDriveFileEntity.isRootFolder(fileId)) {
                ErrorReporter.report(new Exception("File has null filename: " + this));
            }
            name = "";
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Superclass state must match as well as the entity, and hashCode combines the same two
        // parts so equal objects hash alike.
        if (!super.equals(o)) return false;
        DriveFolderViewModel other = (DriveFolderViewModel) o;
        return Objects.equals(entity, other.entity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), entity);
    }
}
