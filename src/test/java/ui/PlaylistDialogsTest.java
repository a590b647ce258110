/*
 * Drives the playlist flows of the launched app the way a user would. Each test seeds songs in the
 * database, binds a list row, long-presses it and picks labelled rows in the sheets that open. It
 * then checks the latest toast, which fragments are still shown, and playlist state read back on
 * the test-io thread. Every gesture is followed by settle, so dialogs have opened and background
 * writes have landed before any assertion reads them.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.Screen.*;

import app.database.PlaylistToGoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Playlists from a song row's long-press menu: create, add, remove; and the playlist menu's delete. */
@RunWith(AppTestRunner.class)
public class PlaylistDialogsTest {
    /**
     * Reaches the create-playlist dialog in three steps: long-press the song row bound with view
     * type 2, choose "Add to playlist" in the entity menu, then "New playlist..." in the picker.
     * Returns null if the dialog never appears, so the caller's next use of it throws
     * NullPointerException.
     */
    private static CreatePlaylistDialogFragment openCreate(MainActivity activity, MediaFileViewModel song) {
        SongViewHolder row = (SongViewHolder) row(activity, 2, song, null);
        row.fileAndCoverView.performLongClick();
        settle();
        tap(shown(activity, EntityMenuDialog.class), "Add to playlist");
        tap(shown(activity, AddToPlaylistFragment.class), "New playlist...");
        return shown(activity, CreatePlaylistDialogFragment.class);
    }

    /**
     * Trace: OK with an empty name only toasts "Enter a playlist name". Naming it "Road" creates
     * the playlist, links song s1 and closes the dialog. A second dialog with "  Road " is refused
     * as a duplicate, so surrounding spaces do not make a new name, yet the playlist count stays 1
     * and s2 still ends up in Road.
     */
    @Test public void createPlaylistFromSongMenuAddsTheSong() throws Exception {
        MainActivity activity = launch();
        MediaFileViewModel song = song("s1", "Art");
        CreatePlaylistDialogFragment dialog = openCreate(activity, song);
        ok(dialog);
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        dialog.nameEditText.setText("Road");
        ok(dialog);
        assertEquals("Road", io(() -> AppDatabase.instance.playlistDao().findById("Road")).playlistName);
        assertTrue(io(() -> PlaylistToGoogleDriveFileEntity.contains("Road", song)));
        assertNull(shown(activity, CreatePlaylistDialogFragment.class));

        MediaFileViewModel other = song("s2", "Art");
        dialog = openCreate(activity, other);
        dialog.nameEditText.setText("  Road ");
        ok(dialog);
        assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
        // The cast unboxes the result so the numeric assertEquals overload compares 1 with the
        // count.
        assertEquals(1, (int) io(() -> AppDatabase.instance.playlistDao().getPlaylistCount()));
        assertTrue(io(() -> PlaylistToGoogleDriveFileEntity.contains("Road", other)));
    }

    /**
     * Long-presses a freshly bound song row and returns the entity menu it opens, or null when
     * none is shown.
     */
    private static EntityMenuDialog songMenu(MainActivity activity, MediaFileViewModel song) {
        ((SongViewHolder) row(activity, 2, song, null)).fileAndCoverView.performLongClick();
        settle();
        return shown(activity, EntityMenuDialog.class);
    }

    /**
     * The playlist is made by calling createPlaylist directly on the io thread, skipping the
     * dialog. Tapping "Road" links the song to Road alone. Adding the same song again toasts
     * "Already in Road" and still closes the picker.
     */
    @Test public void addToPlaylistListsUserPlaylistsAndRefusesASecondAdd() throws Exception {
        MainActivity activity = launch();
        MediaFileViewModel song = song("s1", "Art");
        io(() -> CreatePlaylistDialogFragment.createPlaylist(activity, "Road"));
        tap(songMenu(activity, song), "Add to playlist");
        tap(shown(activity, AddToPlaylistFragment.class), "Road");
        assertTrue(io(() -> PlaylistToGoogleDriveFileEntity.contains("Road", song)));
        // Confirms the add went only to the chosen playlist and not to the "queue" playlist.
        assertFalse(io(() -> PlaylistToGoogleDriveFileEntity.contains("queue", song)));

        tap(songMenu(activity, song), "Add to playlist");
        tap(shown(activity, AddToPlaylistFragment.class), "Road");
        assertEquals("Already in Road", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, AddToPlaylistFragment.class));
    }

    @Test public void removeFromPlaylistInSongMenu() throws Exception {
        MainActivity activity = launch();
        MediaFileViewModel song = song("s1", "Art");
        io(() -> PlaylistToGoogleDriveFileEntity.add(CreatePlaylistDialogFragment.createPlaylist(activity, "Road").playlistId, song));
        // tap matches by prefix, so this picks the menu row whose full label starts with "Remove
        // from Road".
        tap(songMenu(activity, song), "Remove from Road");
        assertEquals("Removed from playlist", ShadowToast.getTextOfLatestToast());
        assertFalse(io(() -> PlaylistToGoogleDriveFileEntity.contains("Road", song)));
    }

    @Test public void deletePlaylistFromItsLongPressMenu() throws Exception {
        MainActivity activity = launch();
        MediaFileViewModel song = song("s1", "Art");
        io(() -> PlaylistToGoogleDriveFileEntity.add(CreatePlaylistDialogFragment.createPlaylist(activity, "Road").playlistId, song));
        // The row is bound to a hand-built view model whose strings match the saved playlist
        // "Road", not to one read from the database.
        PlaylistViewModel road = new PlaylistViewModel("Road", "user_created_playlists", "Road", "playlist/manual", -1, 0, null, null);
        // View type 4 gives a playlist row; its long-press opens a QueueFragment sheet rather than
        // the song menu.
        row(activity, 4, road, null).itemView.performLongClick();
        settle();
        tap(shown(activity, QueueFragment.class), "Delete playlist");
        assertNull(io(() -> AppDatabase.instance.playlistDao().findById("Road")));
        assertFalse(io(() -> PlaylistToGoogleDriveFileEntity.contains("Road", song)));
    }

    /**
     * In a freshly launched app, "Add to home screen" on a playlist's menu leads to the purchase
     * options fragment.
     */
    @Test public void homeScreenFromPlaylistMenuAsksAnUnpaidUserToPurchase() throws Exception {
        MainActivity activity = launch();
        PlaylistViewModel road = new PlaylistViewModel("Road", "user_created_playlists", "Road", "playlist/manual", -1, 0, null, null);
        row(activity, 4, road, null).itemView.performLongClick();
        settle();
        tap(shown(activity, QueueFragment.class), "Add to home screen");
        assertNotNull(shown(activity, PurchaseOptionsFragment.class));
    }
}
