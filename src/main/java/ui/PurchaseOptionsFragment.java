/*
 * Offers a lifetime purchase and a monthly subscription in a bottom sheet. Each option runs a
 * PurchaseRunnable that carries the "reason" argument and a position: 0 for lifetime and 1 for the
 * subscription. An OptionsLoadRunnable on the I/O pool then receives the same option list and
 * adapter. Clicks are resolved through DialogItemClickListener against that list.
 */
package ui;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

import actions.OptionsLoadRunnable;
import adapters.OptionsAdapter;
import analytics.AnalyticsEvent;
import net.renvetix.androidmusicplayer.R;
import app.drive.util.ThreadPools;

public class PurchaseOptionsFragment extends BottomSheetListDialog {
    @Override
    public final ListView createListView(Context context) {
        // If the "reason" argument is missing, this is null, and PurchaseRunnable.run then calls
        // name() on it.
        AnalyticsEvent reason = (AnalyticsEvent) getArguments().getSerializable("reason");
        ArrayList<ListOption> options = new ArrayList<ListOption>();
        String buyTitle = context.getString(R.string.purchase_lifetime);
        PurchaseRunnable runnable = new PurchaseRunnable(this, reason, 0);
        // Type 1 leaves the runnable unwrapped, so it runs on whatever thread the click listener
        // calls it from.
        ListOption option = new ListOption(buyTitle, R.drawable.dollar_sign, runnable, 1);
        options.add(option);
        String monthlySubscriptionTitle = context.getString(R.string.purchase_monthly_subscription);
        PurchaseRunnable runnable0 = new PurchaseRunnable(this, reason, 1);
        ListOption option0 = new ListOption(monthlySubscriptionTitle,
                R.drawable.dollar_sign, runnable0, 1);
        options.add(option0);

        OptionsAdapter adapter = new OptionsAdapter(R.layout.abc_activity_chooser_view_list_item,
                context, options);
        ListView quickActionList = new ListView(context);
        quickActionList.setDivider(null);
        quickActionList.setAdapter(adapter);
        quickActionList.setOnItemClickListener(new DialogItemClickListener(this, options, 3));

        // The loader receives the same list and adapter the view already shows, so it works on the
        // options in place.
        ThreadPools.ioPool.execute(new OptionsLoadRunnable(this, context, options, adapter));
        return quickActionList;
    }

    @Override
    public final int getIconRes() {
        return 0;
    }

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.purchase_premium_title);
    }

}
