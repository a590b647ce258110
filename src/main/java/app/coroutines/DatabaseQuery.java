package app.coroutines;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's Room database base: AppDatabase extends it, and AppDatabase_Impl supplies the schema
 * (createSchemaCallback), the auto-migrations (none) and their spec classes (none) under the names
 * it declares here; this class hands them to Room under Room's own names.
 */
public abstract class DatabaseQuery extends RoomDatabase {

  /** The open delegate that creates the tables and validates them when the file is opened. */
  public abstract RoomOpenDelegate createSchemaCallback();

  public abstract List getMigrations(LinkedHashMap autoMigrationSpecs);

  public abstract Set getMigrationSpecClasses();

  @Override
  protected final RoomOpenDelegateMarker createOpenDelegate() {
    return createSchemaCallback();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return (List<Migration>) getMigrations(new LinkedHashMap<>(autoMigrationSpecs));
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return (Set<Class<? extends AutoMigrationSpec>>) getMigrationSpecClasses();
  }

  /** Called by the schema callback once the connection is open, as Room's generated code does. */
  public final void initInvalidationTracker(SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }
}
