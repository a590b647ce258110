/*
 * Runs one of seven fixed two-parameter statements, chosen by queryType: values 0 to 5 pick an
 * update, a count, a delete or a single-row lookup, and any other value runs the song-pair lookup
 * in the default branch. In every branch firstValue fills the first placeholder and secondValue
 * the second. The artist update, the bookmarks update and the playlist delete return a changed-row
 * count, and the parent-folder update returns null. The lookups return an Integer, a single mapped
 * object, or null when no row matches.
 */
package app.database;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import kotlin.jvm.functions.Function1;

public final class GoogleDriveFileStatements implements Function1 {
    // selects which of the two-argument statements runs
    public final int queryType;
    /**
     * Bound to placeholder 1; cases 0 and 1 pass it straight to bindText, while the other branches
     * bind NULL when it is null.
     */
    public final String firstValue;
    /**
     * Bound to placeholder 2, which is always in a WHERE clause, so a null here binds NULL and
     * matches no row because = NULL is never true in SQL.
     */
    public final String secondValue;

    @Override
    public final Object invoke(Object connection) {
        switch (this.queryType) {
            case 0: {
                // The cast connection is kept in a variable because it is used again after step()
                // to read the changed-row count.
                SQLiteConnection supportDatabase = (SQLiteConnection)connection;
                SQLiteStatement queryStatement = supportDatabase.prepare("UPDATE GoogleDriveFileEntity SET artist_name = ? WHERE google_drive_file_id = ?");
                try {
                    queryStatement.bindText(1, this.firstValue);
                    if (this.secondValue == null) {
                        queryStatement.bindNull(2);
                    } else {
                        queryStatement.bindText(2, this.secondValue);
                    }
                    queryStatement.step();
                    // The count is read from the same connection right after step(), while the
                    // statement is still open, and is returned boxed as an Integer.
                    return SQLiteConnectionUtil.getTotalChangedRows(supportDatabase);
                }
                finally {
                    queryStatement.close();
                }
            }
            case 1: {
                SQLiteConnection supportDatabase = (SQLiteConnection)connection;
                // Same shape as case 0, but firstValue is written into the bookmarks column.
                SQLiteStatement queryStatement = supportDatabase.prepare("UPDATE GoogleDriveFileEntity SET bookmarks = ? WHERE google_drive_file_id = ?");
                try {
                    queryStatement.bindText(1, this.firstValue);
                    if (this.secondValue == null) {
                        queryStatement.bindNull(2);
                    } else {
                        queryStatement.bindText(2, this.secondValue);
                    }
                    queryStatement.step();
                    return SQLiteConnectionUtil.getTotalChangedRows(supportDatabase);
                }
                finally {
                    queryStatement.close();
                }
            }
            case 2: {
                // A null firstValue stores NULL in parent_folder_id for the matched row.
                SQLiteStatement queryStatement = ((SQLiteConnection)connection).prepare("UPDATE GoogleDriveFileEntity SET parent_folder_id = ? WHERE google_drive_file_id = ?");
                try {
                    if (this.firstValue == null) {
                        queryStatement.bindNull(1);
                    } else {
                        queryStatement.bindText(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.bindNull(2);
                    } else {
                        queryStatement.bindText(2, this.secondValue);
                    }
                    queryStatement.step();
                    // Unlike cases 0 and 1, this update returns null instead of a changed-row
                    // count.
                    return null;
                }
                finally {
                    queryStatement.close();
                }
            }
            case 3: {
                // COUNT(*) always yields exactly one row, so LIMIT 1 does not cap the count: three
                // matching playlist links give 3.
                SQLiteStatement queryStatement = ((SQLiteConnection)connection).prepare("SELECT COUNT(*) FROM PlaylistToGoogleDriveFileEntity WHERE playlist_id = ? AND google_drive_file_id = ? LIMIT 1");
                try {
                    if (this.firstValue == null) {
                        queryStatement.bindNull(1);
                    } else {
                        queryStatement.bindText(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.bindNull(2);
                    } else {
                        queryStatement.bindText(2, this.secondValue);
                    }
                    // The 0 fallback applies only when step() finds no row; otherwise the long
                    // count is narrowed to int and boxed.
                    return queryStatement.step() ? (int)queryStatement.getLong(0) : 0;
                }
                finally {
                    queryStatement.close();
                }
            }
            case 4: {
                SQLiteConnection supportDatabase = (SQLiteConnection)connection;
                // The DELETE has no limit, so every link row for this playlist and file pair is
                // removed.
                SQLiteStatement queryStatement = supportDatabase.prepare("DELETE FROM PlaylistToGoogleDriveFileEntity where playlist_id= ? and google_drive_file_id = ?");
                try {
                    if (this.firstValue == null) {
                        queryStatement.bindNull(1);
                    } else {
                        queryStatement.bindText(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.bindNull(2);
                    } else {
                        queryStatement.bindText(2, this.secondValue);
                    }
                    queryStatement.step();
                    // Returns the changed-row count read from the connection right after the
                    // delete has run.
                    return SQLiteConnectionUtil.getTotalChangedRows(supportDatabase);
                }
                finally {
                    queryStatement.close();
                }
            }
            case 5: {
                SQLiteStatement queryStatement = ((SQLiteConnection)connection).prepare("SELECT * FROM PodcastToGoogleDriveFileEntity WHERE podcast_id = ? AND google_drive_file_id = ? LIMIT 1");
                try {
                    if (this.firstValue == null) {
                        queryStatement.bindNull(1);
                    } else {
                        queryStatement.bindText(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.bindNull(2);
                    } else {
                        queryStatement.bindText(2, this.secondValue);
                    }
                    // Column indexes are looked up before step(), so a missing column throws even
                    // when no row matches.
                    int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "uid");
                    int podcastIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "podcast_id");
                    int googleDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "google_drive_file_id");
                    int numberInQueueColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "number_in_queue");
                    // Stays null when no link row exists, and that null is what the caller
                    // receives.
                    PodcastEpisodeToDriveFile podcastEpisode = null;
                    // Only one row is read, which matches the LIMIT 1 in the SQL.
                    if (queryStatement.step()) {
                        podcastEpisode = new PodcastEpisodeToDriveFile();
                        podcastEpisode.uid = (int)queryStatement.getLong(uidColumn);
                        podcastEpisode.podcastId = queryStatement.isNull(podcastIdColumn) ? null : queryStatement.getText(podcastIdColumn);
                        podcastEpisode.googleDriveFileId = queryStatement.isNull(googleDriveFileIdColumn) ? null : queryStatement.getText(googleDriveFileIdColumn);
                        // uid and number_in_queue are narrowed from long to int, and the two text
                        // columns turn SQL NULL into null.
                        podcastEpisode.numberInQueue = (int)queryStatement.getLong(numberInQueueColumn);
                    }
                    return podcastEpisode;
                }
                finally {
                    queryStatement.close();
                }
            }
            // Every queryType other than 0 to 5 lands here, so an out-of-range value runs this
            // lookup instead of failing.
            default: {
                SQLiteConnection supportDatabase = (SQLiteConnection)connection;
                // The pair is ordered: swapping firstValue and secondValue searches the other
                // direction and can find a different row or none.
                SQLiteStatement queryStatement = supportDatabase.prepare("SELECT * FROM SongSuggestionEntity WHERE first_song_gdf_id = ? AND second_song_gdf_id = ? LIMIT 1");
                try {
                    if (this.firstValue == null) {
                        queryStatement.bindNull(1);
                    } else {
                        queryStatement.bindText(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.bindNull(2);
                    } else {
                        queryStatement.bindText(2, this.secondValue);
                    }
                    int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "uid");
                    int firstSongColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "first_song_gdf_id");
                    int secondSongColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "second_song_gdf_id");
                    int countColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "count");
                    // Stays null when the pair has no stored row.
                    MetaInfo metaInfo = null;
                    if (queryStatement.step()) {
                        metaInfo = new MetaInfo();
                        // uid goes into version, the first song id into title, the second into
                        // label and count into count, with both numbers narrowed to int.
                        metaInfo.version = (int)queryStatement.getLong(uidColumn);
                        metaInfo.title = queryStatement.isNull(firstSongColumn) ? null : queryStatement.getText(firstSongColumn);
                        metaInfo.label = queryStatement.isNull(secondSongColumn) ? null : queryStatement.getText(secondSongColumn);
                        metaInfo.count = (int)queryStatement.getLong(countColumn);
                    }
                    return metaInfo;
                }
                finally {
                    queryStatement.close();
                }
            }
        }
    }

    /**
     * Stores the selector and both values; no statement runs until invoke is called with a
     * connection.
     */
    public GoogleDriveFileStatements(int queryType, String firstValue, String secondValue) {
        this.queryType = queryType;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
