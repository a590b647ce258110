/*
 * Tests that premium-gated actions of an unpaid user open a PurchaseOptionsFragment whose "reason"
 * argument names the gate. Gates are reached by selecting toolbar items or by pressing the
 * player's speed-up button, and the sheet is then found by its class-name tag. select and list are
 * public static so that other tests can reuse them. After a lifetime purchase is taken in through
 * StartupTask, the ad-free item opens no sheet and a toast says the app is already ad-free.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import analytics.AnalyticsEvent;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;
import app.database.BillingManagerTest;
import app.event.StartupTask;
import com.android.billingclient.api.BillingClient;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import ui.AdsVisibilityTaskTest;
import ui.ListOption;
import ui.MediaPlayerFragment;
import ui.PurchaseOptionsFragment;

/** Premium-gated actions of an unpaid user show the purchase options instead of running. */
@RunWith(AppTestRunner.class)
public class UnpurchasedItemDialogTest {
    /**
     * Passes the toolbar item to onOptionsItemSelected as a tap would. It then idles the main
     * looper so a fragment transaction posted there completes. Returns null when no sheet was
     * shown.
     */
    public static PurchaseOptionsFragment select(MainActivity activity, int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return (PurchaseOptionsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PurchaseOptionsFragment.class.getName());
    }

    /**
     * Depth-first search of the view tree, the view itself included, for the first ListView.
     * Returns null if there is none.
     */
    public static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test public void unpaidVideoViewShowsLifetimeAndMonthlyOptionsAndStaysOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PurchaseOptionsFragment sheet = select(activity, R.id.enable_disable_video_view);
        assertNotNull(sheet);
        assertEquals(AnalyticsEvent.VIDEO_VIEW, sheet.getArguments().getSerializable("reason"));
        ListView options = list(sheet.getView());
        // Exactly two options: lifetime first, then the monthly subscription.
        assertEquals(2, options.getAdapter().getCount());
        assertEquals(activity.getString(R.string.purchase_lifetime), ((ListOption) options.getAdapter().getItem(0)).title);
        assertEquals(activity.getString(R.string.purchase_monthly_subscription), ((ListOption) options.getAdapter().getItem(1)).title);
        // Opening the sheet left the setting off.
        assertFalse(AppPreferences.isVideoViewEnabled());
    }

    /** Each gate of an unpaid user prompts with its own reason; once bought, the purchase item only says so. */
    @Test public void gatesPromptWithTheirReasonUntilPurchased() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PurchaseOptionsFragment sheet = select(activity, R.id.action_backup_to_google_drive);
        assertEquals(AnalyticsEvent.BACKUP, sheet.getArguments().getSerializable("reason"));
        // Each sheet is removed before the next gate, so findFragmentByTag returns the new sheet
        // and not the earlier one under the same tag.
        dismiss(activity, sheet);
        sheet = select(activity, R.id.purchase_ad_free_mode);
        assertEquals(AnalyticsEvent.REMOVE_ADS, sheet.getArguments().getSerializable("reason"));
        dismiss(activity, sheet);
        // The speed button lives in the player screen, which is opened through another test's
        // helper.
        MediaPlayerFragment player = AdsVisibilityTaskTest.openPlayer(activity);
        player.speedUpButton.performClick();
        // The click only schedules the sheet; idling the looper lets it be added before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (PurchaseOptionsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PurchaseOptionsFragment.class.getName());
        assertEquals(AnalyticsEvent.ADJUST_PLAYBACK_SPEED, sheet.getArguments().getSerializable("reason"));
        dismiss(activity, sheet);

        // The billing client is given a lifetime ad-free purchase. StartupTask then runs so the
        // app knows of it before the item is selected again.
        BillingClient.setPurchasesForTest(Collections.singletonList(BillingManagerTest.purchase("ad_free_lifetime", 0, false)));
        new StartupTask(activity, true, 0).run();
        // Once bought, the same item opens no sheet.
        assertNull(select(activity, R.id.purchase_ad_free_mode));
        // A toast asked for on the main thread shows at once; one from a pool thread is waited for.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) Thread.sleep(50);
        assertEquals(activity.getString(R.string.app_already_ad_free), ShadowToast.getTextOfLatestToast());
    }

    /**
     * commitNow removes the sheet at once, with no looper idle needed.
     */
    static void dismiss(MainActivity activity, PurchaseOptionsFragment sheet) {
        activity.getSupportFragmentManager().beginTransaction().remove(sheet).commitNow();
    }
}
