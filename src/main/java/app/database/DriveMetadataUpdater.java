/*
 * Runs one parameterized UPDATE on GoogleDriveFileEntity and returns the count of changed rows. It
 * sets the artist, album, genre, description and thumbnail URI of the row whose
 * google_drive_file_id matches. The six values are captured at construction and bound only when
 * invoke is given a connection, so the object can be passed to code that supplies the connection
 * later.
 */
package app.database;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class DriveMetadataUpdater implements Function1 {
    public final String artistName, albumName, genre, description, thumbnailUri, driveFileId;

    public DriveMetadataUpdater(String artistName, String albumName, String genre, String description, String thumbnailUri, String driveFileId) {
        this.artistName = artistName;
        this.albumName = albumName;
        this.genre = genre;
        this.description = description;
        this.thumbnailUri = thumbnailUri;
        this.driveFileId = driveFileId;
    }

    @Override
    public final Object invoke(Object _connection) {
        // The argument must be an SQLiteConnection, or the cast throws ClassCastException.
        SQLiteConnection _sqlite_connection = (SQLiteConnection) _connection;
        final String _sql = "UPDATE GoogleDriveFileEntity SET artist_name = ?, album_name = ?, genre = ?, description = ?," +
                "thumbnail_uri = ? WHERE google_drive_file_id = ?";
        final SQLiteStatement _stmt = _sqlite_connection.prepare(_sql);
        try {
            // Parameters are bound in placeholder order 1 to 6; a null field is bound as SQL NULL,
            // so a null value clears that column, and a null driveFileId matches no row because "=
            // NULL" is never true.
            if (artistName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, artistName);
            }
            if (albumName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindText(2, albumName);
            }
            if (genre == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindText(3, genre);
            }
            if (description == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindText(4, description);
            }
            if (thumbnailUri == null) {
                _stmt.bindNull(5);
            } else {
                _stmt.bindText(5, thumbnailUri);
            }
            if (driveFileId == null) {
                _stmt.bindNull(6);
            } else {
                _stmt.bindText(6, driveFileId);
            }
            _stmt.step();
            // Returns the number of rows the statement changed, for example 0 when no row has the
            // given id.
            return SQLiteConnectionUtil.getTotalChangedRows(_sqlite_connection);
        } finally {
            // Closing in finally releases the prepared statement even when binding or step throws.
            _stmt.close();
        }
    }
}
