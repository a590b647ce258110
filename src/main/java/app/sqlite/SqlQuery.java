package app.sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * A query that knows its SQL text and binds its own arguments.
 */
public interface SqlQuery {
    /**
     * The SQL text of the query.
     */
    String getTitle();

    /**
     * Binds the query's arguments to the given statement.
     */
    void readFields(SupportSQLiteProgram binder);
}
