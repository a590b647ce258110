/*
 * Adapts the four c2.e_2 overrides to the owner x_2: each wraps the j5.c_2 handle in a k5.a_2 and
 * forwards it, with any version numbers, to an owner method; p and r both reach m.
 */
package app.coroutines;

public final class DatabaseCallback extends c2.e_2 {
    public final x_2 owner;

    public DatabaseCallback(x_2 owner, int version) {
        super(version, 3);
        this.owner = owner;
    }

    @Override
    public final void o(j5.c_2 db) {
        k5.a_2 dataSource = new k5.a_2(db);
        this.owner.l(dataSource);
    }

    @Override
    public final void p(j5.c_2 db, int oldVersion, int newVersion) {
        r(db, oldVersion, newVersion);
    }

    @Override
    public final void q(j5.c_2 db) {
        k5.a_2 dataSource = new k5.a_2(db);
        x_2 cursorProvider = this.owner;
        cursorProvider.n(dataSource);
        // The unwrapped handle is stored on the owner only after n returns, so a throwing n leaves
        // h unchanged.
        cursorProvider.h = db;
    }

    @Override
    public final void r(j5.c_2 db, int oldVersion, int newVersion) {
        k5.a_2 dataSource = new k5.a_2(db);
        this.owner.m(dataSource, oldVersion, newVersion);
    }
}
