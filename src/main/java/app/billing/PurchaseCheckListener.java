package app.billing;

import app.database.BillingManager;

import prefs.AppPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * The purchase check at start (kinds 1 and 2 of BillingClientListener, which stays out of the
 * build): once the client is connected, the subscriptions are queried, then the one-time purchases
 * (PurchaseListener). The subscriptions answer comes back here: every listed purchase is handled,
 * and an empty list ends the ad-free mode of a former subscriber.
 */
public final class PurchaseCheckListener implements BillingClientStateListener, PurchasesResponseListener {

    public final BillingManager handler;

    public PurchaseCheckListener(BillingManager handler) {
        this.handler = handler;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Query the subscriptions first, then the one-time purchases.
            PurchasesResponseListener subscriptionsCallback = new PurchaseCheckListener(handler);
            // A client that is not connected answers with SERVICE_DISCONNECTED and an empty
            // list, so each callback still runs.
            handler.client.queryPurchasesAsync(BillingClient.ProductType.SUBS, subscriptionsCallback);
            // One-time purchases go to PurchaseListener, which also logs the
            // lifetime-purchase mismatch.
            PurchasesResponseListener purchasesCallback = new PurchaseListener(handler);
            handler.client.queryPurchasesAsync(BillingClient.ProductType.INAPP, purchasesCallback);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the setup listener of the purchase screen logs a disconnect.
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult,
            List<Purchase> purchaseList) {
        // A null list changes nothing, not even the ad-free flag.
        if (purchaseList == null) {
            return;
        }

        // Ad-free is cleared only when the list is empty and the recurring-subscription flag is
        // set. Otherwise every listed purchase is handled.
        if (purchaseList.isEmpty() && AppPreferences.prefs.getBoolean(
                "ad_free_mode_recurring_subscription", false)) {
            // If previously recurring user canceled the subscription, disable the ad-free mode.
            AppPreferences.setAdFree(false);
        } else {
            for (Purchase purchase : purchaseList) {
                handler.handlePurchase(purchase);
            }
        }
    }
}
