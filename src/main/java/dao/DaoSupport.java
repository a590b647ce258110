package dao;

import androidx.sqlite.SQLiteStatement;

/** Small helpers the DAOs of this package share: binding text that may be null. */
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
}
