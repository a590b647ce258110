/*
 * Runs one of a fixed set of SQLite statements, chosen by an integer code, against an androidx
 * SQLiteConnection, and turns the result into entity objects, a list of them, a count or a
 * changed-row number. A caller builds an instance from one string argument and a code, then passes
 * it to code that calls invoke with an open connection. invoke switches on the code and either
 * runs the statement inline or delegates to one of the private helper methods. Every path prepares
 * exactly one statement, binds the argument (as SQL NULL when it is null), reads or executes it,
 * and closes the statement in a finally block; row queries first resolve column indexes by name.
 * Failures, including checked exceptions declared by the helpers, are rethrown unchanged through
 * sneakyThrow because invoke cannot declare them.
 */
package app.database;


import java.util.ArrayList;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import kotlin.jvm.functions.Function1;

/**
 * Both fields are final and each invoke prepares and closes its own statement, so an instance
 * keeps no per-call state and can be invoked again, on the same connection or another one, with
 * the same code and argument.
 */
public final class DatabaseQueryTask implements Function1 {
   /**
    * Selects the branch in invoke. Codes 0 to 28 each map to one statement. Any other value,
    * negative ones included, falls through to the default song-suggestion query instead of
    * failing, so a mistyped code silently returns suggestion rows.
    */
   public final int queryType;
   /**
    * The only caller-supplied value bound into any statement. It is bound as text, or as SQL NULL
    * when null. Every statement compares it with = or LIKE, and a NULL comparison is never true in
    * SQL. A null argument therefore gives a null entity, an empty list, a count of 0 or 0 changed
    * rows rather than an exception.
    */
   public final String argument;

   /**
    * Parameters come in the order argument, then code, which is the reverse of the field
    * declarations. The types differ, so swapping them at a call site fails to compile rather than
    * silently choosing the wrong query.
    */
   public DatabaseQueryTask(String argument, int queryType) {
      this.queryType = queryType;
      this.argument = argument;
   }

   /**
    * Returns the first page of a folder listing: rows whose parent_folder_id equals argument,
    * sorted by file name with case folded, at most 100 rows starting at offset 0. Both LIMIT and
    * OFFSET are bound to constants, so every call returns the same first page. A folder with 250
    * children yields its first 100 in name order, and the other 150 are only reachable through the
    * unpaged variant.
    */
   private final Object getFilesInFolderPaged$lambda$0(Object database) throws Exception {
      // The three placeholders are positional: 1 is the folder id, 2 the row limit, 3 the offset.
      // Editing the SQL so their order changes also requires changing the bind indexes below, or
      // the folder id would be bound as a number.
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT * FROM GoogleDriveFileEntity where parent_folder_id = ? order by file_name COLLATE NOCASE ASC LIMIT ? OFFSET ?");
      String argument = this.argument;
      ArrayList list;
      try {
         // With NULL bound, `parent_folder_id = ?` is never true. Rows whose parent_folder_id is
         // itself NULL are therefore not returned by this query.
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         // Page size 100 and offset 0. Changing the offset to 100 would give rows 101 to 200 of
         // the same sorted order.
         statement.bindLong(2, 100);
         statement.bindLong(3, 0);
         // Column indexes are looked up by name once, before the first step, so the row loop only
         // does positional reads. getColumnIndexOrThrow throws if a name is missing from the
         // result. If the table had no num_children column, for example, the call fails before any
         // row is read, and the finally block still closes the statement.
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         // The column named duration2 fills durationInSeconds, and the column named duration fills
         // durationInSecondsOld. The pairing does not follow the plain names, so keep it as
         // written when editing either field.
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         // The list is created only after every index lookup has succeeded. If a lookup throws,
         // the method leaves by exception and never reaches the return, so the unassigned list is
         // never read.
         list = new ArrayList<>();
         // step advances one row per call and returns false after the last row. A new
         // GoogleDriveFileEntity is built for each row, so list entries never share field values
         // through a reused object.
         while (statement.step()) {
            GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
            // uid is read as a 64-bit value and narrowed to int. A stored value above 2147483647
            // keeps only its low 32 bits; for example, 4294967297 becomes 1.
            entity.uid = (int) statement.getLong(uidColumn);
            // Each nullable text column is checked with isNull before getText, so a SQL NULL
            // becomes a Java null field. The result then does not depend on how getText would
            // treat a NULL cell.
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            // Numeric columns such as file_size are read with getLong and no null check. A NULL
            // cell arrives as SQLite's integer reading of NULL, which is 0.
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               // modified_time is stored as raw text with no parsing. A malformed timestamp passes
               // through unchanged, and any format check belongs to whatever later reads
               // modifiedTimeRfc3339.
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            // is_downloading holds an integer flag, and any non-zero value maps to true: 1 and 2
            // both give true, while 0 or a NULL read as 0 gives false. The int cast happens before
            // the comparison, so a stored 4294967296 narrows to 0 and reads as false.
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            // The two URI columns go through UriConverter.toUri instead of being kept as strings.
            // The ternary hands toUri null for a SQL NULL and the text otherwise, the same
            // null-or-text rule the plain text fields follow.
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            // num_media and num_children are narrowed to int in the same way as uid, so only their
            // low 32 bits survive.
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
            list.add(entity);
         }
      } finally {
         // close runs in finally, after the loop ends or after any throw from binding, index
         // lookup or stepping. The prepared statement is released on every path, and the list is
         // returned only after the close.
         statement.close();
      }
      return list;
   }

   /**
    * Uses the same folder filter and case-folded name ordering as the paged variant but has no
    * LIMIT, so it returns every child row: a folder of 250 rows gives a list of 250. COLLATE
    * NOCASE folds only ASCII letters. "apple", "Banana", "cherry" sort in that order, whereas the
    * default binary collation would put "Banana" first.
    */
   private final Object getFilesInFolder$lambda$1(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT * FROM GoogleDriveFileEntity where parent_folder_id = ? order by file_name COLLATE NOCASE ASC");
      String argument = this.argument;
      ArrayList list;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         // The same column list as the other GoogleDriveFileEntity readers. A column added to the
         // entity must be looked up and mapped in each of these readers separately, or it stays at
         // its default here.
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         // An empty folder, or a null argument, leaves the loop body unrun and returns this empty
         // list rather than null.
         list = new ArrayList<>();
         while (statement.step()) {
            GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
            entity.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
            list.add(entity);
         }
      } finally {
         statement.close();
      }
      return list;
   }

   /**
    * Looks up a single row by Drive file id; invoke reaches it through case 7. LIMIT 1 plus one
    * step means that if several rows share the id, the first one SQLite produces is returned. No
    * match, or a null argument, gives null.
    */
   private final Object getFileByDriveId$lambda$13(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id = ? LIMIT 1");
      String argument = this.argument;
      GoogleDriveFileEntity entity;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         // if rather than while: only the first row is read, and the statement is closed without
         // stepping further.
         if (statement.step()) {
            entity = new GoogleDriveFileEntity();
            entity.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
         } else {
            // The explicit null assignment makes entity definitely assigned on both branches,
            // which the return after the finally block requires.
            entity = null;
         }
      } finally {
         statement.close();
      }
      return entity;
   }

   /**
    * Matches argument against file name, artist, album and genre with LIKE, joined by OR, and
    * returns at most one row because the LIMIT is bound to 1. The argument is used as the LIKE
    * pattern itself, so wildcards must already be in it. "%rock%" matches any of those four fields
    * containing "rock", while "rock" alone matches only a field equal to it. SQLite's LIKE ignores
    * ASCII case by default, so "Rock" also matches.
    */
   private final Object searchFiles$lambda$86(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT * FROM GoogleDriveFileEntity WHERE file_name LIKE ? OR artist_name LIKE ? OR album_name LIKE ? OR genre LIKE ? LIMIT ?");
      String argument = this.argument;
      ArrayList list;
      try {
         // The same string is bound to each of the four LIKE placeholders separately. Each
         // positional parameter needs its own bind call: a placeholder left unbound is NULL in
         // SQLite, and that OR branch would never match.
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         if (argument == null) {
            statement.bindNull(2);
         } else {
            statement.bindText(2, argument);
         }
         if (argument == null) {
            statement.bindNull(3);
         } else {
            statement.bindText(3, argument);
         }
         if (argument == null) {
            statement.bindNull(4);
         } else {
            statement.bindText(4, argument);
         }
         // The row limit is bound to 1, so the returned list has zero or one element even though
         // the loop below is written with while.
         statement.bindLong(5, 1);
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         list = new ArrayList<>();
         // There is no ORDER BY, so which matching row survives LIMIT 1 depends on the scan order
         // SQLite picks, not on name or relevance.
         while (statement.step()) {
            GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
            entity.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
            list.add(entity);
         }
      } finally {
         statement.close();
      }
      return list;
   }

   /**
    * Returns every row in the album given by argument whose mime_type starts with audio/ or
    * video/. 'audio/mpeg' matches, and so does 'AUDIO/MPEG' because LIKE ignores ASCII case, but
    * 'application/ogg' does not. No ORDER BY is given, so list order is whatever SQLite produces.
    */
   private final Object getAudioVideoByAlbum$lambda$6(Object database) throws Exception {
      // The parentheses around the two MIME tests matter. Without them AND binds tighter than OR,
      // and every audio row of any album would match.
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT * FROM GoogleDriveFileEntity WHERE (mime_type LIKE 'audio/%' OR mime_type LIKE 'video/%') AND album_name = ?");
      String argument = this.argument;
      ArrayList list;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         // A null album name binds NULL, and `album_name = NULL` is never true, so this returns an
         // empty list rather than tracks whose album is unset.
         list = new ArrayList<>();
         while (statement.step()) {
            GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
            entity.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
            list.add(entity);
         }
      } finally {
         statement.close();
      }
      return list;
   }

   /**
    * Exact artist match with no MIME filter. Images, documents or folders whose artist_name equals
    * argument are returned alongside media; case 14 is the variant limited to audio and video.
    */
   private final Object getFilesByArtist$lambda$7(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM GoogleDriveFileEntity WHERE artist_name = ?");
      String argument = this.argument;
      ArrayList list;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         list = new ArrayList<>();
         // Each matching row becomes a full GoogleDriveFileEntity with all mapped columns. Callers
         // that only need names still pay for reading every column of every row.
         while (statement.step()) {
            GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
            entity.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
            list.add(entity);
         }
      } finally {
         statement.close();
      }
      return list;
   }

   /**
    * Runs the same SQL and mapping as getAudioVideoByAlbum but is reached through case 13 instead
    * of case 10. For the same argument and data, the two return equal lists.
    */
   private final Object getAudioVideoByAlbumAgain$lambda$14(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT * FROM GoogleDriveFileEntity WHERE (mime_type LIKE 'audio/%' OR mime_type LIKE 'video/%') AND album_name = ?");
      String argument = this.argument;
      ArrayList list;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         list = new ArrayList<>();
         // The audio/ and video/ prefixes are tested on mime_type only. A row whose
         // target_mime_type is audio but whose own mime_type is something else is not returned.
         while (statement.step()) {
            GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
            entity.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
            list.add(entity);
         }
      } finally {
         statement.close();
      }
      return list;
   }

   /**
    * The artist counterpart of the album query: mime_type must start with audio/ or video/, and
    * artist_name must equal argument exactly.
    */
   private final Object getAudioVideoByArtist$lambda$8(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT * FROM GoogleDriveFileEntity WHERE (mime_type LIKE 'audio/%' OR mime_type LIKE 'video/%') AND artist_name = ?");
      String argument = this.argument;
      ArrayList list;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
         int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
         int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
         int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
         int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
         int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
         int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
         int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
         int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
         int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
         int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
         int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
         int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
         int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
         int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
         int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
         int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
         int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
         int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
         int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
         int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
         int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
         int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
         int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
         list = new ArrayList<>();
         // The order is unspecified without ORDER BY, so the same artist can come back in a
         // different track order after rows are inserted or deleted.
         while (statement.step()) {
            GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
            entity.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(fileNameColumn)) {
               entity.fileName = null;
            } else {
               entity.fileName = statement.getText(fileNameColumn);
            }
            entity.fileSize = statement.getLong(fileSizeColumn);
            if (statement.isNull(artistNameColumn)) {
               entity.artistName = null;
            } else {
               entity.artistName = statement.getText(artistNameColumn);
            }
            if (statement.isNull(albumNameColumn)) {
               entity.albumName = null;
            } else {
               entity.albumName = statement.getText(albumNameColumn);
            }
            if (statement.isNull(genreColumn)) {
               entity.genre = null;
            } else {
               entity.genre = statement.getText(genreColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               entity.description = null;
            } else {
               entity.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entity.googleDriveFileId = null;
            } else {
               entity.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            if (statement.isNull(mimeTypeColumn)) {
               entity.mimeType = null;
            } else {
               entity.mimeType = statement.getText(mimeTypeColumn);
            }
            if (statement.isNull(resourceKeyColumn)) {
               entity.resourceKey = null;
            } else {
               entity.resourceKey = statement.getText(resourceKeyColumn);
            }
            if (statement.isNull(targetMimeTypeColumn)) {
               entity.targetMimeType = null;
            } else {
               entity.targetMimeType = statement.getText(targetMimeTypeColumn);
            }
            if (statement.isNull(targetDriveFileIdColumn)) {
               entity.targetGdfId = null;
            } else {
               entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
            }
            if (statement.isNull(targetResourceKeyColumn)) {
               entity.targetResourceKey = null;
            } else {
               entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
            }
            if (statement.isNull(modifiedTimeColumn)) {
               entity.modifiedTimeRfc3339 = null;
            } else {
               entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
            }
            entity.durationInSeconds = statement.getLong(durationColumn);
            entity.durationInSecondsOld = statement.getLong(durationOldColumn);
            if (statement.isNull(parentFolderIdColumn)) {
               entity.parentFolderId = null;
            } else {
               entity.parentFolderId = statement.getText(parentFolderIdColumn);
            }
            entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
            entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
            entity.frequency = statement.getLong(frequencyColumn);
            entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
            entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
            entity.progressTimeInMs = statement.getLong(progressTimeColumn);
            if (statement.isNull(bookmarksColumn)) {
               entity.bookmarks = null;
            } else {
               entity.bookmarks = statement.getText(bookmarksColumn);
            }
            entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
            if (statement.isNull(thumbnailUriColumn)) {
               entity.thumbnailUri = null;
            } else {
               entity.thumbnailUri = statement.getText(thumbnailUriColumn);
            }
            entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
            entity.numChildren = (int) statement.getLong(numChildrenColumn);
            list.add(entity);
         }
      } finally {
         statement.close();
      }
      return list;
   }

   /**
    * Reads one PlaylistEntity row, matched by playlist_id, into a PlaylistRow holding uid, id and
    * name. It returns null when no row matches or argument is null.
    */
   private final Object getPlaylistById$lambda$2(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM PlaylistEntity WHERE playlist_id = ? LIMIT 1");
      String argument = this.argument;
      PlaylistRow playlist;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int playlistIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playlist_id");
         // Only three columns are mapped. Any other column in PlaylistEntity is ignored by this
         // reader even though the query selects *.
         int playlistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playlist_name");
         // The result of step is saved first and playlist is preset to null, so the statement
         // advances exactly once and the no-row path needs no else branch.
         boolean hasRow = statement.step();
         playlist = null;
         if (hasRow) {
            playlist = new PlaylistRow();
            playlist.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(playlistIdColumn)) {
               playlist.playlistId = null;
            } else {
               playlist.playlistId = statement.getText(playlistIdColumn);
            }
            if (statement.isNull(playlistNameColumn)) {
               playlist.playlistName = null;
            } else {
               playlist.playlistName = statement.getText(playlistNameColumn);
            }
         }
      } finally {
         statement.close();
      }
      return playlist;
   }

   /**
    * Lists every playlist link for one Drive file, meaning each PlaylistToGoogleDriveFileEntity
    * row with that google_drive_file_id, as PlaylistQueueRow objects. A file placed in three
    * playlists yields three entries, in unspecified order since there is no ORDER BY.
    */
   private final Object getPlaylistEntriesByDriveFileId$lambda$162(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM PlaylistToGoogleDriveFileEntity WHERE google_drive_file_id = ?");
      String argument = this.argument;
      ArrayList list;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int playlistIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playlist_id");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int numberInQueueColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "number_in_queue");
         list = new ArrayList<>();
         while (statement.step()) {
            PlaylistQueueRow entry = new PlaylistQueueRow();
            entry.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(playlistIdColumn)) {
               entry.playlistId = null;
            } else {
               entry.playlistId = statement.getText(playlistIdColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               entry.googleDriveFileId = null;
            } else {
               entry.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            // number_in_queue is read with no null check and narrowed to int, so a NULL position
            // comes back as 0.
            entry.numberInQueue = (int) statement.getLong(numberInQueueColumn);
            list.add(entry);
         }
      } finally {
         statement.close();
      }
      return list;
   }

   /**
    * Deletes every link row for the playlist id in argument. It returns the changed-row count read
    * through SQLiteConnectionUtil.getTotalChangedRows, boxed into the Object result.
    */
   private final Object deletePlaylistEntries$lambda$163(Object database) throws Exception {
      // The connection is kept in a local variable because it is used twice: once to prepare the
      // statement and once to read the changed-row count after it runs.
      SQLiteConnection connection = (SQLiteConnection) database;
      SQLiteStatement statement = connection.prepare("DELETE FROM PlaylistToGoogleDriveFileEntity where playlist_id = ?");
      String argument = this.argument;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         // A DELETE produces no result rows, so one step runs it to completion. The count must be
         // read after this step, because before it nothing has changed.
         statement.step();
         // The return expression is evaluated before the finally block closes the statement, so
         // the count is read while the statement is still open.
         return SQLiteConnectionUtil.getTotalChangedRows(connection);
      } finally {
         statement.close();
      }
   }

   /**
    * Reads one PodcastEntity row, matched by podcast_id, into a PodcastRow with name, description,
    * website, feed and image URLs, last check time, the last_modified and etag values, and content
    * length. It returns null when absent.
    */
   private final Object getPodcastById$lambda$206(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM PodcastEntity WHERE podcast_id = ? LIMIT 1");
      String argument = this.argument;
      PodcastRow podcast;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int podcastIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "podcast_id");
         int nameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int websiteUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "website_url");
         int rssUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rss_url");
         int imageUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "image_url");
         int lastUpdateCheckedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_update_checked");
         int lastModifiedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_modified");
         // last_modified and etag are kept as verbatim text. Nothing here compares or normalises
         // them, so whatever was stored is handed back byte for byte.
         int etagColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "etag");
         int contentLengthColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "content_length");
         if (statement.step()) {
            podcast = new PodcastRow();
            podcast.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(podcastIdColumn)) {
               podcast.podcastId = null;
            } else {
               podcast.podcastId = statement.getText(podcastIdColumn);
            }
            if (statement.isNull(nameColumn)) {
               podcast.name = null;
            } else {
               podcast.name = statement.getText(nameColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               podcast.description = null;
            } else {
               podcast.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(websiteUrlColumn)) {
               podcast.websiteUrl = null;
            } else {
               podcast.websiteUrl = statement.getText(websiteUrlColumn);
            }
            if (statement.isNull(rssUrlColumn)) {
               podcast.rssUrl = null;
            } else {
               podcast.rssUrl = statement.getText(rssUrlColumn);
            }
            if (statement.isNull(imageUrlColumn)) {
               podcast.imageUrl = null;
            } else {
               podcast.imageUrl = statement.getText(imageUrlColumn);
            }
            // last_update_checked is read as a long with no null check, so a podcast never checked
            // and stored as NULL reads as 0.
            podcast.lastUpdateChecked = statement.getLong(lastUpdateCheckedColumn);
            if (statement.isNull(lastModifiedColumn)) {
               podcast.lastModified = null;
            } else {
               podcast.lastModified = statement.getText(lastModifiedColumn);
            }
            if (statement.isNull(etagColumn)) {
               podcast.etag = null;
            } else {
               podcast.etag = statement.getText(etagColumn);
            }
            // content_length is narrowed to int. A stored value of 3000000000 comes back as
            // -1294967296, since only the low 32 bits are kept.
            podcast.contentLength = (int) statement.getLong(contentLengthColumn);
         } else {
            podcast = null;
         }
      } finally {
         statement.close();
      }
      return podcast;
   }

   /**
    * Deletes the PodcastEntity rows whose podcast_id equals argument and returns null instead of a
    * count, so the caller learns nothing about how many rows went. Nothing here touches
    * PodcastToGoogleDriveFileEntity; its rows for the podcast are removed only by
    * deletePodcastQueueItems, case 28.
    */
   private final Object deletePodcastById$lambda$207(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("DELETE FROM PodcastEntity WHERE podcast_id = ?");
      String argument = this.argument;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         // One step executes the DELETE. Its effect does not depend on the return value, which is
         // ignored.
         statement.step();
      } finally {
         statement.close();
      }
      return null;
   }

   /**
    * Uses the same SQL and column mapping as getPodcastById but is reached through case 23 instead
    * of case 21. Both return equal PodcastRow contents for the same argument.
    */
   private final Object findPodcastById$lambda$209(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM PodcastEntity WHERE podcast_id = ? LIMIT 1");
      String argument = this.argument;
      PodcastRow podcast;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int podcastIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "podcast_id");
         int nameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int websiteUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "website_url");
         int rssUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rss_url");
         int imageUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "image_url");
         int lastUpdateCheckedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_update_checked");
         int lastModifiedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_modified");
         int etagColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "etag");
         int contentLengthColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "content_length");
         if (statement.step()) {
            podcast = new PodcastRow();
            podcast.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(podcastIdColumn)) {
               podcast.podcastId = null;
            } else {
               podcast.podcastId = statement.getText(podcastIdColumn);
            }
            if (statement.isNull(nameColumn)) {
               podcast.name = null;
            } else {
               podcast.name = statement.getText(nameColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               podcast.description = null;
            } else {
               podcast.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(websiteUrlColumn)) {
               podcast.websiteUrl = null;
            } else {
               podcast.websiteUrl = statement.getText(websiteUrlColumn);
            }
            if (statement.isNull(rssUrlColumn)) {
               podcast.rssUrl = null;
            } else {
               podcast.rssUrl = statement.getText(rssUrlColumn);
            }
            if (statement.isNull(imageUrlColumn)) {
               podcast.imageUrl = null;
            } else {
               podcast.imageUrl = statement.getText(imageUrlColumn);
            }
            podcast.lastUpdateChecked = statement.getLong(lastUpdateCheckedColumn);
            if (statement.isNull(lastModifiedColumn)) {
               podcast.lastModified = null;
            } else {
               podcast.lastModified = statement.getText(lastModifiedColumn);
            }
            if (statement.isNull(etagColumn)) {
               podcast.etag = null;
            } else {
               podcast.etag = statement.getText(etagColumn);
            }
            podcast.contentLength = (int) statement.getLong(contentLengthColumn);
         } else {
            podcast = null;
         }
      } finally {
         statement.close();
      }
      return podcast;
   }

   /**
    * Finds a podcast by its feed URL using exact string equality. A URL that differs only by
    * scheme, case or a trailing slash is a different key and returns null.
    */
   private final Object getPodcastByRssUrl$lambda$208(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM PodcastEntity WHERE rss_url = ? LIMIT 1");
      String argument = this.argument;
      PodcastRow podcast;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int podcastIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "podcast_id");
         int nameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
         int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
         int websiteUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "website_url");
         int rssUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rss_url");
         int imageUrlColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "image_url");
         int lastUpdateCheckedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_update_checked");
         int lastModifiedColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_modified");
         int etagColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "etag");
         int contentLengthColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "content_length");
         // With LIMIT 1 and a single step, if two podcasts share a feed URL only the first one
         // SQLite produces is returned.
         if (statement.step()) {
            podcast = new PodcastRow();
            podcast.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(podcastIdColumn)) {
               podcast.podcastId = null;
            } else {
               podcast.podcastId = statement.getText(podcastIdColumn);
            }
            if (statement.isNull(nameColumn)) {
               podcast.name = null;
            } else {
               podcast.name = statement.getText(nameColumn);
            }
            if (statement.isNull(descriptionColumn)) {
               podcast.description = null;
            } else {
               podcast.description = statement.getText(descriptionColumn);
            }
            if (statement.isNull(websiteUrlColumn)) {
               podcast.websiteUrl = null;
            } else {
               podcast.websiteUrl = statement.getText(websiteUrlColumn);
            }
            if (statement.isNull(rssUrlColumn)) {
               podcast.rssUrl = null;
            } else {
               podcast.rssUrl = statement.getText(rssUrlColumn);
            }
            if (statement.isNull(imageUrlColumn)) {
               podcast.imageUrl = null;
            } else {
               podcast.imageUrl = statement.getText(imageUrlColumn);
            }
            podcast.lastUpdateChecked = statement.getLong(lastUpdateCheckedColumn);
            if (statement.isNull(lastModifiedColumn)) {
               podcast.lastModified = null;
            } else {
               podcast.lastModified = statement.getText(lastModifiedColumn);
            }
            if (statement.isNull(etagColumn)) {
               podcast.etag = null;
            } else {
               podcast.etag = statement.getText(etagColumn);
            }
            podcast.contentLength = (int) statement.getLong(contentLengthColumn);
         } else {
            podcast = null;
         }
      } finally {
         statement.close();
      }
      return podcast;
   }

   /**
    * Counts the queue rows for the podcast id in argument. COUNT(*) always yields exactly one row,
    * so step is true and the 0 after the colon is only a guard; a podcast with no files gets its 0
    * from the count itself. The value is narrowed to int and boxed.
    */
   private final Object getPodcastFileCount$lambda$242(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT COUNT(*) FROM PodcastToGoogleDriveFileEntity WHERE podcast_id = ?");
      String argument = this.argument;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         return statement.step() ? (int) statement.getLong(0) : 0;
      } finally {
         statement.close();
      }
   }

   /**
    * Returns the first PodcastToGoogleDriveFileEntity row for a Drive file id as a
    * PodcastQueueRow, or null. If the file is linked to several podcasts, only one link comes
    * back, chosen by scan order.
    */
   private final Object getPodcastQueueItemByDriveId$lambda$235(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT * FROM PodcastToGoogleDriveFileEntity WHERE google_drive_file_id = ? LIMIT 1");
      String argument = this.argument;
      PodcastQueueRow queueItem;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
         int podcastIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "podcast_id");
         int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
         int numberInQueueColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "number_in_queue");
         // step is called once and the result is preset to null, the same shape as the playlist
         // lookup, so a missing row needs no separate branch.
         boolean hasRow = statement.step();
         queueItem = null;
         if (hasRow) {
            queueItem = new PodcastQueueRow();
            queueItem.uid = (int) statement.getLong(uidColumn);
            if (statement.isNull(podcastIdColumn)) {
               queueItem.podcastId = null;
            } else {
               queueItem.podcastId = statement.getText(podcastIdColumn);
            }
            if (statement.isNull(driveFileIdColumn)) {
               queueItem.googleDriveFileId = null;
            } else {
               queueItem.googleDriveFileId = statement.getText(driveFileIdColumn);
            }
            queueItem.numberInQueue = (int) statement.getLong(numberInQueueColumn);
         }
      } finally {
         statement.close();
      }
      return queueItem;
   }

   /**
    * Returns the highest number_in_queue for the podcast id in argument. MAX over no matching rows
    * still returns one row, holding NULL, so step is true and the value comes from getLong on
    * NULL, which SQLite reads as 0. With positions 1, 2 and 5 the result is 5; an empty queue and
    * a queue whose only position is 0 both give 0.
    */
   private final Object getMaxPodcastQueueNumber$lambda$243(Object database) throws Exception {
      SQLiteStatement statement = ((SQLiteConnection) database)
            .prepare("SELECT MAX(number_in_queue) FROM PodcastToGoogleDriveFileEntity WHERE podcast_id = ?");
      String argument = this.argument;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         return statement.step() ? (int) statement.getLong(0) : 0;
      } finally {
         statement.close();
      }
   }

   /**
    * Removes every queue link for the podcast id in argument and returns the changed-row count.
    * The count is read after step and before the finally block closes the statement, as in the
    * playlist delete.
    */
   private final Object deletePodcastQueueItems$lambda$244(Object database) throws Exception {
      SQLiteConnection connection = (SQLiteConnection) database;
      SQLiteStatement statement = connection.prepare("DELETE FROM PodcastToGoogleDriveFileEntity where podcast_id = ?");
      String argument = this.argument;
      try {
         if (argument == null) {
            statement.bindNull(1);
         } else {
            statement.bindText(1, argument);
         }
         statement.step();
         return SQLiteConnectionUtil.getTotalChangedRows(connection);
      } finally {
         statement.close();
      }
   }

   // Runs the query selected by queryType against the given connection, bound to argument.
   @Override
   public final Object invoke(Object database) {
      // The try covers the whole switch, so a failure in any branch, including the checked
      // exceptions declared by the helper methods, reaches the single catch below.
      try {
         switch (queryType) {
            // Inline version of the Drive-id lookup that getFileByDriveId performs for case 7: the
            // same SQL, the same single step and the same null result when nothing matches.
            case 0: {
               SQLiteStatement statement = ((SQLiteConnection) database)
                     .prepare("SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id = ? LIMIT 1");
               String argument = this.argument;
               GoogleDriveFileEntity entity;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
                  int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
                  int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
                  int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
                  int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
                  int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
                  int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
                  int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
                  int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
                  int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
                  int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
                  int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
                  int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
                  int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
                  int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
                  int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
                  int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
                  int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
                  int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
                  int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
                  int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
                  int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
                  int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
                  int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
                  int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
                  int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
                  int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
                  int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
                  // Only the first row is read; LIMIT 1 already keeps the result to one row.
                  if (statement.step()) {
                     entity = new GoogleDriveFileEntity();
                     entity.uid = (int) statement.getLong(uidColumn);
                     if (statement.isNull(fileNameColumn)) {
                        entity.fileName = null;
                     } else {
                        entity.fileName = statement.getText(fileNameColumn);
                     }
                     entity.fileSize = statement.getLong(fileSizeColumn);
                     if (statement.isNull(artistNameColumn)) {
                        entity.artistName = null;
                     } else {
                        entity.artistName = statement.getText(artistNameColumn);
                     }
                     if (statement.isNull(albumNameColumn)) {
                        entity.albumName = null;
                     } else {
                        entity.albumName = statement.getText(albumNameColumn);
                     }
                     if (statement.isNull(genreColumn)) {
                        entity.genre = null;
                     } else {
                        entity.genre = statement.getText(genreColumn);
                     }
                     if (statement.isNull(descriptionColumn)) {
                        entity.description = null;
                     } else {
                        entity.description = statement.getText(descriptionColumn);
                     }
                     if (statement.isNull(driveFileIdColumn)) {
                        entity.googleDriveFileId = null;
                     } else {
                        entity.googleDriveFileId = statement.getText(driveFileIdColumn);
                     }
                     if (statement.isNull(mimeTypeColumn)) {
                        entity.mimeType = null;
                     } else {
                        entity.mimeType = statement.getText(mimeTypeColumn);
                     }
                     if (statement.isNull(resourceKeyColumn)) {
                        entity.resourceKey = null;
                     } else {
                        entity.resourceKey = statement.getText(resourceKeyColumn);
                     }
                     if (statement.isNull(targetMimeTypeColumn)) {
                        entity.targetMimeType = null;
                     } else {
                        entity.targetMimeType = statement.getText(targetMimeTypeColumn);
                     }
                     if (statement.isNull(targetDriveFileIdColumn)) {
                        entity.targetGdfId = null;
                     } else {
                        entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
                     }
                     if (statement.isNull(targetResourceKeyColumn)) {
                        entity.targetResourceKey = null;
                     } else {
                        entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
                     }
                     if (statement.isNull(modifiedTimeColumn)) {
                        entity.modifiedTimeRfc3339 = null;
                     } else {
                        entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
                     }
                     entity.durationInSeconds = statement.getLong(durationColumn);
                     entity.durationInSecondsOld = statement.getLong(durationOldColumn);
                     if (statement.isNull(parentFolderIdColumn)) {
                        entity.parentFolderId = null;
                     } else {
                        entity.parentFolderId = statement.getText(parentFolderIdColumn);
                     }
                     entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
                     entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
                     entity.frequency = statement.getLong(frequencyColumn);
                     entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
                     entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
                     entity.progressTimeInMs = statement.getLong(progressTimeColumn);
                     if (statement.isNull(bookmarksColumn)) {
                        entity.bookmarks = null;
                     } else {
                        entity.bookmarks = statement.getText(bookmarksColumn);
                     }
                     entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
                     if (statement.isNull(thumbnailUriColumn)) {
                        entity.thumbnailUri = null;
                     } else {
                        entity.thumbnailUri = statement.getText(thumbnailUriColumn);
                     }
                     entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
                     entity.numChildren = (int) statement.getLong(numChildrenColumn);
                  } else {
                     entity = null;
                  }
               } finally {
                  statement.close();
               }
               return entity;
            }
            // Picks a cover image from the folder given by argument. The file name must end in
            // .jpg, .jpeg, .png or .gif and contain "cover" or "front"; matches are ordered by
            // case-folded name and at most one is returned, as a list. LIKE ignores ASCII case, so
            // "Front.JPG" qualifies, and "discover.png" qualifies too because %cover% matches any
            // substring. "folder.jpg" has neither word, and "cover.webp" has the wrong extension,
            // so neither matches.
            case 1: {
               SQLiteStatement statement = ((SQLiteConnection) database)
                     .prepare("SELECT * FROM GoogleDriveFileEntity WHERE parent_folder_id = ? AND (file_name LIKE '%.jpg' OR file_name LIKE '%.jpeg' OR file_name LIKE '%.png' OR file_name LIKE '%.gif') AND ( file_name LIKE '%cover%' OR file_name LIKE '%front%') ORDER BY file_name COLLATE NOCASE ASC LIMIT ?");
               String argument = this.argument;
               ArrayList list;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  // The limit is bound to 1. Given "back_cover.jpg" and "Front.png", NOCASE
                  // ordering puts "back_cover.jpg" first because b sorts before f, so it is the
                  // one returned.
                  statement.bindLong(2, 1);
                  int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
                  int fileNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_name");
                  int fileSizeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "file_size");
                  int artistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "artist_name");
                  int albumNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "album_name");
                  int genreColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genre");
                  int descriptionColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
                  int driveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "google_drive_file_id");
                  int mimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "mime_type");
                  int resourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "resource_key");
                  int targetMimeTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_mime_type");
                  int targetDriveFileIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_google_drive_file_id");
                  int targetResourceKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "target_resource_key");
                  int modifiedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "modified_time");
                  int durationColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration2");
                  int durationOldColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
                  int parentFolderIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_folder_id");
                  int lastSyncedTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "last_synced_time");
                  int isDownloadingColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_downloading");
                  int frequencyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "frequency");
                  int localFileUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "local_file_uri");
                  int articleUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "article_uri");
                  int progressTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progress_time");
                  int bookmarksColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bookmarks");
                  int updateAvailableTimeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "update_available_time");
                  int thumbnailUriColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumbnail_uri");
                  int numMediaColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_media");
                  int numChildrenColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "num_children");
                  list = new ArrayList<>();
                  // The loop runs at most once under LIMIT 1, but it still produces a list, so
                  // callers read element 0 after checking for empty.
                  while (statement.step()) {
                     GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
                     entity.uid = (int) statement.getLong(uidColumn);
                     if (statement.isNull(fileNameColumn)) {
                        entity.fileName = null;
                     } else {
                        entity.fileName = statement.getText(fileNameColumn);
                     }
                     entity.fileSize = statement.getLong(fileSizeColumn);
                     if (statement.isNull(artistNameColumn)) {
                        entity.artistName = null;
                     } else {
                        entity.artistName = statement.getText(artistNameColumn);
                     }
                     if (statement.isNull(albumNameColumn)) {
                        entity.albumName = null;
                     } else {
                        entity.albumName = statement.getText(albumNameColumn);
                     }
                     if (statement.isNull(genreColumn)) {
                        entity.genre = null;
                     } else {
                        entity.genre = statement.getText(genreColumn);
                     }
                     if (statement.isNull(descriptionColumn)) {
                        entity.description = null;
                     } else {
                        entity.description = statement.getText(descriptionColumn);
                     }
                     if (statement.isNull(driveFileIdColumn)) {
                        entity.googleDriveFileId = null;
                     } else {
                        entity.googleDriveFileId = statement.getText(driveFileIdColumn);
                     }
                     if (statement.isNull(mimeTypeColumn)) {
                        entity.mimeType = null;
                     } else {
                        entity.mimeType = statement.getText(mimeTypeColumn);
                     }
                     if (statement.isNull(resourceKeyColumn)) {
                        entity.resourceKey = null;
                     } else {
                        entity.resourceKey = statement.getText(resourceKeyColumn);
                     }
                     if (statement.isNull(targetMimeTypeColumn)) {
                        entity.targetMimeType = null;
                     } else {
                        entity.targetMimeType = statement.getText(targetMimeTypeColumn);
                     }
                     if (statement.isNull(targetDriveFileIdColumn)) {
                        entity.targetGdfId = null;
                     } else {
                        entity.targetGdfId = statement.getText(targetDriveFileIdColumn);
                     }
                     if (statement.isNull(targetResourceKeyColumn)) {
                        entity.targetResourceKey = null;
                     } else {
                        entity.targetResourceKey = statement.getText(targetResourceKeyColumn);
                     }
                     if (statement.isNull(modifiedTimeColumn)) {
                        entity.modifiedTimeRfc3339 = null;
                     } else {
                        entity.modifiedTimeRfc3339 = statement.getText(modifiedTimeColumn);
                     }
                     entity.durationInSeconds = statement.getLong(durationColumn);
                     entity.durationInSecondsOld = statement.getLong(durationOldColumn);
                     if (statement.isNull(parentFolderIdColumn)) {
                        entity.parentFolderId = null;
                     } else {
                        entity.parentFolderId = statement.getText(parentFolderIdColumn);
                     }
                     entity.lastSyncTime = statement.getLong(lastSyncedTimeColumn);
                     entity.isDownloading = (int) statement.getLong(isDownloadingColumn) != 0;
                     entity.frequency = statement.getLong(frequencyColumn);
                     entity.localFileUri = UriConverter.toUri(statement.isNull(localFileUriColumn) ? null : statement.getText(localFileUriColumn));
                     entity.articleUri = UriConverter.toUri(statement.isNull(articleUriColumn) ? null : statement.getText(articleUriColumn));
                     entity.progressTimeInMs = statement.getLong(progressTimeColumn);
                     if (statement.isNull(bookmarksColumn)) {
                        entity.bookmarks = null;
                     } else {
                        entity.bookmarks = statement.getText(bookmarksColumn);
                     }
                     entity.updateAvailableTime = statement.getLong(updateAvailableTimeColumn);
                     if (statement.isNull(thumbnailUriColumn)) {
                        entity.thumbnailUri = null;
                     } else {
                        entity.thumbnailUri = statement.getText(thumbnailUriColumn);
                     }
                     entity.numMediaFiles = (int) statement.getLong(numMediaColumn);
                     entity.numChildren = (int) statement.getLong(numChildrenColumn);
                     list.add(entity);
                  }
               } finally {
                  statement.close();
               }
               return list;
            }
            // Counts rows directly inside the folder in argument whose mime_type starts with
            // audio/ or video/. Only the parent_folder_id column is compared, so media in
            // subfolders is not counted. The count is narrowed to int and boxed.
            case 2: {
               SQLiteStatement statement = ((SQLiteConnection) database)
                     .prepare("SELECT COUNT(*) FROM GoogleDriveFileEntity WHERE parent_folder_id = ? AND(mime_type LIKE 'audio/%' OR mime_type LIKE 'video/%')");
               String argument = this.argument;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  return statement.step() ? (int) statement.getLong(0) : 0;
               } finally {
                  statement.close();
               }
            }
            // Sets the mime_type of rows with the Drive id in argument to the fixed folder MIME
            // string, so queries that filter on audio/ or video/ stop returning them. Returns the
            // changed-row count, which is 0 when no row matches.
            case 3: {
               SQLiteConnection connection = (SQLiteConnection) database;
               SQLiteStatement statement = connection.prepare("UPDATE GoogleDriveFileEntity SET mime_type = ? WHERE google_drive_file_id = ?");
               String argument = this.argument;
               Integer changedRows;
               try {
                  // Placeholder 1 takes the constant MIME string and placeholder 2 the argument,
                  // following the SQL text, where SET comes before WHERE.
                  statement.bindText(1, "application/vnd.google-apps.folder");
                  if (argument == null) {
                     statement.bindNull(2);
                  } else {
                     statement.bindText(2, argument);
                  }
                  statement.step();
                  // The count is read after step, while the statement is still open. It is stored
                  // in a local and returned after the finally block; the delete branches return
                  // from inside the try instead, and either way the statement is closed before the
                  // value leaves.
                  changedRows = SQLiteConnectionUtil.getTotalChangedRows(connection);
               } finally {
                  statement.close();
               }
               return changedRows;
            }
            // Codes 4 and 5 delegate to the paged and unpaged folder listings; both take the
            // folder id from argument.
            case 4:
               return getFilesInFolderPaged$lambda$0(database);
            case 5:
               return getFilesInFolder$lambda$1(database);
            // Deletes the rows whose google_drive_file_id equals argument and returns the
            // changed-row count. Rows that name that id as their parent_folder_id are left alone;
            // case 12 is the one that deletes by parent.
            case 6: {
               SQLiteConnection connection = (SQLiteConnection) database;
               SQLiteStatement statement = connection.prepare("DELETE FROM GoogleDriveFileEntity WHERE google_drive_file_id = ?");
               String argument = this.argument;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  statement.step();
                  return SQLiteConnectionUtil.getTotalChangedRows(connection);
               } finally {
                  statement.close();
               }
            }
            case 7:
               return getFileByDriveId$lambda$13(database);
            // Increments frequency inside SQL, so the read and the write happen in a single
            // statement. A row whose frequency is NULL stays NULL, because NULL + 1 is NULL in
            // SQL. Returns the number of rows updated.
            case 8: {
               SQLiteConnection connection = (SQLiteConnection) database;
               SQLiteStatement statement = connection.prepare("UPDATE GoogleDriveFileEntity SET frequency = frequency + 1 WHERE google_drive_file_id = ?");
               String argument = this.argument;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  statement.step();
                  return SQLiteConnectionUtil.getTotalChangedRows(connection);
               } finally {
                  statement.close();
               }
            }
            case 9:
               return searchFiles$lambda$86(database);
            case 10:
               return getAudioVideoByAlbum$lambda$6(database);
            case 11:
               return getFilesByArtist$lambda$7(database);
            // Deletes the rows whose parent_folder_id equals argument, which means direct children
            // only. A grandchild row whose parent is one of those children keeps its own parent id
            // and is not removed.
            case 12: {
               SQLiteConnection connection = (SQLiteConnection) database;
               SQLiteStatement statement = connection.prepare("DELETE FROM GoogleDriveFileEntity WHERE parent_folder_id = ?");
               String argument = this.argument;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  statement.step();
                  return SQLiteConnectionUtil.getTotalChangedRows(connection);
               } finally {
                  statement.close();
               }
            }
            case 13:
               return getAudioVideoByAlbumAgain$lambda$14(database);
            case 14:
               return getAudioVideoByArtist$lambda$8(database);
            // Looks up a playlist by exact name. If two playlists share a name, only the first one
            // SQLite produces is returned; no match gives null.
            case 15: {
               SQLiteStatement statement = ((SQLiteConnection) database).prepare("SELECT * FROM PlaylistEntity WHERE playlist_name = ? LIMIT 1");
               String argument = this.argument;
               PlaylistRow playlist;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
                  int playlistIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playlist_id");
                  int playlistNameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playlist_name");
                  boolean hasRow = statement.step();
                  playlist = null;
                  if (hasRow) {
                     playlist = new PlaylistRow();
                     playlist.uid = (int) statement.getLong(uidColumn);
                     if (statement.isNull(playlistIdColumn)) {
                        playlist.playlistId = null;
                     } else {
                        playlist.playlistId = statement.getText(playlistIdColumn);
                     }
                     if (statement.isNull(playlistNameColumn)) {
                        playlist.playlistName = null;
                     } else {
                        playlist.playlistName = statement.getText(playlistNameColumn);
                     }
                  }
               } finally {
                  statement.close();
               }
               return playlist;
            }
            // Counts the playlist-to-file link rows for the playlist id in argument. COUNT(*)
            // always returns a row, so an empty playlist gives 0 from the count itself.
            case 16: {
               SQLiteStatement statement = ((SQLiteConnection) database)
                     .prepare("SELECT COUNT(*) FROM PlaylistToGoogleDriveFileEntity WHERE playlist_id = ?");
               String argument = this.argument;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  return statement.step() ? (int) statement.getLong(0) : 0;
               } finally {
                  statement.close();
               }
            }
            case 17:
               return getPlaylistById$lambda$2(database);
            // Highest queue position in the playlist. As with the podcast version, MAX over no
            // rows yields a NULL row that getLong reads as 0, so an empty playlist reports 0.
            case 18: {
               SQLiteStatement statement = ((SQLiteConnection) database)
                     .prepare("SELECT MAX(number_in_queue) FROM PlaylistToGoogleDriveFileEntity WHERE playlist_id = ?");
               String argument = this.argument;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  return statement.step() ? (int) statement.getLong(0) : 0;
               } finally {
                  statement.close();
               }
            }
            case 19:
               return getPlaylistEntriesByDriveFileId$lambda$162(database);
            // Codes 19 to 28 delegate to helper methods, each of which binds argument in the same
            // way.
            case 20:
               return deletePlaylistEntries$lambda$163(database);
            case 21:
               return getPodcastById$lambda$206(database);
            // Codes 21 and 23 reach helpers with the same SQL and mapping, so either returns the
            // same PodcastRow.
            case 22:
               return deletePodcastById$lambda$207(database);
            case 23:
               return findPodcastById$lambda$209(database);
            case 24:
               return getPodcastByRssUrl$lambda$208(database);
            case 25:
               return getPodcastFileCount$lambda$242(database);
            case 26:
               return getPodcastQueueItemByDriveId$lambda$235(database);
            case 27:
               return getMaxPodcastQueueNumber$lambda$243(database);
            case 28:
               return deletePodcastQueueItems$lambda$244(database);
            // Every code not handled above lands here. It returns up to 3 SongSuggestionEntity
            // rows whose first_song_gdf_id equals argument, highest count first. With counts 9, 4,
            // 4 and 1 it returns the 9 and both 4s, with the 4s in an unspecified tie order, and
            // drops the 1.
            default: {
               SQLiteStatement statement = ((SQLiteConnection) database)
                     .prepare("SELECT * FROM SongSuggestionEntity WHERE first_song_gdf_id = ? ORDER BY count DESC LIMIT ?");
               String argument = this.argument;
               ArrayList list;
               try {
                  if (argument == null) {
                     statement.bindNull(1);
                  } else {
                     statement.bindText(1, argument);
                  }
                  // The limit is bound to 3. This is the only place the number of suggestions is
                  // set.
                  statement.bindLong(2, 3);
                  int uidColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "uid");
                  int firstSongColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "first_song_gdf_id");
                  int secondSongColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "second_song_gdf_id");
                  int countColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "count");
                  list = new ArrayList<>();
                  while (statement.step()) {
                     SongSuggestionRow suggestion = new SongSuggestionRow();
                     suggestion.uid = (int) statement.getLong(uidColumn);
                     if (statement.isNull(firstSongColumn)) {
                        suggestion.firstSongGdfId = null;
                     } else {
                        suggestion.firstSongGdfId = statement.getText(firstSongColumn);
                     }
                     if (statement.isNull(secondSongColumn)) {
                        suggestion.secondSongGdfId = null;
                     } else {
                        suggestion.secondSongGdfId = statement.getText(secondSongColumn);
                     }
                     // count is narrowed to int after the rows were sorted by their full stored
                     // value, so the sorting is not affected by the narrowing.
                     suggestion.count = (int) statement.getLong(countColumn);
                     list.add(suggestion);
                  }
               } finally {
                  statement.close();
               }
               return list;
            }
         }
      } catch (Throwable thrown) {
         // sneakyThrow never returns; the throw in front only satisfies Java's flow analysis so
         // that invoke needs no return after the catch. The caller receives the original exception
         // object, not a wrapper.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked or not, without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Because of type erasure, this cast to T is unchecked and performs no runtime check, so the
      // throwable is rethrown as it is. At the call site T is inferred as RuntimeException, which
      // is why invoke needs no throws clause.
      throw (T) thrown;
   }
}
