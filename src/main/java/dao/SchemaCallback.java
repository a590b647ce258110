package dao;

import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.coroutines.DatabaseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema of app-database.db, version 40: the six tables with the columns the query code reads and
 * writes. Room calls createAllTables for a new file, and onOpen on every open.
 */
public final class SchemaCallback extends RoomOpenDelegate {
  public static final int VERSION = 40;

  /** CREATE TABLE statements, one per entity table, in the order AppDatabase_Impl names them. */
  public static final String[] CREATE_TABLES = {
      "CREATE TABLE IF NOT EXISTS `GoogleDriveFileEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
          + " `file_name` TEXT, `file_size` INTEGER NOT NULL, `artist_name` TEXT, `album_name` TEXT,"
          + " `genre` TEXT, `description` TEXT, `google_drive_file_id` TEXT, `mime_type` TEXT,"
          + " `resource_key` TEXT, `target_mime_type` TEXT, `target_google_drive_file_id` TEXT,"
          + " `target_resource_key` TEXT, `modified_time` TEXT, `duration2` INTEGER NOT NULL,"
          + " `duration` INTEGER NOT NULL, `parent_folder_id` TEXT, `last_synced_time` INTEGER NOT NULL,"
          + " `is_downloading` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, `local_file_uri` TEXT,"
          + " `article_uri` TEXT, `progress_time` INTEGER NOT NULL, `bookmarks` TEXT,"
          + " `update_available_time` INTEGER NOT NULL, `thumbnail_uri` TEXT, `num_media` INTEGER NOT NULL,"
          + " `num_children` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `PlaylistEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
          + " `playlist_id` TEXT, `playlist_name` TEXT)",
      "CREATE TABLE IF NOT EXISTS `PlaylistToGoogleDriveFileEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
          + " `playlist_id` TEXT, `google_drive_file_id` TEXT, `number_in_queue` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `PodcastEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
          + " `podcast_id` TEXT, `name` TEXT, `description` TEXT, `website_url` TEXT, `rss_url` TEXT,"
          + " `image_url` TEXT, `last_update_checked` INTEGER NOT NULL, `last_modified` TEXT, `etag` TEXT,"
          + " `content_length` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `PodcastToGoogleDriveFileEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
          + " `podcast_id` TEXT, `google_drive_file_id` TEXT, `number_in_queue` INTEGER NOT NULL)",
      "CREATE TABLE IF NOT EXISTS `SongSuggestionEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
          + " `first_song_gdf_id` TEXT, `second_song_gdf_id` TEXT, `count` INTEGER NOT NULL)",
  };

  /**
   * One row per Drive file id: the file DAO saves with INSERT OR REPLACE, which replaces the row of
   * the same google_drive_file_id through this index.
   */
  public static final String CREATE_FILE_ID_INDEX =
      "CREATE UNIQUE INDEX IF NOT EXISTS `index_GoogleDriveFileEntity_google_drive_file_id`"
          + " ON `GoogleDriveFileEntity` (`google_drive_file_id`)";

  /**
   * Must name the same tables as CREATE_TABLES: dropAllTables and onValidateSchema walk this list,
   * so a table left out here is neither dropped nor checked.
   */
  public static final String[] TABLES = {"GoogleDriveFileEntity", "PlaylistEntity",
      "PlaylistToGoogleDriveFileEntity", "PodcastEntity", "PodcastToGoogleDriveFileEntity",
      "SongSuggestionEntity"};

  private final DatabaseQuery database;

  public SchemaCallback(DatabaseQuery database) {
    // The same string goes in as both of RoomOpenDelegate's identity hashes.
    super(VERSION, "app-database-40", "app-database-40");
    this.database = database;
  }

  public static void execSQL(SQLiteConnection connection, String sql) {
    SQLiteStatement statement = connection.prepare(sql);
    // The finally closes the statement even when step() throws; one step suffices for statements
    // that return no rows.
    try {
      statement.step();
    } finally {
      statement.close();
    }
  }

  /** Names of the columns the table has now, in table order; empty if the table is missing. */
  public static List<String> columnsOf(SQLiteConnection connection, String table) {
    List<String> columns = new ArrayList<>();
    // The table name is pasted into the text in backticks; callers pass names from TABLES.
    SQLiteStatement statement = connection.prepare("PRAGMA table_info(`" + table + "`)");
    try {
      while (statement.step()) {
        // Column 1 of a table_info row is the column name, so the list keeps table order; a
        // missing table yields no rows.
        columns.add(statement.getText(1));
      }
    } finally {
      statement.close();
    }
    return columns;
  }

  @Override
  public void createAllTables(SQLiteConnection connection) {
    for (String sql : CREATE_TABLES) {
      execSQL(connection, sql);
    }
    // The index comes after the tables because it is built on GoogleDriveFileEntity; IF NOT EXISTS
    // makes a second run change nothing.
    execSQL(connection, CREATE_FILE_ID_INDEX);
  }

  @Override
  public void dropAllTables(SQLiteConnection connection) {
    for (String table : TABLES) {
      // SQLite drops a table's indexes with it, so the file-id index needs no statement of its
      // own.
      execSQL(connection, "DROP TABLE IF EXISTS `" + table + "`");
    }
  }

  @Override
  public void onCreate(SQLiteConnection connection) {
  }

  @Override
  public void onOpen(SQLiteConnection connection) {
    // Runs on every open, not only after creation, so each new connection is passed to
    // database.initInvalidationTracker.
    database.initInvalidationTracker(connection);
  }

  @Override
  public void onPreMigrate(SQLiteConnection connection) {
  }

  @Override
  public void onPostMigrate(SQLiteConnection connection) {
  }

  /** Valid when every table exists; a missing table names itself in the message. */
  @Override
  public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
    // Stops at the first missing table in TABLES order: with PodcastEntity gone the result is
    // invalid with "PodcastEntity: table missing". Columns are not compared.
    for (String table : TABLES) {
      if (columnsOf(connection, table).isEmpty()) {
        return new RoomOpenDelegate.ValidationResult(false, table + ": table missing");
      }
    }
    return new RoomOpenDelegate.ValidationResult(true, null);
  }
}
