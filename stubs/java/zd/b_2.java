// Stands in for Firebase Crashlytics internals (the report coordinator, under its shrunk name zd.b_2).
// Only the members the app's code calls; no behaviour beyond what lets that code run: an event is
// written to the log, nothing is stored or sent.
package zd;

import android.util.Log;

public final class b_2 {
    public void h(Throwable throwable, Thread thread, String type, vd.c_2 metadata, boolean includeAllThreads) {
        Log.w("FirebaseCrashlytics", type + " event in session " + metadata.sessionId + " on " + thread.getName(), throwable);
    }
}
