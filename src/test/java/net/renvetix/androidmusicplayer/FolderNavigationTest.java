/*
 * Drives MainActivity through its local-device folders by tapping rows and pressing back. Folders
 * load off the main thread, so each step waits for the activity title to change. withText searches
 * the view tree depth-first for a text. open and back wrap a tap or a back press in waits on the
 * title, and other test classes reuse withText and open. The test loads 30 scanned songs into the
 * app, opens Artists and then one artist, and checks that a scroll position in Artists survives a
 * trip to the root and back.
 */
package net.renvetix.androidmusicplayer;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.localmedia.DeviceMediaStore;
import app.localmedia.LocalMediaScanner;
import java.util.concurrent.TimeUnit;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import prefs.AppPreferences;

/** A row of the list opens its folder; back goes up one level, and a folder reopened scrolls to where it was left. */
@RunWith(AppTestRunner.class)
public class FolderNavigationTest {
    public static View withText(View view, String text) {
        // contentEquals compares a String with any CharSequence, including styled text that a
        // TextView holds.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Children are searched in order and depth-first; the first match wins, and null means no
        // view shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row (or chip) showing text and waits for its folder's title. */
    static void open(MainActivity activity, String text) throws InterruptedException {
        // The row may not be bound yet, so the method waits until it exists before looking it up.
        await(() -> withText(activity.fileListView, text) != null);
        // The text view itself is often not clickable, so the loop below climbs to the nearest
        // clickable ancestor, such as the row or chip.
        View target = withText(activity.fileListView, text);
        while (!target.isClickable()) target = (View) target.getParent();
        target.performClick();
        await(() -> text.contentEquals(activity.getTitle()));
        assertEquals(text, activity.getTitle().toString());
    }

    private static void back(MainActivity activity, String title) throws InterruptedException {
        activity.getOnBackPressedDispatcher().onBackPressed();
        await(() -> title.contentEquals(activity.getTitle()));
        assertEquals(title, activity.getTitle().toString());
        // Runs up to 2 s of queued main-looper work after the title changes, so the list settles
        // before the next step.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test public void rowOpensItsFolderAndBackGoesUpWithTheScrollPositionKept() throws Exception {
        DeviceMediaStore store = DeviceMediaStore.install();
        // Song i gets artist 100 + i, so "Artist 101" has exactly one song, "Song 1".
        for (int i = 0; i < 30; i++) store.addAudio("Song " + i, "Artist " + (100 + i), "Album " + i, 200_000, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocalMediaScanner.getMediaPermissions());
        // The scan finishes before the activity starts, so the songs are already in the database
        // when the list first loads.
        DeviceMediaStore.onIo(() -> LocalMediaScanner.updateLocalMusic(RuntimeEnvironment.getApplication(), false));
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayoutManager rows = (LinearLayoutManager) activity.fileListView.getLayoutManager();
        String root = "Stored on this device";
        await(() -> root.contentEquals(activity.getTitle()));

        open(activity, "Artists");
        // An artist gets the artist row (view type 6), not a playlist row.
        await(() -> withText(activity.fileListView, "Artist 101") != null);
        View artistRow = withText(activity.fileListView, "Artist 101");
        while (artistRow.getParent() != activity.fileListView) artistRow = (View) artistRow.getParent();
        // The artist row's holder is a CarouselItemHolder; the loop above climbs to the list's
        // direct child because only that child has a holder.
        assertTrue(activity.fileListView.getChildViewHolder(artistRow) instanceof ui.CarouselItemHolder);
        open(activity, "Artist 101");
        // The artist's folder loads asynchronously, so the test waits for its first song row.
        await(() -> activity.folderAdapter.items.stream().anyMatch(i -> i instanceof MediaFileViewModel));
        assertEquals("Song 1", ((MediaFileViewModel) activity.folderAdapter.items.stream()
                .filter(i -> i instanceof MediaFileViewModel).findFirst().get()).title);
        back(activity, "Artists");
        // Back in Artists the list has 30 items, one per artist.
        assertEquals(30, activity.folderAdapter.items.size());

        activity.fileListView.scrollToPosition(25);
        ShadowLooper.idleMainLooper();
        back(activity, root);
        // The root list starts at its top, so its scroll position is separate from the one in
        // Artists.
        assertEquals(0, rows.findFirstVisibleItemPosition());
        open(activity, "Artists");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Scrolling from the top to position 25 brought it in as the last visible row; reopening
        // Artists restores that same window.
        assertEquals(25, rows.findLastVisibleItemPosition());
    }
}
