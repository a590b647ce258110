// Stand-in for Google Cast SDK (play-services-cast), class com.google.android.gms.cast.MediaError.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Single-letter fields are the names the app's shrunk code reads: q requestId, B detailedErrorCode, C reason, E customData, b type.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaError {
    /** Real: getType(). */
    public final String b;
    /** Real: getRequestId(). */
    public final long q;
    /** Real: getDetailedErrorCode(). */
    public final Integer B;
    /** Real: getReason(). */
    public final String C;
    /** Real: getCustomData(). */
    public final JSONObject E;

    public MediaError(String type, long requestId, Integer detailedErrorCode, String reason, JSONObject customData) {
        this.b = type;
        this.q = requestId;
        this.B = detailedErrorCode;
        this.C = reason;
        this.E = customData;
    }
}
