/*
 * Holds the Room database and the two write adapters for the PodcastEntity table. store writes the
 * ten podcast columns plus uid, and deleteAdapter removes a row by uid; both bind null strings as
 * SQL NULL through bindText.
 */
package app.database;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteStatement;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/**
 * The PodcastEntity DAO (AppDatabase.podcastDao()): subscribed podcasts. Callers run their
 * queries on database; store inserts a podcast (REPLACE keeps the row's uid when it is set).
 */
public final class ResourceHolder {
    /**
     * database and db hold the same AppDatabase.
     */
    public final RoomDatabase database;
    public final RoomDatabase db;
    public final EntityInsertAdapter<PodcastEntity> store;
    public final EntityDeleteOrUpdateAdapter<PodcastEntity> deleteAdapter;

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    public ResourceHolder(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.db = appDatabase;
        this.store = new EntityInsertAdapter<PodcastEntity>() {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL and leaves the value to the table, so a
                // podcast that has not yet been stored gets a uid there; a uid of 7 is written as
                // 7 and, under REPLACE, overwrites the row that already has uid 7.
                return "INSERT OR REPLACE INTO `PodcastEntity` (`podcast_id`,`name`,`description`,`website_url`,"
                        + "`rss_url`,`image_url`,`last_update_checked`,`last_modified`,`etag`,`content_length`,`uid`)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(SQLiteStatement statement, PodcastEntity entity) {
                bindText(statement, 1, entity.podcastId);
                bindText(statement, 2, entity.name);
                bindText(statement, 3, entity.description);
                bindText(statement, 4, entity.websiteUrl);
                bindText(statement, 5, entity.rssUrl);
                bindText(statement, 6, entity.imageUrl);
                statement.bindLong(7, entity.lastUpdateChecked);
                bindText(statement, 8, entity.lastModified);
                bindText(statement, 9, entity.etag);
                statement.bindLong(10, entity.contentLength);
                // Position 11 feeds the nullif above, so binding 0 here means the podcast has no
                // uid yet.
                statement.bindLong(11, entity.uid);
            }
        };
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<PodcastEntity>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `PodcastEntity` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, PodcastEntity entity) {
                // Only uid locates the row; the entity's other fields play no part in the delete.
                statement.bindLong(1, entity.uid);
            }
        };
    }
}
