// Stand-in for Firebase Sessions (firebase-sessions), class com.google.firebase.sessions.settings.SessionConfigs.
// This is not the real SDK: it can't run here (no Firebase project). It holds only what the app's
// code uses: the cached session settings, all unset (null) in the default value.
package com.google.firebase.sessions.settings;

public final class SessionConfigs {
    public final Boolean sessionsEnabled;
    public final Double sessionSamplingRate;
    public final Integer sessionTimeoutSeconds;
    public final Integer cacheDurationSeconds;
    public final Long cacheUpdatedTimeMs;

    public SessionConfigs(Boolean sessionsEnabled, Double sessionSamplingRate,
            Integer sessionTimeoutSeconds, Integer cacheDurationSeconds, Long cacheUpdatedTimeMs) {
        this.sessionsEnabled = sessionsEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.cacheUpdatedTimeMs = cacheUpdatedTimeMs;
    }
}
