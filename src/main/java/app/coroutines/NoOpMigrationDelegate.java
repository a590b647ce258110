package app.coroutines;

/**
 * Every callback throws. This delegate only hands its constructor arguments to Migration, and any
 * call to it is treated as an error.
 */
public final class NoOpMigrationDelegate extends Migration {
    @Override // app.coroutines.Migration
    public final void onCreate(h5.a_2 supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void onOpen(h5.a_2 supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void onPreMigrate(h5.a_2 supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void onPostMigrate(h5.a_2 supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final void onDowngrade(h5.a_2 supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    /**
     * The arguments go to Migration unchanged.
     */
    public NoOpMigrationDelegate(int i, String str, String str2) {
        super(i, str, str2);
    }

    @Override // app.coroutines.Migration
    public final void onUpgrade(h5.a_2 supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override // app.coroutines.Migration
    public final ValidationResult onValidateSchema(h5.a_2 supportDatabase) {
        throw new IllegalStateException("NOP delegate should never be called");
    }
}
