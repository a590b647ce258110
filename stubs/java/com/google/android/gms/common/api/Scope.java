// Stand-in for Google Play services base (play-services-basement), class com.google.android.gms.common.api.Scope.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The field q is the shrunk app's name for the scope URI (real: getScopeUri()).
package com.google.android.gms.common.api;

public final class Scope {
    /** Real: getScopeUri(). */
    public final String q;
    private final int versionCode;

    public Scope(int versionCode, String scopeUri) {
        if (scopeUri == null || scopeUri.trim().isEmpty()) {
            throw new IllegalArgumentException("scopeUri must not be null or empty");
        }
        this.versionCode = versionCode;
        this.q = scopeUri;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof Scope && q.equals(((Scope) other).q));
    }

    @Override
    public int hashCode() {
        return q.hashCode();
    }

    @Override
    public String toString() {
        return q;
    }
}
