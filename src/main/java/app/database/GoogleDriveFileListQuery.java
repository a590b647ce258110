package app.database;

import com.google.android.gms.internal.measurement.a5_2;

import java.util.ArrayList;
import java.util.List;

import h5.a_2;
import h5.c_2;
import id.b_2;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import functions.l_2;

/**
 * Runs one list query on the connection passed to a and maps every result row to a
 * GoogleDriveFileEntity. Both modes read the same columns in the same way and differ only in how
 * the argument list is bound.
 */
public final class GoogleDriveFileListQuery implements l_2 {
    // 0: every argument is bound; otherwise a missing argument list binds a single NULL
    public final int mode;
    public final String sql;
    public final List args;
    public final int argCount;

    /**
     * argCount must equal the number of list placeholders in sql, because one more value is always
     * bound at position argCount + 1.
     */
    public GoogleDriveFileListQuery(String loadListQuery, List args, int argCount, int mode) {
        this.mode = mode;
        this.sql = loadListQuery;
        this.args = args;
        this.argCount = argCount;
    }

    @Override
    public final Object a(Object connection) {
        // Mode 0 jumps to the empty case label and falls out of the switch into the code after it.
        // Every other mode runs the default block, which returns on its own.
        switch (this.mode) {
            default: {
                int argCount = this.argCount;
                c_2 queryStatement = ((a_2)connection).t(this.sql);
                List list = this.args;
                try {
                    int index = 1;
                    // With no list, position 1 gets NULL. Positions 2 to argCount stay unbound
                    // here, and the trailing value still goes to argCount + 1.
                    if (list == null) {
                        queryStatement.d(1);
                    } else {
                        // Elements must be Strings, and a null element binds NULL at its position.
                        // Positions start at 1 and follow list order, so a list longer than
                        // argCount has its item at argCount + 1 replaced by the bind that follows.
                        for (Object item : list) {
                            String value = (String)item;
                            if (value == null) {
                                queryStatement.d(index);
                            } else {
                                queryStatement.l(index, value);
                            }
                            ++index;
                        }
                    }
                    // The constant 5 always fills the placeholder right after the argument list;
                    // the caller never supplies it.
                    queryStatement.b(argCount + 1, 5L);
                    // Each index is fetched once, before any row is read, and reused for every row
                    // in the loop.
                    int uidColumn = b_2.j(queryStatement, "uid");
                    int fileNameColumn = b_2.j(queryStatement, "file_name");
                    int fileSizeColumn = b_2.j(queryStatement, "file_size");
                    int artistNameColumn = b_2.j(queryStatement, "artist_name");
                    int albumNameColumn = b_2.j(queryStatement, "album_name");
                    int genreColumn = b_2.j(queryStatement, "genre");
                    int descriptionColumn = b_2.j(queryStatement, "description");
                    int googleDriveFileIdColumn = b_2.j(queryStatement, "google_drive_file_id");
                    int mimeTypeColumn = b_2.j(queryStatement, "mime_type");
                    int resourceKeyColumn = b_2.j(queryStatement, "resource_key");
                    int targetMimeTypeColumn = b_2.j(queryStatement, "target_mime_type");
                    int targetGdfIdColumn = b_2.j(queryStatement, "target_google_drive_file_id");
                    int targetResourceKeyColumn = b_2.j(queryStatement, "target_resource_key");
                    int modifiedTimeColumn = b_2.j(queryStatement, "modified_time");
                    int durationInSecondsColumn = b_2.j(queryStatement, "duration2");
                    int durationInSecondsOldColumn = b_2.j(queryStatement, "duration");
                    int parentFolderIdColumn = b_2.j(queryStatement, "parent_folder_id");
                    int lastSyncTimeColumn = b_2.j(queryStatement, "last_synced_time");
                    int isDownloadingColumn = b_2.j(queryStatement, "is_downloading");
                    int frequencyColumn = b_2.j(queryStatement, "frequency");
                    int localFileUriColumn = b_2.j(queryStatement, "local_file_uri");
                    int articleUriColumn = b_2.j(queryStatement, "article_uri");
                    int progressTimeColumn = b_2.j(queryStatement, "progress_time");
                    int bookmarksColumn = b_2.j(queryStatement, "bookmarks");
                    int updateAvailableTimeColumn = b_2.j(queryStatement, "update_available_time");
                    int thumbnailUriColumn = b_2.j(queryStatement, "thumbnail_uri");
                    int numMediaColumn = b_2.j(queryStatement, "num_media");
                    int numChildrenColumn = b_2.j(queryStatement, "num_children");
                    ArrayList<Object> entities = new ArrayList<Object>();
                    // A query with no rows yields an empty list, never null.
                    while (queryStatement.r()) {
                        GoogleDriveFileEntity googleDriveFileEntity = new GoogleDriveFileEntity();
                        // The uid long is narrowed to int. numMediaFiles and numChildren below are
                        // narrowed the same way.
                        googleDriveFileEntity.uid = (int)queryStatement.getLong(uidColumn);
                        // Text columns turn SQL NULL into a Java null instead of reading it.
                        googleDriveFileEntity.fileName = queryStatement.isNull(fileNameColumn) ? null : queryStatement.o(fileNameColumn);
                        googleDriveFileEntity.fileSize = queryStatement.getLong(fileSizeColumn);
                        googleDriveFileEntity.artistName = queryStatement.isNull(artistNameColumn) ? null : queryStatement.o(artistNameColumn);
                        googleDriveFileEntity.albumName = queryStatement.isNull(albumNameColumn) ? null : queryStatement.o(albumNameColumn);
                        googleDriveFileEntity.genre = queryStatement.isNull(genreColumn) ? null : queryStatement.o(genreColumn);
                        googleDriveFileEntity.description = queryStatement.isNull(descriptionColumn) ? null : queryStatement.o(descriptionColumn);
                        googleDriveFileEntity.googleDriveFileId = queryStatement.isNull(googleDriveFileIdColumn) ? null : queryStatement.o(googleDriveFileIdColumn);
                        googleDriveFileEntity.mimeType = queryStatement.isNull(mimeTypeColumn) ? null : queryStatement.o(mimeTypeColumn);
                        googleDriveFileEntity.resourceKey = queryStatement.isNull(resourceKeyColumn) ? null : queryStatement.o(resourceKeyColumn);
                        googleDriveFileEntity.targetMimeType = queryStatement.isNull(targetMimeTypeColumn) ? null : queryStatement.o(targetMimeTypeColumn);
                        googleDriveFileEntity.targetGdfId = queryStatement.isNull(targetGdfIdColumn) ? null : queryStatement.o(targetGdfIdColumn);
                        googleDriveFileEntity.targetResourceKey = queryStatement.isNull(targetResourceKeyColumn) ? null : queryStatement.o(targetResourceKeyColumn);
                        googleDriveFileEntity.modifiedTimeRfc3339 = queryStatement.isNull(modifiedTimeColumn) ? null : queryStatement.o(modifiedTimeColumn);
                        // The duration2 column fills durationInSeconds and the older duration
                        // column fills durationInSecondsOld. Swapping the two lookups would
                        // silently mix them.
                        googleDriveFileEntity.durationInSeconds = queryStatement.getLong(durationInSecondsColumn);
                        googleDriveFileEntity.durationInSecondsOld = queryStatement.getLong(durationInSecondsOldColumn);
                        googleDriveFileEntity.parentFolderId = queryStatement.isNull(parentFolderIdColumn) ? null : queryStatement.o(parentFolderIdColumn);
                        googleDriveFileEntity.lastSyncTime = queryStatement.getLong(lastSyncTimeColumn);
                        // Any nonzero value counts as downloading.
                        googleDriveFileEntity.isDownloading = (int)queryStatement.getLong(isDownloadingColumn) != 0;
                        googleDriveFileEntity.frequency = queryStatement.getLong(frequencyColumn);
                        // These two URI columns pass through a5_2.o after the null check, so it
                        // receives null whenever the column is NULL.
                        googleDriveFileEntity.localFileUri = a5_2.o(queryStatement.isNull(localFileUriColumn) ? null : queryStatement.o(localFileUriColumn));
                        googleDriveFileEntity.articleUri = a5_2.o(queryStatement.isNull(articleUriColumn) ? null : queryStatement.o(articleUriColumn));
                        googleDriveFileEntity.progressTimeInMs = queryStatement.getLong(progressTimeColumn);
                        googleDriveFileEntity.bookmarks = queryStatement.isNull(bookmarksColumn) ? null : queryStatement.o(bookmarksColumn);
                        googleDriveFileEntity.updateAvailableTime = queryStatement.getLong(updateAvailableTimeColumn);
                        googleDriveFileEntity.thumbnailUri = queryStatement.isNull(thumbnailUriColumn) ? null : queryStatement.o(thumbnailUriColumn);
                        googleDriveFileEntity.numMediaFiles = (int)queryStatement.getLong(numMediaColumn);
                        googleDriveFileEntity.numChildren = (int)queryStatement.getLong(numChildrenColumn);
                        entities.add(googleDriveFileEntity);
                    }
                    return entities;
                }
                finally {
                    // Closing in finally releases the statement even when a bind, a cast or a row
                    // read throws.
                    queryStatement.close();
                }
            }
            case 0: 
        }
        // Mode 0 requires args to be a non-null ArrayList. The cast throws for other List types,
        // and the loop throws on null because this path has no NULL fallback.
        ArrayList args = (ArrayList)this.args;
        int argCount = this.argCount;
        c_2 queryStatement = ((a_2)connection).t(this.sql);
        try {
            int index = 1;
            for (Object item : args) {
                String value = (String)item;
                if (value == null) {
                    queryStatement.d(index);
                } else {
                    queryStatement.l(index, value);
                }
                ++index;
            }
            // As in the other mode, argCount + 1 gets the constant 5, after the last list
            // position.
            queryStatement.b(argCount + 1, 5L);
            int uidColumn = b_2.j(queryStatement, "uid");
            int fileNameColumn = b_2.j(queryStatement, "file_name");
            int fileSizeColumn = b_2.j(queryStatement, "file_size");
            int artistNameColumn = b_2.j(queryStatement, "artist_name");
            int albumNameColumn = b_2.j(queryStatement, "album_name");
            int genreColumn = b_2.j(queryStatement, "genre");
            int descriptionColumn = b_2.j(queryStatement, "description");
            int googleDriveFileIdColumn = b_2.j(queryStatement, "google_drive_file_id");
            int mimeTypeColumn = b_2.j(queryStatement, "mime_type");
            int resourceKeyColumn = b_2.j(queryStatement, "resource_key");
            int targetMimeTypeColumn = b_2.j(queryStatement, "target_mime_type");
            int targetGdfIdColumn = b_2.j(queryStatement, "target_google_drive_file_id");
            int targetResourceKeyColumn = b_2.j(queryStatement, "target_resource_key");
            int modifiedTimeColumn = b_2.j(queryStatement, "modified_time");
            int durationInSecondsColumn = b_2.j(queryStatement, "duration2");
            int durationInSecondsOldColumn = b_2.j(queryStatement, "duration");
            int parentFolderIdColumn = b_2.j(queryStatement, "parent_folder_id");
            int lastSyncTimeColumn = b_2.j(queryStatement, "last_synced_time");
            int isDownloadingColumn = b_2.j(queryStatement, "is_downloading");
            int frequencyColumn = b_2.j(queryStatement, "frequency");
            int localFileUriColumn = b_2.j(queryStatement, "local_file_uri");
            int articleUriColumn = b_2.j(queryStatement, "article_uri");
            int progressTimeColumn = b_2.j(queryStatement, "progress_time");
            int bookmarksColumn = b_2.j(queryStatement, "bookmarks");
            int updateAvailableTimeColumn = b_2.j(queryStatement, "update_available_time");
            int thumbnailUriColumn = b_2.j(queryStatement, "thumbnail_uri");
            int numMediaColumn = b_2.j(queryStatement, "num_media");
            int numChildrenColumn = b_2.j(queryStatement, "num_children");
            ArrayList<Object> entities = new ArrayList<Object>();
            // Row mapping here is identical to the other mode, so any column change has to be made
            // in both places.
            while (queryStatement.r()) {
                GoogleDriveFileEntity googleDriveFileEntity = new GoogleDriveFileEntity();
                googleDriveFileEntity.uid = (int)queryStatement.getLong(uidColumn);
                googleDriveFileEntity.fileName = queryStatement.isNull(fileNameColumn) ? null : queryStatement.o(fileNameColumn);
                googleDriveFileEntity.fileSize = queryStatement.getLong(fileSizeColumn);
                googleDriveFileEntity.artistName = queryStatement.isNull(artistNameColumn) ? null : queryStatement.o(artistNameColumn);
                googleDriveFileEntity.albumName = queryStatement.isNull(albumNameColumn) ? null : queryStatement.o(albumNameColumn);
                googleDriveFileEntity.genre = queryStatement.isNull(genreColumn) ? null : queryStatement.o(genreColumn);
                googleDriveFileEntity.description = queryStatement.isNull(descriptionColumn) ? null : queryStatement.o(descriptionColumn);
                googleDriveFileEntity.googleDriveFileId = queryStatement.isNull(googleDriveFileIdColumn) ? null : queryStatement.o(googleDriveFileIdColumn);
                googleDriveFileEntity.mimeType = queryStatement.isNull(mimeTypeColumn) ? null : queryStatement.o(mimeTypeColumn);
                googleDriveFileEntity.resourceKey = queryStatement.isNull(resourceKeyColumn) ? null : queryStatement.o(resourceKeyColumn);
                googleDriveFileEntity.targetMimeType = queryStatement.isNull(targetMimeTypeColumn) ? null : queryStatement.o(targetMimeTypeColumn);
                googleDriveFileEntity.targetGdfId = queryStatement.isNull(targetGdfIdColumn) ? null : queryStatement.o(targetGdfIdColumn);
                googleDriveFileEntity.targetResourceKey = queryStatement.isNull(targetResourceKeyColumn) ? null : queryStatement.o(targetResourceKeyColumn);
                googleDriveFileEntity.modifiedTimeRfc3339 = queryStatement.isNull(modifiedTimeColumn) ? null : queryStatement.o(modifiedTimeColumn);
                googleDriveFileEntity.durationInSeconds = queryStatement.getLong(durationInSecondsColumn);
                googleDriveFileEntity.durationInSecondsOld = queryStatement.getLong(durationInSecondsOldColumn);
                googleDriveFileEntity.parentFolderId = queryStatement.isNull(parentFolderIdColumn) ? null : queryStatement.o(parentFolderIdColumn);
                googleDriveFileEntity.lastSyncTime = queryStatement.getLong(lastSyncTimeColumn);
                googleDriveFileEntity.isDownloading = (int)queryStatement.getLong(isDownloadingColumn) != 0;
                googleDriveFileEntity.frequency = queryStatement.getLong(frequencyColumn);
                googleDriveFileEntity.localFileUri = a5_2.o(queryStatement.isNull(localFileUriColumn) ? null : queryStatement.o(localFileUriColumn));
                googleDriveFileEntity.articleUri = a5_2.o(queryStatement.isNull(articleUriColumn) ? null : queryStatement.o(articleUriColumn));
                googleDriveFileEntity.progressTimeInMs = queryStatement.getLong(progressTimeColumn);
                googleDriveFileEntity.bookmarks = queryStatement.isNull(bookmarksColumn) ? null : queryStatement.o(bookmarksColumn);
                googleDriveFileEntity.updateAvailableTime = queryStatement.getLong(updateAvailableTimeColumn);
                googleDriveFileEntity.thumbnailUri = queryStatement.isNull(thumbnailUriColumn) ? null : queryStatement.o(thumbnailUriColumn);
                googleDriveFileEntity.numMediaFiles = (int)queryStatement.getLong(numMediaColumn);
                googleDriveFileEntity.numChildren = (int)queryStatement.getLong(numChildrenColumn);
                entities.add(googleDriveFileEntity);
            }
            return entities;
        }
        finally {
            queryStatement.close();
        }
    }
}
