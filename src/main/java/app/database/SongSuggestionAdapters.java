package app.database;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

/**
 * Writers of SongSuggestionEntity rows as the suggestion code holds them, in MetaInfo: version is
 * uid, title is first_song_gdf_id, label is second_song_gdf_id.
 */
public final class SongSuggestionAdapters {
    private SongSuggestionAdapters() {
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    /** Inserts a new suggestion; uid is left to the table. */
    public static EntityInsertAdapter<MetaInfo> insert() {
        return new EntityInsertAdapter<MetaInfo>() {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `SongSuggestionEntity` (`first_song_gdf_id`,`second_song_gdf_id`,`count`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, MetaInfo row) {
                bindText(statement, 1, row.title);
                bindText(statement, 2, row.label);
                statement.bindLong(3, row.count);
            }
        };
    }

    /** Rewrites the suggestion row with this uid. */
    public static EntityDeleteOrUpdateAdapter<MetaInfo> update() {
        return new EntityDeleteOrUpdateAdapter<MetaInfo>() {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `SongSuggestionEntity` SET `first_song_gdf_id` = ?,`second_song_gdf_id` = ?,`count` = ? WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, MetaInfo row) {
                bindText(statement, 1, row.title);
                bindText(statement, 2, row.label);
                statement.bindLong(3, row.count);
                statement.bindLong(4, row.version);
            }
        };
    }
}
