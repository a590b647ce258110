/*
 * Blocks the calling thread until a two-count latch is released by both product queries or by a
 * failed setup, waiting at most 30 seconds. It then ends the connection and reads the two prices.
 * Only if at least one price is present does it post a main-thread step that replaces list entries
 * and redraws.
 */
package actions;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import adapters.OptionsAdapter;
import app.billing.LookupCallback;
import app.database.BillingManager;
import app.drive.util.UiUtils;
import logging.AppLog;
import ui.ListOption;
import ui.PurchaseOptionsFragment;

/**
 * Runs on the I/O executor once the purchase options (lifetime first, monthly second) are listed:
 * asks the store for the price of both products and, on the main thread, adds each price found to
 * its option's title. A product the store does not know keeps its plain title.
 */
public final class OptionsLoadRunnable implements Runnable {
    public final PurchaseOptionsFragment fragment;
    public final Context context;
    public final ArrayList<ListOption> options;
    public final OptionsAdapter adapter;

    public OptionsLoadRunnable(PurchaseOptionsFragment fragment, Context context,
            ArrayList<ListOption> options, OptionsAdapter adapter) {
        this.fragment = fragment;
        this.context = context;
        this.options = options;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // A fragment no longer attached has no activity to build the billing manager from, so no
        // query is made.
        if (activity == null) {
            return;
        }
        BillingManager manager = new BillingManager(activity);
        AtomicReference lifetimePrice = new AtomicReference();
        AtomicReference monthlyPrice = new AtomicReference();
        CountDownLatch answers = new CountDownLatch(2);
        manager.client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup sends no query, so it releases both counts here; otherwise the
                // await below would sit out the full 30 seconds.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    answers.countDown();
                    answers.countDown();
                    return;
                }
                LookupCallback lifetime = new LookupCallback(lifetimePrice, 0);
                manager.startQuery(BillingManager.lifetimeQuery(), response -> {
                    lifetime.invoke(response);
                    answers.countDown();
                    return null;
                });
                LookupCallback monthly = new LookupCallback(monthlyPrice, 1);
                manager.startQuery(BillingManager.subscriptionQuery(), response -> {
                    monthly.invoke(response);
                    answers.countDown();
                    return null;
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        try {
            // The timeout result is ignored: whichever prices were set by then are used.
            answers.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on with whatever prices are present.
            Thread.currentThread().interrupt();
        }
        manager.client.endConnection();
        String lifetime = (String) lifetimePrice.get();
        String monthly = (String) monthlyPrice.get();
        AppLog.info("purchase options prices: %s, %s", lifetime, monthly);
        // Neither price arrived (setup failed, timeout or no product), so the list is left
        // untouched.
        if (lifetime == null && monthly == null) {
            return;
        }
        UiUtils.postToMainThread(() -> {
            withPrice(0, lifetime);
            withPrice(1, monthly);
            adapter.notifyDataSetChanged();
        });
    }

    /** The option keeps its icon and its already dispatched action (type 0 runs it as it is). */
    private void withPrice(int position, String price) {
        // Also guards a list shorter than the position, such as one with no monthly entry.
        if (price == null || position >= options.size()) {
            return;
        }
        ListOption option = options.get(position);
        // The slot is replaced rather than edited, e.g. title "Lifetime" and price "4.99" give
        // "Lifetime (4.99)".
        options.set(position, new ListOption(option.title + " (" + price + ")", option.iconResId, option.action, 0));
    }
}
