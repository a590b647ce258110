/*
 * Checks that the purchases the billing client reports switch the premium and lifetime
 * preferences. One test goes through the purchase prompt and the other through the store check run
 * at start. The store's contents are set with BillingClient's test setters before each step, and
 * the app's reaction is read back from AppPreferences and from the client's own purchase query.
 * Only the item click is followed by looper idling, so the tests depend on the connection and
 * query callbacks having run within those calls.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import app.billing.PurchaseCheckListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import core.UnpurchasedItemDialogTest;
import app.event.StartupTask;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prefs.AppPreferences;
import ui.PurchaseOptionsFragment;

/** Purchases reported by the store turn ad-free (premium) on; the store here is the billing stand-in. */
@RunWith(AppTestRunner.class)
public class BillingManagerTest {
    /**
     * Builds a purchase from store JSON whose token is derived from the product id and whose
     * acknowledged flag starts false, so a later true can only come from the app.
     */
    public static Purchase purchase(String product, int state, boolean autoRenewing) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + product + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + product + "\",\"autoRenewing\":" + autoRenewing
                + ",\"acknowledged\":false}", "signature");
    }

    @After public void emptyStore() {
        // Clears the product details a test installed; each test sets the purchases itself before
        // it needs them.
        BillingClient.setProductDetailsForTest(null);
    }

    @Test public void lifetimeBoughtFromPromptIsAcknowledgedAndOpensTheGate() throws Exception {
        BillingClient.setProductDetailsForTest(Collections.singletonList(new ProductDetails(
                "{\"productId\":\"ad_free_lifetime\",\"type\":\"inapp\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$4.99\"}}")));
        BillingClient.setPurchasesForTest(Collections.singletonList(purchase("ad_free_lifetime", 0, false)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the video view item while not premium opens the purchase options sheet; the
        // first list entry is the lifetime product set above.
        PurchaseOptionsFragment sheet = UnpurchasedItemDialogTest.select(activity, R.id.enable_disable_video_view);
        ListView options = UnpurchasedItemDialogTest.list(sheet.getView());
        options.performItemClick(options.getChildAt(0), 0, 0);
        // Runs the main-looper work queued by the click, where the purchase result is handled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPreferences.isPremium());
        assertTrue(AppPreferences.hasLifetimePurchase());
        AtomicReference<List<Purchase>> listed = new AtomicReference<>();
        BillingClient store = new BillingManager(activity).client;
        store.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult result) {
                // Queries one-time products, the type of the lifetime purchase.
                store.queryPurchasesAsync(BillingClient.ProductType.INAPP, (r, list) -> listed.set(list));
            }
            @Override public void onBillingServiceDisconnected() {
            }
        });
        assertTrue(listed.get().get(0).isAcknowledged());
        // The gate now lets the video view through instead of prompting again.
        activity.getSupportFragmentManager().beginTransaction().remove(sheet).commitNow();
        assertNull(UnpurchasedItemDialogTest.select(activity, R.id.enable_disable_video_view));
        assertTrue(AppPreferences.isVideoViewEnabled());
    }

    @Test public void storeCheckAtStartTakesCompletedPurchasesAndDropsAnEndedSubscription() throws Exception {
        BillingClient.setPurchasesForTest(Collections.singletonList(purchase("ad_free_monthly", 0, true)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As MainActivity posts it 5 s after start when there is content to show.
        new StartupTask(activity, true, 0).run();
        assertTrue(AppPreferences.isPremium());
        // The monthly product grants premium without setting the lifetime flag.
        assertFalse(AppPreferences.hasLifetimePurchase());

        // The subscription is no longer listed: ad-free ends.
        BillingClient.setPurchasesForTest(null);
        BillingManager manager = new BillingManager(activity);
        // PurchaseCheckListener runs the same check once connected; with no purchase listed,
        // premium is turned off.
        manager.client.startConnection(new PurchaseCheckListener(manager));
        assertFalse(AppPreferences.isPremium());

        // A pending purchase changes nothing until it completes.
        BillingClient.setPurchasesForTest(Collections.singletonList(purchase("ad_free_lifetime", 4, false)));
        new StartupTask(activity, true, 0).run();
        assertFalse(AppPreferences.isPremium());
    }
}
