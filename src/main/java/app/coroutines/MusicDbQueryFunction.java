/*
 * Runs one fixed database query per instance, picked by the integer given to the constructor, and
 * returns the mapped result from invoke, so it can serve wherever a Kotlin Function1 is expected.
 * Most branches prepare a statement on the SQLiteConnection argument, bind constant parameters,
 * find columns by name, step through the rows into entity objects and close the statement in a
 * finally block. The queries read media-file, playlist, podcast and WorkManager tables, and one
 * branch clears WorkProgress. The two branches that are handed a ready SQLiteStatement step it but
 * leave closing it to the caller. Failures escape unwrapped.
 */
package app.coroutines;

import app.database.UriConverter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.database.DriveFileRecord;
import app.database.FileSyncInfo;
import app.database.LabelCount;
import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.TitledCount;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkTypeConverters;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.work.impl.utils.NetworkRequestCompat;
import kotlin.collections.builders.SetBuilder;
import kotlin.collections.SetsKt;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.Constraints;
import androidx.work.WorkInfo;

/**
 * Implements Function1 so that one class can stand for many different database reads. The caller
 * decides what the argument must be by the selector it chose: invoke casts it to SQLiteStatement
 * for selectors 0 and 1 and to SQLiteConnection for every other value. Passing the wrong kind
 * fails with a ClassCastException, which reaches the caller unchanged.
 */
public final class MusicDbQueryFunction implements Function1 {
    /**
     * Selector read by the switch in invoke. Values 0 through 28 pick a named branch. Any other
     * value, negative ones included, falls to the default branch, which loads the workspec rows
     * whose state column is 1. Because the field is final it cannot change after construction, so
     * a given instance always runs the same query.
     */
    public final int queryKind;

    /**
     * Stores the selector without checking it. An out-of-range value is not rejected here; invoke
     * simply routes it to the default branch.
     */
    public MusicDbQueryFunction(int queryKind) {
        this.queryKind = queryKind;
    }

    /**
     * Counts the PlaylistEntity rows whose playlist_id is not the literal 'queue' and returns the
     * total boxed as an Integer. The argument must be an SQLiteConnection. Selector 17 in invoke
     * reaches this method.
     */
    private final Object countUserPlaylists(Object obj) throws Exception {
        // The != test is unknown rather than true for a NULL id, so rows with a NULL playlist_id
        // are left out along with 'queue'. For ids 'queue', 'a', 'b' and NULL the count is 2.
        SQLiteStatement countStatement = ((SQLiteConnection) obj).prepare("SELECT COUNT(*) FROM PlaylistEntity WHERE playlist_id != 'queue'");
        try {
            // COUNT(*) with no GROUP BY yields exactly one row, so step normally returns true and
            // column 0 is read. The fallback of 0 below only covers a step that returns false.
            if (countStatement.step()) {
                // getLong returns a long that is narrowed to int. A count above Integer.MAX_VALUE
                // would wrap; for example, 2147483648 becomes -2147483648.
                return Integer.valueOf((int) countStatement.getLong(0));
            }

            // The literal 0 is autoboxed to Integer, the same type as the branch above, so callers
            // cast the result the same way whichever path ran.
            return 0;
        } finally {
            // Closing in finally releases the prepared statement even when step or getLong throws.
            // It also runs after the return value above has been computed.
            countStatement.close();
        }
    }

    /**
     * Loads up to 1000 PlaylistToGoogleDriveFileEntity rows whose google_drive_file_id does not
     * appear in GoogleDriveFileEntity, meaning playlist links that point at no stored file. It
     * returns them as a List and is reached through selector 12.
     */
    private final Object orphanPlaylistEntries(Object databaseObj) throws Exception {
        // NOT IN is true only when the value matches no subquery row and the subquery holds no
        // NULL. If the file table yields a NULL id, or a link's own id is NULL while the file
        // table has rows, the test is unknown and the row is skipped. With no ORDER BY, SQLite
        // decides which 1000 rows come back when more qualify.
        SQLiteStatement cursor = ((SQLiteConnection) databaseObj).prepare("SELECT * FROM PlaylistToGoogleDriveFileEntity WHERE google_drive_file_id NOT IN (SELECT google_drive_file_id FROM GoogleDriveFileEntity) LIMIT ?");
        try {
            // The only placeholder is the LIMIT. It is bound before the first step so the cap of
            // 1000 rows is in effect when the query starts running.
            long limit = 1000;
            cursor.bindLong(1, limit);

            // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow
            // throws if a name is absent, so a renamed column fails here instead of producing
            // wrong values row by row.
            int uidIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int playlistIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "playlist_id");
            int googleDriveFileIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "google_drive_file_id");
            int numberInQueueIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "number_in_queue");

            List<PlaylistToGoogleDriveFileEntity> results = new ArrayList<>();
            // Each step moves to the next row and returns false after the last one. An empty
            // result therefore leaves the list empty rather than returning null.
            while (cursor.step()) {
                PlaylistToGoogleDriveFileEntity entity = new PlaylistToGoogleDriveFileEntity();
                // SQLite stores uid as a 64-bit integer and it is narrowed to int here, so only
                // values within int range survive the trip exactly.
                entity.uid = (int) cursor.getLong(uidIdx);

                // Text columns are checked with isNull first, so a database NULL becomes a Java
                // null in the entity rather than depending on what getText does for NULL.
                if (cursor.isNull(playlistIdIdx)) {
                    entity.playlistId = null;
                } else {
                    entity.playlistId = cursor.getText(playlistIdIdx);
                }

                if (cursor.isNull(googleDriveFileIdIdx)) {
                    entity.googleDriveFileId = null;
                } else {
                    entity.googleDriveFileId = cursor.getText(googleDriveFileIdIdx);
                }

                // Read as a number with no isNull test, unlike the text columns above, and
                // narrowed to int like uid.
                entity.numberInQueue = (int) cursor.getLong(numberInQueueIdx);

                results.add(entity);
            }
            // The list is created fresh on each call, so the caller owns it. Fewer than 1000
            // elements means every orphaned link was returned; exactly 1000 means more may remain.
            return results;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns up to 100 GoogleDriveFileEntity rows played at least 5 times, most frequent first.
     * It skips files whose artist or album name starts with 'WhatsApp ' followed by anything.
     * Selector 11 reaches it. Apart from the WHERE clause, its column mapping matches the other
     * full-row file queries in this class.
     */
    private final Object frequentFilesWithoutWhatsApp(Object databaseObj) throws Exception {
        // Each name test keeps NULL names explicitly, because NOT LIKE on NULL is unknown and
        // would drop the row. SQLite's LIKE ignores ASCII case by default, so 'whatsapp Audio' is
        // skipped as well. A name that is just 'WhatsApp', with no trailing space, is kept because
        // the pattern needs the space.
        SQLiteStatement cursor = ((SQLiteConnection) databaseObj).prepare(
            "SELECT * FROM GoogleDriveFileEntity WHERE frequency >= ? " +
            "AND (artist_name IS NULL OR artist_name NOT LIKE 'WhatsApp %') " +
                "AND (album_name IS NULL OR album_name NOT LIKE 'WhatsApp %') " +
                "ORDER BY frequency DESC limit ?"
        );
        try {
            // Placeholders are numbered from 1 in order of appearance: 1 is the frequency
            // threshold (5) and 2 is the LIMIT (100). Swapping the two bindings would give a
            // threshold of 100 and at most 5 rows.
            long minFrequency = 5;
            cursor.bindLong(1, minFrequency);

            long limit = 100;
            cursor.bindLong(2, limit);

            // Every row column is located by name up front and the loop reads by these positions.
            // The order of columns that SELECT * produces does not matter; only that each named
            // column exists.
            int uidIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileSizeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_size");
            int artistNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "artist_name");
            int albumNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "album_name");
            int genreIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "genre");
            int descriptionIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "description");
            int googleDriveFileIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "google_drive_file_id");
            int mimeTypeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int resourceKeyIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "resource_key");
            int targetMimeTypeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_mime_type");
            int targetGdfIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_google_drive_file_id");
            int targetResourceKeyIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_resource_key");
            int modifiedTimeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "modified_time");
            // The durationInSeconds field is filled from the column named duration2. The column
            // named duration goes to durationInSecondsOld. Both are read for every row.
            int durationInSecondsIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration2");
            int durationInSecondsOldIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration");
            int parentFolderIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "parent_folder_id");
            int lastSyncTimeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "last_synced_time");
            int isDownloadingIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "is_downloading");
            int frequencyIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "frequency");
            int localFileUriIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "local_file_uri");
            int articleUriIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "article_uri");
            int progressTimeInMsIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "progress_time");
            int bookmarksIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "bookmarks");
            int updateAvailableTimeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "update_available_time");
            int thumbnailUriIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int numMediaFilesIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_media");
            int numChildrenIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_children");

            List<GoogleDriveFileEntity> results = new ArrayList<>();
            while (cursor.step()) {
                // A fresh entity is needed for each row because the list keeps references. Reusing
                // one object would leave every element holding the last row's values.
                GoogleDriveFileEntity file = new GoogleDriveFileEntity();
                file.uid = (int) cursor.getLong(uidIdx);

                if (cursor.isNull(fileNameIdx)) {
                    file.fileName = null;
                } else {
                    file.fileName = cursor.getText(fileNameIdx);
                }

                // file_size and the other numeric columns are read directly with getLong; only the
                // text columns go through isNull.
                file.fileSize = cursor.getLong(fileSizeIdx);

                if (cursor.isNull(artistNameIdx)) {
                    file.artistName = null;
                } else {
                    file.artistName = cursor.getText(artistNameIdx);
                }

                if (cursor.isNull(albumNameIdx)) {
                    file.albumName = null;
                } else {
                    file.albumName = cursor.getText(albumNameIdx);
                }

                if (cursor.isNull(genreIdx)) {
                    file.genre = null;
                } else {
                    file.genre = cursor.getText(genreIdx);
                }

                if (cursor.isNull(descriptionIdx)) {
                    file.description = null;
                } else {
                    file.description = cursor.getText(descriptionIdx);
                }

                if (cursor.isNull(googleDriveFileIdIdx)) {
                    file.googleDriveFileId = null;
                } else {
                    file.googleDriveFileId = cursor.getText(googleDriveFileIdIdx);
                }

                if (cursor.isNull(mimeTypeIdx)) {
                    file.mimeType = null;
                } else {
                    file.mimeType = cursor.getText(mimeTypeIdx);
                }

                if (cursor.isNull(resourceKeyIdx)) {
                    file.resourceKey = null;
                } else {
                    file.resourceKey = cursor.getText(resourceKeyIdx);
                }

                if (cursor.isNull(targetMimeTypeIdx)) {
                    file.targetMimeType = null;
                } else {
                    file.targetMimeType = cursor.getText(targetMimeTypeIdx);
                }

                if (cursor.isNull(targetGdfIdIdx)) {
                    file.targetGdfId = null;
                } else {
                    file.targetGdfId = cursor.getText(targetGdfIdIdx);
                }

                if (cursor.isNull(targetResourceKeyIdx)) {
                    file.targetResourceKey = null;
                } else {
                    file.targetResourceKey = cursor.getText(targetResourceKeyIdx);
                }

                // modified_time is kept as the stored text, not parsed, so its format is whatever
                // was written to the column.
                if (cursor.isNull(modifiedTimeIdx)) {
                    file.modifiedTimeRfc3339 = null;
                } else {
                    file.modifiedTimeRfc3339 = cursor.getText(modifiedTimeIdx);
                }

                file.durationInSeconds = cursor.getLong(durationInSecondsIdx);
                file.durationInSecondsOld = cursor.getLong(durationInSecondsOldIdx);

                if (cursor.isNull(parentFolderIdIdx)) {
                    file.parentFolderId = null;
                } else {
                    file.parentFolderId = cursor.getText(parentFolderIdIdx);
                }

                // last_synced_time is copied as the raw stored long into lastSyncTime.
                file.lastSyncTime = cursor.getLong(lastSyncTimeIdx);
                // SQLite has no boolean type, so the integer column is tested against zero: 0
                // gives false, and 1 or any other non-zero value such as 2 gives true. The cast to
                // int happens first, so a stored value whose low 32 bits are zero, such as
                // 4294967296, reads as false.
                file.isDownloading = ((int) cursor.getLong(isDownloadingIdx)) != 0;
                // frequency is the value this query filters and sorts on. It is copied to the
                // entity, so callers can see the play count each row was ranked by.
                file.frequency = cursor.getLong(frequencyIdx);

                // The URI text is read into a local first because UriConverter.toUri takes the
                // nullable string and produces the entity's URI value. A NULL column reaches it as
                // a Java null.
                String localFileUriStr;
                if (cursor.isNull(localFileUriIdx)) {
                    localFileUriStr = null;
                } else {
                    localFileUriStr = cursor.getText(localFileUriIdx);
                }
                file.localFileUri = UriConverter.toUri(localFileUriStr);

                String articleUriStr;
                if (cursor.isNull(articleUriIdx)) {
                    articleUriStr = null;
                } else {
                    articleUriStr = cursor.getText(articleUriIdx);
                }
                file.articleUri = UriConverter.toUri(articleUriStr);

                // progress_time is read as a plain number into progressTimeInMs, with no null
                // check.
                file.progressTimeInMs = cursor.getLong(progressTimeInMsIdx);

                // bookmarks is kept as raw text; no parsing happens here.
                if (cursor.isNull(bookmarksIdx)) {
                    file.bookmarks = null;
                } else {
                    file.bookmarks = cursor.getText(bookmarksIdx);
                }

                file.updateAvailableTime = cursor.getLong(updateAvailableTimeIdx);

                // thumbnail_uri, unlike the two URI columns above, stays plain text and is not
                // passed through UriConverter.
                if (cursor.isNull(thumbnailUriIdx)) {
                    file.thumbnailUri = null;
                } else {
                    file.thumbnailUri = cursor.getText(thumbnailUriIdx);
                }

                // num_media and num_children are narrowed from long to int, the same way uid is.
                file.numMediaFiles = (int) cursor.getLong(numMediaFilesIdx);
                file.numChildren = (int) cursor.getLong(numChildrenIdx);

                results.add(file);
            }
            // An empty result returns an empty list. The close in finally runs after the return
            // value has been fixed.
            return results;
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts distinct non-NULL artist_name values in GoogleDriveFileEntity, for selector 6.
     * COUNT(DISTINCT ...) ignores NULL, so the names 'A', 'A', NULL and 'B' give 2. An empty
     * string counts as a value of its own, and under a binary collation 'a' and 'A' count as two.
     */
    private final Object countDistinctArtists(Object obj) throws Exception {
        SQLiteStatement countStatement = ((SQLiteConnection) obj).prepare("SELECT COUNT(DISTINCT(artist_name)) FROM GoogleDriveFileEntity");
        try {
            if (countStatement.step()) {
                return Integer.valueOf((int) countStatement.getLong(0));
            }
            return 0;
        } finally {
            countStatement.close();
        }
    }

    /**
     * Counts the GoogleDriveFileEntity rows whose parent_folder_id equals the text 'root', for
     * selector 3. Rows with a NULL parent are not counted, because = with NULL is never true.
     */
    private final Object countRootFiles(Object obj) throws Exception {
        SQLiteStatement countStatement = ((SQLiteConnection) obj).prepare("SELECT COUNT(*) FROM GoogleDriveFileEntity WHERE parent_folder_id = ?");
        try {
            // The value is bound as a parameter instead of being written into the SQL. bindText
            // must run before step for the comparison to use it.
            countStatement.bindText(1, "root");
            if (countStatement.step()) {
                return Integer.valueOf((int) countStatement.getLong(0));
            }
            return 0;
        } finally {
            countStatement.close();
        }
    }

    /**
     * Returns up to 100 rows whose google_drive_file_id begins with 'web-radio-' and whose
     * frequency is at least 5, most frequent first, for selector 4. The full-row mapping below
     * matches the other GoogleDriveFileEntity queries field for field.
     */
    private final Object frequentWebRadioFiles(Object obj) throws Exception {
        SQLiteConnection connection = (SQLiteConnection) obj;
        // maxAudiosToFetch (5) is bound to the first placeholder, the minimum frequency, and
        // limitClause (100) to the LIMIT. For frequencies 9, 5 and 4, only the first two rows
        // qualify, returned in that order.
        long maxAudiosToFetch = 5;
        long limitClause = 100;
        // In LIKE, % matches any run of characters and _ matches any single one. This prefix has
        // no underscore, so 'web-radio-' is matched literally, apart from ASCII case.
        String str = "SELECT * FROM GoogleDriveFileEntity WHERE frequency >= ? AND google_drive_file_id LIKE 'web-radio-%' ORDER BY frequency DESC LIMIT ?";

        // The statement is prepared before the try so the finally block only ever closes a
        // statement that exists. A failing prepare throws before there is anything to close.
        SQLiteStatement cursor = connection.prepare(str);
        try {
            cursor.bindLong(1, maxAudiosToFetch);
            cursor.bindLong(2, limitClause);

            // Index lookup happens once per call. A schema without any one of these columns makes
            // the whole query throw before the loop.
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileSizeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_size");
            int artistNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "artist_name");
            int albumNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "album_name");
            int genreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "genre");
            int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "description");
            int googleDriveFileIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "google_drive_file_id");
            int mimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int resourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "resource_key");
            int targetMimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_mime_type");
            int targetGdfIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_google_drive_file_id");
            int targetResourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_resource_key");
            int modifiedTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "modified_time");
            int durationInSecondsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration2");
            int durationInSecondsOldIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration");
            int parentFolderIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "parent_folder_id");
            int lastSyncTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "last_synced_time");
            int isDownloadingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "is_downloading");
            int frequencyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "frequency");
            int localFileUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "local_file_uri");
            int articleUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "article_uri");
            int progressTimeInMsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "progress_time");
            int bookmarksIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "bookmarks");
            int updateAvailableTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "update_available_time");
            int thumbnailUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int numMediaFilesIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_media");
            int numChildrenIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_children");

            // Declared as an ArrayList and handed back through the Object result of invoke.
            ArrayList<GoogleDriveFileEntity> audioFiles = new ArrayList<>();
            while (cursor.step()) {
                GoogleDriveFileEntity audioFile = new GoogleDriveFileEntity();
                // Each result row becomes its own GoogleDriveFileEntity, starting from the
                // narrowed uid.
                audioFile.uid = (int) cursor.getLong(uidIndex);
                if (cursor.isNull(fileNameIndex)) {
                    audioFile.fileName = null;
                } else {
                    audioFile.fileName = cursor.getText(fileNameIndex);
                }
                audioFile.fileSize = cursor.getLong(fileSizeIndex);
                if (cursor.isNull(artistNameIndex)) {
                    audioFile.artistName = null;
                } else {
                    audioFile.artistName = cursor.getText(artistNameIndex);
                }
                if (cursor.isNull(albumNameIndex)) {
                    audioFile.albumName = null;
                } else {
                    audioFile.albumName = cursor.getText(albumNameIndex);
                }
                if (cursor.isNull(genreIndex)) {
                    audioFile.genre = null;
                } else {
                    audioFile.genre = cursor.getText(genreIndex);
                }
                if (cursor.isNull(descriptionIndex)) {
                    audioFile.description = null;
                } else {
                    audioFile.description = cursor.getText(descriptionIndex);
                }
                if (cursor.isNull(googleDriveFileIdIndex)) {
                    audioFile.googleDriveFileId = null;
                } else {
                    audioFile.googleDriveFileId = cursor.getText(googleDriveFileIdIndex);
                }
                if (cursor.isNull(mimeTypeIndex)) {
                    audioFile.mimeType = null;
                } else {
                    audioFile.mimeType = cursor.getText(mimeTypeIndex);
                }
                if (cursor.isNull(resourceKeyIndex)) {
                    audioFile.resourceKey = null;
                } else {
                    audioFile.resourceKey = cursor.getText(resourceKeyIndex);
                }
                if (cursor.isNull(targetMimeTypeIndex)) {
                    audioFile.targetMimeType = null;
                } else {
                    audioFile.targetMimeType = cursor.getText(targetMimeTypeIndex);
                }
                if (cursor.isNull(targetGdfIdIndex)) {
                    audioFile.targetGdfId = null;
                } else {
                    audioFile.targetGdfId = cursor.getText(targetGdfIdIndex);
                }
                if (cursor.isNull(targetResourceKeyIndex)) {
                    audioFile.targetResourceKey = null;
                } else {
                    audioFile.targetResourceKey = cursor.getText(targetResourceKeyIndex);
                }
                if (cursor.isNull(modifiedTimeIndex)) {
                    audioFile.modifiedTimeRfc3339 = null;
                } else {
                    audioFile.modifiedTimeRfc3339 = cursor.getText(modifiedTimeIndex);
                }
                // As in the other file queries, duration2 feeds durationInSeconds and duration
                // feeds durationInSecondsOld.
                audioFile.durationInSeconds = cursor.getLong(durationInSecondsIndex);
                audioFile.durationInSecondsOld = cursor.getLong(durationInSecondsOldIndex);
                if (cursor.isNull(parentFolderIdIndex)) {
                    audioFile.parentFolderId = null;
                } else {
                    audioFile.parentFolderId = cursor.getText(parentFolderIdIndex);
                }
                audioFile.lastSyncTime = cursor.getLong(lastSyncTimeIndex);
                // Same zero test as the other file queries: only a stored 0, after narrowing to
                // int, maps to false.
                audioFile.isDownloading = ((int) cursor.getLong(isDownloadingIndex)) != 0;
                audioFile.frequency = cursor.getLong(frequencyIndex);

                String localFileUriStr;
                if (cursor.isNull(localFileUriIndex)) {
                    localFileUriStr = null;
                } else {
                    localFileUriStr = cursor.getText(localFileUriIndex);
                }
                // local_file_uri and article_uri both pass through UriConverter.toUri, so those
                // fields hold converted values, while thumbnail_uri below stays text.
                audioFile.localFileUri = UriConverter.toUri(localFileUriStr);

                String articleUriStr;
                if (cursor.isNull(articleUriIndex)) {
                    articleUriStr = null;
                } else {
                    articleUriStr = cursor.getText(articleUriIndex);
                }
                audioFile.articleUri = UriConverter.toUri(articleUriStr);

                audioFile.progressTimeInMs = cursor.getLong(progressTimeInMsIndex);
                if (cursor.isNull(bookmarksIndex)) {
                    audioFile.bookmarks = null;
                } else {
                    audioFile.bookmarks = cursor.getText(bookmarksIndex);
                }
                audioFile.updateAvailableTime = cursor.getLong(updateAvailableTimeIndex);
                if (cursor.isNull(thumbnailUriIndex)) {
                    audioFile.thumbnailUri = null;
                } else {
                    audioFile.thumbnailUri = cursor.getText(thumbnailUriIndex);
                }
                audioFile.numMediaFiles = (int) cursor.getLong(numMediaFilesIndex);
                audioFile.numChildren = (int) cursor.getLong(numChildrenIndex);
                audioFiles.add(audioFile);
            }
            // Rows come back in descending frequency. Rows with equal frequency have no tie-break,
            // so their order is up to SQLite.
            return audioFiles;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns up to 100 audio or video files played at least 5 times, ordered by frequency
     * descending, for selector 14. A file counts as media when its mime_type starts with 'audio/'
     * or 'video/'.
     */
    private final Object frequentMediaFiles(Object obj) throws Exception {
        SQLiteConnection connection = (SQLiteConnection) obj;
        long maxAudiosToFetch = 5;
        long limitClause = 100;
        // The parentheses group the two mime_type tests. Because AND binds tighter than OR,
        // dropping them would apply the frequency threshold only to the video test and return
        // audio files of any frequency. A NULL mime_type fails both LIKE tests and is excluded.
        String str = "SELECT * FROM GoogleDriveFileEntity WHERE (mime_type LIKE 'audio/%' OR mime_type LIKE 'video/%') AND frequency >= ? ORDER BY frequency DESC limit ?";

        SQLiteStatement cursor = connection.prepare(str);
        try {
            // Bound in placeholder order: 5 for the frequency threshold and 100 for the LIMIT.
            cursor.bindLong(1, maxAudiosToFetch);
            cursor.bindLong(2, limitClause);

            // Column positions are fixed before stepping; the per-row code below only reads by
            // these indices.
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileSizeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_size");
            int artistNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "artist_name");
            int albumNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "album_name");
            int genreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "genre");
            int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "description");
            int googleDriveFileIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "google_drive_file_id");
            int mimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int resourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "resource_key");
            int targetMimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_mime_type");
            int targetGdfIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_google_drive_file_id");
            int targetResourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_resource_key");
            int modifiedTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "modified_time");
            int durationInSecondsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration2");
            int durationInSecondsOldIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration");
            int parentFolderIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "parent_folder_id");
            int lastSyncTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "last_synced_time");
            int isDownloadingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "is_downloading");
            int frequencyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "frequency");
            int localFileUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "local_file_uri");
            int articleUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "article_uri");
            int progressTimeInMsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "progress_time");
            int bookmarksIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "bookmarks");
            int updateAvailableTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "update_available_time");
            int thumbnailUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int numMediaFilesIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_media");
            int numChildrenIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_children");

            ArrayList<GoogleDriveFileEntity> audioFiles = new ArrayList<>();
            while (cursor.step()) {
                GoogleDriveFileEntity audioFile = new GoogleDriveFileEntity();
                audioFile.uid = (int) cursor.getLong(uidIndex);
                if (cursor.isNull(fileNameIndex)) {
                    audioFile.fileName = null;
                } else {
                    audioFile.fileName = cursor.getText(fileNameIndex);
                }
                audioFile.fileSize = cursor.getLong(fileSizeIndex);
                if (cursor.isNull(artistNameIndex)) {
                    audioFile.artistName = null;
                } else {
                    audioFile.artistName = cursor.getText(artistNameIndex);
                }
                if (cursor.isNull(albumNameIndex)) {
                    audioFile.albumName = null;
                } else {
                    audioFile.albumName = cursor.getText(albumNameIndex);
                }
                if (cursor.isNull(genreIndex)) {
                    audioFile.genre = null;
                } else {
                    audioFile.genre = cursor.getText(genreIndex);
                }
                if (cursor.isNull(descriptionIndex)) {
                    audioFile.description = null;
                } else {
                    audioFile.description = cursor.getText(descriptionIndex);
                }
                if (cursor.isNull(googleDriveFileIdIndex)) {
                    audioFile.googleDriveFileId = null;
                } else {
                    audioFile.googleDriveFileId = cursor.getText(googleDriveFileIdIndex);
                }
                if (cursor.isNull(mimeTypeIndex)) {
                    audioFile.mimeType = null;
                } else {
                    audioFile.mimeType = cursor.getText(mimeTypeIndex);
                }
                if (cursor.isNull(resourceKeyIndex)) {
                    audioFile.resourceKey = null;
                } else {
                    audioFile.resourceKey = cursor.getText(resourceKeyIndex);
                }
                if (cursor.isNull(targetMimeTypeIndex)) {
                    audioFile.targetMimeType = null;
                } else {
                    audioFile.targetMimeType = cursor.getText(targetMimeTypeIndex);
                }
                if (cursor.isNull(targetGdfIdIndex)) {
                    audioFile.targetGdfId = null;
                } else {
                    audioFile.targetGdfId = cursor.getText(targetGdfIdIndex);
                }
                if (cursor.isNull(targetResourceKeyIndex)) {
                    audioFile.targetResourceKey = null;
                } else {
                    audioFile.targetResourceKey = cursor.getText(targetResourceKeyIndex);
                }
                if (cursor.isNull(modifiedTimeIndex)) {
                    audioFile.modifiedTimeRfc3339 = null;
                } else {
                    audioFile.modifiedTimeRfc3339 = cursor.getText(modifiedTimeIndex);
                }
                audioFile.durationInSeconds = cursor.getLong(durationInSecondsIndex);
                audioFile.durationInSecondsOld = cursor.getLong(durationInSecondsOldIndex);
                if (cursor.isNull(parentFolderIdIndex)) {
                    audioFile.parentFolderId = null;
                } else {
                    audioFile.parentFolderId = cursor.getText(parentFolderIdIndex);
                }
                audioFile.lastSyncTime = cursor.getLong(lastSyncTimeIndex);
                // is_downloading uses the non-zero-is-true rule, so a stored 1 marks the file as
                // downloading.
                audioFile.isDownloading = ((int) cursor.getLong(isDownloadingIndex)) != 0;
                audioFile.frequency = cursor.getLong(frequencyIndex);

                String localFileUriStr;
                if (cursor.isNull(localFileUriIndex)) {
                    localFileUriStr = null;
                } else {
                    localFileUriStr = cursor.getText(localFileUriIndex);
                }
                // The converted local URI is stored on the entity. A NULL column reaches
                // UriConverter.toUri as null.
                audioFile.localFileUri = UriConverter.toUri(localFileUriStr);

                String articleUriStr;
                if (cursor.isNull(articleUriIndex)) {
                    articleUriStr = null;
                } else {
                    articleUriStr = cursor.getText(articleUriIndex);
                }
                audioFile.articleUri = UriConverter.toUri(articleUriStr);

                audioFile.progressTimeInMs = cursor.getLong(progressTimeInMsIndex);
                if (cursor.isNull(bookmarksIndex)) {
                    audioFile.bookmarks = null;
                } else {
                    audioFile.bookmarks = cursor.getText(bookmarksIndex);
                }
                audioFile.updateAvailableTime = cursor.getLong(updateAvailableTimeIndex);
                if (cursor.isNull(thumbnailUriIndex)) {
                    audioFile.thumbnailUri = null;
                } else {
                    audioFile.thumbnailUri = cursor.getText(thumbnailUriIndex);
                }
                audioFile.numMediaFiles = (int) cursor.getLong(numMediaFilesIndex);
                audioFile.numChildren = (int) cursor.getLong(numChildrenIndex);
                audioFiles.add(audioFile);
            }
            // A table with no matching media yields an empty list rather than null.
            return audioFiles;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns up to 100 GoogleDriveFileEntity rows of any kind with a frequency of at least 5,
     * highest first, for selector 13. Rows with equal frequency have no tie-break in the ORDER BY,
     * so SQLite decides their relative order.
     */
    private final Object frequentFiles(Object obj) throws Exception {
        SQLiteConnection connection = (SQLiteConnection) obj;
        long minFrequency = 5;
        long limitClause = 100;
        // No mime_type or id filter is applied here. A NULL frequency fails the >= test, so such
        // rows are skipped.
        String str = "SELECT * FROM GoogleDriveFileEntity WHERE frequency >= ? ORDER BY frequency DESC LIMIT ?";

        SQLiteStatement cursor = connection.prepare(str);
        try {
            // minFrequency fills the threshold placeholder and limitClause the LIMIT. A frequency
            // of exactly 5 qualifies, because the test is >=.
            cursor.bindLong(1, minFrequency);
            cursor.bindLong(2, limitClause);

            // Positions are resolved by name once; a column missing from the table throws here.
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileSizeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_size");
            int artistNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "artist_name");
            int albumNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "album_name");
            int genreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "genre");
            int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "description");
            int googleDriveFileIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "google_drive_file_id");
            int mimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int resourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "resource_key");
            int targetMimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_mime_type");
            int targetGdfIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_google_drive_file_id");
            int targetResourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_resource_key");
            int modifiedTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "modified_time");
            int durationInSecondsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration2");
            int durationInSecondsOldIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration");
            int parentFolderIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "parent_folder_id");
            int lastSyncTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "last_synced_time");
            int isDownloadingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "is_downloading");
            int frequencyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "frequency");
            int localFileUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "local_file_uri");
            int articleUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "article_uri");
            int progressTimeInMsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "progress_time");
            int bookmarksIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "bookmarks");
            int updateAvailableTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "update_available_time");
            int thumbnailUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int numMediaFilesIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_media");
            int numChildrenIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_children");

            ArrayList<GoogleDriveFileEntity> files = new ArrayList<>();
            // Rows arrive already sorted by the query, and the list keeps that order.
            while (cursor.step()) {
                GoogleDriveFileEntity file = new GoogleDriveFileEntity();
                file.uid = (int) cursor.getLong(uidIndex);
                if (cursor.isNull(fileNameIndex)) {
                    file.fileName = null;
                } else {
                    file.fileName = cursor.getText(fileNameIndex);
                }
                file.fileSize = cursor.getLong(fileSizeIndex);
                if (cursor.isNull(artistNameIndex)) {
                    file.artistName = null;
                } else {
                    file.artistName = cursor.getText(artistNameIndex);
                }
                if (cursor.isNull(albumNameIndex)) {
                    file.albumName = null;
                } else {
                    file.albumName = cursor.getText(albumNameIndex);
                }
                if (cursor.isNull(genreIndex)) {
                    file.genre = null;
                } else {
                    file.genre = cursor.getText(genreIndex);
                }
                if (cursor.isNull(descriptionIndex)) {
                    file.description = null;
                } else {
                    file.description = cursor.getText(descriptionIndex);
                }
                if (cursor.isNull(googleDriveFileIdIndex)) {
                    file.googleDriveFileId = null;
                } else {
                    file.googleDriveFileId = cursor.getText(googleDriveFileIdIndex);
                }
                if (cursor.isNull(mimeTypeIndex)) {
                    file.mimeType = null;
                } else {
                    file.mimeType = cursor.getText(mimeTypeIndex);
                }
                if (cursor.isNull(resourceKeyIndex)) {
                    file.resourceKey = null;
                } else {
                    file.resourceKey = cursor.getText(resourceKeyIndex);
                }
                if (cursor.isNull(targetMimeTypeIndex)) {
                    file.targetMimeType = null;
                } else {
                    file.targetMimeType = cursor.getText(targetMimeTypeIndex);
                }
                if (cursor.isNull(targetGdfIdIndex)) {
                    file.targetGdfId = null;
                } else {
                    file.targetGdfId = cursor.getText(targetGdfIdIndex);
                }
                if (cursor.isNull(targetResourceKeyIndex)) {
                    file.targetResourceKey = null;
                } else {
                    file.targetResourceKey = cursor.getText(targetResourceKeyIndex);
                }
                if (cursor.isNull(modifiedTimeIndex)) {
                    file.modifiedTimeRfc3339 = null;
                } else {
                    file.modifiedTimeRfc3339 = cursor.getText(modifiedTimeIndex);
                }
                file.durationInSeconds = cursor.getLong(durationInSecondsIndex);
                file.durationInSecondsOld = cursor.getLong(durationInSecondsOldIndex);
                if (cursor.isNull(parentFolderIdIndex)) {
                    file.parentFolderId = null;
                } else {
                    file.parentFolderId = cursor.getText(parentFolderIdIndex);
                }
                file.lastSyncTime = cursor.getLong(lastSyncTimeIndex);
                file.isDownloading = ((int) cursor.getLong(isDownloadingIndex)) != 0;
                file.frequency = cursor.getLong(frequencyIndex);

                String localFileUriStr;
                if (cursor.isNull(localFileUriIndex)) {
                    localFileUriStr = null;
                } else {
                    localFileUriStr = cursor.getText(localFileUriIndex);
                }
                file.localFileUri = UriConverter.toUri(localFileUriStr);

                String articleUriStr;
                if (cursor.isNull(articleUriIndex)) {
                    articleUriStr = null;
                } else {
                    articleUriStr = cursor.getText(articleUriIndex);
                }
                file.articleUri = UriConverter.toUri(articleUriStr);

                file.progressTimeInMs = cursor.getLong(progressTimeInMsIndex);
                if (cursor.isNull(bookmarksIndex)) {
                    file.bookmarks = null;
                } else {
                    file.bookmarks = cursor.getText(bookmarksIndex);
                }
                file.updateAvailableTime = cursor.getLong(updateAvailableTimeIndex);
                if (cursor.isNull(thumbnailUriIndex)) {
                    file.thumbnailUri = null;
                } else {
                    file.thumbnailUri = cursor.getText(thumbnailUriIndex);
                }
                file.numMediaFiles = (int) cursor.getLong(numMediaFilesIndex);
                file.numChildren = (int) cursor.getLong(numChildrenIndex);
                files.add(file);
            }
            // The result size is between 0 and 100, because the LIMIT is bound to 100.
            return files;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns every GoogleDriveFileEntity row whose id does not start with 'web-', with no LIMIT
     * and no ORDER BY, for selector 15. The whole matching set is loaded into memory, so the
     * result grows with the table.
     */
    private final Object nonWebFiles(Object obj) throws Exception {
        SQLiteConnection connection = (SQLiteConnection) obj;
        // A NULL google_drive_file_id makes NOT LIKE unknown, so such rows are excluded. LIKE
        // ignores ASCII case, so an id such as 'WEB-x' is excluded too.
        String str = "SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id NOT LIKE 'web-%' AND google_drive_file_id NOT LIKE 'web-podcast-%'";

        SQLiteStatement cursor = connection.prepare(str);
        // The query has no placeholders, so nothing is bound before the column lookup.
        try {
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileSizeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_size");
            int artistNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "artist_name");
            int albumNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "album_name");
            int genreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "genre");
            int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "description");
            int googleDriveFileIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "google_drive_file_id");
            int mimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int resourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "resource_key");
            int targetMimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_mime_type");
            int targetGdfIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_google_drive_file_id");
            int targetResourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_resource_key");
            int modifiedTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "modified_time");
            int durationInSecondsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration2");
            int durationInSecondsOldIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration");
            int parentFolderIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "parent_folder_id");
            int lastSyncTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "last_synced_time");
            int isDownloadingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "is_downloading");
            int frequencyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "frequency");
            int localFileUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "local_file_uri");
            int articleUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "article_uri");
            int progressTimeInMsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "progress_time");
            int bookmarksIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "bookmarks");
            int updateAvailableTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "update_available_time");
            int thumbnailUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int numMediaFilesIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_media");
            int numChildrenIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_children");

            ArrayList<GoogleDriveFileEntity> files = new ArrayList<>();
            // The loop reads every qualifying row, so the list size equals the number of non-web
            // rows in the table.
            while (cursor.step()) {
                GoogleDriveFileEntity file = new GoogleDriveFileEntity();
                file.uid = (int) cursor.getLong(uidIndex);
                if (cursor.isNull(fileNameIndex)) {
                    file.fileName = null;
                } else {
                    file.fileName = cursor.getText(fileNameIndex);
                }
                file.fileSize = cursor.getLong(fileSizeIndex);
                if (cursor.isNull(artistNameIndex)) {
                    file.artistName = null;
                } else {
                    file.artistName = cursor.getText(artistNameIndex);
                }
                if (cursor.isNull(albumNameIndex)) {
                    file.albumName = null;
                } else {
                    file.albumName = cursor.getText(albumNameIndex);
                }
                if (cursor.isNull(genreIndex)) {
                    file.genre = null;
                } else {
                    file.genre = cursor.getText(genreIndex);
                }
                if (cursor.isNull(descriptionIndex)) {
                    file.description = null;
                } else {
                    file.description = cursor.getText(descriptionIndex);
                }
                if (cursor.isNull(googleDriveFileIdIndex)) {
                    file.googleDriveFileId = null;
                } else {
                    file.googleDriveFileId = cursor.getText(googleDriveFileIdIndex);
                }
                if (cursor.isNull(mimeTypeIndex)) {
                    file.mimeType = null;
                } else {
                    file.mimeType = cursor.getText(mimeTypeIndex);
                }
                if (cursor.isNull(resourceKeyIndex)) {
                    file.resourceKey = null;
                } else {
                    file.resourceKey = cursor.getText(resourceKeyIndex);
                }
                if (cursor.isNull(targetMimeTypeIndex)) {
                    file.targetMimeType = null;
                } else {
                    file.targetMimeType = cursor.getText(targetMimeTypeIndex);
                }
                if (cursor.isNull(targetGdfIdIndex)) {
                    file.targetGdfId = null;
                } else {
                    file.targetGdfId = cursor.getText(targetGdfIdIndex);
                }
                if (cursor.isNull(targetResourceKeyIndex)) {
                    file.targetResourceKey = null;
                } else {
                    file.targetResourceKey = cursor.getText(targetResourceKeyIndex);
                }
                if (cursor.isNull(modifiedTimeIndex)) {
                    file.modifiedTimeRfc3339 = null;
                } else {
                    file.modifiedTimeRfc3339 = cursor.getText(modifiedTimeIndex);
                }
                file.durationInSeconds = cursor.getLong(durationInSecondsIndex);
                file.durationInSecondsOld = cursor.getLong(durationInSecondsOldIndex);
                if (cursor.isNull(parentFolderIdIndex)) {
                    file.parentFolderId = null;
                } else {
                    file.parentFolderId = cursor.getText(parentFolderIdIndex);
                }
                file.lastSyncTime = cursor.getLong(lastSyncTimeIndex);
                file.isDownloading = ((int) cursor.getLong(isDownloadingIndex)) != 0;
                file.frequency = cursor.getLong(frequencyIndex);

                String localFileUriStr;
                if (cursor.isNull(localFileUriIndex)) {
                    localFileUriStr = null;
                } else {
                    localFileUriStr = cursor.getText(localFileUriIndex);
                }
                file.localFileUri = UriConverter.toUri(localFileUriStr);

                String articleUriStr;
                if (cursor.isNull(articleUriIndex)) {
                    articleUriStr = null;
                } else {
                    articleUriStr = cursor.getText(articleUriIndex);
                }
                file.articleUri = UriConverter.toUri(articleUriStr);

                file.progressTimeInMs = cursor.getLong(progressTimeInMsIndex);
                if (cursor.isNull(bookmarksIndex)) {
                    file.bookmarks = null;
                } else {
                    file.bookmarks = cursor.getText(bookmarksIndex);
                }
                file.updateAvailableTime = cursor.getLong(updateAvailableTimeIndex);
                if (cursor.isNull(thumbnailUriIndex)) {
                    file.thumbnailUri = null;
                } else {
                    file.thumbnailUri = cursor.getText(thumbnailUriIndex);
                }
                file.numMediaFiles = (int) cursor.getLong(numMediaFilesIndex);
                file.numChildren = (int) cursor.getLong(numChildrenIndex);
                files.add(file);
            }
            // Row order is whatever SQLite produces, since the query has no ORDER BY.
            return files;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns up to 1000 GoogleDriveFileEntity rows with a 'web-' prefix that no playlist link and
     * no podcast link refers to, for selector 16. The subquery gathers google_drive_file_id from
     * both link tables.
     */
    private final Object orphanWebFiles(Object obj) throws Exception {
        SQLiteConnection connection = (SQLiteConnection) obj;
        long limitClause = 1000;
        // UNION removes duplicates, so an id linked from both tables appears once in the subquery.
        // If the union contains a NULL, NOT IN is never true and no rows are returned.
        String str = "SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id LIKE 'web-%' AND google_drive_file_id NOT IN (SELECT google_drive_file_id FROM PlaylistToGoogleDriveFileEntity  UNION SELECT google_drive_file_id FROM PodcastToGoogleDriveFileEntity ) LIMIT ?";

        SQLiteStatement cursor = connection.prepare(str);
        try {
            // The only placeholder is the LIMIT, bound to 1000 before stepping.
            cursor.bindLong(1, limitClause);

            // Positions come from the outer SELECT *, which reads only GoogleDriveFileEntity
            // columns.
            int uidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int fileNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileSizeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "file_size");
            int artistNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "artist_name");
            int albumNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "album_name");
            int genreIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "genre");
            int descriptionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "description");
            int googleDriveFileIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "google_drive_file_id");
            int mimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int resourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "resource_key");
            int targetMimeTypeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_mime_type");
            int targetGdfIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_google_drive_file_id");
            int targetResourceKeyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "target_resource_key");
            int modifiedTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "modified_time");
            int durationInSecondsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration2");
            int durationInSecondsOldIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "duration");
            int parentFolderIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "parent_folder_id");
            int lastSyncTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "last_synced_time");
            int isDownloadingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "is_downloading");
            int frequencyIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "frequency");
            int localFileUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "local_file_uri");
            int articleUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "article_uri");
            int progressTimeInMsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "progress_time");
            int bookmarksIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "bookmarks");
            int updateAvailableTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "update_available_time");
            int thumbnailUriIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int numMediaFilesIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_media");
            int numChildrenIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "num_children");

            ArrayList<GoogleDriveFileEntity> files = new ArrayList<>();
            while (cursor.step()) {
                GoogleDriveFileEntity file = new GoogleDriveFileEntity();
                file.uid = (int) cursor.getLong(uidIndex);
                if (cursor.isNull(fileNameIndex)) {
                    file.fileName = null;
                } else {
                    file.fileName = cursor.getText(fileNameIndex);
                }
                file.fileSize = cursor.getLong(fileSizeIndex);
                if (cursor.isNull(artistNameIndex)) {
                    file.artistName = null;
                } else {
                    file.artistName = cursor.getText(artistNameIndex);
                }
                if (cursor.isNull(albumNameIndex)) {
                    file.albumName = null;
                } else {
                    file.albumName = cursor.getText(albumNameIndex);
                }
                if (cursor.isNull(genreIndex)) {
                    file.genre = null;
                } else {
                    file.genre = cursor.getText(genreIndex);
                }
                if (cursor.isNull(descriptionIndex)) {
                    file.description = null;
                } else {
                    file.description = cursor.getText(descriptionIndex);
                }
                if (cursor.isNull(googleDriveFileIdIndex)) {
                    file.googleDriveFileId = null;
                } else {
                    file.googleDriveFileId = cursor.getText(googleDriveFileIdIndex);
                }
                if (cursor.isNull(mimeTypeIndex)) {
                    file.mimeType = null;
                } else {
                    file.mimeType = cursor.getText(mimeTypeIndex);
                }
                if (cursor.isNull(resourceKeyIndex)) {
                    file.resourceKey = null;
                } else {
                    file.resourceKey = cursor.getText(resourceKeyIndex);
                }
                if (cursor.isNull(targetMimeTypeIndex)) {
                    file.targetMimeType = null;
                } else {
                    file.targetMimeType = cursor.getText(targetMimeTypeIndex);
                }
                if (cursor.isNull(targetGdfIdIndex)) {
                    file.targetGdfId = null;
                } else {
                    file.targetGdfId = cursor.getText(targetGdfIdIndex);
                }
                if (cursor.isNull(targetResourceKeyIndex)) {
                    file.targetResourceKey = null;
                } else {
                    file.targetResourceKey = cursor.getText(targetResourceKeyIndex);
                }
                if (cursor.isNull(modifiedTimeIndex)) {
                    file.modifiedTimeRfc3339 = null;
                } else {
                    file.modifiedTimeRfc3339 = cursor.getText(modifiedTimeIndex);
                }
                file.durationInSeconds = cursor.getLong(durationInSecondsIndex);
                file.durationInSecondsOld = cursor.getLong(durationInSecondsOldIndex);
                if (cursor.isNull(parentFolderIdIndex)) {
                    file.parentFolderId = null;
                } else {
                    file.parentFolderId = cursor.getText(parentFolderIdIndex);
                }
                file.lastSyncTime = cursor.getLong(lastSyncTimeIndex);
                file.isDownloading = ((int) cursor.getLong(isDownloadingIndex)) != 0;
                file.frequency = cursor.getLong(frequencyIndex);

                String localFileUriStr;
                if (cursor.isNull(localFileUriIndex)) {
                    localFileUriStr = null;
                } else {
                    localFileUriStr = cursor.getText(localFileUriIndex);
                }
                file.localFileUri = UriConverter.toUri(localFileUriStr);

                String articleUriStr;
                if (cursor.isNull(articleUriIndex)) {
                    articleUriStr = null;
                } else {
                    articleUriStr = cursor.getText(articleUriIndex);
                }
                file.articleUri = UriConverter.toUri(articleUriStr);

                file.progressTimeInMs = cursor.getLong(progressTimeInMsIndex);
                if (cursor.isNull(bookmarksIndex)) {
                    file.bookmarks = null;
                } else {
                    file.bookmarks = cursor.getText(bookmarksIndex);
                }
                file.updateAvailableTime = cursor.getLong(updateAvailableTimeIndex);
                if (cursor.isNull(thumbnailUriIndex)) {
                    file.thumbnailUri = null;
                } else {
                    file.thumbnailUri = cursor.getText(thumbnailUriIndex);
                }
                file.numMediaFiles = (int) cursor.getLong(numMediaFilesIndex);
                file.numChildren = (int) cursor.getLong(numChildrenIndex);
                files.add(file);
            }
            // Fewer than 1000 elements means every unlinked web row was returned. Exactly 1000
            // means more may remain.
            return files;
        } finally {
            cursor.close();
        }
    }

    /**
     * Groups PlaylistToGoogleDriveFileEntity by playlist_id and returns one TitledCount per group
     * with its link count, for selector 19. Selector 18 runs the same query inline in invoke.
     * Links whose playlist_id is NULL form a single group whose name is null.
     */
    private final Object playlistEntryCounts(Object obj) throws Exception {
        SQLiteStatement countsStatement = ((SQLiteConnection) obj).prepare("SELECT playlist_id, COUNT(*) as count FROM PlaylistToGoogleDriveFileEntity GROUP BY playlist_id");
        try {
            // The result columns are read by fixed position rather than looked up by name. This
            // relies on the SELECT list order, with playlist_id first and count second; reordering
            // the SELECT would swap them.
            int nameIdx = 0;
            int countIdx = 1;
            // One TitledCount is added per group, so an empty link table gives an empty list.
            List<TitledCount> results = new ArrayList<>();
            while (countsStatement.step()) {
                TitledCount tc = new TitledCount();
                if (countsStatement.isNull(nameIdx)) {
                    tc.name = null;
                } else {
                    tc.name = countsStatement.getText(nameIdx);
                }
                // COUNT(*) counts every link in the group, so two rows for playlist 'a' give a
                // TitledCount with name 'a' and count 2.
                tc.count = (int) countsStatement.getLong(countIdx);
                results.add(tc);
            }
            return results;
        } finally {
            countsStatement.close();
        }
    }

    /**
     * Loads all PlaylistEntity rows ordered by playlist_name ascending into PlaylistEntity
     * objects, for selector 20. Selector 21 runs playlistsSortedByName, which has the same query
     * and mapping.
     */
    private final Object playlistsByName(Object obj) throws Exception {
        // SQLite puts NULL names first in ascending order. Under a binary collation, uppercase
        // sorts before lowercase, so 'Zed' comes before 'abc'.
        SQLiteStatement cursor = ((SQLiteConnection) obj).prepare("SELECT * FROM PlaylistEntity order by playlist_name ASC");
        try {
            int uidIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int playlistIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "playlist_id");
            int playlistNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "playlist_name");
            List<PlaylistEntity> results = new ArrayList<>();
            while (cursor.step()) {
                PlaylistEntity playlist = new PlaylistEntity();
                // uid is narrowed to int; playlist_id and playlist_name are copied as nullable
                // text.
                playlist.uid = (int) cursor.getLong(uidIdx);
                if (cursor.isNull(playlistIdIdx)) {
                    playlist.playlistId = null;
                } else {
                    playlist.playlistId = cursor.getText(playlistIdIdx);
                }
                if (cursor.isNull(playlistNameIdx)) {
                    playlist.playlistName = null;
                } else {
                    playlist.playlistName = cursor.getText(playlistNameIdx);
                }
                // Rows are appended in ORDER BY sequence, so the list keeps the name order.
                results.add(playlist);
            }
            return results;
        } finally {
            cursor.close();
        }
    }

    /**
     * Same query and mapping as playlistsByName, reached through selector 21. Each call prepares
     * and closes its own statement.
     */
    private final Object playlistsSortedByName(Object obj) throws Exception {
        SQLiteStatement cursor = ((SQLiteConnection) obj).prepare("SELECT * FROM PlaylistEntity order by playlist_name ASC");
        try {
            int uidIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "uid");
            int playlistIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "playlist_id");
            int playlistNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "playlist_name");
            List<PlaylistEntity> results = new ArrayList<>();
            while (cursor.step()) {
                PlaylistEntity playlist = new PlaylistEntity();
                playlist.uid = (int) cursor.getLong(uidIdx);
                if (cursor.isNull(playlistIdIdx)) {
                    playlist.playlistId = null;
                } else {
                    playlist.playlistId = cursor.getText(playlistIdIdx);
                }
                if (cursor.isNull(playlistNameIdx)) {
                    playlist.playlistName = null;
                } else {
                    playlist.playlistName = cursor.getText(playlistNameIdx);
                }
                results.add(playlist);
            }
            return results;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the distinct work_spec_id values from SystemIdInfo as a List of String, for selector
     * 26. Because of DISTINCT, a work spec with several rows there is listed once.
     */
    private final Object scheduledWorkSpecIds(Object obj) throws Exception {
        SQLiteConnection connection = (SQLiteConnection) obj;
        SQLiteStatement cursor = connection.prepare("SELECT DISTINCT work_spec_id FROM SystemIdInfo");
        try {
            List<String> workSpecIds = new ArrayList<>();
            while (cursor.step()) {
                // The only result column is read at position 0 with no isNull check, so each
                // element is whatever getText returns for that row.
                workSpecIds.add(cursor.getText(0));
            }
            return workSpecIds;
        } finally {
            cursor.close();
        }
    }

    /**
     * Loads the workspec rows whose state column is 0 and whose schedule_requested_at is not -1,
     * rebuilding each one as a WorkSpec with its Constraints, for selector 28. The default branch
     * of invoke repeats this mapping for rows whose state is 1.
     */
    private final Object enqueuedScheduledWorkSpecs(Object obj) throws Exception {
        SQLiteConnection connection = (SQLiteConnection) obj;
        // <> -1 keeps rows with any other value, including 0. A NULL schedule_requested_at makes
        // the comparison unknown and drops the row.
        SQLiteStatement cursor = connection.prepare("SELECT * FROM workspec WHERE state=0 AND schedule_requested_at<>-1");
        try {
            // Every WorkSpec column is located by name before the loop. A missing column throws
            // from getColumnIndexOrThrow before any row is read.
            int idIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "id");
            int stateIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "state");
            int workerClassNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "worker_class_name");
            int inputMergerClassNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "input_merger_class_name");
            int inputIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "input");
            int outputIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "output");
            int initialDelayIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "initial_delay");
            int intervalDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "interval_duration");
            int flexDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "flex_duration");
            int runAttemptCountIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "run_attempt_count");
            int backoffPolicyIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "backoff_policy");
            int backoffDelayDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "backoff_delay_duration");
            int lastEnqueueTimeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "last_enqueue_time");
            int minimumRetentionDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "minimum_retention_duration");
            int scheduleRequestedAtIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "schedule_requested_at");
            int runInForegroundIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "run_in_foreground");
            int outOfQuotaPolicyIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "out_of_quota_policy");
            int periodCountIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "period_count");
            int generationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "generation");
            int nextScheduleTimeOverrideIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override");
            int nextScheduleTimeOverrideGenerationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "next_schedule_time_override_generation");
            int stopReasonIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "stop_reason");
            int traceTagIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "trace_tag");
            int backoffOnSystemInterruptionsIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "backoff_on_system_interruptions");
            int requiredNetworkTypeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "required_network_type");
            int requiredNetworkRequestIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "required_network_request");
            int requiresChargingIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "requires_charging");
            int requiresDeviceIdleIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "requires_device_idle");
            int requiresBatteryNotLowIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "requires_battery_not_low");
            int requiresStorageNotLowIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "requires_storage_not_low");
            int triggerContentUpdateDelayIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "trigger_content_update_delay");
            int triggerMaxContentDelayIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "trigger_max_content_delay");
            int contentUriTriggersIdx = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "content_uri_triggers");
            // Built in the query's row order. There is no ORDER BY, so SQLite decides that order.
            ArrayList<WorkSpec> workSpecs = new ArrayList<>();
            while (cursor.step()) {
                // id, worker_class_name and input_merger_class_name are read with getText and no
                // isNull check, unlike trace_tag below.
                String id = cursor.getText(idIdx);
                // WorkTypeConverters turns the stored integer back into a WorkInfo.State. The same
                // converter class decodes backoff policy, out-of-quota policy and network type
                // below.
                WorkInfo.State state = WorkTypeConverters.intToState((int) cursor.getLong(stateIdx));
                String workerClassName = cursor.getText(workerClassNameIdx);
                String inputMergerClassName = cursor.getText(inputMergerClassNameIdx);
                // The input blob is read into a local and then deserialized on the next lines.
                byte[] inputBlob = cursor.getBlob(inputIdx);
                Data emptyData = Data.EMPTY;
                // The input and output blobs are deserialized into Data objects with
                // Data.fromByteArray.
                Data input = Data.fromByteArray(inputBlob);
                Data output = Data.fromByteArray(cursor.getBlob(outputIdx));
                long initialDelay = cursor.getLong(initialDelayIdx);
                long intervalDuration = cursor.getLong(intervalDurationIdx);
                long flexDuration = cursor.getLong(flexDurationIdx);
                int runAttemptCount = (int) cursor.getLong(runAttemptCountIdx);
                // The stored integer is converted to a BackoffPolicy, and backoff_delay_duration
                // is kept as a raw long.
                BackoffPolicy backoffPolicy = WorkTypeConverters.intToBackoffPolicy((int) cursor.getLong(backoffPolicyIdx));
                long backoffDelayDuration = cursor.getLong(backoffDelayDurationIdx);
                long lastEnqueueTime = cursor.getLong(lastEnqueueTimeIdx);
                long minimumRetentionDuration = cursor.getLong(minimumRetentionDurationIdx);
                long scheduleRequestedAt = cursor.getLong(scheduleRequestedAtIdx);
                // run_in_foreground is stored as an integer: zero is false and any other value is
                // true.
                boolean runInForeground = ((int) cursor.getLong(runInForegroundIdx)) != 0;
                OutOfQuotaPolicy outOfQuotaPolicy = WorkTypeConverters.intToOutOfQuotaPolicy((int) cursor.getLong(outOfQuotaPolicyIdx));
                // period_count, generation, the override generation and stop_reason are narrowed
                // from long to int.
                int periodCount = (int) cursor.getLong(periodCountIdx);
                int generation = (int) cursor.getLong(generationIdx);
                long nextScheduleTimeOverride = cursor.getLong(nextScheduleTimeOverrideIdx);
                int nextScheduleTimeOverrideGeneration = (int) cursor.getLong(nextScheduleTimeOverrideGenerationIdx);
                int stopReason = (int) cursor.getLong(stopReasonIdx);
                // trace_tag may be NULL and is then kept as a Java null.
                String traceTag = cursor.isNull(traceTagIdx) ? null : cursor.getText(traceTagIdx);
                // backoff_on_system_interruptions has three states: a NULL column gives a null
                // Boolean, 0 gives false, and any other value, for example 1, gives true. The NULL
                // check must come before getLong; otherwise NULL could not be told apart from a
                // stored number.
                Integer backoffOnSystemInterruptionsValue = cursor.isNull(backoffOnSystemInterruptionsIdx) ? null : Integer.valueOf((int) cursor.getLong(backoffOnSystemInterruptionsIdx));
                Boolean backoffOnSystemInterruptions = backoffOnSystemInterruptionsValue != null ? Boolean.valueOf(backoffOnSystemInterruptionsValue.intValue() != 0) : null;
                NetworkType requiredNetworkType = WorkTypeConverters.intToNetworkType((int) cursor.getLong(requiredNetworkTypeIdx));
                // The required_network_request blob is decoded by WorkTypeConverters into a
                // NetworkRequestCompat.
                NetworkRequestCompat requiredNetworkRequest = WorkTypeConverters.toNetworkRequest$work_runtime_release(cursor.getBlob(requiredNetworkRequestIdx));
                boolean requiresCharging = ((int) cursor.getLong(requiresChargingIdx)) != 0;
                boolean requiresDeviceIdle = ((int) cursor.getLong(requiresDeviceIdleIdx)) != 0;
                boolean requiresBatteryNotLow = ((int) cursor.getLong(requiresBatteryNotLowIdx)) != 0;
                boolean requiresStorageNotLow = ((int) cursor.getLong(requiresStorageNotLowIdx)) != 0;
                long triggerContentUpdateDelay = cursor.getLong(triggerContentUpdateDelayIdx);
                long triggerMaxContentDelay = cursor.getLong(triggerMaxContentDelayIdx);
                byte[] contentUriTriggersBlob = cursor.getBlob(contentUriTriggersIdx);
                // content_uri_triggers is a blob decoded into a Set of triggers. The raw Set type
                // carries no element type at compile time.
                java.util.Set contentUriTriggers = WorkTypeConverters.byteArrayToSetOfTriggers(contentUriTriggersBlob);
                // The constraint columns are gathered into one Constraints object before the
                // WorkSpec is built. The network request goes first and the trigger set last in
                // the constructor call.
                Constraints constraints = new Constraints(requiredNetworkRequest, requiredNetworkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                // Arguments are positional, so their order must match the WorkSpec constructor.
                // Two adjacent long or int values swapped here would still compile but land in the
                // wrong fields.
                WorkSpec workSpec = new WorkSpec(
                        id, state, workerClassName, inputMergerClassName, input, output,
                        initialDelay, intervalDuration, flexDuration, constraints,
                        runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime,
                        minimumRetentionDuration, scheduleRequestedAt, runInForeground,
                        outOfQuotaPolicy, periodCount, generation,
                        nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration,
                        stopReason, traceTag, backoffOnSystemInterruptions
                );
                workSpecs.add(workSpec);
            }
            // An empty workspec match yields an empty list.
            return workSpecs;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs the query chosen by queryKind against obj and returns the result as an Object: a
     * Boolean, an Integer count, a Set, a List of records, or Unit for the delete branch. obj must
     * be an SQLiteStatement for selectors 0 and 1 and an SQLiteConnection otherwise. Any
     * Throwable, checked or not, leaves unwrapped through the catch at the end.
     */
    @Override
    public final Object invoke(Object obj) {
        try {
            // Each branch either returns directly or delegates to a helper. None falls through to
            // the next case, because every path in each branch ends in a return or a throw.
            switch (this.queryKind) {
                case 0:
                    // Selector 0 steps a statement that the caller prepared and bound, and reports
                    // whether a row is available. It does not close the statement, so the caller
                    // keeps ownership and can read the current row afterwards.
                    SQLiteStatement stepStatement = (SQLiteStatement) obj;
                    // Dereferences the argument, so a null statement fails here with a
                    // NullPointerException before any work is done.
                    stepStatement.getClass();
                    return Boolean.valueOf(stepStatement.step());
                case 1:
                    SQLiteStatement idStatement = (SQLiteStatement) obj;
                    idStatement.getClass();
                    // Selector 1 reads column 0 of every row into a Kotlin SetBuilder, and
                    // duplicate ids collapse: rows 3, 3 and 7 give the set {3, 7}. This statement
                    // is also left open for the caller.
                    SetBuilder ids = new SetBuilder();
                    while (idStatement.step()) {
                        ids.add(Integer.valueOf((int) idStatement.getLong(0)));
                    }
                    // SetsKt.build finishes the builder and returns it as a Set.
                    return SetsKt.build(ids);
                case 2:
                    // Selector 2 counts files with a frequency of at least 5. The first
                    // placeholder takes limitClause (5) as the threshold and the second takes 100
                    // for the LIMIT. COUNT(*) produces a single row, which is read from column 0.
                    SQLiteStatement frequentCountStatement = ((SQLiteConnection) obj).prepare("SELECT COUNT(*) FROM GoogleDriveFileEntity WHERE frequency >= ? ORDER BY frequency DESC LIMIT ?");
                    try {
                        long limitClause = 5;
                        frequentCountStatement.bindLong(1, limitClause);
                        frequentCountStatement.bindLong(2, 100);
                        if (frequentCountStatement.step()) {
                            return Integer.valueOf((int) frequentCountStatement.getLong(0));
                        }
                        return 0;
                    } finally {
                        frequentCountStatement.close();
                    }
                case 3:
                    // Selectors 3 and 4 delegate to countRootFiles and frequentWebRadioFiles,
                    // which cast obj themselves.
                    return countRootFiles(obj);
                case 4:
                    return frequentWebRadioFiles(obj);
                case 5:
                    // Selector 5 counts distinct non-NULL album names: albums 'X', 'X', NULL and
                    // 'Y' give 2. The empty string counts as a distinct value.
                    SQLiteStatement albumCountStatement = ((SQLiteConnection) obj).prepare("SELECT COUNT(DISTINCT(album_name)) FROM GoogleDriveFileEntity");
                    try {
                        if (albumCountStatement.step()) {
                            return Integer.valueOf((int) albumCountStatement.getLong(0));
                        }
                        return 0;
                    } finally {
                        albumCountStatement.close();
                    }
                case 6:
                    // Selector 6 counts distinct artist names through countDistinctArtists.
                    return countDistinctArtists(obj);
                case 7:
                    // Selector 7 returns one LabelCount per album_name value with its row count.
                    // NULL album names form one group whose label stays null, and an empty name
                    // forms a separate group.
                    SQLiteStatement albumCountsStatement = ((SQLiteConnection) obj).prepare("SELECT album_name AS name, COUNT(*) AS count FROM GoogleDriveFileEntity GROUP BY album_name");
                    try {
                        // name and count are the first and second SELECT columns, so positions 0
                        // and 1 are fixed by the query text.
                        int nameIdx = 0;
                        int countIdx = 1;
                        List<LabelCount> results = new ArrayList<>();
                        while (albumCountsStatement.step()) {
                            LabelCount lc = new LabelCount();
                            if (albumCountsStatement.isNull(nameIdx)) {
                                lc.name = null;
                            } else {
                                lc.name = albumCountsStatement.getText(nameIdx);
                            }
                            // COUNT(*) counts the rows in each album group, so three files with
                            // album 'X' give count 3.
                            lc.count = (int) albumCountsStatement.getLong(countIdx);
                            results.add(lc);
                        }
                        return results;
                    } finally {
                        albumCountsStatement.close();
                    }
                case 8:
                    // Selector 8 is the per-artist counterpart of selector 7. It groups by
                    // artist_name and keeps NULL and empty names as their own groups.
                    SQLiteStatement artistCountsStatement = ((SQLiteConnection) obj).prepare("SELECT artist_name AS name, COUNT(*) AS count FROM GoogleDriveFileEntity GROUP BY artist_name");
                    try {
                        int nameIdx = 0;
                        int countIdx = 1;
                        List<LabelCount> results = new ArrayList<>();
                        while (artistCountsStatement.step()) {
                            LabelCount lc = new LabelCount();
                            if (artistCountsStatement.isNull(nameIdx)) {
                                lc.name = null;
                            } else {
                                lc.name = artistCountsStatement.getText(nameIdx);
                            }
                            lc.count = (int) artistCountsStatement.getLong(countIdx);
                            results.add(lc);
                        }
                        return results;
                    } finally {
                        artistCountsStatement.close();
                    }
                case 9:
                    // Selector 9 groups artist_name like selector 8 but first removes NULL and
                    // empty names, so files with no artist do not appear in any group.
                    SQLiteStatement namedArtistCountsStatement = ((SQLiteConnection) obj).prepare("SELECT artist_name AS name, COUNT(*) AS count FROM GoogleDriveFileEntity WHERE artist_name IS NOT NULL AND artist_name != '' GROUP BY artist_name");
                    try {
                        int nameIdx = 0;
                        int countIdx = 1;
                        List<LabelCount> results = new ArrayList<>();
                        while (namedArtistCountsStatement.step()) {
                            LabelCount lc = new LabelCount();
                            if (namedArtistCountsStatement.isNull(nameIdx)) {
                                lc.name = null;
                            } else {
                                lc.name = namedArtistCountsStatement.getText(nameIdx);
                            }
                            lc.count = (int) namedArtistCountsStatement.getLong(countIdx);
                            results.add(lc);
                        }
                        return results;
                    } finally {
                        namedArtistCountsStatement.close();
                    }
                case 10:
                    // Selector 10 applies the same NULL and empty-name filter to album_name: 'X'
                    // twice and '' once give a single LabelCount with name 'X' and count 2.
                    SQLiteStatement namedAlbumCountsStatement = ((SQLiteConnection) obj).prepare("SELECT album_name AS name, COUNT(*) AS count FROM GoogleDriveFileEntity WHERE album_name IS NOT NULL AND album_name != '' GROUP BY album_name");
                    try {
                        int nameIdx = 0;
                        int countIdx = 1;
                        List<LabelCount> results = new ArrayList<>();
                        while (namedAlbumCountsStatement.step()) {
                            LabelCount lc = new LabelCount();
                            if (namedAlbumCountsStatement.isNull(nameIdx)) {
                                lc.name = null;
                            } else {
                                lc.name = namedAlbumCountsStatement.getText(nameIdx);
                            }
                            lc.count = (int) namedAlbumCountsStatement.getLong(countIdx);
                            results.add(lc);
                        }
                        return results;
                    } finally {
                        namedAlbumCountsStatement.close();
                    }
                case 11:
                    // Selectors 11 to 17 delegate to the row-mapping and counting helpers above.
                    // Each helper casts obj to SQLiteConnection itself.
                    return frequentFilesWithoutWhatsApp(obj);
                case 12:
                    return orphanPlaylistEntries(obj);
                case 13:
                    return frequentFiles(obj);
                case 14:
                    return frequentMediaFiles(obj);
                case 15:
                    return nonWebFiles(obj);
                case 16:
                    return orphanWebFiles(obj);
                case 17:
                    return countUserPlaylists(obj);
                case 18:
                    // Selector 18 runs the same GROUP BY playlist_id query as playlistEntryCounts,
                    // which selector 19 calls, and maps each group to a TitledCount.
                    SQLiteStatement playlistCountsStatement = ((SQLiteConnection) obj).prepare("SELECT playlist_id, COUNT(*) as count FROM PlaylistToGoogleDriveFileEntity GROUP BY playlist_id");
                    try {
                        int nameIdx = 0;
                        int countIdx = 1;
                        List<TitledCount> results = new ArrayList<>();
                        while (playlistCountsStatement.step()) {
                            TitledCount tc = new TitledCount();
                            if (playlistCountsStatement.isNull(nameIdx)) {
                                tc.name = null;
                            } else {
                                tc.name = playlistCountsStatement.getText(nameIdx);
                            }
                            tc.count = (int) playlistCountsStatement.getLong(countIdx);
                            results.add(tc);
                        }
                        return results;
                    } finally {
                        playlistCountsStatement.close();
                    }
                case 19:
                    return playlistEntryCounts(obj);
                case 20:
                    // Selectors 20 and 21 both load all playlists ordered by name, through the two
                    // helper methods.
                    return playlistsByName(obj);
                case 21:
                    return playlistsSortedByName(obj);
                case 22:
                    // Selector 22 returns the number of PodcastEntity rows as an Integer, with 0
                    // as the fallback if step yields no row.
                    SQLiteStatement podcastCountStatement = ((SQLiteConnection) obj).prepare("SELECT COUNT(*) FROM PodcastEntity");
                    try {
                        if (podcastCountStatement.step()) {
                            return Integer.valueOf((int) podcastCountStatement.getLong(0));
                        }
                        return 0;
                    } finally {
                        podcastCountStatement.close();
                    }
                case 23:
                    // Selector 23 loads every PodcastEntity row ordered by name and maps it into
                    // DriveFileRecord objects. Selector 24 repeats the same query and mapping.
                    SQLiteStatement podcastsStatement = ((SQLiteConnection) obj).prepare("SELECT * FROM PodcastEntity order by name ASC");
                    try {
                        int uidIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "uid");
                        int podcastIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "podcast_id");
                        int nameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "name");
                        int descriptionIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "description");
                        int websiteUrlIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "website_url");
                        int rssUrlIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "rss_url");
                        int imageUrlIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "image_url");
                        int lastUpdateCheckedIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "last_update_checked");
                        int lastModifiedIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "last_modified");
                        int etagIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "etag");
                        int contentLengthIdx = SQLiteStatementUtil.getColumnIndexOrThrow(podcastsStatement, "content_length");
                        List<DriveFileRecord> results = new ArrayList<>();
                        while (podcastsStatement.step()) {
                            // This mapping copies podcast columns into DriveFileRecord fields:
                            // podcast_id into title, name into fileId, description into parentId,
                            // website_url into mimeType, rss_url into displayName, image_url into
                            // checksum, last_modified into path and etag into thumbnailUrl. Code
                            // that reads these records must follow this mapping.
                            DriveFileRecord entity = new DriveFileRecord();
                            entity.uid = (int) podcastsStatement.getLong(uidIdx);
                            if (podcastsStatement.isNull(podcastIdIdx)) {
                                entity.title = null;
                            } else {
                                // When podcast_id is present, its text ends up in title; a NULL id
                                // leaves title null.
                                entity.title = podcastsStatement.getText(podcastIdIdx);
                            }
                            if (podcastsStatement.isNull(nameIdx)) {
                                entity.fileId = null;
                            } else {
                                entity.fileId = podcastsStatement.getText(nameIdx);
                            }
                            if (podcastsStatement.isNull(descriptionIdx)) {
                                entity.parentId = null;
                            } else {
                                entity.parentId = podcastsStatement.getText(descriptionIdx);
                            }
                            if (podcastsStatement.isNull(websiteUrlIdx)) {
                                entity.mimeType = null;
                            } else {
                                entity.mimeType = podcastsStatement.getText(websiteUrlIdx);
                            }
                            if (podcastsStatement.isNull(rssUrlIdx)) {
                                entity.displayName = null;
                            } else {
                                entity.displayName = podcastsStatement.getText(rssUrlIdx);
                            }
                            if (podcastsStatement.isNull(imageUrlIdx)) {
                                entity.checksum = null;
                            } else {
                                entity.checksum = podcastsStatement.getText(imageUrlIdx);
                            }
                            // last_update_checked is copied as a long into timestamp, without a
                            // null check.
                            entity.timestamp = podcastsStatement.getLong(lastUpdateCheckedIdx);
                            if (podcastsStatement.isNull(lastModifiedIdx)) {
                                entity.path = null;
                            } else {
                                entity.path = podcastsStatement.getText(lastModifiedIdx);
                            }
                            if (podcastsStatement.isNull(etagIdx)) {
                                entity.thumbnailUrl = null;
                            } else {
                                entity.thumbnailUrl = podcastsStatement.getText(etagIdx);
                            }
                            // content_length is narrowed to int for sizeValue. A length above
                            // Integer.MAX_VALUE wraps; for example, 3000000000 becomes
                            // -1294967296.
                            entity.sizeValue = (int) podcastsStatement.getLong(contentLengthIdx);
                            results.add(entity);
                        }
                        return results;
                    } finally {
                        podcastsStatement.close();
                    }
                case 24:
                    // Selector 24 uses the same PodcastEntity query and field mapping as selector
                    // 23, read through its own statement.
                    SQLiteStatement sortedPodcastsStatement = ((SQLiteConnection) obj).prepare("SELECT * FROM PodcastEntity order by name ASC");
                    try {
                        int uidIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "uid");
                        int podcastIdIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "podcast_id");
                        int nameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "name");
                        int descriptionIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "description");
                        int websiteUrlIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "website_url");
                        int rssUrlIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "rss_url");
                        int imageUrlIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "image_url");
                        int lastUpdateCheckedIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "last_update_checked");
                        int lastModifiedIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "last_modified");
                        int etagIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "etag");
                        int contentLengthIdx = SQLiteStatementUtil.getColumnIndexOrThrow(sortedPodcastsStatement, "content_length");
                        List<DriveFileRecord> results = new ArrayList<>();
                        while (sortedPodcastsStatement.step()) {
                            DriveFileRecord entity = new DriveFileRecord();
                            entity.uid = (int) sortedPodcastsStatement.getLong(uidIdx);
                            if (sortedPodcastsStatement.isNull(podcastIdIdx)) {
                                entity.title = null;
                            } else {
                                entity.title = sortedPodcastsStatement.getText(podcastIdIdx);
                            }
                            if (sortedPodcastsStatement.isNull(nameIdx)) {
                                entity.fileId = null;
                            } else {
                                entity.fileId = sortedPodcastsStatement.getText(nameIdx);
                            }
                            if (sortedPodcastsStatement.isNull(descriptionIdx)) {
                                entity.parentId = null;
                            } else {
                                entity.parentId = sortedPodcastsStatement.getText(descriptionIdx);
                            }
                            if (sortedPodcastsStatement.isNull(websiteUrlIdx)) {
                                entity.mimeType = null;
                            } else {
                                entity.mimeType = sortedPodcastsStatement.getText(websiteUrlIdx);
                            }
                            if (sortedPodcastsStatement.isNull(rssUrlIdx)) {
                                entity.displayName = null;
                            } else {
                                entity.displayName = sortedPodcastsStatement.getText(rssUrlIdx);
                            }
                            if (sortedPodcastsStatement.isNull(imageUrlIdx)) {
                                entity.checksum = null;
                            } else {
                                entity.checksum = sortedPodcastsStatement.getText(imageUrlIdx);
                            }
                            entity.timestamp = sortedPodcastsStatement.getLong(lastUpdateCheckedIdx);
                            if (sortedPodcastsStatement.isNull(lastModifiedIdx)) {
                                entity.path = null;
                            } else {
                                entity.path = sortedPodcastsStatement.getText(lastModifiedIdx);
                            }
                            if (sortedPodcastsStatement.isNull(etagIdx)) {
                                entity.thumbnailUrl = null;
                            } else {
                                entity.thumbnailUrl = sortedPodcastsStatement.getText(etagIdx);
                            }
                            entity.sizeValue = (int) sortedPodcastsStatement.getLong(contentLengthIdx);
                            results.add(entity);
                        }
                        return results;
                    } finally {
                        sortedPodcastsStatement.close();
                    }
                case 25:
                    // Selector 25 counts links per podcast_id in PodcastToGoogleDriveFileEntity,
                    // storing the id in fileId and the count in childCount of a FileSyncInfo. The
                    // count column is aliased episode_count but read at position 1, so the alias
                    // plays no part in reading it.
                    SQLiteStatement episodeCountsStatement = ((SQLiteConnection) obj).prepare("SELECT podcast_id, COUNT(*) as episode_count FROM PodcastToGoogleDriveFileEntity GROUP BY podcast_id");
                    try {
                        int nameIdx = 0;
                        int countIdx = 1;
                        List<FileSyncInfo> results = new ArrayList<>();
                        while (episodeCountsStatement.step()) {
                            FileSyncInfo info = new FileSyncInfo();
                            if (episodeCountsStatement.isNull(nameIdx)) {
                                info.fileId = null;
                            } else {
                                info.fileId = episodeCountsStatement.getText(nameIdx);
                            }
                            // childCount is narrowed to int from the group's COUNT(*). A NULL
                            // podcast_id group is kept, with a null fileId.
                            info.childCount = (int) episodeCountsStatement.getLong(countIdx);
                            results.add(info);
                        }
                        return results;
                    } finally {
                        episodeCountsStatement.close();
                    }
                case 26:
                    // Selector 26 delegates to scheduledWorkSpecIds.
                    return scheduledWorkSpecIds(obj);
                case 27:
                    // Selector 27 deletes every row in WorkProgress. A DELETE produces no result
                    // rows, so one step runs the whole statement, and its return value is ignored.
                    SQLiteConnection progressConnection = (SQLiteConnection) obj;
                    progressConnection.getClass();
                    SQLiteStatement deleteStatement = progressConnection.prepare("DELETE FROM WorkProgress");
                    try {
                        deleteStatement.step();
                        // Unit.INSTANCE is Kotlin's no-value result. It is returned because invoke
                        // must return an Object.
                        return Unit.INSTANCE;
                    } finally {
                        deleteStatement.close();
                    }
                case 28:
                    // Selector 28 loads the workspec rows with state 0 through
                    // enqueuedScheduledWorkSpecs.
                    return enqueuedScheduledWorkSpecs(obj);

                default:

                    // Every selector not matched above, including negative values and values over
                    // 28, lands here. It loads all workspec rows whose state column is 1 and maps
                    // them exactly as enqueuedScheduledWorkSpecs does.
                    SQLiteConnection workConnection = (SQLiteConnection) obj;
                    // Same null check by dereference as the statement branches: a null connection
                    // fails before prepare.
                    workConnection.getClass();
                    // There is no schedule_requested_at filter here, unlike selector 28, so rows
                    // with any scheduling value are returned.
                    SQLiteStatement runningStatement = workConnection.prepare("SELECT * FROM workspec WHERE state=1");
                    try {
                        int idIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "id");
                        int stateIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "state");
                        int workerClassNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "worker_class_name");
                        int inputMergerClassNameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "input_merger_class_name");
                        int inputIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "input");
                        int outputIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "output");
                        int initialDelayIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "initial_delay");
                        int intervalDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "interval_duration");
                        int flexDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "flex_duration");
                        int runAttemptCountIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "run_attempt_count");
                        int backoffPolicyIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "backoff_policy");
                        int backoffDelayDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "backoff_delay_duration");
                        int lastEnqueueTimeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "last_enqueue_time");
                        int minimumRetentionDurationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "minimum_retention_duration");
                        int scheduleRequestedAtIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "schedule_requested_at");
                        int runInForegroundIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "run_in_foreground");
                        int outOfQuotaPolicyIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "out_of_quota_policy");
                        int periodCountIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "period_count");
                        int generationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "generation");
                        int nextScheduleTimeOverrideIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "next_schedule_time_override");
                        int nextScheduleTimeOverrideGenerationIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "next_schedule_time_override_generation");
                        int stopReasonIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "stop_reason");
                        int traceTagIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "trace_tag");
                        int backoffOnSystemInterruptionsIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "backoff_on_system_interruptions");
                        int requiredNetworkTypeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "required_network_type");
                        int requiredNetworkRequestIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "required_network_request");
                        int requiresChargingIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "requires_charging");
                        int requiresDeviceIdleIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "requires_device_idle");
                        int requiresBatteryNotLowIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "requires_battery_not_low");
                        int requiresStorageNotLowIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "requires_storage_not_low");
                        int triggerContentUpdateDelayIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "trigger_content_update_delay");
                        int triggerMaxContentDelayIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "trigger_max_content_delay");
                        int contentUriTriggersIdx = SQLiteStatementUtil.getColumnIndexOrThrow(runningStatement, "content_uri_triggers");
                        // Rows are appended in the order SQLite returns them, since there is no
                        // ORDER BY.
                        ArrayList<WorkSpec> workSpecs = new ArrayList<>();
                        while (runningStatement.step()) {
                            String id = runningStatement.getText(idIdx);
                            WorkInfo.State state = WorkTypeConverters.intToState((int) runningStatement.getLong(stateIdx));
                            String workerClassName = runningStatement.getText(workerClassNameIdx);
                            String inputMergerClassName = runningStatement.getText(inputMergerClassNameIdx);
                            // The input and output blobs are decoded into Data exactly as in the
                            // enqueued-work helper.
                            byte[] inputBlob = runningStatement.getBlob(inputIdx);
                            Data emptyData = Data.EMPTY;
                            Data input = Data.fromByteArray(inputBlob);
                            Data output = Data.fromByteArray(runningStatement.getBlob(outputIdx));
                            long initialDelay = runningStatement.getLong(initialDelayIdx);
                            long intervalDuration = runningStatement.getLong(intervalDurationIdx);
                            long flexDuration = runningStatement.getLong(flexDurationIdx);
                            int runAttemptCount = (int) runningStatement.getLong(runAttemptCountIdx);
                            BackoffPolicy backoffPolicy = WorkTypeConverters.intToBackoffPolicy((int) runningStatement.getLong(backoffPolicyIdx));
                            long backoffDelayDuration = runningStatement.getLong(backoffDelayDurationIdx);
                            long lastEnqueueTime = runningStatement.getLong(lastEnqueueTimeIdx);
                            long minimumRetentionDuration = runningStatement.getLong(minimumRetentionDurationIdx);
                            long scheduleRequestedAt = runningStatement.getLong(scheduleRequestedAtIdx);
                            boolean runInForeground = ((int) runningStatement.getLong(runInForegroundIdx)) != 0;
                            OutOfQuotaPolicy outOfQuotaPolicy = WorkTypeConverters.intToOutOfQuotaPolicy((int) runningStatement.getLong(outOfQuotaPolicyIdx));
                            int periodCount = (int) runningStatement.getLong(periodCountIdx);
                            int generation = (int) runningStatement.getLong(generationIdx);
                            long nextScheduleTimeOverride = runningStatement.getLong(nextScheduleTimeOverrideIdx);
                            int nextScheduleTimeOverrideGeneration = (int) runningStatement.getLong(nextScheduleTimeOverrideGenerationIdx);
                            int stopReason = (int) runningStatement.getLong(stopReasonIdx);
                            String traceTag = runningStatement.isNull(traceTagIdx) ? null : runningStatement.getText(traceTagIdx);
                            Integer backoffOnSystemInterruptionsValue = runningStatement.isNull(backoffOnSystemInterruptionsIdx) ? null : Integer.valueOf((int) runningStatement.getLong(backoffOnSystemInterruptionsIdx));
                            // Same three-state decoding as in enqueuedScheduledWorkSpecs: NULL
                            // gives null, 0 gives false, and any other number gives true.
                            Boolean backoffOnSystemInterruptions = backoffOnSystemInterruptionsValue != null ? Boolean.valueOf(backoffOnSystemInterruptionsValue.intValue() != 0) : null;
                            NetworkType requiredNetworkType = WorkTypeConverters.intToNetworkType((int) runningStatement.getLong(requiredNetworkTypeIdx));
                            // The network request blob goes through the same WorkTypeConverters
                            // call as the helper.
                            NetworkRequestCompat requiredNetworkRequest = WorkTypeConverters.toNetworkRequest$work_runtime_release(runningStatement.getBlob(requiredNetworkRequestIdx));
                            boolean requiresCharging = ((int) runningStatement.getLong(requiresChargingIdx)) != 0;
                            boolean requiresDeviceIdle = ((int) runningStatement.getLong(requiresDeviceIdleIdx)) != 0;
                            boolean requiresBatteryNotLow = ((int) runningStatement.getLong(requiresBatteryNotLowIdx)) != 0;
                            boolean requiresStorageNotLow = ((int) runningStatement.getLong(requiresStorageNotLowIdx)) != 0;
                            long triggerContentUpdateDelay = runningStatement.getLong(triggerContentUpdateDelayIdx);
                            long triggerMaxContentDelay = runningStatement.getLong(triggerMaxContentDelayIdx);
                            byte[] contentUriTriggersBlob = runningStatement.getBlob(contentUriTriggersIdx);
                            java.util.Set contentUriTriggers = WorkTypeConverters.byteArrayToSetOfTriggers(contentUriTriggersBlob);
                            Constraints constraints = new Constraints(requiredNetworkRequest, requiredNetworkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers);
                            // The positional argument order must match the WorkSpec constructor,
                            // as in the helper that handles selector 28.
                            WorkSpec workSpec = new WorkSpec(
                                    id, state, workerClassName, inputMergerClassName, input, output,
                                    initialDelay, intervalDuration, flexDuration, constraints,
                                    runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime,
                                    minimumRetentionDuration, scheduleRequestedAt, runInForeground,
                                    outOfQuotaPolicy, periodCount, generation,
                                    nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration,
                                    stopReason, traceTag, backoffOnSystemInterruptions
                            );
                            workSpecs.add(workSpec);
                        }
                        // No running work gives an empty list.
                        return workSpecs;
                    } finally {
                        runningStatement.close();
                    }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns normally. Writing throw in front of the call tells
            // the compiler this path ends, so invoke needs no return after the catch. The original
            // Throwable, such as a ClassCastException from a wrong argument type, reaches the
            // caller unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions from the query helpers without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter is erased at run time, so no check happens and the
        // original object is thrown as is. The declared RuntimeException return type exists only
        // to allow throw at the call site.
        throw (T) thrown;
    }
}
