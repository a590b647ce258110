package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Swaps the queue positions of two entries of one playlist: the source file takes the target's
 * number_in_queue and the target file takes the source's. Returns the number of changed rows, 2
 * when both entries exist.
 */
public final class GoogleDriveQueueUpdater implements Function1 {
    public final int targetNumberInQueue;
    public final int sourceNumberInQueue;
    public final String sourceFileId;
    public final String targetFileId;
    public final String playlistId;

    public GoogleDriveQueueUpdater(int targetNumberInQueue, int sourceNumberInQueue, String sourceFileId, String targetFileId, String playlistId) {
        this.targetNumberInQueue = targetNumberInQueue;
        this.sourceNumberInQueue = sourceNumberInQueue;
        this.sourceFileId = sourceFileId;
        this.targetFileId = targetFileId;
        this.playlistId = playlistId;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection database = (SQLiteConnection) obj;
        return update(database, this.targetNumberInQueue, this.sourceFileId)
                + update(database, this.sourceNumberInQueue, this.targetFileId);
    }

    private int update(SQLiteConnection database, int numberInQueue, String fileId) {
        SQLiteStatement query = database.prepare("UPDATE PlaylistToGoogleDriveFileEntity SET number_in_queue = ? WHERE playlist_id = ? AND google_drive_file_id = ?");
        try {
            query.bindLong(1, numberInQueue);
            bind(query, 2, this.playlistId);
            bind(query, 3, fileId);
            query.step();
            return SQLiteConnectionUtil.getTotalChangedRows(database);
        } finally {
            query.close();
        }
    }

    private static void bind(SQLiteStatement query, int index, String value) {
        // A null binds SQL NULL, and "= NULL" matches no row.
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindText(index, value);
        }
    }
}
