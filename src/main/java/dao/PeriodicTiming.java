/*
 * Builds the two Room adapters for links between a podcast and its episode files: an insert that
 * writes the podcast id, Drive file id and queue position, and a delete that removes one row by
 * uid. Both are made once in the constructor; callers hand entities to them and run the statements
 * on database.
 */
package dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

import app.database.PodcastToGoogleDriveFileEntity;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/**
 * The PodcastToGoogleDriveFileEntity DAO (AppDatabase.podcastToGoogleDriveFileDao()): which
 * episode files belong to which podcast, in queue order. Callers run their queries on database.
 */
public final class PeriodicTiming {
    /**
     * database and db are set from the same AppDatabase, so either name reaches the same database.
     */
    public final RoomDatabase database;
    public final RoomDatabase db;
    public final EntityInsertAdapter<PodcastToGoogleDriveFileEntity> insertAdapter;
    public final EntityDeleteOrUpdateAdapter<PodcastToGoogleDriveFileEntity> deleteAdapter;

    public PeriodicTiming(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.db = appDatabase;
        // uid is not in the column list, so AUTOINCREMENT assigns it; with OR ABORT a constraint
        // conflict fails the statement and backs out its changes.
        this.insertAdapter = new EntityInsertAdapter<PodcastToGoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `PodcastToGoogleDriveFileEntity` (`podcast_id`,`google_drive_file_id`,`number_in_queue`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, PodcastToGoogleDriveFileEntity entity) {
                // Indexes are 1-based and follow the VALUES order; a null podcast or file id is
                // stored as SQL NULL through DaoSupport.
                DaoSupport.bindText(statement, 1, entity.podcastId);
                DaoSupport.bindText(statement, 2, entity.googleDriveFileId);
                statement.bindLong(3, entity.numberInQueue);
            }
        };
        // Only uid is bound, so the other fields of the entity passed in need not match the stored
        // row.
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<PodcastToGoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `PodcastToGoogleDriveFileEntity` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, PodcastToGoogleDriveFileEntity entity) {
                statement.bindLong(1, entity.uid);
            }
        };
    }
}
