package app.database;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs an UPDATE whose first placeholder takes a time and the others one id each, in list order
 * (PodcastManager: last_update_checked of the podcasts just refreshed).
 */
public final class PlaylistEntryInserter implements Function1 {
    public final long time;
    public final String sql;
    public final List<String> ids;

    public PlaylistEntryInserter(long time, String sql, List<String> ids) {
        this.time = time;
        this.sql = sql;
        this.ids = ids;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteStatement statement = ((SQLiteConnection) obj).prepare(this.sql);
        try {
            statement.bindLong(1, this.time);
            int index = 2;
            for (String id : this.ids) {
                if (id == null) {
                    statement.bindNull(index);
                } else {
                    statement.bindText(index, id);
                }
                index++;
            }
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }
}
