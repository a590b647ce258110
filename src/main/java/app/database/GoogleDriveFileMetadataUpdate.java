/*
 * Updates the artist, album and genre of the row matched by drive file id, stores a duration
 * divided by 1000 in duration2 and clears is_downloading, all in one statement that is closed in a
 * finally block.
 */
package app.database;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

public final class GoogleDriveFileMetadataUpdate implements Function1 {
    public final String artistName;
    public final String albumName;
    public final String genre;
    public final long durationSeconds;
    public final String googleDriveFileId;

    @Override
    public final Object invoke(Object connection) {
        // The SQL divides the bound value by 1000 using integer arithmetic, so 215000 stores 215
        // in duration2 and 999 stores 0.
        long l = this.durationSeconds;
        SQLiteStatement queryStatement = ((SQLiteConnection)connection).prepare("UPDATE GoogleDriveFileEntity SET artist_name = ?, album_name = ?, genre = ?, duration2 = ?/1000, is_downloading = ? WHERE google_drive_file_id = ?");
        try {
            if (this.artistName == null) {
                queryStatement.bindNull(1);
            } else {
                queryStatement.bindText(1, this.artistName);
            }
            if (this.albumName == null) {
                queryStatement.bindNull(2);
            } else {
                queryStatement.bindText(2, this.albumName);
            }
            if (this.genre == null) {
                queryStatement.bindNull(3);
            } else {
                queryStatement.bindText(3, this.genre);
            }
            queryStatement.bindLong(4, l);
            // is_downloading is set to 0 on every call.
            queryStatement.bindLong(5, 0L);
            // A null id binds NULL, and google_drive_file_id = NULL is never true in SQL, so no
            // row changes.
            if (this.googleDriveFileId == null) {
                queryStatement.bindNull(6);
            } else {
                queryStatement.bindText(6, this.googleDriveFileId);
            }
            queryStatement.step();
            // Returns null, so callers get no count of changed rows.
            return null;
        }
        finally {
            queryStatement.close();
        }
    }

    public GoogleDriveFileMetadataUpdate(long durationSeconds, String artistName, String albumName, String genre, String googleDriveFileId) {
        this.artistName = artistName;
        this.albumName = albumName;
        this.genre = genre;
        this.durationSeconds = durationSeconds;
        this.googleDriveFileId = googleDriveFileId;
    }
}
