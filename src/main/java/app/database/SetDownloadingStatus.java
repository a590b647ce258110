/*
 * Update callback run on an SQLite connection: sets is_downloading on the GoogleDriveFileEntity
 * row matching fileId and returns the changed-row count boxed as an Integer. The statement is
 * closed on both success and error paths.
 */
package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class SetDownloadingStatus implements Function1 {
    public final boolean downloading;
    public final String fileId;

    public SetDownloadingStatus(boolean downloading, String fileId) {
        this.downloading = downloading;
        this.fileId = fileId;
    }

    @Override
    public final Object invoke(Object obj) {
        String string;
        SQLiteConnection database = (SQLiteConnection) obj;
        SQLiteStatement query = database.prepare("UPDATE GoogleDriveFileEntity SET is_downloading = ? WHERE google_drive_file_id = ?");
        int n;
        try {
            // SQLite has no boolean type, so the flag is stored as 1 or 0.
            query.bindLong(1, this.downloading ? 1L : 0L);
            string = this.fileId;
            // A null id binds SQL NULL, which equals no row, so nothing changes and 0 is returned.
            if (string == null) {
                query.bindNull(2);
            } else {
                query.bindText(2, string);
            }
            query.step();
            n = SQLiteConnectionUtil.getTotalChangedRows(database);
        } catch (Throwable th) {
            query.close();
            throw th;
        }
        query.close();
        return n;
    }
}
