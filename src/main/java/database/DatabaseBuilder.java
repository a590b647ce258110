package database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

/**
 * Room's database builder as MusicApplication uses it: built for one database class and file
 * name, with the migrations added one at a time.
 */
public class DatabaseBuilder<T extends RoomDatabase> extends RoomDatabase.Builder<T> {

  public DatabaseBuilder(Context context, Class<T> databaseClass, String name) {
    super(context, databaseClass, name);
  }

  public DatabaseBuilder<T> addMigration(Migration migration) {
    addMigrations(migration);
    return this;
  }
}
