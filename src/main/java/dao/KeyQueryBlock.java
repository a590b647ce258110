package dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.database.ComponentHolder;
import kotlin.jvm.functions.Function1;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * Reads the GoogleDriveFileEntity rows of AudioCacheManager's eviction queries, run with
 * DBUtil.performBlocking: the query has one "?" per cache key in its IN (...) list, then a "?" for
 * the LIMIT. Kind 1 (storeFile: rarely played files, of which at most 5 are deleted and rows no
 * longer cached are skipped) reads up to 20 rows; kind 0 (evictWebPodcasts: finished web
 * podcasts, at most 5 deleted) reads up to 5.
 */
public final class KeyQueryBlock implements Function1 {
    public final String sql;
    public final List<String> keys;
    /** The number of key placeholders in sql. */
    public final int count;
    public final int kind;

    public KeyQueryBlock(String sql, List<String> keys, int count, int kind) {
        this.sql = sql;
        this.keys = keys;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection connection = (SQLiteConnection) obj;
        SQLiteStatement statement = connection.prepare(sql);
        try {
            int index = 1;
            for (String key : keys) {
                if (index > count) {
                    break;
                }
                DaoSupport.bindText(statement, index++, key);
            }
            // An empty key list still has one placeholder (count 1), bound to NULL: nothing matches.
            while (index <= count) {
                statement.bindNull(index++);
            }
            statement.bindLong(count + 1, kind == 0 ? 5 : 20);
            List<GoogleDriveFileEntity> rows = new ArrayList<>();
            while (statement.step()) {
                rows.add(ComponentHolder.cursorToFileEntity(statement));
            }
            return rows;
        } finally {
            statement.close();
        }
    }
}
