// Stands in for Firebase Crashlytics internals (the core object, under its shrunk name td.q_2).
// Only the members the app's code calls; no behaviour beyond what lets that code run.
package td;

public final class q_2 {
    /** The crash controller. */
    public final m_2 g = new m_2();
}
