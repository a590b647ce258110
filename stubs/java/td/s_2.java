// Stands in for Firebase Crashlytics internals (a session's state, under its shrunk name td.s_2).
// Only the members the app's code calls; no behaviour beyond what lets that code run.
package td;

import java.util.concurrent.atomic.AtomicBoolean;

public final class s_2 {
    /** Set once the session is handling a crash. */
    public final AtomicBoolean e = new AtomicBoolean(false);
}
