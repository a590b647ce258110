package dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

/** Small helpers the DAOs of this package share: one-number queries with text parameters. */
final class DaoSupport {
    private DaoSupport() {
    }

    static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    /** Runs a read query and gives the first column of its first row as an int, 0 without a row. */
    static int count(RoomDatabase db, String sql, String... args) {
        return DBUtil.performBlocking(db, true, false, connection -> {
            SQLiteStatement statement = connection.prepare(sql);
            try {
                for (int i = 0; i < args.length; i++) {
                    bindText(statement, i + 1, args[i]);
                }
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        });
    }
}
