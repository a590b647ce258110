/*
 * Builds the two Room adapters for the rows that place Drive files in a playlist: an insert of
 * playlist id, file id and queue position, and a delete of one row by uid. Both are made once in
 * the constructor and run on database.
 */
package dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

import app.database.PlaylistToGoogleDriveFileEntity;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/**
 * The PlaylistToGoogleDriveFileEntity DAO (AppDatabase.playlistToGoogleDriveFileDao()); its
 * callers run their queries on database.
 */
public final class PlaylistToGoogleDriveFileDao {
    /**
     * database and db hold the same AppDatabase passed to the constructor.
     */
    public final RoomDatabase database;
    public final RoomDatabase db;
    public final EntityInsertAdapter<PlaylistToGoogleDriveFileEntity> insertAdapter;
    public final EntityDeleteOrUpdateAdapter<PlaylistToGoogleDriveFileEntity> deleteAdapter;

    public PlaylistToGoogleDriveFileDao(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.db = appDatabase;
        // The column list leaves out uid, which AUTOINCREMENT fills; OR ABORT makes a conflicting
        // insert fail instead of replacing a row.
        this.insertAdapter = new EntityInsertAdapter<PlaylistToGoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `PlaylistToGoogleDriveFileEntity` (`playlist_id`,`google_drive_file_id`,`number_in_queue`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, PlaylistToGoogleDriveFileEntity entity) {
                // Bind positions 1 to 3 follow the VALUES order; null ids become SQL NULL.
                DaoSupport.bindText(statement, 1, entity.playlistId);
                DaoSupport.bindText(statement, 2, entity.googleDriveFileId);
                statement.bindLong(3, entity.numberInQueue);
            }
        };
        // Only uid is bound, so deleting needs the entity as read back from the table, with its
        // uid set.
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<PlaylistToGoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `PlaylistToGoogleDriveFileEntity` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, PlaylistToGoogleDriveFileEntity entity) {
                statement.bindLong(1, entity.uid);
            }
        };
    }
}
