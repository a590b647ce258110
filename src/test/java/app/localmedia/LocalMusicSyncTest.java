/*
 * Checks that music in DeviceMediaStore, installed as the device's media provider, is read into
 * the "local_files" library. With local-only sync on, starting MainActivity requests the media
 * permission; the test answers it and waits for the toast that ends the sync, then reads the
 * stored titles. The last test calls LocalMediaScanner.updateLocalMusic directly on a worker
 * thread, as Room requires, and checks the count it returns and which rows remain.
 */
package app.localmedia;

import static app.localmedia.DeviceMediaStore.await;
import static app.localmedia.DeviceMediaStore.localTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import java.util.Arrays;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import prefs.AppPreferences;

/** Local music: the device's MediaStore read into the library under "local_files". */
@RunWith(AppTestRunner.class)
public class LocalMusicSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceMediaStore store;

    /**
     * A fresh store and local-only sync for each test, so rows from one test never reach the next.
     */
    @Before public void setUp() throws Exception {
        store = DeviceMediaStore.install();
        AppPreferences.setLocalOnlySync(true);
    }

    /** Starts the app on the local files, which asks for the media permission; answers it. */
    private MainActivity startAndAnswerPermission(int grantResult) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request can arrive after setup(), so it is awaited, for up to ten seconds.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the local files ask for the media permission", request);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grantResult);
        // 0 and -1 are PackageManager's granted and denied codes; on a grant the permission is
        // also set on the application, so the app's own later checks pass too.
        if (grantResult == 0) shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The toast marks the end of the sync, whichever answer was given.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test public void grantingThePermissionSyncsTheDeviceMusicIntoTheList() throws Exception {
        store.addAudio("One", "A", "X", 200_000, true);
        store.addAudio("Two", "B", "Y", 300_000, true);
        MainActivity activity = startAndAnswerPermission(0);
        assertEquals("2 files found", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("One", "Two"), localTitles());
        // The adapter holds more than the media rows, so the wait is for more than two items and
        // the count then keeps only MediaFileViewModel entries.
        await(() -> activity.folderAdapter.items.size() > 2);
        assertEquals(2, activity.folderAdapter.items.stream().filter(i -> i instanceof MediaFileViewModel).count());
    }

    @Test public void refusedPermissionSaysTheMusicCannotBeRead() throws Exception {
        store.addAudio("One", "A", "X", 200_000, true);
        startAndAnswerPermission(-1);
        assertEquals("Cannot read music files on this device", ShadowToast.getTextOfLatestToast());
        // After a refusal nothing may be written under "local_files".
        assertEquals(Arrays.asList(), localTitles());
    }

    @Test public void scanKeepsMusicOverAMinuteAndDropsFilesThatAreGone() throws Exception {
        // Without the permission the scan returns -1 and reads no rows.
        assertEquals("no permission: nothing read", -1, DeviceMediaStore.onIo(() -> LocalMediaScanner.updateLocalMusic(app, true)).intValue());
        shadowOf(app).grantPermissions(LocalMediaScanner.getMediaPermissions()[0]);
        // Five rows: music of 200 s, a non-music file, music of exactly 60 s, and two with no
        // stored length, of which only one gets a length from the file.
        Uri gone = store.addAudio("Gone later", "A", "X", 200_000, true);
        store.addAudio("Ring tone", "A", "X", 200_000, false);
        store.addAudio("Short", "A", "X", 60_000, true);
        Uri unknownLength = store.addAudio("Length from the file", "A", "X", 0, true);
        store.addAudio("Unreadable length", "A", "X", 0, true);
        // The retriever answers 90,000 ms for this URI alone, so that row counts as over a minute
        // and the other zero-length row does not.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, unknownLength),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        // 2 = "Gone later" and "Length from the file"; the 60 s, non-music and unreadable rows are
        // dropped.
        assertEquals(2, DeviceMediaStore.onIo(() -> LocalMediaScanner.updateLocalMusic(app, true)).intValue());
        assertEquals(Arrays.asList("Gone later", "Length from the file"), localTitles());

        store.delete(gone, null, null);
        // Once its row is deleted from the store, the rescan counts one file and removes "Gone
        // later" from the library.
        assertEquals(1, DeviceMediaStore.onIo(() -> LocalMediaScanner.updateLocalMusic(app, true)).intValue());
        assertEquals(Arrays.asList("Length from the file"), localTitles());
    }
}
