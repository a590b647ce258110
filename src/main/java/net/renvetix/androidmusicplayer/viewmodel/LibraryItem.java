/*
 * Abstract base for browsable library entries. It keeps the song, sub-folder and duration totals
 * that are used for display, equality and parceling. Subclasses supply naming, paging, loading,
 * observing and syncing through the abstract methods. getParent resolves the entry above this one
 * from the Drive file table, or falls back to the root item. getTopLevelItems builds the shortcut
 * rows shown at the library root from several database counts and preferences. Parcel reading and
 * writing must keep the same field order: song count, sub-folder count, duration.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import androidx.room.RoomDatabase;
import app.coroutines.MusicDbQueryFunction;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import analytics.Analytics;
import app.artwork.Artwork;
import app.artwork.VectorArtwork;
import media.cache.AudioCacheManager;
import app.database.ObserveContext;
import app.listing.Listable;
import parcel.ParcelCreator;
import prefs.AppPreferences;
import app.storage.MediaCache;


import androidx.sqlite.db.SupportSQLiteQuery;

import app.support.AppUtils;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * Base class for browsable library entries such as Drive folders, playlists and podcast lists.
 */
public abstract class LibraryItem extends DriveItem implements Listable {

    /**
     * Android Parcelable classes must expose a static field named CREATOR for unparceling.
     */
    public static final Parcelable.Creator<LibraryItem> CREATOR = new ParcelCreator(11);

    public int songCount;
    public int subFolderCount;
    /** The number of playlists among the children, set when the folder is listed. */
    public int numPlaylists;
    /**
     * The main constructor sets this to 0 and it is not parceled, so an unparceled item also has
     * 0; equals and hashCode ignore it.
     */
    public int sortIndex;
    /**
     * The main constructor does not set this, so it stays 0 until assigned; getSubtitle divides it
     * by 1000 to get whole seconds.
     */
    public long durationMillis;

    public LibraryItem(int songCount, int subFolderCount, String googleDriveFileId,
                       String name, String mimeType, String parentId) {
        super(googleDriveFileId, name, mimeType, parentId);
        this.songCount = songCount;
        this.subFolderCount = subFolderCount;
        this.sortIndex = 0;
    }

    /**
     * Reads the three totals after the superclass state, in the order writeToParcel writes them;
     * numPlaylists and sortIndex are not restored and stay 0.
     */
    public LibraryItem(Parcel in) {
        super(in);
        songCount = in.readInt();
        subFolderCount = in.readInt();
        durationMillis = in.readLong();
    }

    /**
     * The resolution order matters. The shared-folders playlist id wins even when a database entry
     * exists. Next, a found entity becomes a DriveFolderViewModel. Only when neither applies is
     * the failure logged and the preferred root item returned, and that item can itself be null.
     */
    public LibraryItem getParent(Context context) {
        GoogleDriveFileEntity parentEntity = AppDatabase.instance.googleDriveFileDao()
                .getFileEntityByName(parentId);

        if (parentEntity != null) {
            String rootItemId = AppPreferences.getSharedFolderId();
            // The root id is the configured shared folder id, or "local_files" when none is set;
            // getTopLevelItems uses the same rule.
            String defaultParentId = TextUtils.isEmpty(rootItemId) ? "local_files" : rootItemId;

            // Only the root entry gets an empty MIME type replaced; every other entry is wrapped
            // as stored.
            if (TextUtils.equals(parentEntity.googleDriveFileId, defaultParentId) &&
                    TextUtils.isEmpty(parentEntity.mimeType)) {
                // The root folder entry may have no MIME type.
                parentEntity.mimeType = "application/vnd.google-apps.folder";
            }
        }

        if (TextUtils.equals(parentId, "sharedGoogleDriveFolders")) {
            return PlaylistViewModel.create(
                    -1,
                    "sharedGoogleDriveFolders",
                    context.getString(R.string.shared_google_drive_folder_playlist_name),
                    LibraryRoots.rootId());
        } else if (parentEntity != null) {
            return new DriveFolderViewModel(parentEntity);
        } else {
            Analytics.logException(new Exception("Parent is null for " + getName() + " parent ID: "
                    + parentId));
            // Parent not found; fall back to the root item.
            return AppPreferences.getRootItem();
        }
    }

    /**
     * Returns shortcut rows only for the library root. It returns an empty list when
     * showWhatsAppFiles is true, or when this item's id matches neither the default root id nor
     * the preferred root item. Otherwise it runs several database counts synchronously on the
     * calling thread and adds rows in a fixed order: queue, user playlists, downloaded, latest,
     * local files, frequently played, artists, albums, shared Drive folders.
     */
    public final List<LibraryItem> getTopLevelItems(Context context, boolean showWhatsAppFiles) {
        String currentFolderId = this.fileId;
        if (showWhatsAppFiles) {
            return Collections.emptyList();
        }

        String rootItemId = AppPreferences.getSharedFolderId();
        String defaultRootId = TextUtils.isEmpty(rootItemId) ? "local_files" : rootItemId;
        if (!TextUtils.equals(currentFolderId, defaultRootId) && !isCurrentRoot()) {
            return Collections.emptyList();
        }

        MediaCache cache = AudioCacheManager.instance.cache;
        // -1 marks a missing cache and fails the greater-than-zero test below, so no
        // downloaded-songs row appears.
        int numDownloadedFiles = cache == null ? -1 : cache.getKeys().size();

        // The stored preference, not the parameter, filters the latest-files count; the parameter
        // only decides the early return above.
        boolean showWhatsAppFiles2 = AppPreferences.isShowWhatsAppFiles();

        int numLatestFiles = AppDatabase.instance.googleDriveFileDao().countFileEntities(
                DriveFileQueries.u(null, showWhatsAppFiles2));

        RoomDatabase database = (RoomDatabase) AppDatabase.instance.googleDriveFileDao().db;
        MusicDbQueryFunction queryFunction = new MusicDbQueryFunction(2);
        int numFrequentlyPlayedFiles = (Integer) AppUtils.performTransaction(database, true, false, queryFunction);
        boolean showFrequentlyPlayedFiles = false;
        // At least five frequently played songs are needed: 4 hides the row and 5 shows it.
        if (numFrequentlyPlayedFiles >= 5) {
            showFrequentlyPlayedFiles = true;
        }

        int numQueueFiles = AppDatabase.instance.playlistDao().countByName("queue");
        int numSharedGoogleDriveFolders = AppDatabase.instance.playlistDao()
                .countByName("sharedGoogleDriveFolders");
        int numUserCreatedPlaylists = AppDatabase.instance.playlistDao().countPlaylists();

        int numArtists = (Integer) AppUtils.performTransaction(
                (RoomDatabase) AppDatabase.instance.googleDriveFileDao().db, true, false,
                new MusicDbQueryFunction(6));
        int numAlbums = (Integer) AppUtils.performTransaction(
                (RoomDatabase) AppDatabase.instance.googleDriveFileDao().db, true, false,
                new MusicDbQueryFunction(5));
        boolean showArtists = false;
        boolean showAlbums = false;
        // The test is strictly more than ten: 10 artists or albums hide their row, while 11 show
        // it.
        if (numArtists > 10) {
            showArtists = true;
        }

        if (numAlbums > 10) {
            showAlbums = true;
        }

        List<LibraryItem> items = new ArrayList<>();
        if (numQueueFiles > 0) {
            items.add(PlaylistViewModel.create(
                    numQueueFiles,
                    "queue",
                    context.getString(R.string.queue_playlist_name),
                    currentFolderId));
        }

        if (numUserCreatedPlaylists > 0) {
            items.add(PlaylistViewModel.create(
                    numUserCreatedPlaylists,
                    "user_created_playlists",
                    context.getString(R.string.user_created_playlists),
                    currentFolderId));
        }

        // With local sync enabled, the downloaded, latest and local-files rows are all left out.
        if (!AppPreferences.prefs.getBoolean("local_sync_enabled", false)) {
            if (numDownloadedFiles > 0) {
                // This row gets -1 as its count rather than numDownloadedFiles.
                items.add(PlaylistViewModel.create(
                        -1,
                        "downloaded_files",
                        context.getString(R.string.downloaded_songs_playlist_name),
                        currentFolderId));
            }

            if (numLatestFiles > 0) {
                items.add(PlaylistViewModel.create(
                        numLatestFiles,
                        "latest_files",
                        context.getString(R.string.latest_songs_playlist_name),
                        currentFolderId));
            }

            // Added whenever local sync is off, with no count check.
            items.add(LibraryRoots.localFiles(context, currentFolderId));
        }

        if (showFrequentlyPlayedFiles) {
            items.add(PlaylistViewModel.create(
                    numFrequentlyPlayedFiles,
                    "frequently_played",
                    context.getString(R.string.most_frequently_played_songs_playlist_name),
                    currentFolderId));
        }

        if (showArtists) {
            // The artist and album rows take the library root id as their parent instead of this
            // folder's id.
            items.add(PlaylistViewModel.create(
                    numArtists,
                    "artists",
                    context.getString(R.string.tab_artists_title),
                    LibraryRoots.rootId()));
        }

        if (showAlbums) {
            items.add(PlaylistViewModel.create(
                    numAlbums,
                    "albums",
                    context.getString(R.string.tab_albums_title),
                    LibraryRoots.rootId()));
        }

        if (numSharedGoogleDriveFolders > 0) {
            items.add(PlaylistViewModel.create(
                    numSharedGoogleDriveFolders,
                    "sharedGoogleDriveFolders",
                    context.getString(R.string.shared_google_drive_folder_playlist_name),
                    currentFolderId));
        }

        return items;
    }

    public abstract String getName();

    public abstract boolean isPlayable();

    public abstract boolean accepts(MediaFileViewModel mediaFile);

    public abstract boolean isDownloaded();

    public abstract Artwork fetchSongs(Context context) throws IOException;

    public abstract androidx.lifecycle.LiveData observe(ObserveContext activityState,
                            MutableLiveData children, MutableLiveData page, MutableLiveData viewModel);

    public boolean isSelectable() {
        return false;
    }

    public abstract boolean isSyncing();

    public boolean needsRefresh() {
        return false;
    }

    public boolean supportsSearch() {
        return false;
    }

    public abstract LocalSetting createPlaylistPage(Context context, int pageOrItemIndex, int maxItems,
                                   boolean preferDownloaded);

    public abstract Children createPage(int sortOrder, boolean preferDownloaded);

    public abstract Artwork loadSongs(Context context);

    public abstract VectorArtwork createDataSource(Context context);

    public abstract boolean sync(Context context, boolean checkForUpdates);

    public abstract int getItemCount();

    /**
     * Picks one message from the counts, and uses the duration only for a plain song list.
     * Example: 12 songs, 0 sub-folders and 185000 ms give 185 seconds, shown as 3:05 next to the
     * count. With 999 ms the seconds truncate to 0, so only the song count is shown. Returns null
     * when neither count is positive or when one of them is negative.
     */
    public String getSubtitle(Context context) {
        long durationSeconds = durationMillis / 1000;

        String subtitle = null;
        if (songCount > 0 && subFolderCount == 0 && durationSeconds > 0) {
            subtitle = context.getString(
                    R.string.num_songs_with_duration, songCount,
                    DateUtils.formatElapsedTime(durationSeconds));
        } else if (songCount > 0 && subFolderCount == 0) {
            // Contains only media files -- songs.
            subtitle = context.getString(R.string.num_songs, songCount);
        } else if (songCount > 0 && subFolderCount > 0) {
            subtitle = context.getString(
                    R.string.num_songs_and_sub_folders_separate,
                    songCount,
                    subFolderCount);
        } else if (songCount == 0 && subFolderCount > 0) {
            subtitle = context.getString(R.string.num_songs_sub_folders, subFolderCount);
        }

        return subtitle;
    }

    /**
     * Returns false when no root item is configured; otherwise it compares file ids only.
     */
    public final boolean isCurrentRoot() {
        DriveItem rootItem = AppPreferences.getRootItem();
        if (rootItem == null) {
            return false;
        }

        return TextUtils.equals(fileId, rootItem.fileId);
    }

    @Override
    public boolean isFolder() {
        // Unlike isPlaylist and isMedia, this method is not final, so subclasses may override it.
        return this instanceof DriveFolderViewModel;
    }

    @Override
    public final boolean isPlaylist() {
        return this instanceof PlaylistViewModel;
    }

    @Override
    public final boolean isMedia() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(songCount);
        dest.writeInt(subFolderCount);
        dest.writeLong(durationMillis);
    }

    @Override
    public final String[] getSearchFields() {
        return new String[]{getName()};
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when the superclass fields and the three parceled totals match;
        // sortIndex and numPlaylists are ignored. hashCode mixes the same fields, so equal items
        // hash alike.
        if (this == o) return true;

        if (o instanceof LibraryItem) {
            LibraryItem other = (LibraryItem) o;
            return super.equals(o) &&
                    songCount == other.songCount &&
                    subFolderCount == other.subFolderCount &&
                    durationMillis == other.durationMillis;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), songCount, subFolderCount, durationMillis);
    }
}
