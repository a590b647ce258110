package app.database;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import app.billing.PurchaseListener;
import app.drive.util.ThreadPools;
import app.event.EventTask;
import logging.AppLog;
import prefs.AppPreferences;

/**
 * One Play Billing session for an activity: the client is built here, and the caller connects it
 * with a BillingClientListener (StartupTask for the purchase check at start, PurchaseRunnable for
 * the purchase screen). Purchases reported by the client, by a query or by a finished purchase
 * flow, all go to handlePurchase.
 */
public final class BillingManager implements PurchasesUpdatedListener {
    public final Activity activity;
    public final BillingClient client;

    public BillingManager(Activity activity) {
        this.activity = activity;
        this.client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * The result of a purchase flow. PurchaseListener decides by response code which purchases are
     * handled and logs cancellations and errors.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        new PurchaseListener(this).onPurchaseResult(billingResult, purchases);
    }

    /**
     * Only a completed purchase counts: it turns ad-free mode on, recording whether it came from
     * the renewing subscription (which BillingClientListener turns off again once it is no longer
     * listed) or from a one-time purchase, and logs the purchase (EventTask kind 11). A pending
     * purchase changes nothing until the store reports it completed.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            AppLog.info("purchase not completed: %s", purchase);
            return;
        }
        AppPreferences.prefs.edit()
                .putBoolean("ad_free_mode_recurring_subscription", purchase.isAutoRenewing())
                .apply();
        AppPreferences.setAdFree(true);
        List<String> products = purchase.getProducts();
        String itemName = products.isEmpty() ? "" : products.get(0);
        ThreadPools.ioPool.execute(new EventTask(this, 11, itemName));
    }
}
