/*
 * Represents one playlist-like library entry whose behaviour is chosen entirely by its string ID.
 * Reserved IDs such as local files, queue, downloaded files and the album and artist roots are
 * matched by exact text, while single albums and artists get prefixed IDs derived from their
 * names. The small predicates supportsSearch, needsRefresh and isSelectable turn the ID into a
 * kind, and accepts, createPlaylistPage, sync, getParent and isDownloaded branch on those kinds.
 * The entry can be written to and rebuilt from a Parcel, and observe returns a LiveData stream of
 * its contents that is built differently for each kind of ID.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import app.artwork.Artwork;
import app.artwork.VectorArtwork;
import androidx.room.RoomDatabase;
import app.coroutines.FolderDataFunction;
import app.coroutines.MusicDbQueryFunction;
import app.core.MediaSyncTask;
import app.coverart.CollectionUtils;
import app.database.DatabaseQueryTask;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.ObserveContext;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.localmedia.LocalMediaScanner;
import app.localmedia.PermissionResultHandler;
import app.core2.Logger2;
import parcel.ParcelCreator;
import app.playback2.PlaylistQueries;
import observers.PairObserver;
import prefs.AppPreferences;
import androidx.sqlite.db.SimpleSQLiteQuery;
import app.support.AppUtils;
import androidx.fragment.app.FragmentActivity;
import app.util.LocalFilesQuery;
import app.work.query.SwitchFunction;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LiveData;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Objects;

import ui.PermissionBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;

/**
 * Every reserved constant below is compared with the whole of mPlaylistId, so an ID only gets
 * special handling when it equals one of them exactly or starts with one of the two prefixes.
 */
public final class PlaylistViewModel extends LibraryItem {
    public static final String DOWNLOADED_FILES = "downloaded_files";
    public static final String LOCAL_FILES = "local_files";

    public static final String USER_CREATED_PLAYLISTS = "user_created_playlists";
    public static final String SHARED_GOOGLE_DRIVE_FOLDERS = "sharedGoogleDriveFolders";
    public static final String ALBUMS = "albums";
    public static final String ALBUM_PREFIX = "album-";
    public static final String ARTISTS = "artists";
    public static final String ARTIST_PREFIX = "artist-";
    public static final String QUEUE = "queue";
    public static final String FREQUENTLY_PLAYED = "frequently_played";
    public static final String LATEST_FILES = "latest_files";

    /**
     * albumName is set only by forAlbum and artistName only by forArtist, and both are null for
     * other playlists; accepts and the prefixed-ID branch of observe read them as the match key.
     */
    public final String albumName, artistName;
    public final String mPlaylistId, mPlaylistName;
    public final boolean mIsUserGeneratedPlaylist;

    public static final Parcelable.Creator<PlaylistViewModel> CREATOR = new ParcelCreator(15);

    /**
     * Builds an auto playlist with no subfolders and no album or artist. The arguments come in the
     * order count, id, name, parent, which differs from the constructor's order. getParent uses it
     * for the user-playlist, artist and album roots, passing each root's own count as numFiles.
     */
    public static PlaylistViewModel create(
            int numFiles,
            final String id,
            final String name,
            final String parentFolderId) {
        return new PlaylistViewModel(id, parentFolderId, name, "playlist/auto", numFiles, 0, null, null);
    }

    /**
     * The ID is ALBUM_PREFIX plus URL-safe Base64 of the name's bytes in the platform charset,
     * trimmed because the flags allow a trailing line break. For example, "A" becomes "QQ==" and
     * then "album-QQ==". Equal names always give equal IDs. A null name fails at getBytes.
     */
    public static PlaylistViewModel forAlbum(int numberOfFiles, String albumName) {
        final String id = ALBUM_PREFIX + Base64.encodeToString(
                albumName.getBytes(), Base64.URL_SAFE).trim();
        return new PlaylistViewModel(
                id, ALBUMS, albumName, "playlist/auto", numberOfFiles, 0, null, albumName);
    }

    /**
     * Works like forAlbum but with ARTIST_PREFIX and parent ARTISTS. The name goes into the
     * constructor's artistName slot, leaving albumName null.
     */
    public static PlaylistViewModel forArtist(int numberOfFiles, String artistName) {
        final String id = ARTIST_PREFIX + Base64.encodeToString(
                artistName.getBytes(), Base64.URL_SAFE).trim();
        return new PlaylistViewModel(
                id, ARTISTS, artistName, "playlist/auto", numberOfFiles, 0, artistName, null);
    }

    /**
     * These prefix tests accept null and return false for it, so callers can pass an unchecked ID.
     */
    public static boolean isAlbumPlaylistId(String playlistId) {
        return playlistId != null && playlistId.startsWith(ALBUM_PREFIX);
    }

    public static boolean isArtistPlaylistId(String playlistId) {
        return playlistId != null && playlistId.startsWith(ARTIST_PREFIX);
    }

    /**
     * The superclass constructor runs first, and then the type is checked. Only "playlist/auto"
     * and "playlist/manual" get past it, and anything else is logged and ends in an exception, as
     * does a null ID. Only "playlist/manual" marks the playlist as user-generated.
     */
    public PlaylistViewModel(
            String playlistId, final String parentFolderId, String playlistName, String type,
            int numberOfFiles, int numberOfSubFolders, String artistName, String albumName) {
        super(numberOfFiles, numberOfSubFolders, playlistId, parentFolderId, playlistName, type);
        mPlaylistId = playlistId;
        mPlaylistName = playlistName;

        this.albumName = albumName;
        this.artistName = artistName;

        if (!"playlist/auto".equals(type) && !"playlist/manual".equals(type)) {
            Logger2.logError("Not a playlist");
            throw null;
        }
        if (mPlaylistId == null) {
            Logger2.logError("Playlist ID cannot be null");
            throw null;
        }
        mIsUserGeneratedPlaylist = "playlist/manual".equals(type);
    }

    /**
     * Two entries are equal only when the superclass fields and all five playlist fields match.
     * hashCode hashes the same set, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof PlaylistViewModel) {
            final PlaylistViewModel that = (PlaylistViewModel) obj;
            return super.equals(obj) &&
                    this.mIsUserGeneratedPlaylist == that.mIsUserGeneratedPlaylist &&
                    Objects.equals(this.albumName, that.albumName) &&
                    Objects.equals(this.artistName, that.artistName) &&
                    Objects.equals(this.mPlaylistId, that.mPlaylistId) &&
                    Objects.equals(this.mPlaylistName, that.mPlaylistName);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), albumName, artistName, mPlaylistId, mPlaylistName,
                mIsUserGeneratedPlaylist);
    }

    /**
     * True for user playlists and for the queue (supportsSearch), the two kinds whose contents
     * come from the membership table.
     */
    @Override
    public boolean isDownloaded() {
        return mIsUserGeneratedPlaylist || supportsSearch();
    }

    /**
     * True for the local-files entry and for the downloaded-files entry.
     */
    @Override
    public boolean isSyncing() {
        return needsRefresh() || isSelectable();
    }

    @Override
    public boolean isPlayable() {
        return needsRefresh();
    }

    /**
     * Runs a database count on every call instead of keeping a stored value.
     */
    @Override
    public int getItemCount() {
        return AppDatabase.instance.playlistDao().countFilesInPlaylist(mPlaylistId);
    }

    /**
     * Checks run in this order: user playlists and the queue test membership in the playlist
     * table, the local-files entry accepts any local file, album IDs compare the file's album tag
     * with albumName, and artist IDs compare the artist tag. Other reserved IDs, such as ALBUMS or
     * LATEST_FILES, accept nothing.
     */
    @Override
    public boolean accepts(final MediaFileViewModel fileViewModel) {
        if (mIsUserGeneratedPlaylist) {
            return PlaylistToGoogleDriveFileEntity.containsFileInPlaylist(mPlaylistId, fileViewModel);
        }

        if (!mIsUserGeneratedPlaylist) {
            final String playlistId = mPlaylistId;
            if (supportsSearch()) {
                return PlaylistToGoogleDriveFileEntity.containsFileInPlaylist(playlistId, fileViewModel);
            }
            if (needsRefresh()) {
                return fileViewModel.isLocalFile();
            }
            if (playlistId != null && playlistId.startsWith(ALBUM_PREFIX)) {
                return TextUtils.equals(fileViewModel.getAlbumOrEmpty(), albumName);
            }
            if (isArtistPlaylistId(playlistId)) {
                return TextUtils.equals(fileViewModel.getArtistOrEmpty(), artistName);
            }
        }
        return false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass fields.
     * The type check of the main constructor is not repeated here. Only a null ID is rejected,
     * with a message that includes the other fields to help diagnosis.
     */
    public PlaylistViewModel(Parcel in) {
        super(in);

        albumName = in.readString();
        artistName = in.readString();
        mPlaylistId = in.readString();
        mPlaylistName = in.readString();
        mIsUserGeneratedPlaylist = in.readByte() != 0;

        if (mPlaylistId == null) {
            String msg = String.format(Locale.ROOT,
                    "Playlist ID cannot be null (%s, %s, %s, %s)",
                    albumName, artistName, mPlaylistId, mPlaylistName);
            throw new RuntimeException(msg);
        }
    }

    /**
     * The write order must stay in step with the Parcel constructor. The boolean is stored as a
     * single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeString(mPlaylistId);
        dest.writeString(mPlaylistName);
        dest.writeByte((byte) (mIsUserGeneratedPlaylist ? 1 : 0));
    }

    /**
     * For the ARTISTS and ALBUMS roots, songCount holds the number of artists or albums, because
     * getParent passes that count as numFiles. It is formatted with the matching string.
     */
    @Override
    public String getSubtitle(Context context) {
        if (TextUtils.equals(mPlaylistId, ARTISTS)) {
            return context.getString(R.string.num_artists, songCount);
        } else if (TextUtils.equals(mPlaylistId, ALBUMS)) {
            return context.getString(R.string.num_albums, songCount);
        } else {
            return super.getSubtitle(context);
        }
    }

    @Override
    public String getName() {
        return mPlaylistName;
    }

    @Override
    public VectorArtwork createDataSource(Context context) {
        return VectorArtwork.obtain(context, R.drawable.ic_queue_music, true);
    }

    /**
     * Returns the first tip that applies, or null when none does. A downloaded-files entry with at
     * least one file always gets cache_settings before any later rule is checked.
     */
    @Override
    public LocalSetting createPlaylistPage(Context context, int numberOfFiles, int totalFiles,
                                           boolean allowDownload) {
        if (isSelectable() && numberOfFiles > 0) {
            return LocalSetting.create("cache_settings", null, null, null);
        }

        // This branch covers only the local-files entry when downloads are not allowed. With zero
        // files and WhatsApp files already shown, no_local_files is returned without querying the
        // database.
        if (needsRefresh() && !allowDownload) {
            if (numberOfFiles == 0 && AppPreferences.isShowWhatsAppFiles()) {
                return LocalSetting.create("no_local_files", null, null, null);
            }

            // Local audio/video files that look like WhatsApp voice notes or shared audio
            final List<String> whatsAppConditions = new ArrayList<>();
            whatsAppConditions.add("file_name LIKE 'aud-%'");
            whatsAppConditions.add("file_name LIKE 'ptt-%'");
            whatsAppConditions.add("file_name LIKE '%-wa'");
            whatsAppConditions.add("(artist_name IS NULL OR artist_name LIKE 'WhatsApp %')");
            whatsAppConditions.add("(album_name IS NULL OR album_name LIKE 'WhatsApp %')");
            // This builds one WHERE clause: the row is in local_files, its mime type is audio or
            // video, and at least one of the five conditions holds. The joined text reads "... AND
            // ((file_name LIKE 'aud-%') OR (file_name LIKE 'ptt-%') OR ...)".
            final List<String> whereClauses = Collections.singletonList(
                    "(parent_folder_id = 'local_files') AND ((mime_type LIKE 'audio/%' OR mime_type LIKE 'video/%')) AND (("
                            + TextUtils.join(") OR (", whatsAppConditions) + "))");

            // Any nonzero count means at least one matching local file exists.
            final boolean containsWhatsAppFiles = AppDatabase.instance
                    .googleDriveFileDao().countFileEntities(DriveFileQueries.x(
                            "SELECT COUNT(1) FROM GoogleDriveFileEntity", whereClauses, null, null, 1)) > 0;

            // Whenever matching files exist, the tip offers the opposite of the current
            // preference: show when hidden and hide when shown. With no matching files the local
            // branch falls through to the later rules.
            if (numberOfFiles == 0 && containsWhatsAppFiles
                    && !AppPreferences.isShowWhatsAppFiles()) {
                return LocalSetting.create("show_whatsapp_files", null, null, null);
            } else if (containsWhatsAppFiles && AppPreferences.isShowWhatsAppFiles()) {
                return LocalSetting.create("hide_whatsapp_files", null, null, null);
            } else if (containsWhatsAppFiles && !AppPreferences.isShowWhatsAppFiles()) {
                return LocalSetting.create("show_whatsapp_files", null, null, null);
            }
        }

        // This branch covers only the queue. When the in-progress filter is on, it offers
        // show_all. When the filter is off, more than 20 files offer show_in_progress_only, and 20
        // or fewer fall through.
        if (supportsSearch() && !allowDownload) {
            if (AppPreferences.prefs
                    .getBoolean("show_in_progress_files_only", false)) {
                return LocalSetting.create("show_all", null, null, null);
            }
            if (numberOfFiles > 20) {
                return LocalSetting.create("show_in_progress_only", null, null, null);
            }
        }

        // For the albums root, a total of 5 or fewer gives the sparse-info suggestion. A total of
        // 5 returns it, while 6 continues to the artist check and then null.
        if (TextUtils.equals(mPlaylistId, ALBUMS)) {
            final int minNumberOfAlbums = 5;
            if (totalFiles <= minNumberOfAlbums) {
                return LocalSetting.create(
                        "album_info_sparse_suggestion", null, null, null);
            }
        }

        if (TextUtils.equals(mPlaylistId, ARTISTS)) {
            final int minNumberOfArtists = 5;
            if (totalFiles <= minNumberOfArtists) {
                return LocalSetting.create(
                        "artist_info_sparse_suggestion", null, null, null);
            }
        }

        return null;
    }

    /**
     * Only the local-files entry syncs. It rescans local media and reports true even when the scan
     * returns a negative count, in which case no toast is shown. Every other kind returns false
     * without doing anything.
     */
    @Override
    public boolean sync(Context context, boolean progressVisible) {
        if (needsRefresh()) {
            int filesFound = LocalMediaScanner.updateLocalMusic(context, true);
            if (filesFound >= 0) {
                UiUtils.showToast(context, R.string.found_files_message, filesFound);
            }
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Asks for cover art with the flag set to false. A rate-limit exception is logged and gives
     * null, while IOException reaches the caller.
     */
    @Override
    public Artwork fetchSongs(final Context context) throws IOException {
        try {
            return CollectionUtils.getCoverArt(context, this, false);
        } catch (TooManyiTunesApiRequestException e) {
            Logger2.logError("CoverArtRequestedTooQuicklyException should never happen in this case");
            return null;
        }
    }

    /**
     * First tries fetchSongs. If that gives null or throws IOException, it asks again with the
     * flag set to true. At that stage a rate-limit exception becomes a RuntimeException, and an
     * IOException gives null.
     */
    @Override
    public Artwork loadSongs(final Context context) {
        try {
            final Artwork artwork = fetchSongs(context);
            if (artwork != null) {
                return artwork;
            }
        } catch (IOException e) {
            e.toString();
        }

        try {
            return CollectionUtils.getCoverArt(context, this, true);
        } catch (TooManyiTunesApiRequestException e) {
            throw new RuntimeException("CoverArtRequestedTooQuicklyException should never happen in this case");
        } catch (IOException e) {
            e.toString();
            return null;
        }
    }

    /**
     * True only for the queue ID. isDownloaded, accepts and createPlaylistPage use it as their
     * queue test.
     */
    @Override
    public boolean supportsSearch() {
        return TextUtils.equals(mPlaylistId, QUEUE);
    }

    /**
     * True only for the non-user entry whose ID is LOCAL_FILES. isPlayable returns the same value.
     */
    @Override
    public boolean needsRefresh() {
        return !mIsUserGeneratedPlaylist && TextUtils.equals(mPlaylistId, LOCAL_FILES);
    }

    /**
     * True only for the downloaded-files ID. It drives isSyncing and the cache_settings tip.
     */
    @Override
    public boolean isSelectable() {
        return TextUtils.equals(mPlaylistId, DOWNLOADED_FILES);
    }

    /**
     * User playlists go to the user-playlist root, which carries the playlist count. The
     * local-files entry goes to the local-files root only while local sync is enabled, and
     * otherwise falls through to the library root. Artist and album IDs get their root with a
     * count computed in a database transaction. Everything else, including the roots themselves,
     * gets the library root.
     */
    @Override
    public LibraryItem getParent(Context context) {
        if (mIsUserGeneratedPlaylist) {
            return create(
                    AppDatabase.instance.playlistDao().countPlaylists(),
                    USER_CREATED_PLAYLISTS,
                    context.getString(R.string.user_created_playlists),
                    LibraryRoots.rootId());
        } else if (needsRefresh()
                && AppPreferences.prefs.getBoolean("local_sync_enabled", false)) {
            return LibraryRoots.localFiles(context, null);
        } else if (isArtistPlaylistId(mPlaylistId)) {
            return create(
                    (Integer) AppUtils.performTransaction(
                            (RoomDatabase) AppDatabase.instance.googleDriveFileDao().db, true, false,
                            new MusicDbQueryFunction(6)),
                    ARTISTS,
                    context.getString(R.string.tab_artists_title),
                    LibraryRoots.rootId());
        } else if (mPlaylistId != null && mPlaylistId.startsWith(ALBUM_PREFIX)) {
            return create(
                    (Integer) AppUtils.performTransaction(
                            (RoomDatabase) AppDatabase.instance.googleDriveFileDao().db, true, false,
                            new MusicDbQueryFunction(5)),
                    ALBUMS,
                    context.getString(R.string.tab_albums_title),
                    LibraryRoots.rootId());
        }
        return LibraryRoots.rootItem(context);
    }

    /**
     * Loads every song in the playlist at once by joining files with membership rows, ordered by
     * number_in_queue ascending. The ID is bound as a query argument. A null result becomes an
     * empty list before partitioning.
     */
    @Override
    public Children createPage(int startIndex, boolean reverseOrder) {
        final List<DriveItem> songs;

        final SimpleSQLiteQuery query = new SimpleSQLiteQuery("" +
                "SELECT * FROM GoogleDriveFileEntity " +
                "INNER JOIN PlaylistToGoogleDriveFileEntity " +
                "ON GoogleDriveFileEntity.google_drive_file_id = " +
                "PlaylistToGoogleDriveFileEntity.google_drive_file_id " +
                "WHERE playlist_id = ? " +
                "ORDER BY number_in_queue ASC", new Object[]{mPlaylistId});
        final List entities = AppDatabase.instance
                .googleDriveFileDao().queryFileEntities(query);
        if (entities == null) {
            songs = Collections.emptyList();
        } else {
            songs = new ArrayList<>(entities.size());
            for (GoogleDriveFileEntity entity : (List<GoogleDriveFileEntity>) entities) {
                songs.add(DriveItem.fromEntity(entity));
            }
        }

        return Children.partition(songs);
    }

    /**
     * Omits the album and artist names, so two entries that differ only in those print the same
     * text.
     */
    @Override
    public String toString() {
        return "PlaylistViewModel{" +
                "mPlaylistId='" + mPlaylistId + '\'' +
                ", mPlaylistName='" + mPlaylistName + '\'' +
                ", mIsUserGeneratedPlaylist=" + mIsUserGeneratedPlaylist +
                '}';
    }

    /**
     * The ID is never null, which the constructors guarantee, so the string switch is safe to
     * enter. Reserved IDs are matched exactly, prefixed album and artist IDs are handled in
     * default, and any other ID, such as a user playlist's, falls through to the final line. The
     * host activity from tasks.first is needed only in the LOCAL_FILES case.
     */
    @Override
    public LiveData observe(final ObserveContext tasks,
                       final MutableLiveData passive,
                       final MutableLiveData calls,
                       final MutableLiveData folders) {
        final Object h; // host activity
        h = tasks.first;
        final FragmentActivity activity = (FragmentActivity) h;

        switch (mPlaylistId) {
            // Room reruns the query each time GoogleDriveFileEntity is invalidated, and two
            // mapping stages then reshape each result.
            case ALBUMS: {
                return Transformations.map(
                        Transformations.map(((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db)
                                        .getInvalidationTracker()
                                        .createLiveData(new String[]{"GoogleDriveFileEntity"}, false,
                                                new MusicDbQueryFunction(7)),
                                PlaylistQueries.PRIMARY_FUNCTION),
                        new SwitchFunction(7));
            }
            case ARTISTS: {
                return Transformations.map(
                        Transformations.map(((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db)
                                        .getInvalidationTracker()
                                        .createLiveData(new String[]{"GoogleDriveFileEntity"}, false,
                                                new MusicDbQueryFunction(8)),
                                PlaylistQueries.SECONDARY_FUNCTION),
                        new SwitchFunction(7));
            }
            case SHARED_GOOGLE_DRIVE_FOLDERS:
                return PlaylistQueries.observePlaylistFiles(SHARED_GOOGLE_DRIVE_FOLDERS);
            case QUEUE:
                return PlaylistQueries.observePlaylistFiles(QUEUE);
            case FREQUENTLY_PLAYED:
                return Transformations.switchMap(calls, new SwitchFunction(22));
            case LATEST_FILES: {
                return Transformations.switchMap(calls, new SwitchFunction(20));
            }
            case DOWNLOADED_FILES: {
                return Transformations.switchMap(
                        Transformations.switchMap(calls,
                                new FolderDataFunction(13, passive)), new SwitchFunction(19));
            }
            // This combines two live queries, one on the playlists table and one on the membership
            // table, so a change in either one re-emits.
            case USER_CREATED_PLAYLISTS: {
                final LiveData playlistData = ((RoomDatabase) AppDatabase.instance
                        .playlistDao().db).getInvalidationTracker()
                        .createLiveData(new String[]{"PlaylistEntity"}, false, new MusicDbQueryFunction(21));

                final LiveData dependencyData = ((RoomDatabase) AppDatabase.instance
                        .playlistDao().db).getInvalidationTracker()
                        .createLiveData(new String[]{"PlaylistToGoogleDriveFileEntity"}, false,
                                new MusicDbQueryFunction(18));

                final MediatorLiveData mediatorLiveData =
                        new MediatorLiveData();
                // Each PairObserver stores its own source's latest value and reads the other's
                // from these references. The empty list and empty map seeds let the first emission
                // from either side combine without waiting for the other.
                final AtomicReference playlistsRef
                        = new AtomicReference<>(Collections.EMPTY_LIST);
                final AtomicReference queryResultsRef
                        = new AtomicReference<>(Collections.EMPTY_MAP);

                mediatorLiveData.addSource(playlistData, new PairObserver(
                        playlistsRef, mediatorLiveData, queryResultsRef, 2));
                mediatorLiveData.addSource(dependencyData, new PairObserver(
                        queryResultsRef, mediatorLiveData, playlistsRef, 3));

                return Transformations.map(mediatorLiveData, new SwitchFunction(7));
            }
            // A null content resolver shows a toast and returns null, so callers must handle a
            // null stream for this entry.
            case LOCAL_FILES: {
                if (activity.getContentResolver() == null) {
                    UiUtils.showToast(activity, R.string.local_files_not_accessible_msg);
                    return null;
                }

                // A media sync task is scheduled to run one second later, and the permission
                // request is sent before the stream is built. The stream is returned whether or
                // not permission is granted.
                LocalMediaScanner notify = (LocalMediaScanner) tasks.second;
                ThreadPools.scheduledPool.schedule(
                        new MediaSyncTask(3, notify), 1000L, TimeUnit.MILLISECONDS);

                if (!LocalMediaScanner.hasReadPermission((MainActivity) notify.mainStore)) {
                    ((PermissionBridge) notify.subStore).requestPermissions(
                            LocalMediaScanner.getMediaPermissions(),
                            (PermissionResultHandler) notify.extraStore);
                }

                final LocalFilesQuery query;
                query = new LocalFilesQuery(folders, 19, passive);

                return Transformations.map(
                        AppUtils.toLiveData(
                                Transformations.switchMap(calls, query),
                                new SwitchFunction(21)),
                        new SwitchFunction(8));
            }
            // Only prefixed album and artist IDs get a per-name query here, rerun whenever
            // GoogleDriveFileEntity changes. Any other ID leaves the switch and reaches the
            // membership-based fallback below.
            default: {
                if (isAlbumPlaylistId(mPlaylistId)) {
                    return Transformations.map(
                            AppUtils.toLiveData(
                                    ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db)
                                            .getInvalidationTracker()
                                            .createLiveData(new String[]{"GoogleDriveFileEntity"}, false,
                                                    new DatabaseQueryTask(albumName, 10)),
                                    new SwitchFunction(21)),
                            new SwitchFunction(8));
                } else if (isArtistPlaylistId(mPlaylistId)) {
                    return Transformations.map(
                            AppUtils.toLiveData(
                                    ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db)
                                            .getInvalidationTracker()
                                            .createLiveData(new String[]{"GoogleDriveFileEntity"}, false,
                                                    new DatabaseQueryTask(artistName, 11)),
                                    new SwitchFunction(21)),
                            new SwitchFunction(8));
                }
            }
        }

        // The fallback streams files by playlist membership and is used for user playlists and any
        // other unmatched ID.
        return PlaylistQueries.observePlaylistFiles(mPlaylistId);
    }
}
