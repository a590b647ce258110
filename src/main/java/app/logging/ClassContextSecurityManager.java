/*
 * Exposes SecurityManager's protected getClassContext, the classes on the current call stack,
 * publicly.
 */
package app.logging;

public final class ClassContextSecurityManager extends SecurityManager {
    @Override // java.lang.SecurityManager
    public final Class[] getClassContext() {
        return super.getClassContext();
    }
}
