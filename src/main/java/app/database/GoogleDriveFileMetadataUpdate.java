package app.database;

import h5.a_2;
import h5.c_2;
import functions.l_2;

/**
 * Writes artist, album, genre and duration for one Drive file and clears its is_downloading flag.
 */
public final class GoogleDriveFileMetadataUpdate implements l_2 {
    public final String artistName;
    public final String albumName;
    public final String genre;
    public final long durationSeconds;
    public final String googleDriveFileId;

    @Override
    public final Object a(Object connection) {
        long l = this.durationSeconds;
        // The bound duration is divided by 1000 in SQL. With an integer value the division
        // truncates, so 215999 stores 215.
        c_2 queryStatement = ((a_2)connection).t("UPDATE GoogleDriveFileEntity SET artist_name = ?, album_name = ?, genre = ?, duration2 = ?/1000, is_downloading = ? WHERE google_drive_file_id = ?");
        try {
            if (this.artistName == null) {
                queryStatement.d(1);
            } else {
                queryStatement.l(1, this.artistName);
            }
            if (this.albumName == null) {
                queryStatement.d(2);
            } else {
                queryStatement.l(2, this.albumName);
            }
            if (this.genre == null) {
                queryStatement.d(3);
            } else {
                queryStatement.l(3, this.genre);
            }
            queryStatement.b(4, l);
            // Every metadata update resets is_downloading to 0.
            queryStatement.b(5, 0L);
            if (this.googleDriveFileId == null) {
                queryStatement.d(6);
            } else {
                queryStatement.l(6, this.googleDriveFileId);
            }
            queryStatement.r();
            return null;
        }
        finally {
            queryStatement.close();
        }
    }

    /**
     * Duration comes first here, although it is the fourth field.
     */
    public GoogleDriveFileMetadataUpdate(long durationSeconds, String artistName, String albumName, String genre, String googleDriveFileId) {
        this.artistName = artistName;
        this.albumName = albumName;
        this.genre = genre;
        this.durationSeconds = durationSeconds;
        this.googleDriveFileId = googleDriveFileId;
    }
}
