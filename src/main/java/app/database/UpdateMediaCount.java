package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Sets num_media, the number of media files (and folders, cover images, folder shortcuts) a Drive
 * folder listed, on the folder's row; GoogleDriveHelper.upsertFolder runs it after
 * UpdateChildrenAndSyncTime. Returns the changed-row count, so 0 means the folder row is missing.
 */
public final class UpdateMediaCount implements Function1 {
    public final int numMediaFiles;
    public final String fileId;
    /** The caller's kind; 0, the only one used, is this update. */
    public final int kind;

    public UpdateMediaCount(int numMediaFiles, String fileId, int kind) {
        this.numMediaFiles = numMediaFiles;
        this.fileId = fileId;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection database = (SQLiteConnection) obj;
        SQLiteStatement statement = database.prepare(
                "UPDATE GoogleDriveFileEntity SET num_media = ? WHERE google_drive_file_id = ?");
        try {
            statement.bindLong(1, this.numMediaFiles);
            // A null id binds NULL, which matches no row, so the result is 0.
            if (this.fileId == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, this.fileId);
            }
            statement.step();
            return SQLiteConnectionUtil.getTotalChangedRows(database);
        } finally {
            statement.close();
        }
    }
}
