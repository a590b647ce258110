package dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.database.PlaylistEntity;
import app.database.PlaylistRow;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/** The PlaylistEntity DAO (AppDatabase.playlistDao()). */
public final class PlaylistDao {
    public final RoomDatabase database;
    public final RoomDatabase db;
    public final EntityInsertAdapter<PlaylistEntity> insertAdapter;
    public final EntityDeleteOrUpdateAdapter<PlaylistEntity> deleteAdapter;

    public PlaylistDao(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.db = appDatabase;
        this.insertAdapter = new EntityInsertAdapter<PlaylistEntity>() {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `PlaylistEntity` (`playlist_id`,`playlist_name`) VALUES (?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, PlaylistEntity entity) {
                DaoSupport.bindText(statement, 1, entity.playlistId);
                DaoSupport.bindText(statement, 2, entity.playlistName);
            }
        };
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

    /** The playlist with this playlist_id, or null. */
    public PlaylistEntity findById(String playlistId) {
        return DBUtil.performBlocking(db, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT * FROM PlaylistEntity WHERE playlist_id = ? LIMIT 1");
            try {
                DaoSupport.bindText(statement, 1, playlistId);
                if (!statement.step()) {
                    return null;
                }
                PlaylistRow playlist = new PlaylistRow();
                playlist.uid = (int) statement.getLong(0);
                playlist.playlistId = statement.isNull(1) ? null : statement.getText(1);
                playlist.playlistName = statement.isNull(2) ? null : statement.getText(2);
                return playlist;
            } finally {
                statement.close();
            }
        });
    }

    /** Playlists the user made: every playlist but the play queue. */
    public int countPlaylists() {
        return DaoSupport.count(db, "SELECT COUNT(*) FROM PlaylistEntity WHERE playlist_id != 'queue'");
    }

    public int getPlaylistCount() {
        return countPlaylists();
    }

    /** Files in the playlist with this playlist_id ("queue", "sharedGoogleDriveFolders", ...). */
    public int countByName(String playlistId) {
        return DaoSupport.count(db, "SELECT COUNT(*) FROM PlaylistToGoogleDriveFileEntity WHERE playlist_id = ?", playlistId);
    }

    public int countFilesInPlaylist(String playlistId) {
        return countByName(playlistId);
    }
}
