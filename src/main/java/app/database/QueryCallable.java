/*
 * Runs one SQL query on the SQLiteConnection passed to invoke and turns the result rows into Java
 * objects, with the final int selector choosing how rows are mapped. Each path prepares the stored
 * SQL text, lets the RoomRawQuery's binding function fill the placeholders, steps through the
 * rows, and closes the statement in a finally block, so the statement is released even when
 * binding or mapping throws. Selectors 0 and 2 build rows through
 * ComponentHolder.cursorToFileEntity, selector 1 returns one Integer, and selectors 3 and 4 build
 * PlaylistFileRow lists. Selector 5 and every other value build GoogleDriveFileRecord lists. Any
 * Throwable raised on the way leaves invoke unchanged through sneakyThrow.
 */
package app.database;

import androidx.room.RoomRawQuery;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.util.SQLiteStatementUtil;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * Implements the raw Kotlin Function1 so an instance can be handed to code that calls invoke with
 * a connection. Every path casts the argument to SQLiteConnection, so passing anything else ends
 * in a ClassCastException, which is rethrown like any other failure. Instances hold only final
 * fields and prepare a new statement on each call, so one instance can be invoked repeatedly.
 */
public final class QueryCallable implements Function1 {

    /**
     * Fixed at construction and read by the switch in invoke. Values outside 0 through 5,
     * negatives included, reach the default branch and produce GoogleDriveFileRecord rows rather
     * than an error, so a wrong selector shows up as a wrong result type when the caller casts.
     */
    public final int type;

    /**
     * SQL text prepared fresh on every invoke. Its placeholders must line up with whatever the
     * binding function from helper binds, because only this string is prepared and the
     * RoomRawQuery's own SQL is never read here.
     */
    public final String query;

    /**
     * Source of the binding function applied to each freshly prepared statement before its first
     * step. It is fetched again on every call instead of being cached, so the statement always
     * gets the function the RoomRawQuery holds at that moment.
     */
    public final RoomRawQuery helper;

    /**
     * Records the selector, the SQL text and the binding source. All three are final, so the
     * mapping an instance performs cannot change after this point.
     */
    public QueryCallable(ComponentHolder holder, String query, RoomRawQuery identitypool, int i) {
        this.type = i;
        this.query = query;
        this.helper = identitypool;
    }

    /**
     * Dispatches on type and returns either a new ArrayList or a boxed Integer typed as Object, so
     * callers must cast according to the selector they chose. An empty result never gives null:
     * list paths return an empty list and selector 1 returns 0.
     */
    @Override
    public final Object invoke(Object obj) {
        // Catches Throwable so that failures from preparing, binding, stepping or mapping, checked
        // or not, all reach sneakyThrow. Function1.invoke declares no checked exceptions, while
        // the two private readers declare Exception, so this wrapper is what lets them be called
        // here.
        try {
            SQLiteConnection sQLiteConnection;
            // Every case ends in a return inside its own try, so none falls through into the next,
            // and each statement is closed by the finally that belongs to its case.
            switch (this.type) {
                case 0:
                    sQLiteConnection = (SQLiteConnection) obj;
                    // The statement is owned by this case alone and lives only for this call; the
                    // finally below closes it whether the loop finishes, the return runs, or a
                    // mapping call throws.
                    SQLiteStatement statement = sQLiteConnection.prepare(this.query);
                    try {
                        // Binding has to happen before the first step; SQLite treats any
                        // placeholder left unbound as NULL, so skipping this would run the query
                        // with NULL arguments instead of failing.
                        this.helper.getBindingFunction().invoke(statement);
                        ArrayList arrayList = new ArrayList();
                        // Each step moves to the next row and returns false once the rows run out,
                        // so a query with no matches leaves the list empty.
                        while (statement.step()) {
                            // The mapper reads the statement's current row, so it must finish
                            // before the loop calls step again; the entity it returns is appended
                            // in row order.
                            arrayList.add(ComponentHolder.cursorToFileEntity(statement));
                        }
                        // Returning from inside try still runs the finally, so the caller receives
                        // the list only after the statement is closed.
                        return arrayList;
                    } finally {
                        statement.close();
                    }
                // Reads a single value: only column 0 of the first row is used, and any further
                // rows are never stepped to.
                case 1:
                    sQLiteConnection = (SQLiteConnection) obj;
                    SQLiteStatement statement3 = sQLiteConnection.prepare(this.query);
                    try {
                        this.helper.getBindingFunction().invoke(statement3);
                        // Starts at 0 so that a result with no rows returns Integer 0 rather than
                        // null.
                        int i = 0;
                        if (statement3.step()) {
                            // The long is narrowed to int by keeping the low 32 bits: 5 stays 5,
                            // but 4294967301 (2^32 + 5) also becomes 5, and 2147483648 becomes
                            // -2147483648.
                            i = (int) statement3.getLong(0);
                        }
                        // Boxed so it fits the Object return type; callers cast the result to
                        // Integer.
                        return Integer.valueOf(i);
                    } finally {
                        statement3.close();
                    }
                // Produces the same output as selector 0: bind, map every row through
                // ComponentHolder.cursorToFileEntity, close, then return the list.
                case 2:
                    sQLiteConnection = (SQLiteConnection) obj;
                    SQLiteStatement statement2 = sQLiteConnection.prepare(this.query);
                    try {
                        this.helper.getBindingFunction().invoke(statement2);
                        ArrayList arrayList2 = new ArrayList();
                        while (statement2.step()) {
                            arrayList2.add(ComponentHolder.cursorToFileEntity(statement2));
                        }
                        return arrayList2;
                    } finally {
                        statement2.close();
                    }
                // Maps each row to a PlaylistFileRow by column name, not position, so the query
                // may list its columns in any order and may leave any of them out.
                case 3:
                    sQLiteConnection = (SQLiteConnection) obj;
                    final SQLiteStatement statement5 = sQLiteConnection.prepare(this.query);
                    try {
                        this.helper.getBindingFunction().invoke(statement5);
                        // Column positions are resolved once, before the loop, and reused for
                        // every row. A result of -1 marks a name absent from the result, and the
                        // matching field then keeps whatever value a new PlaylistFileRow starts
                        // with.
                        int optionalColumnIndex = SQLiteStatementUtil.getColumnIndex(statement5, "number_in_queue");
                        int columnIndex = SQLiteStatementUtil.columnIndexOf(statement5, "playlist_id");
                        int columnIndex2 = SQLiteStatementUtil.columnIndexOf(statement5, "uid");
                        int columnIndex3 = SQLiteStatementUtil.columnIndexOf(statement5, "file_name");
                        int columnIndex4 = SQLiteStatementUtil.columnIndexOf(statement5, "file_size");
                        int columnIndex5 = SQLiteStatementUtil.columnIndexOf(statement5, "artist_name");
                        int columnIndex6 = SQLiteStatementUtil.columnIndexOf(statement5, "album_name");
                        int columnIndex7 = SQLiteStatementUtil.columnIndexOf(statement5, "genre");
                        int columnIndex8 = SQLiteStatementUtil.columnIndexOf(statement5, "description");
                        int columnIndex9 = SQLiteStatementUtil.columnIndexOf(statement5, "google_drive_file_id");
                        int columnIndex10 = SQLiteStatementUtil.columnIndexOf(statement5, "mime_type");
                        int columnIndex11 = SQLiteStatementUtil.columnIndexOf(statement5, "resource_key");
                        int columnIndex12 = SQLiteStatementUtil.columnIndexOf(statement5, "target_mime_type");
                        int columnIndex13 = SQLiteStatementUtil.columnIndexOf(statement5, "target_google_drive_file_id");
                        int columnIndex14 = SQLiteStatementUtil.columnIndexOf(statement5, "target_resource_key");
                        int columnIndex15 = SQLiteStatementUtil.columnIndexOf(statement5, "modified_time");
                        // duration2 feeds durationInSeconds and duration feeds
                        // durationInSecondsOld below; renaming either column means changing both
                        // the lookup here and the assignment in the loop.
                        int columnIndex16 = SQLiteStatementUtil.columnIndexOf(statement5, "duration2");
                        int columnIndex17 = SQLiteStatementUtil.columnIndexOf(statement5, "duration");
                        int columnIndex18 = SQLiteStatementUtil.columnIndexOf(statement5, "parent_folder_id");
                        int columnIndex19 = SQLiteStatementUtil.columnIndexOf(statement5, "last_synced_time");
                        int columnIndex20 = SQLiteStatementUtil.columnIndexOf(statement5, "is_downloading");
                        int columnIndex21 = SQLiteStatementUtil.columnIndexOf(statement5, "frequency");
                        int columnIndex22 = SQLiteStatementUtil.columnIndexOf(statement5, "local_file_uri");
                        int columnIndex23 = SQLiteStatementUtil.columnIndexOf(statement5, "article_uri");
                        int columnIndex24 = SQLiteStatementUtil.columnIndexOf(statement5, "progress_time");
                        int columnIndex25 = SQLiteStatementUtil.columnIndexOf(statement5, "bookmarks");
                        int columnIndex26 = SQLiteStatementUtil.columnIndexOf(statement5, "update_available_time");
                        int columnIndex27 = SQLiteStatementUtil.columnIndexOf(statement5, "thumbnail_uri");
                        int columnIndex28 = SQLiteStatementUtil.columnIndexOf(statement5, "num_media");
                        int columnIndex29 = SQLiteStatementUtil.columnIndexOf(statement5, "num_children");
                        // Rows are appended in step order, so the list keeps whatever ordering the
                        // SQL imposes and has exactly one element per row returned.
                        ArrayList mutableList = new ArrayList();
                        while (statement5.step()) {
                            // A new object per row, so no field value carries over from the
                            // previous row when a column is absent.
                            PlaylistFileRow playlistFileRow = new PlaylistFileRow();
                            if (optionalColumnIndex != -1) {
                                // Narrowed to int like the other integer fields; a NULL in this
                                // column reads as 0 under SQLite's integer conversion, so it
                                // cannot be told apart from a stored 0.
                                playlistFileRow.numberInQueue = (int) statement5.getLong(optionalColumnIndex);
                            }
                            // Text columns are checked with isNull first so that SQL NULL becomes
                            // Java null; only non-NULL values go through getText.
                            if (columnIndex != -1) {
                                if (statement5.isNull(columnIndex)) {
                                    playlistFileRow.playlistId = null;
                                } else {
                                    playlistFileRow.playlistId = statement5.getText(columnIndex);
                                }
                            }
                            if (columnIndex2 != -1) {
                                // uid goes through the same low-32-bit narrowing as the
                                // single-value path, so ids above Integer.MAX_VALUE would wrap to
                                // negative numbers.
                                playlistFileRow.uid = (int) statement5.getLong(columnIndex2);
                            }
                            if (columnIndex3 != -1) {
                                if (statement5.isNull(columnIndex3)) {
                                    playlistFileRow.fileName = null;
                                } else {
                                    playlistFileRow.fileName = statement5.getText(columnIndex3);
                                }
                            }
                            if (columnIndex4 != -1) {
                                // file_size keeps the full long range; there is no narrowing on
                                // this field.
                                playlistFileRow.fileSize = statement5.getLong(columnIndex4);
                            }
                            if (columnIndex5 != -1) {
                                if (statement5.isNull(columnIndex5)) {
                                    playlistFileRow.artistName = null;
                                } else {
                                    playlistFileRow.artistName = statement5.getText(columnIndex5);
                                }
                            }
                            if (columnIndex6 != -1) {
                                if (statement5.isNull(columnIndex6)) {
                                    playlistFileRow.albumName = null;
                                } else {
                                    playlistFileRow.albumName = statement5.getText(columnIndex6);
                                }
                            }
                            if (columnIndex7 != -1) {
                                if (statement5.isNull(columnIndex7)) {
                                    playlistFileRow.genre = null;
                                } else {
                                    playlistFileRow.genre = statement5.getText(columnIndex7);
                                }
                            }
                            if (columnIndex8 != -1) {
                                if (statement5.isNull(columnIndex8)) {
                                    playlistFileRow.description = null;
                                } else {
                                    playlistFileRow.description = statement5.getText(columnIndex8);
                                }
                            }
                            if (columnIndex9 != -1) {
                                if (statement5.isNull(columnIndex9)) {
                                    playlistFileRow.googleDriveFileId = null;
                                } else {
                                    playlistFileRow.googleDriveFileId = statement5.getText(columnIndex9);
                                }
                            }
                            if (columnIndex10 != -1) {
                                if (statement5.isNull(columnIndex10)) {
                                    playlistFileRow.mimeType = null;
                                } else {
                                    playlistFileRow.mimeType = statement5.getText(columnIndex10);
                                }
                            }
                            if (columnIndex11 != -1) {
                                if (statement5.isNull(columnIndex11)) {
                                    playlistFileRow.resourceKey = null;
                                } else {
                                    playlistFileRow.resourceKey = statement5.getText(columnIndex11);
                                }
                            }
                            if (columnIndex12 != -1) {
                                if (statement5.isNull(columnIndex12)) {
                                    playlistFileRow.targetMimeType = null;
                                } else {
                                    playlistFileRow.targetMimeType = statement5.getText(columnIndex12);
                                }
                            }
                            if (columnIndex13 != -1) {
                                if (statement5.isNull(columnIndex13)) {
                                    playlistFileRow.targetGdfId = null;
                                } else {
                                    playlistFileRow.targetGdfId = statement5.getText(columnIndex13);
                                }
                            }
                            if (columnIndex14 != -1) {
                                if (statement5.isNull(columnIndex14)) {
                                    playlistFileRow.targetResourceKey = null;
                                } else {
                                    playlistFileRow.targetResourceKey = statement5.getText(columnIndex14);
                                }
                            }
                            if (columnIndex15 != -1) {
                                if (statement5.isNull(columnIndex15)) {
                                    // modified_time is stored as the raw text it holds, with no
                                    // parsing into a date or time type here.
                                    playlistFileRow.modifiedTimeRfc3339 = null;
                                } else {
                                    playlistFileRow.modifiedTimeRfc3339 = statement5.getText(columnIndex15);
                                }
                            }
                            if (columnIndex16 != -1) {
                                // Numeric columns are read with getLong and no NULL check, so a
                                // NULL duration becomes 0 rather than null.
                                playlistFileRow.durationInSeconds = statement5.getLong(columnIndex16);
                            }
                            if (columnIndex17 != -1) {
                                playlistFileRow.durationInSecondsOld = statement5.getLong(columnIndex17);
                            }
                            if (columnIndex18 != -1) {
                                if (statement5.isNull(columnIndex18)) {
                                    playlistFileRow.parentFolderId = null;
                                } else {
                                    playlistFileRow.parentFolderId = statement5.getText(columnIndex18);
                                }
                            }
                            if (columnIndex19 != -1) {
                                playlistFileRow.lastSyncTime = statement5.getLong(columnIndex19);
                            }
                            if (columnIndex20 != -1) {
                                // Any value that is nonzero after narrowing counts as true: 1 and
                                // 2 give true, 0 gives false, and 4294967296 narrows to 0 and so
                                // gives false.
                                playlistFileRow.isDownloading = ((int) statement5.getLong(columnIndex20)) != 0;
                            }
                            if (columnIndex21 != -1) {
                                playlistFileRow.frequency = statement5.getLong(columnIndex21);
                            }
                            if (columnIndex22 != -1) {
                                // When the column is NULL, UriConverter.toUri receives null
                                // instead of text; otherwise it receives the stored string
                                // unchanged, and whatever it returns is stored as is.
                                playlistFileRow.localFileUri = UriConverter.toUri(statement5.isNull(columnIndex22) ? null : statement5.getText(columnIndex22));
                            }
                            if (columnIndex23 != -1) {
                                playlistFileRow.articleUri = UriConverter.toUri(statement5.isNull(columnIndex23) ? null : statement5.getText(columnIndex23));
                            }
                            if (columnIndex24 != -1) {
                                // progress_time is stored as a long in progressTimeInMs, with no
                                // unit conversion here.
                                playlistFileRow.progressTimeInMs = statement5.getLong(columnIndex24);
                            }
                            if (columnIndex25 != -1) {
                                if (statement5.isNull(columnIndex25)) {
                                    playlistFileRow.bookmarks = null;
                                } else {
                                    // bookmarks is kept as one text value; any structure inside it
                                    // is left for other code to interpret.
                                    playlistFileRow.bookmarks = statement5.getText(columnIndex25);
                                }
                            }
                            if (columnIndex26 != -1) {
                                playlistFileRow.updateAvailableTime = statement5.getLong(columnIndex26);
                            }
                            if (columnIndex27 != -1) {
                                if (statement5.isNull(columnIndex27)) {
                                    playlistFileRow.thumbnailUri = null;
                                } else {
                                    playlistFileRow.thumbnailUri = statement5.getText(columnIndex27);
                                }
                            }
                            if (columnIndex28 != -1) {
                                // num_media and num_children are narrowed to int with the same
                                // wraparound as uid.
                                playlistFileRow.numMediaFiles = (int) statement5.getLong(columnIndex28);
                            }
                            if (columnIndex29 != -1) {
                                playlistFileRow.numChildren = (int) statement5.getLong(columnIndex29);
                            }
                            // Appended only after every present column has been assigned, so each
                            // list element is fully populated for the columns the query returned.
                            mutableList.add(playlistFileRow);
                        }
                        return mutableList;
                    } finally {
                        statement5.close();
                    }
                // Gives the same PlaylistFileRow mapping as selector 3, through a separate method
                // that declares Exception; anything it throws is caught below and rethrown.
                case 4:
                    return readPlaylistFiles(obj);
                // Gives GoogleDriveFileRecord rows with the same column rules as the default
                // branch, through a separate method.
                case 5:
                    return readPodcastFiles(obj);
                default:
                    // Every selector other than 0 to 5 lands here; it builds GoogleDriveFileRecord
                    // rows from the same column names that readPodcastFiles looks up.
                    sQLiteConnection = (SQLiteConnection) obj;
                    final SQLiteStatement statement4 = sQLiteConnection.prepare(this.query);
                    try {
                        this.helper.getBindingFunction().invoke(statement4);
                        int optionalColumnIndex2 = SQLiteStatementUtil.getColumnIndex(statement4, "number_in_queue");
                        // podcast_id sits where playlist_id sits in the PlaylistFileRow paths;
                        // every other column name matches those paths.
                        int columnIndex30 = SQLiteStatementUtil.columnIndexOf(statement4, "podcast_id");
                        int columnIndex31 = SQLiteStatementUtil.columnIndexOf(statement4, "uid");
                        int columnIndex32 = SQLiteStatementUtil.columnIndexOf(statement4, "file_name");
                        int columnIndex33 = SQLiteStatementUtil.columnIndexOf(statement4, "file_size");
                        int columnIndex34 = SQLiteStatementUtil.columnIndexOf(statement4, "artist_name");
                        int columnIndex35 = SQLiteStatementUtil.columnIndexOf(statement4, "album_name");
                        int columnIndex36 = SQLiteStatementUtil.columnIndexOf(statement4, "genre");
                        int columnIndex37 = SQLiteStatementUtil.columnIndexOf(statement4, "description");
                        int columnIndex38 = SQLiteStatementUtil.columnIndexOf(statement4, "google_drive_file_id");
                        int columnIndex39 = SQLiteStatementUtil.columnIndexOf(statement4, "mime_type");
                        int columnIndex40 = SQLiteStatementUtil.columnIndexOf(statement4, "resource_key");
                        int columnIndex41 = SQLiteStatementUtil.columnIndexOf(statement4, "target_mime_type");
                        int columnIndex42 = SQLiteStatementUtil.columnIndexOf(statement4, "target_google_drive_file_id");
                        int columnIndex43 = SQLiteStatementUtil.columnIndexOf(statement4, "target_resource_key");
                        int columnIndex44 = SQLiteStatementUtil.columnIndexOf(statement4, "modified_time");
                        int columnIndex45 = SQLiteStatementUtil.columnIndexOf(statement4, "duration2");
                        int columnIndex46 = SQLiteStatementUtil.columnIndexOf(statement4, "duration");
                        int columnIndex47 = SQLiteStatementUtil.columnIndexOf(statement4, "parent_folder_id");
                        int columnIndex48 = SQLiteStatementUtil.columnIndexOf(statement4, "last_synced_time");
                        int columnIndex49 = SQLiteStatementUtil.columnIndexOf(statement4, "is_downloading");
                        int columnIndex50 = SQLiteStatementUtil.columnIndexOf(statement4, "frequency");
                        int columnIndex51 = SQLiteStatementUtil.columnIndexOf(statement4, "local_file_uri");
                        int columnIndex52 = SQLiteStatementUtil.columnIndexOf(statement4, "article_uri");
                        int columnIndex53 = SQLiteStatementUtil.columnIndexOf(statement4, "progress_time");
                        int columnIndex54 = SQLiteStatementUtil.columnIndexOf(statement4, "bookmarks");
                        int columnIndex55 = SQLiteStatementUtil.columnIndexOf(statement4, "update_available_time");
                        int columnIndex56 = SQLiteStatementUtil.columnIndexOf(statement4, "thumbnail_uri");
                        int columnIndex57 = SQLiteStatementUtil.columnIndexOf(statement4, "num_media");
                        int columnIndex58 = SQLiteStatementUtil.columnIndexOf(statement4, "num_children");
                        // One entry per row, in step order; the list is empty when the query
                        // matches nothing.
                        ArrayList mutableList2 = new ArrayList();
                        while (statement4.step()) {
                            // Created as GoogleDriveFileRecord but held through the
                            // GoogleDriveFileEntity type, so every field assigned below has to be
                            // visible on GoogleDriveFileEntity.
                            GoogleDriveFileEntity googleDriveFileRecord = new GoogleDriveFileRecord();
                            if (optionalColumnIndex2 != -1) {
                                statement4.getLong(optionalColumnIndex2);
                            }

                            if (columnIndex30 != -1 && !statement4.isNull(columnIndex30)) {
                                statement4.getText(columnIndex30);
                            }

                            if (columnIndex31 != -1) {
                                // uid is narrowed to int, keeping the low 32 bits of the stored
                                // long.
                                googleDriveFileRecord.uid = (int) statement4.getLong(columnIndex31);
                            }

                            if (columnIndex32 != -1) {
                                // As in the playlist mapping, NULL text becomes Java null and is
                                // never passed through getText.
                                if (statement4.isNull(columnIndex32)) {
                                    googleDriveFileRecord.fileName = null;
                                } else {
                                    googleDriveFileRecord.fileName = statement4.getText(columnIndex32);
                                }
                            }

                            if (columnIndex33 != -1) {
                                // file_size is stored with the full long range.
                                googleDriveFileRecord.fileSize = statement4.getLong(columnIndex33);
                            }

                            if (columnIndex34 != -1) {
                                if (statement4.isNull(columnIndex34)) {
                                    googleDriveFileRecord.artistName = null;
                                } else {
                                    googleDriveFileRecord.artistName = statement4.getText(columnIndex34);
                                }
                            }

                            if (columnIndex35 != -1) {
                                if (statement4.isNull(columnIndex35)) {
                                    googleDriveFileRecord.albumName = null;
                                } else {
                                    googleDriveFileRecord.albumName = statement4.getText(columnIndex35);
                                }
                            }

                            if (columnIndex36 != -1) {
                                if (statement4.isNull(columnIndex36)) {
                                    googleDriveFileRecord.genre = null;
                                } else {
                                    googleDriveFileRecord.genre = statement4.getText(columnIndex36);
                                }
                            }

                            if (columnIndex37 != -1) {
                                if (statement4.isNull(columnIndex37)) {
                                    googleDriveFileRecord.description = null;
                                } else {
                                    googleDriveFileRecord.description = statement4.getText(columnIndex37);
                                }
                            }

                            if (columnIndex38 != -1) {
                                if (statement4.isNull(columnIndex38)) {
                                    googleDriveFileRecord.googleDriveFileId = null;
                                } else {
                                    googleDriveFileRecord.googleDriveFileId = statement4.getText(columnIndex38);
                                }
                            }

                            if (columnIndex39 != -1) {
                                if (statement4.isNull(columnIndex39)) {
                                    googleDriveFileRecord.mimeType = null;
                                } else {
                                    googleDriveFileRecord.mimeType = statement4.getText(columnIndex39);
                                }
                            }

                            if (columnIndex40 != -1) {
                                if (statement4.isNull(columnIndex40)) {
                                    googleDriveFileRecord.resourceKey = null;
                                } else {
                                    googleDriveFileRecord.resourceKey = statement4.getText(columnIndex40);
                                }
                            }

                            if (columnIndex41 != -1) {
                                if (statement4.isNull(columnIndex41)) {
                                    googleDriveFileRecord.targetMimeType = null;
                                } else {
                                    googleDriveFileRecord.targetMimeType = statement4.getText(columnIndex41);
                                }
                            }

                            if (columnIndex42 != -1) {
                                if (statement4.isNull(columnIndex42)) {
                                    googleDriveFileRecord.targetGdfId = null;
                                } else {
                                    googleDriveFileRecord.targetGdfId = statement4.getText(columnIndex42);
                                }
                            }

                            if (columnIndex43 != -1) {
                                if (statement4.isNull(columnIndex43)) {
                                    googleDriveFileRecord.targetResourceKey = null;
                                } else {
                                    googleDriveFileRecord.targetResourceKey = statement4.getText(columnIndex43);
                                }
                            }

                            if (columnIndex44 != -1) {
                                if (statement4.isNull(columnIndex44)) {
                                    googleDriveFileRecord.modifiedTimeRfc3339 = null;
                                } else {
                                    googleDriveFileRecord.modifiedTimeRfc3339 = statement4.getText(columnIndex44);
                                }
                            }

                            if (columnIndex45 != -1) {
                                // duration2 goes to durationInSeconds and duration goes to
                                // durationInSecondsOld, the same pairing as in the PlaylistFileRow
                                // paths.
                                googleDriveFileRecord.durationInSeconds = statement4.getLong(columnIndex45);
                            }

                            if (columnIndex46 != -1) {
                                googleDriveFileRecord.durationInSecondsOld = statement4.getLong(columnIndex46);
                            }

                            if (columnIndex47 != -1) {
                                if (statement4.isNull(columnIndex47)) {
                                    googleDriveFileRecord.parentFolderId = null;
                                } else {
                                    googleDriveFileRecord.parentFolderId = statement4.getText(columnIndex47);
                                }
                            }

                            if (columnIndex48 != -1) {
                                googleDriveFileRecord.lastSyncTime = statement4.getLong(columnIndex48);
                            }

                            if (columnIndex49 != -1) {
                                // Nonzero after narrowing means true, so 1 gives true and 0 or a
                                // NULL column gives false.
                                googleDriveFileRecord.isDownloading = ((int) statement4.getLong(columnIndex49)) != 0;
                            }

                            if (columnIndex50 != -1) {
                                googleDriveFileRecord.frequency = statement4.getLong(columnIndex50);
                            }

                            if (columnIndex51 != -1) {
                                // A NULL column passes null to UriConverter.toUri; any other value
                                // passes the stored text.
                                googleDriveFileRecord.localFileUri = UriConverter.toUri(statement4.isNull(columnIndex51) ? null : statement4.getText(columnIndex51));
                            }

                            if (columnIndex52 != -1) {
                                googleDriveFileRecord.articleUri = UriConverter.toUri(statement4.isNull(columnIndex52) ? null : statement4.getText(columnIndex52));
                            }

                            if (columnIndex53 != -1) {
                                googleDriveFileRecord.progressTimeInMs = statement4.getLong(columnIndex53);
                            }

                            if (columnIndex54 != -1) {
                                if (statement4.isNull(columnIndex54)) {
                                    googleDriveFileRecord.bookmarks = null;
                                } else {
                                    googleDriveFileRecord.bookmarks = statement4.getText(columnIndex54);
                                }
                            }

                            if (columnIndex55 != -1) {
                                googleDriveFileRecord.updateAvailableTime = statement4.getLong(columnIndex55);
                            }

                            if (columnIndex56 != -1) {
                                if (statement4.isNull(columnIndex56)) {
                                    googleDriveFileRecord.thumbnailUri = null;
                                } else {
                                    googleDriveFileRecord.thumbnailUri = statement4.getText(columnIndex56);
                                }
                            }

                            if (columnIndex57 != -1) {
                                googleDriveFileRecord.numMediaFiles = (int) statement4.getLong(columnIndex57);
                            }

                            if (columnIndex58 != -1) {
                                googleDriveFileRecord.numChildren = (int) statement4.getLong(columnIndex58);
                            }
                            // Appended after all present columns are assigned; the finally below
                            // still closes the statement before the list is returned.
                            mutableList2.add(googleDriveFileRecord);
                        }
                        return mutableList2;
                    } finally {
                        statement4.close();
                    }
            }
        } catch (Throwable th) {
            // sneakyThrow never returns normally; writing throw here only tells the compiler this
            // path ends. The same Throwable object, with its own stack trace, reaches the caller
            // of invoke, so callers see checked SQL or I/O exceptions without any wrapping.
            throw sneakyThrow(th);
        }
    }

    /**
     * Three-argument form that sets the same final fields; either constructor leads invoke to the
     * same behaviour for a given selector, SQL text and binding source.
     */
    public QueryCallable(String str, RoomRawQuery identitypool, int i) {
        this.type = i;
        this.query = str;
        this.helper = identitypool;
    }

    /**
     * Prepares and binds like the inline paths, then maps each row to a PlaylistFileRow by column
     * name. The list is declared before try and returned after finally, so the statement is always
     * closed before return, and a failure in binding or stepping ends the method without a result.
     */
    private final Object readPlaylistFiles(Object obj) throws Exception {
        SQLiteConnection sQLiteConnection = (SQLiteConnection) obj;
        final SQLiteStatement statement = sQLiteConnection.prepare(this.query);
        ArrayList mutableList;
        try {
            // Binding runs before any column lookup or step; SQLite would treat every unbound
            // placeholder as NULL.
            this.helper.getBindingFunction().invoke(statement);
            // number_in_queue is looked up like every other column; each index is checked against
            // -1 before use, so a query that leaves a column out does not fail here.
            int optionalColumnIndex = SQLiteStatementUtil.getColumnIndex(statement, "number_in_queue");
            int columnIndex = SQLiteStatementUtil.columnIndexOf(statement, "playlist_id");
            int columnIndex2 = SQLiteStatementUtil.columnIndexOf(statement, "uid");
            int columnIndex3 = SQLiteStatementUtil.columnIndexOf(statement, "file_name");
            int columnIndex4 = SQLiteStatementUtil.columnIndexOf(statement, "file_size");
            int columnIndex5 = SQLiteStatementUtil.columnIndexOf(statement, "artist_name");
            int columnIndex6 = SQLiteStatementUtil.columnIndexOf(statement, "album_name");
            int columnIndex7 = SQLiteStatementUtil.columnIndexOf(statement, "genre");
            int columnIndex8 = SQLiteStatementUtil.columnIndexOf(statement, "description");
            int columnIndex9 = SQLiteStatementUtil.columnIndexOf(statement, "google_drive_file_id");
            int columnIndex10 = SQLiteStatementUtil.columnIndexOf(statement, "mime_type");
            int columnIndex11 = SQLiteStatementUtil.columnIndexOf(statement, "resource_key");
            int columnIndex12 = SQLiteStatementUtil.columnIndexOf(statement, "target_mime_type");
            int columnIndex13 = SQLiteStatementUtil.columnIndexOf(statement, "target_google_drive_file_id");
            int columnIndex14 = SQLiteStatementUtil.columnIndexOf(statement, "target_resource_key");
            int columnIndex15 = SQLiteStatementUtil.columnIndexOf(statement, "modified_time");
            int columnIndex16 = SQLiteStatementUtil.columnIndexOf(statement, "duration2");
            int columnIndex17 = SQLiteStatementUtil.columnIndexOf(statement, "duration");
            int columnIndex18 = SQLiteStatementUtil.columnIndexOf(statement, "parent_folder_id");
            int columnIndex19 = SQLiteStatementUtil.columnIndexOf(statement, "last_synced_time");
            int columnIndex20 = SQLiteStatementUtil.columnIndexOf(statement, "is_downloading");
            int columnIndex21 = SQLiteStatementUtil.columnIndexOf(statement, "frequency");
            int columnIndex22 = SQLiteStatementUtil.columnIndexOf(statement, "local_file_uri");
            int columnIndex23 = SQLiteStatementUtil.columnIndexOf(statement, "article_uri");
            int columnIndex24 = SQLiteStatementUtil.columnIndexOf(statement, "progress_time");
            int columnIndex25 = SQLiteStatementUtil.columnIndexOf(statement, "bookmarks");
            int columnIndex26 = SQLiteStatementUtil.columnIndexOf(statement, "update_available_time");
            int columnIndex27 = SQLiteStatementUtil.columnIndexOf(statement, "thumbnail_uri");
            int columnIndex28 = SQLiteStatementUtil.columnIndexOf(statement, "num_media");
            int columnIndex29 = SQLiteStatementUtil.columnIndexOf(statement, "num_children");
            mutableList = new ArrayList();
            // Loop ends when step reports no further row; an empty result leaves the list empty.
            while (statement.step()) {
                PlaylistFileRow playlistFileRow = new PlaylistFileRow();
                if (optionalColumnIndex != -1) {
                    // A NULL number_in_queue reads as 0 because no isNull check is made on numeric
                    // columns.
                    playlistFileRow.numberInQueue = (int) statement.getLong(optionalColumnIndex);
                }
                if (columnIndex != -1) {
                    if (statement.isNull(columnIndex)) {
                        playlistFileRow.playlistId = null;
                    } else {
                        playlistFileRow.playlistId = statement.getText(columnIndex);
                    }
                }
                if (columnIndex2 != -1) {
                    // uid is narrowed to int; 4294967297 (2^32 + 1) would be stored as 1.
                    playlistFileRow.uid = (int) statement.getLong(columnIndex2);
                }
                if (columnIndex3 != -1) {
                    if (statement.isNull(columnIndex3)) {
                        playlistFileRow.fileName = null;
                    } else {
                        // getText is reached only for non-NULL cells; NULL becomes Java null.
                        playlistFileRow.fileName = statement.getText(columnIndex3);
                    }
                }
                if (columnIndex4 != -1) {
                    playlistFileRow.fileSize = statement.getLong(columnIndex4);
                }
                if (columnIndex5 != -1) {
                    if (statement.isNull(columnIndex5)) {
                        playlistFileRow.artistName = null;
                    } else {
                        playlistFileRow.artistName = statement.getText(columnIndex5);
                    }
                }
                if (columnIndex6 != -1) {
                    if (statement.isNull(columnIndex6)) {
                        playlistFileRow.albumName = null;
                    } else {
                        playlistFileRow.albumName = statement.getText(columnIndex6);
                    }
                }
                if (columnIndex7 != -1) {
                    if (statement.isNull(columnIndex7)) {
                        playlistFileRow.genre = null;
                    } else {
                        playlistFileRow.genre = statement.getText(columnIndex7);
                    }
                }
                if (columnIndex8 != -1) {
                    if (statement.isNull(columnIndex8)) {
                        playlistFileRow.description = null;
                    } else {
                        playlistFileRow.description = statement.getText(columnIndex8);
                    }
                }
                if (columnIndex9 != -1) {
                    if (statement.isNull(columnIndex9)) {
                        playlistFileRow.googleDriveFileId = null;
                    } else {
                        playlistFileRow.googleDriveFileId = statement.getText(columnIndex9);
                    }
                }
                if (columnIndex10 != -1) {
                    if (statement.isNull(columnIndex10)) {
                        playlistFileRow.mimeType = null;
                    } else {
                        playlistFileRow.mimeType = statement.getText(columnIndex10);
                    }
                }
                if (columnIndex11 != -1) {
                    if (statement.isNull(columnIndex11)) {
                        playlistFileRow.resourceKey = null;
                    } else {
                        playlistFileRow.resourceKey = statement.getText(columnIndex11);
                    }
                }
                if (columnIndex12 != -1) {
                    if (statement.isNull(columnIndex12)) {
                        playlistFileRow.targetMimeType = null;
                    } else {
                        playlistFileRow.targetMimeType = statement.getText(columnIndex12);
                    }
                }
                if (columnIndex13 != -1) {
                    if (statement.isNull(columnIndex13)) {
                        playlistFileRow.targetGdfId = null;
                    } else {
                        playlistFileRow.targetGdfId = statement.getText(columnIndex13);
                    }
                }
                if (columnIndex14 != -1) {
                    if (statement.isNull(columnIndex14)) {
                        playlistFileRow.targetResourceKey = null;
                    } else {
                        playlistFileRow.targetResourceKey = statement.getText(columnIndex14);
                    }
                }
                if (columnIndex15 != -1) {
                    if (statement.isNull(columnIndex15)) {
                        playlistFileRow.modifiedTimeRfc3339 = null;
                    } else {
                        playlistFileRow.modifiedTimeRfc3339 = statement.getText(columnIndex15);
                    }
                }
                if (columnIndex16 != -1) {
                    // Both duration columns are read independently, so a query returning only one
                    // of them fills only that field.
                    playlistFileRow.durationInSeconds = statement.getLong(columnIndex16);
                }
                if (columnIndex17 != -1) {
                    playlistFileRow.durationInSecondsOld = statement.getLong(columnIndex17);
                }
                if (columnIndex18 != -1) {
                    if (statement.isNull(columnIndex18)) {
                        playlistFileRow.parentFolderId = null;
                    } else {
                        playlistFileRow.parentFolderId = statement.getText(columnIndex18);
                    }
                }
                if (columnIndex19 != -1) {
                    playlistFileRow.lastSyncTime = statement.getLong(columnIndex19);
                }
                if (columnIndex20 != -1) {
                    // 1 gives true, 0 gives false, and any value whose low 32 bits are zero also
                    // gives false.
                    playlistFileRow.isDownloading = ((int) statement.getLong(columnIndex20)) != 0;
                }
                if (columnIndex21 != -1) {
                    playlistFileRow.frequency = statement.getLong(columnIndex21);
                }
                if (columnIndex22 != -1) {
                    // URI columns are converted by UriConverter.toUri, which receives null for a
                    // NULL cell.
                    playlistFileRow.localFileUri = UriConverter.toUri(statement.isNull(columnIndex22) ? null : statement.getText(columnIndex22));
                }
                if (columnIndex23 != -1) {
                    playlistFileRow.articleUri = UriConverter.toUri(statement.isNull(columnIndex23) ? null : statement.getText(columnIndex23));
                }
                if (columnIndex24 != -1) {
                    playlistFileRow.progressTimeInMs = statement.getLong(columnIndex24);
                }
                if (columnIndex25 != -1) {
                    if (statement.isNull(columnIndex25)) {
                        playlistFileRow.bookmarks = null;
                    } else {
                        playlistFileRow.bookmarks = statement.getText(columnIndex25);
                    }
                }
                if (columnIndex26 != -1) {
                    playlistFileRow.updateAvailableTime = statement.getLong(columnIndex26);
                }
                if (columnIndex27 != -1) {
                    if (statement.isNull(columnIndex27)) {
                        playlistFileRow.thumbnailUri = null;
                    } else {
                        playlistFileRow.thumbnailUri = statement.getText(columnIndex27);
                    }
                }
                if (columnIndex28 != -1) {
                    // Counts are narrowed to int; values above Integer.MAX_VALUE wrap to negative.
                    playlistFileRow.numMediaFiles = (int) statement.getLong(columnIndex28);
                }
                if (columnIndex29 != -1) {
                    playlistFileRow.numChildren = (int) statement.getLong(columnIndex29);
                }
                // Each fully assigned row is appended in step order.
                mutableList.add(playlistFileRow);
            }
        } finally {
            // Closing in finally releases the statement whether the loop completes or a getter
            // throws partway through a row.
            statement.close();
        }
        // Reached only when the try completes, so the list returned always holds every row the
        // query produced.
        return mutableList;
    }

    /**
     * Maps rows to GoogleDriveFileRecord with the same column names and rules as the default
     * branch of invoke, and returns the list only after the statement is closed.
     */
    private final Object readPodcastFiles(Object obj) throws Exception {
        SQLiteConnection sQLiteConnection = (SQLiteConnection) obj;
        final SQLiteStatement statement = sQLiteConnection.prepare(this.query);
        ArrayList mutableList;
        try {
            // Binding precedes every column lookup and step, as in the other paths.
            this.helper.getBindingFunction().invoke(statement);
            // Indexes are resolved once per call; -1 marks an absent column, whose field then
            // keeps the value a new record starts with.
            int optionalColumnIndex = SQLiteStatementUtil.getColumnIndex(statement, "number_in_queue");
            int columnIndex = SQLiteStatementUtil.columnIndexOf(statement, "podcast_id");
            int columnIndex2 = SQLiteStatementUtil.columnIndexOf(statement, "uid");
            int columnIndex3 = SQLiteStatementUtil.columnIndexOf(statement, "file_name");
            int columnIndex4 = SQLiteStatementUtil.columnIndexOf(statement, "file_size");
            int columnIndex5 = SQLiteStatementUtil.columnIndexOf(statement, "artist_name");
            int columnIndex6 = SQLiteStatementUtil.columnIndexOf(statement, "album_name");
            int columnIndex7 = SQLiteStatementUtil.columnIndexOf(statement, "genre");
            int columnIndex8 = SQLiteStatementUtil.columnIndexOf(statement, "description");
            int columnIndex9 = SQLiteStatementUtil.columnIndexOf(statement, "google_drive_file_id");
            int columnIndex10 = SQLiteStatementUtil.columnIndexOf(statement, "mime_type");
            int columnIndex11 = SQLiteStatementUtil.columnIndexOf(statement, "resource_key");
            int columnIndex12 = SQLiteStatementUtil.columnIndexOf(statement, "target_mime_type");
            int columnIndex13 = SQLiteStatementUtil.columnIndexOf(statement, "target_google_drive_file_id");
            int columnIndex14 = SQLiteStatementUtil.columnIndexOf(statement, "target_resource_key");
            int columnIndex15 = SQLiteStatementUtil.columnIndexOf(statement, "modified_time");
            int columnIndex16 = SQLiteStatementUtil.columnIndexOf(statement, "duration2");
            int columnIndex17 = SQLiteStatementUtil.columnIndexOf(statement, "duration");
            int columnIndex18 = SQLiteStatementUtil.columnIndexOf(statement, "parent_folder_id");
            int columnIndex19 = SQLiteStatementUtil.columnIndexOf(statement, "last_synced_time");
            int columnIndex20 = SQLiteStatementUtil.columnIndexOf(statement, "is_downloading");
            int columnIndex21 = SQLiteStatementUtil.columnIndexOf(statement, "frequency");
            int columnIndex22 = SQLiteStatementUtil.columnIndexOf(statement, "local_file_uri");
            int columnIndex23 = SQLiteStatementUtil.columnIndexOf(statement, "article_uri");
            int columnIndex24 = SQLiteStatementUtil.columnIndexOf(statement, "progress_time");
            int columnIndex25 = SQLiteStatementUtil.columnIndexOf(statement, "bookmarks");
            int columnIndex26 = SQLiteStatementUtil.columnIndexOf(statement, "update_available_time");
            int columnIndex27 = SQLiteStatementUtil.columnIndexOf(statement, "thumbnail_uri");
            int columnIndex28 = SQLiteStatementUtil.columnIndexOf(statement, "num_media");
            int columnIndex29 = SQLiteStatementUtil.columnIndexOf(statement, "num_children");
            mutableList = new ArrayList();
            while (statement.step()) {
                // A new record per row, held through the GoogleDriveFileEntity type for every
                // assignment below.
                GoogleDriveFileEntity googleDriveFileRecord = new GoogleDriveFileRecord();
                if (optionalColumnIndex != -1) {
                    statement.getLong(optionalColumnIndex);
                }
                if (!(columnIndex == -1 || statement.isNull(columnIndex))) {
                    statement.getText(columnIndex);
                }
                if (columnIndex2 != -1) {
                    // uid keeps only the low 32 bits of the stored long.
                    googleDriveFileRecord.uid = (int) statement.getLong(columnIndex2);
                }
                if (columnIndex3 != -1) {
                    if (statement.isNull(columnIndex3)) {
                        googleDriveFileRecord.fileName = null;
                    } else {
                        // NULL text becomes Java null; other values are read with getText.
                        googleDriveFileRecord.fileName = statement.getText(columnIndex3);
                    }
                }
                if (columnIndex4 != -1) {
                    googleDriveFileRecord.fileSize = statement.getLong(columnIndex4);
                }
                if (columnIndex5 != -1) {
                    if (statement.isNull(columnIndex5)) {
                        googleDriveFileRecord.artistName = null;
                    } else {
                        googleDriveFileRecord.artistName = statement.getText(columnIndex5);
                    }
                }
                if (columnIndex6 != -1) {
                    if (statement.isNull(columnIndex6)) {
                        googleDriveFileRecord.albumName = null;
                    } else {
                        googleDriveFileRecord.albumName = statement.getText(columnIndex6);
                    }
                }
                if (columnIndex7 != -1) {
                    if (statement.isNull(columnIndex7)) {
                        googleDriveFileRecord.genre = null;
                    } else {
                        googleDriveFileRecord.genre = statement.getText(columnIndex7);
                    }
                }
                if (columnIndex8 != -1) {
                    if (statement.isNull(columnIndex8)) {
                        googleDriveFileRecord.description = null;
                    } else {
                        googleDriveFileRecord.description = statement.getText(columnIndex8);
                    }
                }
                if (columnIndex9 != -1) {
                    if (statement.isNull(columnIndex9)) {
                        googleDriveFileRecord.googleDriveFileId = null;
                    } else {
                        googleDriveFileRecord.googleDriveFileId = statement.getText(columnIndex9);
                    }
                }
                if (columnIndex10 != -1) {
                    if (statement.isNull(columnIndex10)) {
                        googleDriveFileRecord.mimeType = null;
                    } else {
                        googleDriveFileRecord.mimeType = statement.getText(columnIndex10);
                    }
                }
                if (columnIndex11 != -1) {
                    if (statement.isNull(columnIndex11)) {
                        googleDriveFileRecord.resourceKey = null;
                    } else {
                        googleDriveFileRecord.resourceKey = statement.getText(columnIndex11);
                    }
                }
                if (columnIndex12 != -1) {
                    if (statement.isNull(columnIndex12)) {
                        googleDriveFileRecord.targetMimeType = null;
                    } else {
                        googleDriveFileRecord.targetMimeType = statement.getText(columnIndex12);
                    }
                }
                if (columnIndex13 != -1) {
                    if (statement.isNull(columnIndex13)) {
                        googleDriveFileRecord.targetGdfId = null;
                    } else {
                        googleDriveFileRecord.targetGdfId = statement.getText(columnIndex13);
                    }
                }
                if (columnIndex14 != -1) {
                    if (statement.isNull(columnIndex14)) {
                        googleDriveFileRecord.targetResourceKey = null;
                    } else {
                        googleDriveFileRecord.targetResourceKey = statement.getText(columnIndex14);
                    }
                }
                if (columnIndex15 != -1) {
                    if (statement.isNull(columnIndex15)) {
                        googleDriveFileRecord.modifiedTimeRfc3339 = null;
                    } else {
                        googleDriveFileRecord.modifiedTimeRfc3339 = statement.getText(columnIndex15);
                    }
                }
                if (columnIndex16 != -1) {
                    // duration2 maps to durationInSeconds, duration to durationInSecondsOld.
                    googleDriveFileRecord.durationInSeconds = statement.getLong(columnIndex16);
                }
                if (columnIndex17 != -1) {
                    googleDriveFileRecord.durationInSecondsOld = statement.getLong(columnIndex17);
                }
                if (columnIndex18 != -1) {
                    if (statement.isNull(columnIndex18)) {
                        googleDriveFileRecord.parentFolderId = null;
                    } else {
                        googleDriveFileRecord.parentFolderId = statement.getText(columnIndex18);
                    }
                }
                if (columnIndex19 != -1) {
                    googleDriveFileRecord.lastSyncTime = statement.getLong(columnIndex19);
                }
                if (columnIndex20 != -1) {
                    // Nonzero after narrowing is true: 1 gives true and 0 gives false.
                    googleDriveFileRecord.isDownloading = ((int) statement.getLong(columnIndex20)) != 0;
                }
                if (columnIndex21 != -1) {
                    googleDriveFileRecord.frequency = statement.getLong(columnIndex21);
                }
                if (columnIndex22 != -1) {
                    // NULL passes null to UriConverter.toUri; other values pass the stored text.
                    googleDriveFileRecord.localFileUri = UriConverter.toUri(statement.isNull(columnIndex22) ? null : statement.getText(columnIndex22));
                }
                if (columnIndex23 != -1) {
                    googleDriveFileRecord.articleUri = UriConverter.toUri(statement.isNull(columnIndex23) ? null : statement.getText(columnIndex23));
                }
                if (columnIndex24 != -1) {
                    googleDriveFileRecord.progressTimeInMs = statement.getLong(columnIndex24);
                }
                if (columnIndex25 != -1) {
                    if (statement.isNull(columnIndex25)) {
                        googleDriveFileRecord.bookmarks = null;
                    } else {
                        googleDriveFileRecord.bookmarks = statement.getText(columnIndex25);
                    }
                }
                if (columnIndex26 != -1) {
                    googleDriveFileRecord.updateAvailableTime = statement.getLong(columnIndex26);
                }
                if (columnIndex27 != -1) {
                    if (statement.isNull(columnIndex27)) {
                        googleDriveFileRecord.thumbnailUri = null;
                    } else {
                        googleDriveFileRecord.thumbnailUri = statement.getText(columnIndex27);
                    }
                }
                if (columnIndex28 != -1) {
                    googleDriveFileRecord.numMediaFiles = (int) statement.getLong(columnIndex28);
                }
                if (columnIndex29 != -1) {
                    googleDriveFileRecord.numChildren = (int) statement.getLong(columnIndex29);
                }
                // Rows are appended in step order.
                mutableList.add(googleDriveFileRecord);
            }
        } finally {
            // The statement is closed here on both normal and failing exits.
            statement.close();
        }
        // Returned only after a complete, successful pass over every row.
        return mutableList;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so any Throwable passes through. At
        // the call in invoke, T appears only in the throws clause and is inferred as
        // RuntimeException, so no throws declaration is needed there. The declared return value is
        // never produced; the return type only lets the caller write throw before the call.
        throw (T) thrown;
    }

}
