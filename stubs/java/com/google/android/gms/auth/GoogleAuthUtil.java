// Stand-in for Google Play services auth (play-services-auth-base), class com.google.android.gms.auth.GoogleAuthUtil.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. No account has a token: getToken fails with GoogleAuthException
// unless a test or run has set a token for that account with setTokenForTest.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {
    }

    /**
     * Real: the OAuth2 access token of the device account accountName for scope ("oauth2:" and
     * the scopes separated by spaces). Here: the token set for that account, whatever the scope.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        String token = accountName == null ? null : tokens.get(accountName);
        if (token == null) {
            throw new GoogleAuthException("No token for account " + accountName + " (stand-in: signed out)");
        }
        return token;
    }

    /** Stand-in only: sets (or with null clears) the access token handed out for accountName. */
    public static void setTokenForTest(String accountName, String token) {
        if (token == null) {
            tokens.remove(accountName);
        } else {
            tokens.put(accountName, token);
        }
    }
}
