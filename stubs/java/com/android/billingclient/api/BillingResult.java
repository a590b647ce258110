// Stand-in for Google Play Billing Library (com.android.billingclient:billing), class com.android.billingclient.api.BillingResult.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The app's shrunk code reads the response code as the field responseCode (real: getResponseCode()).
package com.android.billingclient.api;

public final class BillingResult {
    /** Real: getResponseCode(). */
    public final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
