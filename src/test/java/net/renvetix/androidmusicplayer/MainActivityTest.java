/*
 * Boots MainActivity under Robolectric with the app's real resources and checks which of two
 * states its layout ends in. With nothing configured it shows the first-run fragment in its
 * container and hides the tab host. After the "play files" button is clicked, it loads the
 * device's audio rows and shows the tabs. The second test seeds the shadow MediaStore and grants
 * permissions before building the activity, so the scan can read the seeded rows.
 */
package net.renvetix.androidmusicplayer;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import app.localmedia.DeviceMediaStore;
import app.localmedia.LocalMediaScanner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import ui.NuxFragment;

/** The start: with no account, no shared folder and local sync off, MainActivity shows the first-run screen; "Play files on this device" replaces it with the device's songs. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    /**
     * Relies on the runner starting each test with no account, folder or local-sync preference
     * set.
     */
    @Test public void nothingSetUpShowsFirstRunScreenAndHidesNavigation() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MusicApplication);
        // setup() drives the activity through create, start and resume, so the fragment
        // transaction and view visibility are settled when it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nux_container_view) instanceof NuxFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.tab_host).getVisibility());
        assertNotNull(activity.findViewById(R.id.show_local_files_btn));
    }

    @Test public void playFilesOnThisDeviceReplacesTheFirstRunScreenWithTheSongs() throws Exception {
        DeviceMediaStore store = DeviceMediaStore.install();
        // Three rows that differ only by title: 200,000 ms long, artist "A", album "X", last flag
        // true.
        for (String title : new String[] {"One", "Two", "Three"}) store.addAudio(title, "A", "X", 200_000, true);
        // The grant comes before the activity is built, because the scan runs after the click and
        // needs to read the store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocalMediaScanner.getMediaPermissions());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.show_local_files_btn);
        assertTrue(button.isShown());
        button.performClick();
        // Waits for both the three rows and the end of the refresh spinner; checking earlier could
        // catch a half-filled list.
        await(() -> ListFiltersTest.shownSongs(activity).size() == 3 && !activity.swipeRefreshLayout.isRefreshing());
        // The expected order is alphabetical, not insertion order: "Three" sorts before "Two" on
        // their second letters.
        assertEquals(List.of("One", "Three", "Two"), ListFiltersTest.shownSongs(activity));
        assertFalse("the first-run panel is gone", button.isShown());
        assertEquals(View.GONE, activity.emptyStateView.getVisibility());
        assertTrue(activity.fileListView.isShown());
        assertTrue(FolderNavigationTest.withText(activity.fileListView, "One").isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_host).getVisibility());
    }
}
