package core;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsEvent;
import app.drive.util.UiUtils;
import logging.AppLog;
import ui.PurchaseOptionsFragment;

/**
 * Offers the premium purchase when the user asks for a premium feature: shows the purchase
 * options sheet with the feature as its "reason".
 */
public final class UnpurchasedItemDialog {
    public final FragmentActivity activity;

    public UnpurchasedItemDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void showPrompt(AnalyticsEvent reason) {
        if (activity == null || activity.isFinishing()) {
            AppLog.warn("showPrompt/no activity for %s", reason);
            return;
        }
        PurchaseOptionsFragment fragment = new PurchaseOptionsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("reason", reason);
        fragment.setArguments(arguments);
        UiUtils.addFragment(activity, fragment);
    }
}
