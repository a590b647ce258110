/*
 * Kotlin Function1 adapter that passes a product-details lookup result to
 * BillingManager.handleSkuDetails; it serves as the completion callback of the subscription query
 * started after billing setup.
 */
package app.billing;

import app.database.BillingManager;

import com.android.billingclient.api.ProductDetailsResult;

import kotlin.jvm.functions.Function1;

// Callback to handle the result of the product lookup.
public final class JobCallback implements Function1 {
    public final int kind;
    public final BillingManager handler;

    public JobCallback(BillingManager handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object productResponse) {
        // Both kind values take the same path. The argument must be a ProductDetailsResult or the
        // cast throws ClassCastException, and the return value is always null.
        switch (kind) {
            case 0:
                handler.handleSkuDetails((ProductDetailsResult) productResponse);
                break;
            default:
                handler.handleSkuDetails((ProductDetailsResult) productResponse);
                break;
        }
        return null;
    }
}
