/*
 * Each branch prepares one single-column UPDATE chosen by field, binding value first and fileId
 * second. Cases 0 to 3 change the GoogleDriveFileEntity row keyed by google_drive_file_id. Case 4
 * and the default change the workspec row keyed by id. Every branch closes its statement, either
 * through catch and rethrow or through finally.
 */
package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * One Block for several single-column updates. field picks the column and table. Cases 0 to 4
 * return the changed-row count as an int; any other field returns Unit.INSTANCE.
 */
public final class UpdateFileField implements Function1 {
    /**
     * Picks the branch in invoke; values outside 0 to 4, negatives included, reach the default.
     */
    public final int field;
    /**
     * Always bound as parameter 1; in case 0 it is milliseconds that SQLite divides down.
     */
    public final long value;
    /**
     * Row key: a Drive file id for cases 0 to 3, a workspec id for case 4 and the default.
     */
    public final String fileId;

    /**
     * Parameters come in id, value, field order, unlike the field declarations.
     */
    public UpdateFileField(String fileId, long value, int field) {
        this.field = field;
        this.value = value;
        this.fileId = fileId;
    }

    // 0 - duration2 (LONG, milliseconds stored as seconds)
    // 1 - file_size (LONG)
    // 2 - progress_time (LONG)
    // 3 - last_synced_time (LONG)
    // 4 - schedule_requested_at (LONG)
    // any other value - last_enqueue_time (LONG)

    @Override
    public final Object invoke(Object obj) {
        // Assigned only in the default branch; the other branches return without using it.
        Unit unit = null;
        SQLiteStatement f;
        String column;
        SQLiteConnection database;
        String string;
        int n;
        switch (this.field) {
            case 0:
                // ?/1000 divides inside SQL, and an integer bound with bindLong gets integer
                // division, so 61999 ms stores 61 with the remainder truncated.
                column = "UPDATE GoogleDriveFileEntity SET duration2 = ?/1000 WHERE google_drive_file_id = ?";
                database = (SQLiteConnection) obj;
                f = database.prepare(column);
                try {
                    f.bindLong(1, this.value);
                    string = this.fileId;
                    // A null fileId binds NULL, which no row equals, so the count is 0; cases 1 to
                    // 3 handle null the same way.
                    if (string == null) {
                        f.bindNull(2);
                    } else {
                        f.bindText(2, string);
                    }
                    f.step();
                    // The count is read right after step and before close; on error the catch
                    // closes the statement and rethrows.
                    n = SQLiteConnectionUtil.getTotalChangedRows(database);
                } catch (Throwable th) {
                    f.close();
                    throw th;
                }
                f.close();
                // Boxed to Integer because invoke returns Object.
                return n;
            case 1:
                // file_size takes the value unscaled, unlike duration2 in case 0.
                column = "UPDATE GoogleDriveFileEntity SET file_size = ? WHERE google_drive_file_id = ?";
                database = (SQLiteConnection) obj;
                f = database.prepare(column);
                try {
                    f.bindLong(1, this.value);
                    string = this.fileId;
                    if (string == null) {
                        f.bindNull(2);
                    } else {
                        f.bindText(2, string);
                    }
                    f.step();
                    n = SQLiteConnectionUtil.getTotalChangedRows(database);
                } catch (Throwable th) {
                    f.close();
                    throw th;
                }
                f.close();
                return n;
            case 2:
                // progress_time is stored as passed, with no unit conversion.
                column = "UPDATE GoogleDriveFileEntity SET progress_time = ? WHERE google_drive_file_id = ?";
                database = (SQLiteConnection) obj;
                f = database.prepare(column);
                try {
                    f.bindLong(1, this.value);
                    string = this.fileId;
                    if (string == null) {
                        f.bindNull(2);
                    } else {
                        f.bindText(2, string);
                    }
                    f.step();
                    n = SQLiteConnectionUtil.getTotalChangedRows(database);
                } catch (Throwable th) {
                    f.close();
                    throw th;
                }
                f.close();
                return n;
            case 3:
                // UpdateChildrenAndSyncTime writes the same column together with num_children;
                // this branch changes only the time.
                column = "UPDATE GoogleDriveFileEntity SET last_synced_time = ? WHERE google_drive_file_id = ?";
                database = (SQLiteConnection) obj;
                f = database.prepare(column);
                try {
                    f.bindLong(1, this.value);
                    string = this.fileId;
                    if (string == null) {
                        f.bindNull(2);
                    } else {
                        f.bindText(2, string);
                    }
                    f.step();
                    n = SQLiteConnectionUtil.getTotalChangedRows(database);
                } catch (Throwable th) {
                    f.close();
                    throw th;
                }
                f.close();
                return n;
            case 4:
                final long currentTimeMillis = this.value;
                final String fileId = this.fileId;
                SQLiteConnection inTransaction = (SQLiteConnection) obj;
                // Switches to the workspec table, so fileId here must hold a workspec id rather
                // than a Drive file id.
                final String scheduleSql = "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
                final SQLiteConnection supportDatabase = inTransaction;
                f = supportDatabase.prepare(scheduleSql);
                try {
                    f.bindLong(1, currentTimeMillis);
                    f.bindText(2, fileId);
                    f.step();
                    n = SQLiteConnectionUtil.getTotalChangedRows(inTransaction);
                } finally {
                    f.close();
                }
                return n;
            default:
                // Reached by any field other than 0 to 4.
                long enqueueUtc = this.value;
                String workSpecId = this.fileId;
                SQLiteConnection inTransaction2 = (SQLiteConnection) obj;
                final String sql = "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
                final SQLiteConnection supportDatabase2 = inTransaction2;
                f = supportDatabase2.prepare(sql);
                try {
                    f.bindLong(1, enqueueUtc);
                    f.bindText(2, workSpecId);
                    // No changed-row count is read; this branch only reports that it finished.
                    f.step();
                } finally {
                    f.close();
                }

                // Returning Unit instead of a count means callers cannot cast this branch's result
                // to Integer.
                unit = Unit.INSTANCE;
                return unit;
        }
    }
}
