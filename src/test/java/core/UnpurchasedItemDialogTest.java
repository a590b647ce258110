package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import prefs.AppPreferences;
import ui.ListOption;
import ui.PurchaseOptionsFragment;

/** Premium-gated actions of an unpaid user show the purchase options instead of running. */
@RunWith(AppTestRunner.class)
public class UnpurchasedItemDialogTest {
    public static PurchaseOptionsFragment select(MainActivity activity, int itemId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return (PurchaseOptionsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PurchaseOptionsFragment.class.getName());
    }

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
        assertEquals(2, options.getAdapter().getCount());
        assertEquals(activity.getString(R.string.purchase_lifetime), ((ListOption) options.getAdapter().getItem(0)).title);
        assertEquals(activity.getString(R.string.purchase_monthly_subscription), ((ListOption) options.getAdapter().getItem(1)).title);
        assertFalse(AppPreferences.isVideoViewEnabled());
    }
}
