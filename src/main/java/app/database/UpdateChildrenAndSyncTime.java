/*
 * Update callback run on an SQLite connection: writes num_children and last_synced_time on the
 * GoogleDriveFileEntity row keyed by fileId and returns the changed-row count boxed as an Integer.
 * The statement is closed whether step succeeds or throws.
 */
package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class UpdateChildrenAndSyncTime implements Function1 {
    public final int numChildren;
    public final long lastSyncedTime;
    public final String fileId;

    /**
     * Arguments come in id, time, count order, the reverse of the field declarations, so check the
     * order at call sites.
     */
    public UpdateChildrenAndSyncTime(String fileId, long lastSyncedTime, int numChildren) {
        this.numChildren = numChildren;
        this.lastSyncedTime = lastSyncedTime;
        this.fileId = fileId;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection database = (SQLiteConnection) obj;
        String query = "UPDATE GoogleDriveFileEntity SET num_children = ? , last_synced_time = ? WHERE google_drive_file_id = ?";
        SQLiteStatement f = database.prepare(query);
        int n;
        try {
            // Parameter indexes 1 to 3 follow the placeholders left to right; the int count widens
            // to a long.
            f.bindLong(1, this.numChildren);
            f.bindLong(2, this.lastSyncedTime);
            String string = this.fileId;
            // A null id binds NULL, which matches no row, so the method returns 0.
            if (string == null) {
                f.bindNull(3);
            } else {
                f.bindText(3, string);
            }
            f.step();
            n = SQLiteConnectionUtil.getTotalChangedRows(database);
        } catch (Throwable th) {
            f.close();
            throw th;
        }
        f.close();
        return n;
    }
}
