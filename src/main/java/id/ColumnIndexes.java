package id;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

/**
 * The name the WorkManager row mapping in SwitchFunction (kinds 1 and 4) gives to Room's
 * SQLiteStatementUtil.getColumnIndexOrThrow. It only forwards to Room, so those 66 call lines
 * keep their first-commit text.
 */
public final class ColumnIndexes {
    private ColumnIndexes() {
    }

    /** Index of the named result column; throws IllegalArgumentException when there is none. */
    public static int columnIndex(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }
}
