package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ui.Screen.*;

import android.view.View;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Rows of the main list: a folder row's cover art, and the pool of song rows kept per screen. */
@RunWith(AppTestRunner.class)
public class ListRowsTest {
    private static DriveFolderViewModel folder(String id) {
        GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
        entity.googleDriveFileId = id;
        entity.fileName = id;
        entity.parentFolderId = "sharedGoogleDriveFolders";
        entity.mimeType = "application/vnd.google-apps.folder";
        return new DriveFolderViewModel(entity);
    }

    @Test public void artLoadedForTheFolderARowShowedBeforeItWasReboundIsNotShown() throws Exception {
        MainActivity activity = launch();
        DriveFolderViewModel first = folder("F1");
        FileItemViewHolder row = (FileItemViewHolder) row(activity, 1, first, null);
        // The row's own art task runs 200 ms after the bind.
        for (int i = 0; i < 100 && row.coverArt.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals(View.VISIBLE, row.coverArt.getVisibility());
        // The first folder's art is loaded on a pool and posted; the row is recycled before the post runs.
        io(() -> {
            new RowBindTask(row, first, activity, 5).run();
            return null;
        });
        row.bind(folder("F2"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, row.coverArt.getVisibility());
    }

    @Test public void thePoolOfSongRowsGoesWithItsScreen() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        row(screen.get(), 1, folder("F1"), null);
        assertTrue(BaseItemViewHolder.viewPool.containsKey(screen.get()));
        screen.pause().stop().destroy();
        assertFalse(BaseItemViewHolder.viewPool.containsKey(screen.get()));
    }
}
