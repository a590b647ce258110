/*
 * Asks the Cast framework's shared CastContext for its options. These come from the options
 * provider that the app's manifest registers. The test then checks them against fixed values: the
 * receiver id, the notification skip step, the expanded-controls activity and the compact action
 * slots.
 */
package net.renvetix.androidmusicplayer.cast;

import net.renvetix.androidmusicplayer.AppTestRunner;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The cast options come from the provider that the manifest names, as the Cast framework reads them. */
@RunWith(AppTestRunner.class)
public class CastOptionsProviderTest {
    @Test public void manifestProviderGivesReceiverSkipStepAndExpandedControls() {
        // getSharedInstance builds the context from the provider class named in the manifest
        // metadata, so this covers the manifest entry too.
        CastOptions options = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getCastOptions();
        assertEquals("CC1AD845", options.getReceiverApplicationId());
        NotificationOptions notification = options.getCastMediaOptions().getNotificationOptions();
        // 10,000 ms, so the skip buttons move 10 seconds.
        assertEquals(10_000L, notification.getSkipStepMs());
        assertEquals(GoogleCastExpandedControlsActivity.class.getName(), notification.getTargetActivityClassName());
        // the compact view shows play/pause and stop casting
        assertArrayEquals(new int[] {1, 3}, notification.getCompatActionIndices());
        // Slot 3 of the notification actions is stop casting, which is the second index in the
        // compact set.
        assertEquals("com.google.android.gms.cast.framework.action.STOP_CASTING", notification.getActions().get(3));
    }
}
