// Stand-in for Google Play Billing Library (com.android.billingclient:billing), interface com.android.billingclient.api.AcknowledgePurchaseResponseListener.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
