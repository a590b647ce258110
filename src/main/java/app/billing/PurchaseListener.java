/*
 * Receives purchase lists from the billing library and passes each Purchase to
 * BillingManager.handlePurchase. onQueryPurchasesResponse handles the one-time purchases query
 * started after billing setup. It then logs an analytics event when the stored ad-free flag is on
 * but no lifetime purchase is recorded. onPurchaseResult routes purchase updates by response code:
 * OK and ITEM_ALREADY_OWNED both process the purchases, a cancel is only logged, and any other
 * code is logged as an error.
 */
package app.billing;

import analytics.Analytics;

import app.database.BillingManager;

import logging.AppLog;

import prefs.AppPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

// Listener to events from BillingClient.
public final class PurchaseListener implements PurchasesResponseListener {

    public final BillingManager handler;

    public PurchaseListener(BillingManager billingHandler) {
        handler = billingHandler;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult,
            List<Purchase> purchaseList) {
        int responseCode = billingResult.responseCode;
        // The ad-free consistency check below runs only after every purchase in this list has been
        // passed to the handler.
        for (Purchase purchase : purchaseList) {
            handler.handlePurchase(purchase);
        }

        if (AppPreferences.prefs.getBoolean("ad_free_mode", false)
                && !AppPreferences.hasLifetimePurchase()) {
            // Ad-free mode lifetime user but no lifetime purchase.
            Analytics.firebaseAnalytics.logEvent("incorrectLifetimePurchase", null);
        }
    }

    public void onPurchaseResult(BillingResult billingResult,
            List<Purchase> purchases) {
        // Handle purchase updates.
        int responseCode = billingResult.responseCode;
        if (responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handler.handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            AppLog.info("user canceled the purchase");
        } else if (responseCode
                == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item is handled like a successful purchase; a null list is skipped
            // here, just as in the OK branch.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handler.handlePurchase(purchase);
                }
            }
        } else {
            AppLog.error(null, "Unexpected error during purchase: %d",
                    responseCode);
        }
    }
}
