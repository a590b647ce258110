// Stand-in for Firebase Sessions (firebase-sessions), object com.google.firebase.sessions.settings.SessionConfigsSerializer.
// This is not the real SDK: it can't run here (no Firebase project). It holds only what the app's
// code calls: the default value that replaces a corrupt session-configs store.
package com.google.firebase.sessions.settings;

public final class SessionConfigsSerializer {
    public static final SessionConfigsSerializer INSTANCE = new SessionConfigsSerializer();

    private final SessionConfigs defaultValue = new SessionConfigs(null, null, null, null, null);

    private SessionConfigsSerializer() {
    }

    public SessionConfigs getDefaultValue() {
        return defaultValue;
    }
}
