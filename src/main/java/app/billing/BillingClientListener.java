/*
 * Reacts to billing-service connection events and to purchase lists, with the int kind choosing
 * what each instance does. With kind 0, a successful setup starts a subscription product query
 * whose result goes to a JobCallback, and a failed setup shows a toast and logs an exception. With
 * any other kind, a successful setup starts a subscriptions query and then a one-time purchases
 * query, each with a 30-second timeout. A kind 2 instance of this class receives the subscription
 * list through onItems and passes each purchase to BillingManager, while a PurchaseListener
 * receives the one-time purchases.
 */
package app.billing;

import analytics.Analytics;

import app.database.BillingManager;

import app.drive.util.UiUtils;

import logging.AppLog;

import prefs.AppPreferences;

import ads.client.bridge.TaskRunnable;

import app.ui.HostActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.v_2;

import net.renvetix.androidmusicplayer.R;

import product.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import product.PurchasesCallback;
import product.QueryTask;

import java.util.List;

// Listener to events from BillingClient.
public final class BillingClientListener implements BillingClientStateListener, PurchasesCallback {

    /**
     * Selects the branch in onBillingSetupFinished and onBillingServiceDisconnected; onItems
     * behaves the same for every kind.
     */
    public final int kind;
    public final BillingManager handler;

    public BillingClientListener(BillingManager handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        switch (kind) {
            case 0:
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Get the SKU details.
                    handler.startQuery(BillingManager.getSubscriptionQuery(), new JobCallback(handler, 0));
                } else {
                    // A failed setup is shown to the user and its response code is sent to
                    // analytics, so the failure is visible on both sides.
                    UiUtils.showToast((HostActivity) handler.activity, R.string.billing_setup_failed,
                            "support@app.example");
                    Analytics.logException(
                            new Exception("Billing setup failed: " + billingResult.responseCode));
                }
                return;
            default:
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Query the subscriptions first, then the one-time purchases.
                    PurchasesCallback subscriptionsCallback = new BillingClientListener(handler, 2);
                    BillingClientImpl client = (BillingClientImpl) handler.billingClient;
                    // A null return from runWithTimeout is treated as the query not having
                    // started, so the callback is fed the client's disconnected result and v_2.D
                    // directly and still gets a response.
                    if (BillingClientImpl.runWithTimeout(new QueryTask(client, subscriptionsCallback, "subs"),
                            30000L, new TaskRunnable(client, 9, subscriptionsCallback),
                            client.getMainHandler(), client.getExecutor()) == null) {
                        BillingResult result = client.getDisconnectedResult();
                        client.logBillingFailure(25, 9, result);
                        subscriptionsCallback.onItems(result, v_2.D);
                    }
                    PurchasesCallback purchasesCallback = new PurchaseListener(handler);
                    // Same timeout and fallback as the subscription query above, but the results
                    // go to a PurchaseListener instead of this class.
                    if (BillingClientImpl.runWithTimeout(new QueryTask(client, purchasesCallback, "inapp"),
                            30000L, new TaskRunnable(client, 9, purchasesCallback),
                            client.getMainHandler(), client.getExecutor()) == null) {
                        BillingResult result = client.getDisconnectedResult();
                        client.logBillingFailure(25, 9, result);
                        purchasesCallback.onItems(result, v_2.D);
                    }
                }
                return;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only kind 0 logs the disconnect; no reconnection is started from here.
        switch (kind) {
            case 0:
                AppLog.info("onBillingServiceDisconnected");
                return;
            default:
                return;
        }
    }

    @Override
    public void onItems(BillingResult billingResult,
            List<Purchase> purchaseList) {
        // A null list leaves both the ad-free flag and the purchases untouched.
        if (purchaseList == null) {
            return;
        }

        // An empty list while the recurring-subscription flag is set turns ad-free mode off. An
        // empty list with the flag false falls through to the loop, which then does nothing.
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
