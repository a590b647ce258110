// Stand-in for Google Sign-In (play-services-auth), class com.google.android.gms.auth.api.signin.GoogleSignInOptions.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The app builds it with the full constructor (as its shrunk copy of the Builder did); K, L, M and N are the shrunk names of the email, openid, games-lite and games scopes. e(String) is the shrunk fromJsonString.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public final class GoogleSignInOptions {
    /** Scope "email". */
    public static final Scope K = new Scope(1, "email");
    /** Scope "openid". */
    public static final Scope L = new Scope(1, "openid");
    /** Scope of Play Games lite. */
    public static final Scope M = new Scope(1, "https://www.googleapis.com/auth/games_lite");
    /** Scope of Play Games. */
    public static final Scope N = new Scope(1, "https://www.googleapis.com/auth/games");

    public final int versionCode;
    public final ArrayList<Scope> scopes;
    public final Account account;
    public final boolean idTokenRequested;
    public final boolean serverAuthCodeRequested;
    public final boolean forceCodeForRefreshToken;
    public final String serverClientId;
    public final String hostedDomain;
    public final Map extensions;
    public final String logSessionId;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account,
            boolean idTokenRequested, boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken,
            String serverClientId, String hostedDomain, Map extensions, String logSessionId) {
        this.versionCode = versionCode;
        this.scopes = scopes;
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = extensions;
        this.logSessionId = logSessionId;
    }

    /**
     * Real: fromJsonString. Reads the JSON form the real SDK stores ("scopes", "accountName",
     * "idTokenRequested", "serverAuthRequested", "forceCodeForRefreshToken", "serverClientId",
     * "hostedDomain"); null or empty text gives null.
     */
    public static GoogleSignInOptions e(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        ArrayList<Scope> scopes = new ArrayList<>();
        JSONArray array = object.optJSONArray("scopes");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                scopes.add(new Scope(1, array.getString(i)));
            }
        }
        String accountName = object.has("accountName") ? object.optString("accountName") : null;
        Account account = accountName == null || accountName.isEmpty() ? null : new Account(accountName, "com.google");
        return new GoogleSignInOptions(3, scopes, account,
                object.getBoolean("idTokenRequested"), object.getBoolean("serverAuthRequested"),
                object.getBoolean("forceCodeForRefreshToken"),
                object.has("serverClientId") ? object.optString("serverClientId") : null,
                object.has("hostedDomain") ? object.optString("hostedDomain") : null,
                new java.util.HashMap(), null);
    }
}
