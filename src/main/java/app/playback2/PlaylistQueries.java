/*
 * Static helpers that read playlist and drive-file rows from the app database and turn them into
 * view-model lists for display. observePlaylistFiles and getPlaylistFiles run the same playlist
 * join query: the first returns LiveData that re-runs it when its tables change, and the second
 * runs it once on the calling thread. The remaining methods take rows already loaded elsewhere.
 * They filter out entries with empty names, build album, artist and podcast items, keep only
 * cached media files, or gather carousels and tree items into one Children value.
 */
package app.playback2;

import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import media.cache.AudioCacheManager;

import net.renvetix.androidmusicplayer.viewmodel.DriveFileQueries;

import app.database.DriveFileRecord;
import app.database.LabelCount;
import app.database.PlaylistFileRow;
import app.database.ResourceHolder;
import app.database.QueryCallable;

import androidx.room.util.DBUtil;

import app.work.query.SwitchFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import logging.AppLog;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SimpleSQLiteQuery;

public abstract class PlaylistQueries {
    public static final SwitchFunction PRIMARY_FUNCTION = new SwitchFunction(17);
    public static final SwitchFunction SECONDARY_FUNCTION = new SwitchFunction(18);

    /**
     * Joins the file table to the playlist link table, keeps rows whose playlist_id matches, and
     * orders them by number_in_queue ascending, so results follow queue position.
     */
    public static MediatorLiveData observePlaylistFiles(String playlistId) {
        ResourceHolder podcastDao = AppDatabase.instance.podcastDao();
        final SimpleSQLiteQuery q = new SimpleSQLiteQuery(
                "SELECT * FROM GoogleDriveFileEntity INNER JOIN"
                        + " PlaylistToGoogleDriveFileEntity ON"
                        + " GoogleDriveFileEntity.google_drive_file_id ="
                        + " PlaylistToGoogleDriveFileEntity.google_drive_file_id"
                        + " WHERE playlist_id = ? ORDER BY number_in_queue"
                        + " ASC",
                new Object[]{playlistId});
        // The SimpleSQLiteQuery carries the bound playlist id into the RoomRawQuery, and its SQL
        // text is passed separately to QueryCallable.
        final RoomRawQuery roomQuery = RoomSQLiteQuery.copyFrom(q).toRoomRawQuery();
        final String sql = (String) roomQuery.getSql();
        // The LiveData re-queries whenever any of the three named tables is invalidated,
        // PlaylistEntity included, and false means the query is not wrapped in a transaction; each
        // result is then mapped through SwitchFunction(23).
        return (MediatorLiveData) Transformations.map(((RoomDatabase) podcastDao.database).getInvalidationTracker()
                .createLiveData(new String[]{"GoogleDriveFileEntity", "PlaylistEntity", "PlaylistToGoogleDriveFileEntity"}, false,
                new QueryCallable(sql, roomQuery, 4)), new SwitchFunction(23));
    }

    public static List getPlaylistFiles(String playlistId) {
        ResourceHolder podcastDao = AppDatabase.instance.podcastDao();
        final SimpleSQLiteQuery query = new SimpleSQLiteQuery(
                "SELECT * FROM GoogleDriveFileEntity INNER JOIN"
                        + " PlaylistToGoogleDriveFileEntity ON"
                        + " GoogleDriveFileEntity.google_drive_file_id ="
                        + " PlaylistToGoogleDriveFileEntity.google_drive_file_id"
                        + " WHERE playlist_id = ? ORDER BY number_in_queue"
                        + " ASC",
                new Object[]{playlistId});
        final RoomRawQuery roomQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String sql = (String) roomQuery.getSql();
        // Runs read-only and outside a transaction, blocking the calling thread until the rows are
        // loaded.
        final List<PlaylistFileRow> fileRows = (List<PlaylistFileRow>) DBUtil.performBlocking(
                (RoomDatabase) podcastDao.database, true, false, new QueryCallable(sql, roomQuery, 3));
        // A null result becomes an immutable empty list, so callers cannot add to the returned
        // list in that case.
        if (fileRows == null) {
            return Collections.emptyList();
        }
        // Sized to the row count, and each row becomes a DriveItem in the same queue order.
        ArrayList<Object> res = new ArrayList<>(fileRows.size());
        for (final PlaylistFileRow row : fileRows) {
            res.add(DriveItem.fromEntity(row));
        }
        return res;
    }

    public static List getAllDriveFiles(boolean allFiles) {
        // Every returned row is cast to GoogleDriveFileEntity below, so a row of any other type
        // throws ClassCastException.
        final List fileRows = AppDatabase.instance.googleDriveFileDao().queryFiles(DriveFileQueries.t(2, allFiles));
        if (fileRows == null) {
            return Collections.emptyList();
        }
        ArrayList<MediaFileViewModel> res = new ArrayList<>(fileRows.size());
        for (final Object entity : fileRows) {
            res.add(new MediaFileViewModel((GoogleDriveFileEntity) entity));
        }
        return res;
    }

    /**
     * Wraps each entity in a MediaFileViewModel, then keeps only those the cache manager reports
     * as cached, preserving input order; a null input yields an empty list. Example: files A, B, C
     * where only B is not cached returns A and C.
     */
    public static List filterPlayable(final List inputFiles) {
        List<MediaFileViewModel> files;
        if (inputFiles == null) {
            files = Collections.emptyList();
        } else {
            files = new ArrayList<>(inputFiles.size());
            for (final Object file : inputFiles) {
                files.add(new MediaFileViewModel((GoogleDriveFileEntity) file));
            }
        }
        // The cache manager singleton is read once, before the loop, and used for every file.
        final AudioCacheManager audioCacheManager = AudioCacheManager.instance;
        if (files == null) {
            return Collections.emptyList();
        }
        // Keep only the files the cache manager accepts.
        final List<MediaFileViewModel> localFileCacheManager = new ArrayList<>(files.size());
        for (final MediaFileViewModel mediaFile : files) {
            if (audioCacheManager.isCached(mediaFile)) {
                localFileCacheManager.add(mediaFile);
            }
        }
        return localFileCacheManager;
    }

    /**
     * Builds a Children value whose carousel list holds activePodcasts, then activeItem, skipping
     * either when null; the containers, files and extras lists stay empty. Example: activePodcasts
     * null and activeItem X gives carousels [X].
     */
    public static Children buildDisplayState(final CarouselItem activePodcasts,
            final CarouselItem activeItem,
            final List displayItems) {
        ArrayList containers = new ArrayList<>();
        List<String> items = new ArrayList<>();  // unused
        ArrayList files = new ArrayList<>();
        ArrayList emptyTree = new ArrayList<>();
        ArrayList extras = new ArrayList<>();
        // Copies displayItems, so later changes to the caller's list do not reach the returned
        // state; null gives an empty list.
        ArrayList tree = displayItems != null ? new ArrayList<>(displayItems) : emptyTree;
        List<CarouselItem> carousels = new ArrayList<>();
        if (activePodcasts != null) {
            carousels.add(activePodcasts);
        }
        if (activeItem != null) {
            carousels.add(activeItem);
        }
        ArrayList carousar = new ArrayList<>(carousels);
        return new Children(
                containers,
                carousar,
                files,
                tree,
                extras);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both kinds of name are dropped; order is
     * kept, and a null list throws NullPointerException.
     */
    public static ArrayList<LabelCount> filterNamedAlbums(final List<LabelCount> values) {
        ArrayList<LabelCount> output = new ArrayList<>();
        for (final LabelCount value : values) {
            if (TextUtils.isEmpty(value.name)) {
                continue;
            }
            output.add(value);
        }
        return output;
    }

    /**
     * Skips empty names like filterNamedAlbums but logs a warning for each, then builds one album
     * item from each row's count and name.
     */
    public static ArrayList toAlbumItems(List<LabelCount> filtered) {
        final ArrayList items = new ArrayList<>();
        for (final LabelCount row : filtered) {
            if (TextUtils.isEmpty(row.name)) {
                AppLog.warn("getGDFListForAlbums/Empty album name");
                continue;
            }
            items.add(PlaylistViewModel.forAlbum(row.count, row.name));
        }
        return items;
    }

    /**
     * Skips empty names without logging and builds each item with PlaylistViewModel.forArtist from
     * the row's count and name.
     */
    public static ArrayList toFolderItems(List<LabelCount> artistRows) {
        final ArrayList items = new ArrayList<>();
        for (final LabelCount row : artistRows) {
            if (TextUtils.isEmpty(row.name)) {
                continue;
            }
            items.add(PlaylistViewModel.forArtist(row.count, row.name));
        }
        return items;
    }

    /**
     * Looks up each podcast's count by its title, defaulting to 0 when absent, and uses "podcast-"
     * plus the title as the item id. Example: title "News" missing from counts gives id
     * "podcast-News" with count 0.
     */
    public static ArrayList toPodcastItems(List<DriveFileRecord>
            activePodcasts, Map<String, Integer> counts) {
        final ArrayList podcastItems = new ArrayList<>(
                activePodcasts.size());
        for (final DriveFileRecord podcast : activePodcasts) {
            Integer count = counts.get(podcast.title);
            if (count == null) {
                count = 0;
            }
            podcastItems.add(
                    PodcastListViewModel.create(
                            "podcast-" + podcast.title,
                            podcast.fileId,
                            count,
                            "list_of_all_podcasts",
                            podcast));
        }
        return podcastItems;
    }
}
