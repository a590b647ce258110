/*
 * Builds the insert and delete adapters for playlist rows and runs three reads through Room's
 * DBUtil.performBlocking, each passing a task object built from its argument and a kind code.
 * getPlaylistCount and countFilesInPlaylist only forward to countPlaylists and countByName, so
 * both names give the same result.
 */
package dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.coroutines.MusicDbQueryFunction;
import app.database.DatabaseQueryTask;
import app.database.PlaylistEntity;
import app.database.PlaylistRow;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/** The PlaylistEntity DAO (AppDatabase.playlistDao()). */
public final class PlaylistDao {
    /**
     * database and db are set from the same AppDatabase; the reads below use db.
     */
    public final RoomDatabase database;
    public final RoomDatabase db;
    public final EntityInsertAdapter<PlaylistEntity> insertAdapter;
    public final EntityDeleteOrUpdateAdapter<PlaylistEntity> deleteAdapter;

    public PlaylistDao(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.db = appDatabase;
        // uid is not written, so AUTOINCREMENT gives each new playlist one; OR ABORT fails the
        // insert on a constraint conflict.
        this.insertAdapter = new EntityInsertAdapter<PlaylistEntity>() {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `PlaylistEntity` (`playlist_id`,`playlist_name`) VALUES (?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, PlaylistEntity entity) {
                // A null playlist id or name is stored as SQL NULL rather than failing the bind.
                DaoSupport.bindText(statement, 1, entity.playlistId);
                DaoSupport.bindText(statement, 2, entity.playlistName);
            }
        };
        // Matches on uid alone, so a playlist entity must carry the uid its row was given.
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<PlaylistEntity>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `PlaylistEntity` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, PlaylistEntity entity) {
                statement.bindLong(1, entity.uid);
            }
        };
    }

    /** The playlist with this playlist_id, or null (the first commit's query, DatabaseQueryTask kind 17). */
    public PlaylistEntity findById(String playlistId) {
        // The true and false ask performBlocking for a read-only connection outside a transaction;
        // the calling thread blocks until the task returns.
        return (PlaylistRow) DBUtil.performBlocking(db, true, false, new DatabaseQueryTask(playlistId, 17));
    }

    /** Playlists the user made: every playlist but the play queue (MusicDbQueryFunction kind 17). */
    public int countPlaylists() {
        // The cast unboxes the result, so the task must return a non-null Integer or this throws
        // NullPointerException.
        return (Integer) DBUtil.performBlocking(db, true, false, new MusicDbQueryFunction(17));
    }

    public int getPlaylistCount() {
        return countPlaylists();
    }

    /** Files in the playlist with this playlist_id ("queue", "sharedGoogleDriveFolders", ...; kind 16). */
    public int countByName(String playlistId) {
        // Kind 16 on the same task class as findById selects this count; the same unboxing rule
        // holds.
        return (Integer) DBUtil.performBlocking(db, true, false, new DatabaseQueryTask(playlistId, 16));
    }

    public int countFilesInPlaylist(String playlistId) {
        return countByName(playlistId);
    }
}
