package migration;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import dao.SchemaCallback;

import java.util.List;

/**
 * One step of the app's schema history, from startVersion to startVersion + 1 (MusicApplication
 * registers 11→12 up to 39→40; step is startVersion - 11). Every step brings the file to the
 * version-40 tables of SchemaCallback: a missing table is created, a missing column is added
 * (NOT NULL columns with DEFAULT 0), and nothing is dropped, so the rows already stored stay.
 */
public final class AppMigration extends Migration {
  public final int step;

  public AppMigration(int startVersion, int endVersion, int step) {
    super(startVersion, endVersion);
    this.step = step;
  }

  public AppMigration(int startVersion, int endVersion) {
    this(startVersion, endVersion, startVersion - 11);
  }

  @Override
  public void migrate(SQLiteConnection connection) {
    for (String create : SchemaCallback.CREATE_TABLES) {
      String table = create.substring(create.indexOf('`') + 1, create.indexOf('`', create.indexOf('`') + 1));
      List<String> present = SchemaCallback.columnsOf(connection, table);
      if (present.isEmpty()) {
        SchemaCallback.execSQL(connection, create);
        continue;
      }
      String body = create.substring(create.indexOf('(') + 1, create.lastIndexOf(')'));
      for (String definition : body.split(",")) {
        definition = definition.trim();
        String column = definition.substring(1, definition.indexOf('`', 1));
        if (present.contains(column) || definition.contains("PRIMARY KEY")) {
          continue;
        }
        SchemaCallback.execSQL(connection, "ALTER TABLE `" + table + "` ADD COLUMN " + definition
            + (definition.endsWith("NOT NULL") ? " DEFAULT 0" : ""));
      }
    }
    if (endVersion == SchemaCallback.VERSION) {
      SchemaCallback.execSQL(connection, SchemaCallback.CREATE_FILE_ID_INDEX);
    }
  }
}
