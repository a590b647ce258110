// Stand-in for Google Play services base (play-services-basement), class com.google.android.gms.common.api.Status.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Members named by a single letter are the names the app's shrunk code uses for them; the real name is given beside each.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public final class Status implements Result, Parcelable {
    /** Real: RESULT_SUCCESS (status code 0). */
    public static final Status RESULT_SUCCESS = new Status(0, null, null, null);
    /** The shrunk app's name for RESULT_SUCCESS. */
    public static final Status D = RESULT_SUCCESS;
    /** The shrunk app's name for RESULT_INTERNAL_ERROR (status code 8). */
    public static final Status F = new Status(8, null, null, null);

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString(), null, null);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /** Real: getStatusCode(). */
    public final int b;
    private final String statusMessage;
    private final PendingIntent pendingIntent;
    private final ConnectionResult connectionResult;

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent,
            ConnectionResult connectionResult) {
        this.b = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
        this.connectionResult = connectionResult;
    }

    /** Real: isSuccess(); codes of 0 and below are successes. */
    public boolean e() {
        return b <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(b);
        dest.writeString(statusMessage);
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (statusMessage != null ? statusMessage : "status code: " + b)
                + ", resolution=" + pendingIntent + "}";
    }
}
