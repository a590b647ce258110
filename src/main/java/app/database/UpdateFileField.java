package app.database;

import dbutil.ChangeCounter;
import functions.Block;
import results.VoidResult;
import storage.SupportDatabase;
import storage.SupportQuery;

/**
 * One Block for several single-column updates. field picks the column and table. Cases 0 to 4
 * return the changed-row count as an int; any other field returns VoidResult.INSTANCE.
 */
public final class UpdateFileField implements Block {
    public final int field;
    public final long value;
    public final String fileId;

    /**
     * The argument order is (fileId, value, field), which is not the field declaration order.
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
        // Used only by the default branch.
        VoidResult unit = null;
        SupportQuery f;
        String column;
        SupportDatabase database;
        String string;
        int n;
        switch (this.field) {
            case 0:
                // SQLite divides integers with truncation, so a value of 125999 stores duration2 =
                // 125.
                column = "UPDATE GoogleDriveFileEntity SET duration2 = ?/1000 WHERE google_drive_file_id = ?";
                database = (SupportDatabase) obj;
                f = database.prepare(column);
                try {
                    f.bindLong(1, this.value);
                    string = this.fileId;
                    // A null id binds NULL, which matches no row, so 0 is returned.
                    if (string == null) {
                        f.bindNull(2);
                    } else {
                        f.bindText(2, string);
                    }
                    f.step();
                    n = ChangeCounter.countChanges(database);
                } catch (Throwable th) {
                    // The statement is closed before rethrowing, so a failed step never leaves it
                    // open.
                    f.close();
                    throw th;
                }
                f.close();
                return n;
            case 1:
                column = "UPDATE GoogleDriveFileEntity SET file_size = ? WHERE google_drive_file_id = ?";
                database = (SupportDatabase) obj;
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
                    n = ChangeCounter.countChanges(database);
                } catch (Throwable th) {
                    f.close();
                    throw th;
                }
                f.close();
                return n;
            case 2:
                column = "UPDATE GoogleDriveFileEntity SET progress_time = ? WHERE google_drive_file_id = ?";
                database = (SupportDatabase) obj;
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
                    n = ChangeCounter.countChanges(database);
                } catch (Throwable th) {
                    f.close();
                    throw th;
                }
                f.close();
                return n;
            case 3:
                column = "UPDATE GoogleDriveFileEntity SET last_synced_time = ? WHERE google_drive_file_id = ?";
                database = (SupportDatabase) obj;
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
                    n = ChangeCounter.countChanges(database);
                } catch (Throwable th) {
                    f.close();
                    throw th;
                }
                f.close();
                return n;
            // Cases 4 and default write the workspec table, not GoogleDriveFileEntity. Here fileId
            // is matched against workspec.id.
            case 4:
                final long currentTimeMillis = this.value;
                final String fileId = this.fileId;
                SupportDatabase inTransaction = (SupportDatabase) obj;
                final String scheduleSql = "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
                final SupportDatabase supportDatabase = inTransaction;
                f = supportDatabase.prepare(scheduleSql);
                try {
                    f.bindLong(1, currentTimeMillis);
                    f.bindText(2, fileId);
                    f.step();
                    n = ChangeCounter.countChanges(inTransaction);
                } finally {
                    f.close();
                }
                return n;
            // Every field outside 0 to 4, negatives included, lands here. No change count is read
            // or returned.
            default:
                long enqueueUtc = this.value;
                String workSpecId = this.fileId;
                SupportDatabase inTransaction2 = (SupportDatabase) obj;
                final String sql = "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
                final SupportDatabase supportDatabase2 = inTransaction2;
                f = supportDatabase2.prepare(sql);
                try {
                    f.bindLong(1, enqueueUtc);
                    f.bindText(2, workSpecId);
                    f.step();
                } finally {
                    f.close();
                }

                unit = VoidResult.INSTANCE;
                return unit;
        }
    }
}
