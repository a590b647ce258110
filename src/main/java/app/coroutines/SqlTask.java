/*
 * Runs one database action on a j5.c_2 handle: kind 0 passes it to t_2.a, and kind 1 runs a fixed
 * workspec delete between g() and v().
 */
package app.coroutines;

public final class SqlTask {
    public final int kind;
    public final Object delegate;

    public SqlTask(u5.x_2 delegate) {
        this.kind = 1;
        delegate.getClass();
        this.delegate = delegate;
    }

    public final void execute(j5.c_2 db) {
        switch (this.kind) {
            case 0:
                ((t_2) this.delegate).a(db);
                return;
            default:
                db.g();
                try {
                    ((u5.x_2) this.delegate).getClass();
                    // Removes rows in states 2, 3 or 5 whose enqueue time plus retention is more
                    // than 86400000 ms (one day) in the past, except rows that are still
                    // prerequisites of other work; k() runs in finally even if this throws.
                    db.q("DELETE FROM workspec WHERE state IN (2, 3, 5) AND (last_enqueue_time + minimum_retention_duration) < " + (System.currentTimeMillis() - 86400000L) + " AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))");
                    db.v();
                    return;
                } finally {
                    db.k();
                }
        }
    }

    public SqlTask(t_2 delegate) {
        this.kind = 0;
        this.delegate = delegate;
    }
}
