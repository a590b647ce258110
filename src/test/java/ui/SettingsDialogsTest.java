/*
 * Opens the settings rows' dialogs and the first-run Drive folder link dialog in the launched app.
 * It checks which inputs each dialog refuses, by toast and by leaving the dialog open, and where
 * accepted values end up. Accepted values are read back from AppPreferences, the audio cache and
 * the activity's LibraryViewModel.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.Screen.*;

import android.content.DialogInterface;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import media.cache.AudioCacheManager;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;

/** The settings rows' dialogs (cache size, sort order) and the first-run screen's Drive folder link dialog. */
@RunWith(AppTestRunner.class)
public class SettingsDialogsTest {
    private static PageViewHolder settingRow(MainActivity activity, String key, String value) {
        // View type 8 binds a settings row for a LocalSetting made from key and value.
        return (PageViewHolder) row(activity, 8, LocalSetting.create(key, value, null, null), null);
    }

    /**
     * Trace: "two" is not a number, "0.001" is below the minimum and "500" above the maximum. None
     * of them saves a size or closes the dialog. "2" is stored as 2,000,000,000, is applied to the
     * cache's maxSize at once, and dismisses the dialog.
     */
    @Test public void cacheSizeRowRefusesBadSizesAndSavesAGoodOne() {
        MainActivity activity = launch();
        settingRow(activity, "cache_settings", null).titleButton.performClick();
        settle();
        CacheInfoDialog dialog = shown(activity, CacheInfoDialog.class);
        dialog.sizeEditText.setText("two");
        ok(dialog);
        // No toast at all since launch, so input that is not a number is refused silently.
        assertNull(ShadowToast.getTextOfLatestToast());
        dialog.sizeEditText.setText("0.001");
        ok(dialog);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("The cache must be at least"));
        dialog.sizeEditText.setText("500");
        ok(dialog);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("The cache can be at most"));
        assertEquals(-1L, AppPreferences.prefs.getLong("cache_size", -1L));
        assertNotNull(shown(activity, CacheInfoDialog.class));

        dialog.sizeEditText.setText("2");
        ok(dialog);
        // 2 becomes 2_000_000_000, so the entered number is multiplied by 1,000,000,000.
        assertEquals(2_000_000_000L, AppPreferences.prefs.getLong("cache_size", -1L));
        assertEquals(2_000_000_000L, AudioCacheManager.instance.cache.maxSize);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Cache size set to"));
        assertNull(shown(activity, CacheInfoDialog.class));
    }

    @Test public void sortHeaderRowSetsTheSortOrder() {
        MainActivity activity = launch();
        PageViewHolder header = settingRow(activity, "sort_header", "sort-name-asc");
        // The sort header is visible for a row bound with a sort value.
        assertEquals(View.VISIBLE, header.sortHeader.getVisibility());
        header.sortHeader.performClick();
        settle();
        SortOrderSelectionFragment sheet = (SortOrderSelectionFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SortOrderSelectionView");
        sheet.getView().findViewById(R.id.sort_newest_files_first).performClick();
        settle();
        assertEquals(2, AppPreferences.getSortOrder());
        // ViewModelProvider on the activity returns the activity-scoped LibraryViewModel, so its
        // live sortOrder must already hold the new value 2.
        assertEquals(Integer.valueOf(2), new ViewModelProvider(activity).get(LibraryViewModel.class).sortOrder.getValue());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SortOrderSelectionView"));
    }

    /**
     * A link that is not a Google Drive folder link is refused with a toast quoting it, and the OK
     * button stays enabled. A link to the folder already saved as current is refused too, and the
     * dialog stays shown.
     */
    @Test public void driveFolderLinkDialogRefusesABadLinkAndTheCurrentFolder() {
        MainActivity activity = launch();
        activity.findViewById(R.id.google_drive_link_setup_btn).performClick();
        settle();
        GoogleDriveFolderDialog dialog = shown(activity, GoogleDriveFolderDialog.class);
        dialog.folderIdField.setText("https://example.com/music");
        ok(dialog);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("“https://example.com/music” is not a Google Drive folder link"));
        assertTrue(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Saving F1 directly as the shared folder makes the next link, which ends in F1, match the
        // current folder.
        AppPreferences.setSharedFolderId("F1");
        dialog.folderIdField.setText("https://drive.google.com/drive/folders/F1");
        ok(dialog);
        assertEquals("This is already the current folder", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(activity, GoogleDriveFolderDialog.class));
    }
}
