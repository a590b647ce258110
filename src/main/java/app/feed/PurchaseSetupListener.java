package app.feed;

import net.renvetix.androidmusicplayer.R;

/**
 * Setup listener of the billing client started by PurchaseRunnable for the purchase screen: a
 * successful setup queries the monthly subscription's product details and JobCallback starts the
 * purchase flow; a failed one shows the error with the support address (the billing branch,
 * kind 13, of FeedHolder, which stays out of the build).
 */
public final class PurchaseSetupListener implements com.android.billingclient.api.BillingClientStateListener {
    public Object target;

    public PurchaseSetupListener(Object instance) {
        target = instance;
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
        int responseCode = result.responseCode;
        app.database.BillingManager manager = (app.database.BillingManager) this.target;
        // Response code 0 starts the product query. Any other code shows the error
        // dialog and reports the code.
        if (responseCode == 0) {
            app.billing.JobCallback task = new app.billing.JobCallback(manager, 1);
            manager.startQuery(app.database.BillingManager.subscriptionQuery(), task);
        } else {
            app.drive.util.UiUtils.showToast(manager.activity, R.string.billing_setup_failed, "support@player.example");
            errors.ErrorReporter.report(new Exception("Billing setup failed: " + result.responseCode));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        logging.AppLog.warn("onBillingServiceDisconnected");
    }
}
