package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Writes podcast subscriptions (PodcastEntity rows, held as DriveFileRecord) on the connection it
 * is run with: kind 0 inserts each record as a new row, kind 1 updates the row with the record's
 * uid. The columns map as MusicDbQueryFunction reads them back: title is podcast_id, fileId the
 * name, parentId the description, mimeType the website_url, displayName the rss_url, checksum the
 * image_url, timestamp last_update_checked, path last_modified, thumbnailUrl the etag and
 * sizeValue the content_length.
 */
public final class ArgsDispatcher implements Function1 {
    private static final String COLUMNS = "`podcast_id`,`name`,`description`,`website_url`,`rss_url`,"
            + "`image_url`,`last_update_checked`,`last_modified`,`etag`,`content_length`";

    /** The DAO the caller runs the write on; the statements go to the connection given. */
    public final Object dao;
    public final DriveFileRecord[] podcasts;
    public final int kind;

    public ArgsDispatcher(Object dao, DriveFileRecord[] podcasts, int kind) {
        this.dao = dao;
        this.podcasts = podcasts;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection connection = (SQLiteConnection) obj;
        if (this.kind == 0) {
            SQLiteStatement statement = connection.prepare("INSERT OR ABORT INTO `PodcastEntity` ("
                    + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?)");
            try {
                for (DriveFileRecord podcast : this.podcasts) {
                    if (podcast == null) {
                        continue;
                    }
                    bind(statement, podcast);
                    statement.step();
                    statement.reset();
                }
            } finally {
                statement.close();
            }
            return Unit.INSTANCE;
        }
        // Update by uid: the number of rows changed over all records.
        SQLiteStatement statement = connection.prepare("UPDATE `PodcastEntity` SET `podcast_id` = ?,"
                + "`name` = ?,`description` = ?,`website_url` = ?,`rss_url` = ?,`image_url` = ?,"
                + "`last_update_checked` = ?,`last_modified` = ?,`etag` = ?,`content_length` = ?"
                + " WHERE `uid` = ?");
        int changed = 0;
        try {
            for (DriveFileRecord podcast : this.podcasts) {
                if (podcast == null) {
                    continue;
                }
                bind(statement, podcast);
                statement.bindLong(11, podcast.uid);
                statement.step();
                statement.reset();
                changed += SQLiteConnectionUtil.getTotalChangedRows(connection);
            }
        } finally {
            statement.close();
        }
        return changed;
    }

    private static void bind(SQLiteStatement statement, DriveFileRecord podcast) {
        bindText(statement, 1, podcast.title);
        bindText(statement, 2, podcast.fileId);
        bindText(statement, 3, podcast.parentId);
        bindText(statement, 4, podcast.mimeType);
        bindText(statement, 5, podcast.displayName);
        bindText(statement, 6, podcast.checksum);
        statement.bindLong(7, podcast.timestamp);
        bindText(statement, 8, podcast.path);
        bindText(statement, 9, podcast.thumbnailUrl);
        statement.bindLong(10, podcast.sizeValue);
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }
}
