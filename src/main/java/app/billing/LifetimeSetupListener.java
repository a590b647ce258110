package app.billing;

import analytics.Analytics;

import app.database.BillingManager;

import app.drive.util.UiUtils;

import logging.AppLog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import net.renvetix.androidmusicplayer.R;

/**
 * Setup listener of the billing client started by PurchaseRunnable for the lifetime option of the
 * purchase screen (kind 0 of BillingClientListener, which stays out of the build: its other kinds
 * hold Play Billing's own query code): a successful setup queries the product details and
 * JobCallback starts the purchase flow.
 */
public final class LifetimeSetupListener implements BillingClientStateListener {

    public final BillingManager handler;

    public LifetimeSetupListener(BillingManager handler) {
        this.handler = handler;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Get the SKU details.
            handler.startQuery(BillingManager.lifetimeQuery(), new JobCallback(handler, 0));
        } else {
            // A setup failure is shown to the user with the support address and is also
            // logged with the response code.
            UiUtils.showToast(handler.activity, R.string.billing_setup_failed,
                    "support@app.example");
            Analytics.logException(
                    new Exception("Billing setup failed: " + billingResult.responseCode));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the setup listener logs a disconnect.
        AppLog.info("onBillingServiceDisconnected");
    }
}
