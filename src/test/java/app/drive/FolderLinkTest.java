/*
 * Checks how GoogleDriveHelper.parseFolderId takes the folder id out of shared Drive links, and
 * that the dialog's URL handler turns down a link without one.
 */
package app.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import net.renvetix.androidmusicplayer.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.renvetix.androidmusicplayer.AppTestRunner;
import ui.GoogleDriveFolderDialog;

/** The folder id in a shared Drive link, and a link without one turned down before any sync. */
@RunWith(AppTestRunner.class)
public class FolderLinkTest {
    private static String id(String link) { return GoogleDriveHelper.parseFolderId(Uri.parse(link)); }

    @Test public void folderIdIsTakenFromEachLinkFormAndOnlyFromDriveLinks() {
        // The folders path, a path with an account index, the folderview query id and the file/d
        // path each yield the id that follows their marker.
        assertEquals("F1", id("https://drive.google.com/drive/folders/F1?usp=sharing"));
        assertEquals("F2", id("https://drive.google.com/drive/u/0/folders/F2"));
        assertEquals("F3", id("https://drive.google.com/folderview?id=F3&usp=sharing"));
        assertEquals("F4", id("https://drive.google.com/file/d/F4/view?usp=sharing"));
        // Another host, a Drive page with no id, and a file/d path that ends before its id all
        // give null.
        assertNull(id("https://docs.google.com/drive/folders/F1"));
        assertNull(id("https://drive.google.com/drive/my-drive"));
        assertNull(id("https://drive.google.com/file/d"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler needs a running activity; false means the link was refused.
        assertFalse(GoogleDriveFolderDialog.applySharedFolderUrl(activity, Uri.parse("https://example.com/music")));
    }
}
