/*
 * Runs the entity menu's delete action against a device media store that holds two scanned audio
 * files, One and Two. Confirming the app's dialog leads to one of two outcomes. Either the app
 * sends a system confirmation request, which is answered through onActivityResult with code 300,
 * and the rescanned list shrinks to the store's remaining file. Or the request cannot be launched,
 * a failure toast appears, and both files stay in place.
 */
package ui;

import static app.localmedia.DeviceMediaStore.await;
import static app.localmedia.DeviceMediaStore.localTitles;
import static app.localmedia.DeviceMediaStore.onIo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import app.localmedia.DeviceMediaStore;
import app.localmedia.LocalMediaScanner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;

/** Deleting a local file from the device: the delete dialog, the system's confirmation, the rescan. */
@RunWith(AppTestRunner.class)
public class DeleteLocalFileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceMediaStore store;
    private MainActivity activity;

    @Before public void startWithTwoSyncedFiles() throws Exception {
        // Installed before the scan and the activity start so both read from this store.
        // Local-only sync and the granted media permissions let the scan list device files.
        store = DeviceMediaStore.install();
        AppPreferences.setLocalOnlySync(true);
        shadowOf(app).grantPermissions(LocalMediaScanner.getMediaPermissions());
        store.addAudio("One", "A", "X", 200_000, true);
        store.addAudio("Two", "B", "Y", 200_000, true);
        // The scan finishes before the activity is built, and the test then waits for both rows to
        // appear.
        onIo(() -> LocalMediaScanner.updateLocalMusic(app, false));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shownTitles().size() == 2);
    }

    /**
     * Only file rows count; other adapter items are skipped. Sorting makes the result independent
     * of list order, so it can be compared with the store's titles.
     */
    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (Object item : activity.folderAdapter.items) {
            if (item instanceof MediaFileViewModel) titles.add(((MediaFileViewModel) item).title);
        }
        Collections.sort(titles);
        return titles;
    }

    /** The entity menu's delete action on the first file shown, confirmed in the app's dialog. */
    private void deleteFirstFileThroughTheDialog() throws Exception {
        MediaFileViewModel file = (MediaFileViewModel) activity.folderAdapter.items.stream()
                .filter(i -> i instanceof MediaFileViewModel).findFirst().get();
        // The task opens the app's confirmation dialog for this file, and its positive button
        // starts the deletion.
        new EntityActionTask(activity, file, 3).run();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for either outcome: a failure toast or a system request to confirm the delete.
        await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).getLastIntentSenderRequest() != null);
    }

    @Test public void confirmedDeleteRemovesTheFileFromTheList() throws Exception {
        deleteFirstFileThroughTheDialog();
        assertEquals(300, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Acts as the user accepting the system request; the store reports one file removed.
        assertEquals(1, store.confirmDelete());
        // Returns the confirmation under the same request code, 300, which triggers the rescan
        // that the list waits on.
        activity.onActivityResult(300, Activity.RESULT_OK, null);
        await(() -> shownTitles().size() == 1);
        assertEquals(1, localTitles().size());
        assertEquals(localTitles(), shownTitles());
    }

    @Test public void deleteRequestThatCannotBeShownFailsAndKeepsTheFile() throws Exception {
        // From here, launching the confirmation request throws, so the delete ends in the toast.
        shadowOf(activity).setThrowIntentSenderException(true);
        deleteFirstFileThroughTheDialog();
        assertEquals("Could not delete the file", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("One", "Two"), localTitles());
    }
}
