// Stand-in for Google Play Billing Library (com.android.billingclient:billing), class com.android.billingclient.api.BillingFlowParams.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Nothing can be bought here, so the parameters carry nothing.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
