/*
 * Room open delegate whose callbacks all throw IllegalStateException at once, so it only carries
 * the version and two strings given to the superclass constructor. Creating, opening, migrating,
 * dropping tables or validating the schema through it always fails.
 */
package app.coroutines;

import androidx.room.RoomOpenDelegate;
import androidx.room.RoomOpenDelegate.ValidationResult;
import androidx.sqlite.SQLiteConnection;

public final class NoOpMigrationDelegate extends RoomOpenDelegate {
    @Override // app.coroutines.Migration
    public final void onCreate(SQLiteConnection supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void onOpen(SQLiteConnection supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void onPreMigrate(SQLiteConnection supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void onPostMigrate(SQLiteConnection supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void dropAllTables(SQLiteConnection supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    /**
     * The three values are passed straight to RoomOpenDelegate; this class keeps no state of its
     * own.
     */
    public NoOpMigrationDelegate(int i, String str, String str2) {
        super(i, str, str2);
    }

    @Override // app.coroutines.Migration
    public final void createAllTables(SQLiteConnection supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final ValidationResult onValidateSchema(SQLiteConnection supportDatabase) {
        // Validation throws rather than returning a ValidationResult, so no schema check can
        // complete through this delegate.
        throw new IllegalStateException("NOP delegate should never be called");
    }
}
