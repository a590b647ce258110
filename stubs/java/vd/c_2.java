// Stands in for Firebase Crashlytics internals (an event's metadata, under its shrunk name vd.c_2).
// Only the members the app's code calls; no behaviour beyond what lets that code run.
package vd;

import java.util.Map;

public final class c_2 {
    public final String sessionId;
    public final long timestampSeconds;
    public final Map additionalCustomKeys;

    public c_2(String sessionId, long timestampSeconds, Map additionalCustomKeys) {
        this.sessionId = sessionId;
        this.timestampSeconds = timestampSeconds;
        this.additionalCustomKeys = additionalCustomKeys;
    }
}
