/*
 * Starts a billing purchase of one of two kinds. Each branch creates a BillingManager for the
 * fragment's activity and logs "billingFlowStartReason" with the reason's name, both to Firebase
 * Analytics and to EventLogger. It then starts the billing client's connection. Position 0 uses
 * LifetimeSetupListener, and any other position uses PurchaseSetupListener.
 */
package ui;

import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicReference;

import analytics.Analytics;
import analytics.EventLogger;
import analytics.AnalyticsEvent;
import app.database.BillingManager;
import app.feed.PurchaseSetupListener;
import app.billing.LifetimeSetupListener;
import app.drive.util.UiUtils;

public final class PurchaseRunnable implements Runnable {
    public final PurchaseOptionsFragment fragment;
    public final AnalyticsEvent purchaseType;
    public final int currentPosition;

    public PurchaseRunnable(PurchaseOptionsFragment fragment, AnalyticsEvent purchaseType, int currentPosition) {
        this.currentPosition = currentPosition;
        this.fragment = fragment;
        this.purchaseType = purchaseType;
    }


    @Override
    public final void run() {
        switch (currentPosition) {
            case 0:
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the option runs.
                final BillingManager manager = new BillingManager(fragment.requireActivity());
                Handler mainThreadHandler = UiUtils.mainHandler;
                AtomicReference analyticsHolder = Analytics.currentScreen;
                Bundle bundle = new Bundle();
                // purchaseType must not be null here; its name() becomes the "reason" value in the
                // logged bundle.
                bundle.putString("reason", this.purchaseType.name());
                Analytics.firebaseAnalytics.logEvent("billingFlowStartReason", bundle);
                EventLogger.log("billingFlowStartReason", bundle);
                // run returns as soon as the connection starts; everything after that happens in
                // the listener, which holds the manager.
                manager.client.startConnection(new LifetimeSetupListener(manager));
                break;
            // Any position other than 0, including 1 for the monthly subscription, takes this
            // branch.
            default:
                final BillingManager manager1 = new BillingManager(fragment.requireActivity());
                Handler mainThreadHandler0 = UiUtils.mainHandler;
                AtomicReference analyticsHolder0 = Analytics.currentScreen;
                Bundle bundle0 = new Bundle();
                bundle0.putString("reason", this.purchaseType.name());
                Analytics.firebaseAnalytics.logEvent("billingFlowStartReason", bundle0);
                EventLogger.log("billingFlowStartReason", bundle0);
                manager1.client.startConnection(new PurchaseSetupListener(manager1));
                break;
        }
    }
}
