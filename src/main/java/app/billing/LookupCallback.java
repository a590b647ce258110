/*
 * Kotlin Function1 callback that takes a product-details lookup result and pulls a title from it
 * with BillingManager.extractTitle. It then stores that title in an AtomicReference shared with
 * the caller, so the caller can read the title once the callback has run, even from another
 * thread.
 */
package app.billing;

import app.database.BillingManager;

import kotlin.jvm.functions.Function1;

import com.android.billingclient.api.ProductDetailsResult;

import java.util.concurrent.atomic.AtomicReference;

// Stores the title extracted from a product lookup in an AtomicReference.
public final class LookupCallback implements Function1 {
    public final int kind;
    /**
     * Shared with the caller; each call overwrites any earlier value, so only the title from the
     * latest lookup remains.
     */
    public final AtomicReference result;

    public LookupCallback(AtomicReference result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final Object invoke(Object productResponse) {
        // Anything other than a ProductDetailsResult makes this cast throw; after it, both kind
        // values do the same work.
        ProductDetailsResult response = (ProductDetailsResult) productResponse;
        switch (kind) {
            case 0: {
                String title = BillingManager.extractTitle(response);
                result.set(title);
                break;
            }
            default: {
                String title = BillingManager.extractTitle(response);
                result.set(title);
                break;
            }
        }
        return null;
    }
}
