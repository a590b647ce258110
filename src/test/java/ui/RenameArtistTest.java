/*
 * Tests the rename-artist dialog on two paths. In the first, the dialog is opened from the
 * long-press menu of a song whose audio sits in the cache, and the new name is checked in the
 * database and in a toast. In the second, the dialog is opened by running EntityActionTask
 * directly for a file never saved. That path checks the length limit and the failure when no row
 * can be updated.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.Screen.*;

import java.io.File;
import java.nio.file.Files;
import media.cache.AudioCacheManager;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Rename artist, offered in a cached Drive song's long-press menu. */
@RunWith(AppTestRunner.class)
public class RenameArtistTest {
    @Test public void renameFromSongMenuUpdatesTheRow() throws Exception {
        MainActivity activity = launch();
        MediaFileViewModel song = song("s1", "Art");
        // A three-byte temporary file stored in the audio cache under id s1 makes the song count
        // as cached, so its menu lists "Rename artist".
        File audio = File.createTempFile("song", ".mp3");
        Files.write(audio.toPath(), new byte[] {1, 2, 3});
        AudioCacheManager.instance.cache.put(audio, "s1");
        ((SongViewHolder) row(activity, 2, song, null)).fileAndCoverView.performLongClick();
        settle();
        tap(shown(activity, EntityMenuDialog.class), "Rename artist");
        RenameArtistDialog dialog = shown(activity, RenameArtistDialog.class);
        // The input starts filled with the song's current artist name.
        assertEquals("Art", dialog.artistNameInput.getText().toString());
        dialog.artistNameInput.setText("New Art");
        ok(dialog);
        assertEquals("New Art", io(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("s1")).artistName);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Artist renamed to"));
        assertNull(shown(activity, RenameArtistDialog.class));
    }

    @Test public void tooLongNameAndNoRowToUpdateAreRefused() throws Exception {
        MainActivity activity = launch();
        GoogleDriveFileEntity unsaved = new GoogleDriveFileEntity();
        unsaved.googleDriveFileId = "gone";
        unsaved.fileName = "gone.mp3";
        unsaved.mimeType = "audio/mpeg";
        // Runs the task on the test thread for a file that has no database row; settle then lets
        // the rename dialog appear.
        new EntityActionTask(activity, new MediaFileViewModel(unsaved), 9).run();
        settle();
        RenameArtistDialog dialog = shown(activity, RenameArtistDialog.class);
        // 1025 characters is one over the limit and is refused before any database work.
        dialog.artistNameInput.setText("x".repeat(1025));
        ok(dialog);
        assertEquals("The name can be at most 1024 characters long", ShadowToast.getTextOfLatestToast());
        // Exactly 1024 passes the length check but finds no row to update, so the failure toast
        // appears and the dialog stays open.
        dialog.artistNameInput.setText("x".repeat(1024));
        ok(dialog);
        assertEquals("Could not rename the artist", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown(activity, RenameArtistDialog.class));
    }
}
