/*
 * Exercises a song row's queue controls: the add and remove buttons for the "queue" playlist, and
 * the move controls shown when a row is bound inside a playlist. order reads a playlist's song
 * order straight from the join table with raw SQL on the test-io thread. That lets each move be
 * checked as a list of file ids.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ui.Screen.*;

import android.view.View;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;
import app.database.PlaylistToGoogleDriveFileEntity;
import java.util.ArrayList;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The queue buttons of a song row: add, remove, and move up/down in a playlist ordered by hand. */
@RunWith(AppTestRunner.class)
public class QueueRowTest {
    /**
     * Runs the query through Room's DBUtil.performBlocking on the test-io thread and returns file
     * ids sorted by number_in_queue, for example ["s1", "s2", "s3"] after three adds in that
     * order. The statement is closed in finally, so a failing step does not leave it open.
     */
    private static List<String> order(String playlistId) throws Exception {
        return io(() -> DBUtil.performBlocking(AppDatabase.instance, true, false, connection -> {
            SQLiteStatement statement = connection.prepare(
                    "SELECT google_drive_file_id FROM PlaylistToGoogleDriveFileEntity WHERE playlist_id = ? ORDER BY number_in_queue");
            try {
                statement.bindText(1, playlistId);
                List<String> ids = new ArrayList<>();
                while (statement.step()) ids.add(statement.getText(0));
                return ids;
            } finally {
                statement.close();
            }
        }));
    }

    /**
     * The add button puts the song in the "queue" playlist with a toast, and the remove button
     * takes it out again, each checked after settle.
     */
    @Test public void addAndRemoveButtonsChangeTheQueue() throws Exception {
        MainActivity activity = launch();
        MediaFileViewModel song = song("s1", "Art");
        SongViewHolder row = (SongViewHolder) row(activity, 2, song, null);
        row.addToQueueButton.performClick();
        settle();
        assertEquals("Added to queue", ShadowToast.getTextOfLatestToast());
        assertTrue(io(() -> PlaylistToGoogleDriveFileEntity.contains("queue", song)));
        row.removeFromQueueButton.performClick();
        settle();
        assertEquals("Removed from queue", ShadowToast.getTextOfLatestToast());
        assertFalse(io(() -> PlaylistToGoogleDriveFileEntity.contains("queue", song)));
    }

    /**
     * Trace: s1, s2, s3 are added to Road in that order. Moving s2 up swaps it with its neighbour,
     * giving s2, s1, s3. Moving the same row down from the top restores s1, s2, s3. The first row
     * still shows its up control after binding; tapping it leaves the order unchanged and hides
     * the control.
     */
    @Test public void moveUpAndDownSwapNeighboursAndTheFirstCannotMoveUp() throws Exception {
        MainActivity activity = launch();
        PlaylistViewModel road = new PlaylistViewModel("Road", "user_created_playlists", "Road", "playlist/manual", -1, 0, null, null);
        List<MediaFileViewModel> songs = new ArrayList<>();
        for (String id : new String[] {"s1", "s2", "s3"}) {
            MediaFileViewModel song = song(id, "Art");
            io(() -> PlaylistToGoogleDriveFileEntity.add("Road", song));
            songs.add(song);
        }
        // Passing the playlist as the folder argument is what makes the row's move controls act on
        // Road's order.
        SongViewHolder second = (SongViewHolder) row(activity, 2, songs.get(1), road);
        second.moveUpControl.performClick();
        settle();
        assertEquals(List.of("s2", "s1", "s3"), order("Road"));
        second.moveDownControl.performClick();
        settle();
        assertEquals(List.of("s1", "s2", "s3"), order("Road"));

        SongViewHolder first = (SongViewHolder) row(activity, 2, songs.get(0), road);
        // Checked before the click because the control is visible right after binding even though
        // s1 is already first.
        assertEquals(View.VISIBLE, first.moveUpControl.getVisibility());
        first.moveUpControl.performClick();
        settle();
        assertEquals(List.of("s1", "s2", "s3"), order("Road"));
        assertEquals(View.GONE, first.moveUpControl.getVisibility());
    }
}
