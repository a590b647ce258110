// Stand-in for Google Sign-In (play-services-auth), class com.google.android.gms.auth.api.signin.GoogleSignInAccount.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Single-letter fields are the names the app's shrunk code reads; the real accessor is given beside each. Nothing here signs in: an account exists only when a test or run makes one with forTest.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class GoogleSignInAccount implements Parcelable {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR =
            new Parcelable.Creator<GoogleSignInAccount>() {
                @Override
                public GoogleSignInAccount createFromParcel(Parcel in) {
                    String email = in.readString();
                    String displayName = in.readString();
                    long expirationTimeSecs = in.readLong();
                    List<String> uris = new ArrayList<>();
                    in.readStringList(uris);
                    List<Scope> scopes = new ArrayList<>();
                    for (String uri : uris) {
                        scopes.add(new Scope(1, uri));
                    }
                    return new GoogleSignInAccount(email, displayName, scopes, expirationTimeSecs);
                }

                @Override
                public GoogleSignInAccount[] newArray(int size) {
                    return new GoogleSignInAccount[size];
                }
            };

    /** Real: getEmail(). */
    public final String B;
    /** Real: getDisplayName(). */
    public final String C;
    /** Real: getGrantedScopes(). */
    public final List<Scope> H;
    /** Seconds since the epoch when the account's tokens expire. */
    public final long expirationTimeSecs;

    private GoogleSignInAccount(String email, String displayName, Collection<Scope> grantedScopes,
            long expirationTimeSecs) {
        this.B = email;
        this.C = displayName;
        this.H = new ArrayList<>(grantedScopes);
        this.expirationTimeSecs = expirationTimeSecs;
    }

    /**
     * Stand-in only: the account a test or run signs in with, valid for one hour from now. Hand it
     * to GoogleSignIn.setLastSignedInAccountForTest, or put it in a sign-in result intent.
     */
    public static GoogleSignInAccount forTest(String email, String displayName, Collection<Scope> grantedScopes) {
        return new GoogleSignInAccount(email, displayName, grantedScopes,
                System.currentTimeMillis() / 1000L + 3600L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(B);
        dest.writeString(C);
        dest.writeLong(expirationTimeSecs);
        List<String> uris = new ArrayList<>();
        for (Scope scope : H) {
            uris.add(scope.q);
        }
        dest.writeStringList(uris);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GoogleSignInAccount && String.valueOf(B).equals(String.valueOf(((GoogleSignInAccount) other).B));
    }

    @Override
    public int hashCode() {
        return String.valueOf(B).hashCode();
    }
}
