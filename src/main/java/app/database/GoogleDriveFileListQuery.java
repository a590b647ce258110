/*
 * Runs a prepared SQL query on a connection and turns each result row into a
 * GoogleDriveFileEntity, returning all of them in an ArrayList. The caller supplies the SQL text,
 * a list of string values, a count that places one final parameter, and a mode. invoke prepares
 * the statement, binds the list values to positions 1 upward, and binds the constant 5 after them.
 * It then looks up every column by name and steps through all rows. The two branches differ only
 * in how they treat the argument list, and each closes the statement in a finally block whether
 * the query returns or throws.
 */
package app.database;


import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.util.SQLiteStatementUtil;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import kotlin.jvm.functions.Function1;

/**
 * Every field is final, so repeated invoke calls reuse the same SQL, list reference, count and
 * mode.
 */
public final class GoogleDriveFileListQuery implements Function1 {
    // 0: every argument is bound; otherwise a missing argument list binds a single NULL
    public final int mode;
    /**
     * Query text; it must return every column looked up below under exactly those names, because
     * each lookup throws when a name is missing.
     */
    public final String sql;
    /**
     * Raw list of parameter values; each element is cast to String while binding, so an element of
     * any other type fails with a ClassCastException.
     */
    public final List args;
    /**
     * Offset for the trailing numeric parameter, which is bound at argCount + 1; it follows the
     * list values directly only when argCount equals the list size.
     */
    public final int argCount;

    /**
     * Stores the four values as given with no checks; the list reference is kept, so changes the
     * caller makes to it show up at the next invoke.
     */
    public GoogleDriveFileListQuery(String loadListQuery, List args, int argCount, int mode) {
        this.mode = mode;
        this.sql = loadListQuery;
        this.args = args;
        this.argCount = argCount;
    }

    /**
     * Casts the argument to SQLiteConnection, prepares sql on it and returns the mapped rows as an
     * Object; mode only changes how the argument list is bound.
     */
    @Override
    public final Object invoke(Object connection) {
        // Mode 0 jumps to the empty case at the bottom and leaves the switch to run the code after
        // it; every other value, negatives included, runs the default block, which returns from
        // inside its try.
        switch (this.mode) {
            default: {
                int argCount = this.argCount;
                SQLiteStatement queryStatement = ((SQLiteConnection)connection).prepare(this.sql);
                List list = this.args;
                try {
                    int index = 1;
                    // A null list binds one NULL at position 1 instead of failing; with argCount 1
                    // the SQL then gets NULL at 1 and 5 at 2, while with argCount 0 the later bind
                    // of 5 replaces that NULL at position 1.
                    if (list == null) {
                        queryStatement.bindNull(1);
                    } else {
                        // Positions are 1-based and follow list order: for ["a", null, "c"] this
                        // binds text a at 1, NULL at 2 and text c at 3.
                        for (Object item : list) {
                            String value = (String)item;
                            if (value == null) {
                                queryStatement.bindNull(index);
                            } else {
                                queryStatement.bindText(index, value);
                            }
                            ++index;
                        }
                    }
                    // Binds the fixed integer 5 at argCount + 1; with two list values and argCount
                    // 2 it lands at position 3.
                    queryStatement.bindLong(argCount + 1, 5L);
                    // Column positions are resolved once by name before stepping, so the row loop
                    // reads by index; a name missing from the result set throws here, and the
                    // finally block still closes the statement.
                    int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "uid");
                    int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "file_name");
                    int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "file_size");
                    int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "artist_name");
                    int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "album_name");
                    int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "genre");
                    int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "description");
                    int googleDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "google_drive_file_id");
                    int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "mime_type");
                    int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "resource_key");
                    int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "target_mime_type");
                    int targetGdfIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "target_google_drive_file_id");
                    int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "target_resource_key");
                    int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "modified_time");
                    // Column duration2 feeds durationInSeconds and column duration feeds
                    // durationInSecondsOld, so field and column names do not pair up one for one
                    // here.
                    int durationInSecondsColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "duration2");
                    int durationInSecondsOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "duration");
                    int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "parent_folder_id");
                    int lastSyncTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "last_synced_time");
                    int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "is_downloading");
                    int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "frequency");
                    int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "local_file_uri");
                    int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "article_uri");
                    int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "progress_time");
                    int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "bookmarks");
                    int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "update_available_time");
                    int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "thumbnail_uri");
                    int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "num_media");
                    int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "num_children");
                    // One entity is added per row; an empty result returns an empty list, not
                    // null.
                    ArrayList<Object> entities = new ArrayList<Object>();
                    // step() advances one row per call and returns false after the last row, which
                    // ends the loop.
                    while (queryStatement.step()) {
                        GoogleDriveFileEntity googleDriveFileEntity = new GoogleDriveFileEntity();
                        // uid is read as a long and narrowed to int, so values outside the int
                        // range lose their high bits.
                        googleDriveFileEntity.uid = (int)queryStatement.getLong(uidColumn);
                        // Text columns are checked with isNull first so that SQL NULL becomes a
                        // Java null rather than being read as text.
                        googleDriveFileEntity.fileName = queryStatement.isNull(fileNameColumn) ? null : queryStatement.getText(fileNameColumn);
                        // Numeric columns such as file_size are read with getLong and no null
                        // check, so a NULL there is not kept as null in the entity.
                        googleDriveFileEntity.fileSize = queryStatement.getLong(fileSizeColumn);
                        googleDriveFileEntity.artistName = queryStatement.isNull(artistNameColumn) ? null : queryStatement.getText(artistNameColumn);
                        googleDriveFileEntity.albumName = queryStatement.isNull(albumNameColumn) ? null : queryStatement.getText(albumNameColumn);
                        googleDriveFileEntity.genre = queryStatement.isNull(genreColumn) ? null : queryStatement.getText(genreColumn);
                        googleDriveFileEntity.description = queryStatement.isNull(descriptionColumn) ? null : queryStatement.getText(descriptionColumn);
                        googleDriveFileEntity.googleDriveFileId = queryStatement.isNull(googleDriveFileIdColumn) ? null : queryStatement.getText(googleDriveFileIdColumn);
                        googleDriveFileEntity.mimeType = queryStatement.isNull(mimeTypeColumn) ? null : queryStatement.getText(mimeTypeColumn);
                        googleDriveFileEntity.resourceKey = queryStatement.isNull(resourceKeyColumn) ? null : queryStatement.getText(resourceKeyColumn);
                        googleDriveFileEntity.targetMimeType = queryStatement.isNull(targetMimeTypeColumn) ? null : queryStatement.getText(targetMimeTypeColumn);
                        googleDriveFileEntity.targetGdfId = queryStatement.isNull(targetGdfIdColumn) ? null : queryStatement.getText(targetGdfIdColumn);
                        googleDriveFileEntity.targetResourceKey = queryStatement.isNull(targetResourceKeyColumn) ? null : queryStatement.getText(targetResourceKeyColumn);
                        googleDriveFileEntity.modifiedTimeRfc3339 = queryStatement.isNull(modifiedTimeColumn) ? null : queryStatement.getText(modifiedTimeColumn);
                        googleDriveFileEntity.durationInSeconds = queryStatement.getLong(durationInSecondsColumn);
                        googleDriveFileEntity.durationInSecondsOld = queryStatement.getLong(durationInSecondsOldColumn);
                        googleDriveFileEntity.parentFolderId = queryStatement.isNull(parentFolderIdColumn) ? null : queryStatement.getText(parentFolderIdColumn);
                        googleDriveFileEntity.lastSyncTime = queryStatement.getLong(lastSyncTimeColumn);
                        // The long is narrowed to int and then compared with zero: 1 or 2 becomes
                        // true and 0 becomes false.
                        googleDriveFileEntity.isDownloading = (int)queryStatement.getLong(isDownloadingColumn) != 0;
                        googleDriveFileEntity.frequency = queryStatement.getLong(frequencyColumn);
                        // Both URI columns pass their text, or null for SQL NULL, to
                        // UriConverter.toUri, and the entity stores what it returns.
                        googleDriveFileEntity.localFileUri = UriConverter.toUri(queryStatement.isNull(localFileUriColumn) ? null : queryStatement.getText(localFileUriColumn));
                        googleDriveFileEntity.articleUri = UriConverter.toUri(queryStatement.isNull(articleUriColumn) ? null : queryStatement.getText(articleUriColumn));
                        googleDriveFileEntity.progressTimeInMs = queryStatement.getLong(progressTimeColumn);
                        googleDriveFileEntity.bookmarks = queryStatement.isNull(bookmarksColumn) ? null : queryStatement.getText(bookmarksColumn);
                        googleDriveFileEntity.updateAvailableTime = queryStatement.getLong(updateAvailableTimeColumn);
                        googleDriveFileEntity.thumbnailUri = queryStatement.isNull(thumbnailUriColumn) ? null : queryStatement.getText(thumbnailUriColumn);
                        // The two count columns are narrowed from long to int in the same way as
                        // uid.
                        googleDriveFileEntity.numMediaFiles = (int)queryStatement.getLong(numMediaColumn);
                        googleDriveFileEntity.numChildren = (int)queryStatement.getLong(numChildrenColumn);
                        entities.add(googleDriveFileEntity);
                    }
                    // The list is returned from inside try, so close() in the finally block runs
                    // after the list is built.
                    return entities;
                }
                finally {
                    queryStatement.close();
                }
            }
            // This empty case sends mode 0 out of the switch to the block below.
            case 0: 
        }
        // This path casts args to ArrayList and iterates it with no null branch, so mode 0 expects
        // a non-null ArrayList; another List type throws at the cast, and a null list throws at
        // the loop before anything is bound.
        ArrayList args = (ArrayList)this.args;
        int argCount = this.argCount;
        SQLiteStatement queryStatement = ((SQLiteConnection)connection).prepare(this.sql);
        try {
            int index = 1;
            // Binds each value at consecutive positions from 1, as the other branch does, with
            // null elements bound as NULL.
            for (Object item : args) {
                String value = (String)item;
                if (value == null) {
                    queryStatement.bindNull(index);
                } else {
                    queryStatement.bindText(index, value);
                }
                ++index;
            }
            // The trailing constant is bound as in the other branch: 5 at argCount + 1, for
            // example position 4 for three list values with argCount 3.
            queryStatement.bindLong(argCount + 1, 5L);
            // From here on the column lookup and row mapping match the default branch field for
            // field, so a schema change has to be made in both places.
            int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "uid");
            int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "file_name");
            int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "file_size");
            int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "artist_name");
            int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "album_name");
            int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "genre");
            int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "description");
            int googleDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "google_drive_file_id");
            int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "mime_type");
            int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "resource_key");
            int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "target_mime_type");
            int targetGdfIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "target_google_drive_file_id");
            int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "target_resource_key");
            int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "modified_time");
            int durationInSecondsColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "duration2");
            int durationInSecondsOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "duration");
            int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "parent_folder_id");
            int lastSyncTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "last_synced_time");
            int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "is_downloading");
            int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "frequency");
            int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "local_file_uri");
            int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "article_uri");
            int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "progress_time");
            int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "bookmarks");
            int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "update_available_time");
            int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "thumbnail_uri");
            int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "num_media");
            int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(queryStatement, "num_children");
            ArrayList<Object> entities = new ArrayList<Object>();
            // Every row is read and no limit is applied here, so the list holds as many entities
            // as the SQL returns rows.
            while (queryStatement.step()) {
                GoogleDriveFileEntity googleDriveFileEntity = new GoogleDriveFileEntity();
                googleDriveFileEntity.uid = (int)queryStatement.getLong(uidColumn);
                googleDriveFileEntity.fileName = queryStatement.isNull(fileNameColumn) ? null : queryStatement.getText(fileNameColumn);
                googleDriveFileEntity.fileSize = queryStatement.getLong(fileSizeColumn);
                googleDriveFileEntity.artistName = queryStatement.isNull(artistNameColumn) ? null : queryStatement.getText(artistNameColumn);
                googleDriveFileEntity.albumName = queryStatement.isNull(albumNameColumn) ? null : queryStatement.getText(albumNameColumn);
                googleDriveFileEntity.genre = queryStatement.isNull(genreColumn) ? null : queryStatement.getText(genreColumn);
                googleDriveFileEntity.description = queryStatement.isNull(descriptionColumn) ? null : queryStatement.getText(descriptionColumn);
                googleDriveFileEntity.googleDriveFileId = queryStatement.isNull(googleDriveFileIdColumn) ? null : queryStatement.getText(googleDriveFileIdColumn);
                googleDriveFileEntity.mimeType = queryStatement.isNull(mimeTypeColumn) ? null : queryStatement.getText(mimeTypeColumn);
                googleDriveFileEntity.resourceKey = queryStatement.isNull(resourceKeyColumn) ? null : queryStatement.getText(resourceKeyColumn);
                googleDriveFileEntity.targetMimeType = queryStatement.isNull(targetMimeTypeColumn) ? null : queryStatement.getText(targetMimeTypeColumn);
                googleDriveFileEntity.targetGdfId = queryStatement.isNull(targetGdfIdColumn) ? null : queryStatement.getText(targetGdfIdColumn);
                googleDriveFileEntity.targetResourceKey = queryStatement.isNull(targetResourceKeyColumn) ? null : queryStatement.getText(targetResourceKeyColumn);
                googleDriveFileEntity.modifiedTimeRfc3339 = queryStatement.isNull(modifiedTimeColumn) ? null : queryStatement.getText(modifiedTimeColumn);
                googleDriveFileEntity.durationInSeconds = queryStatement.getLong(durationInSecondsColumn);
                googleDriveFileEntity.durationInSecondsOld = queryStatement.getLong(durationInSecondsOldColumn);
                googleDriveFileEntity.parentFolderId = queryStatement.isNull(parentFolderIdColumn) ? null : queryStatement.getText(parentFolderIdColumn);
                googleDriveFileEntity.lastSyncTime = queryStatement.getLong(lastSyncTimeColumn);
                // is_downloading follows the same nonzero-is-true rule as in the other branch.
                googleDriveFileEntity.isDownloading = (int)queryStatement.getLong(isDownloadingColumn) != 0;
                googleDriveFileEntity.frequency = queryStatement.getLong(frequencyColumn);
                googleDriveFileEntity.localFileUri = UriConverter.toUri(queryStatement.isNull(localFileUriColumn) ? null : queryStatement.getText(localFileUriColumn));
                googleDriveFileEntity.articleUri = UriConverter.toUri(queryStatement.isNull(articleUriColumn) ? null : queryStatement.getText(articleUriColumn));
                googleDriveFileEntity.progressTimeInMs = queryStatement.getLong(progressTimeColumn);
                googleDriveFileEntity.bookmarks = queryStatement.isNull(bookmarksColumn) ? null : queryStatement.getText(bookmarksColumn);
                googleDriveFileEntity.updateAvailableTime = queryStatement.getLong(updateAvailableTimeColumn);
                googleDriveFileEntity.thumbnailUri = queryStatement.isNull(thumbnailUriColumn) ? null : queryStatement.getText(thumbnailUriColumn);
                googleDriveFileEntity.numMediaFiles = (int)queryStatement.getLong(numMediaColumn);
                googleDriveFileEntity.numChildren = (int)queryStatement.getLong(numChildrenColumn);
                entities.add(googleDriveFileEntity);
            }
            // Returning inside try means the statement is closed only after the list is complete.
            return entities;
        }
        finally {
            // The prepared statement is released both on a normal return and when an exception is
            // thrown.
            queryStatement.close();
        }
    }
}
