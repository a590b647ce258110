package app.room;

/**
 * A SQL statement with its bind arguments kept in arrays indexed by bind position (1-based, slot 0
 * unused). bindingTypes holds each position's type: 1 long, 2 double, 3 string, 4 blob, 5 null,
 * and 0 for a position nothing was bound to.
 */
public class PooledQuery {
    public final String sql;
    public final int[] bindingTypes;
    public final long[] longBindings;
    public final double[] doubleBindings;
    public final String[] stringBindings;
    public final byte[][] blobBindings;

    /**
     * argCount is the number of bind positions the statement has.
     */
    public PooledQuery(String sql, int argCount) {
        this.sql = sql;
        int size = argCount + 1;
        this.bindingTypes = new int[size];
        this.longBindings = new long[size];
        this.doubleBindings = new double[size];
        this.stringBindings = new String[size];
        this.blobBindings = new byte[size][];
    }
}
