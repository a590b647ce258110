/*
 * Fills the shadow MediaStore, scans it into the database, and then starts MainActivity with
 * local-only sync. Songs are therefore listed on the first frame. One test types into the
 * SearchView and checks both the filtered rows and the suggestion provider, which is queried
 * through the ContentResolver. The other hands a play-from-search intent to the activity and
 * checks that the query reaches the box and the list. Every check polls with await, because the
 * list and the provider update off the test thread.
 */
package net.renvetix.androidmusicplayer;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import androidx.appcompat.widget.SearchView;
import app.localmedia.DeviceMediaStore;
import app.localmedia.LocalMediaScanner;
import java.util.ArrayList;
import java.util.List;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;

/** The main screen's search box filters the list's songs and offers a submitted query again as a suggestion. */
@RunWith(AppTestRunner.class)
public class MainScreenSearchTest {
    @Test public void searchFiltersTheSongsAndSavesTheQuery() throws Exception {
        DeviceMediaStore store = DeviceMediaStore.install();
        store.addAudio("Blue Moon", "A", "X", 200_000, true);
        store.addAudio("Red Sky", "B", "Y", 200_000, true);
        store.addAudio("Blue Train", "C", "Z", 200_000, true);
        // Grants only the first of the media permissions the scanner asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocalMediaScanner.getMediaPermissions()[0]);
        // The scan runs on the IO helper before the activity is built, so the songs are already
        // stored when the list first loads.
        DeviceMediaStore.onIo(() -> LocalMediaScanner.updateLocalMusic(RuntimeEnvironment.getApplication(), true));
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ListFiltersTest.shownSongs(activity).size() == 3);
        assertEquals(3, ListFiltersTest.shownSongs(activity).size());

        SearchView search = activity.searchView;
        // Passing true submits the query. That submission both filters and is what gets saved for
        // suggestions.
        search.setQuery("blue", true);
        await(() -> ListFiltersTest.shownSongs(activity).size() == 2);
        // The filter ignores case: "blue" keeps "Blue Moon" and "Blue Train" and drops "Red Sky".
        assertEquals(List.of("Blue Moon", "Blue Train"), ListFiltersTest.shownSongs(activity));

        // The recent-queries provider's suggestion URI, queried directly as the search UI would.
        Uri recent = Uri.parse("content://net.renvetix.androidmusicplayer.search.SearchSuggestionProvider/search_suggest_query");
        // A one-element array lets the polling lambda hand back a value, because captured locals
        // must be effectively final.
        String[] saved = new String[1];
        await(() -> {
            // Asks for suggestions for the prefix "bl" and repeats until the saved query shows up
            // as a row.
            try (Cursor c = activity.getContentResolver().query(recent, null, " ?", new String[] {"bl"}, null)) {
                if (c != null && c.moveToFirst()) saved[0] = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY));
            }
            return saved[0] != null;
        });
        assertEquals("blue", saved[0]);
    }

    /** A voice search (play from search) started from outside the app fills the search box and filters the list. */
    @Test public void playFromSearchIntentFiltersTheSongs() throws Exception {
        DeviceMediaStore store = DeviceMediaStore.install();
        store.addAudio("Blue Moon", "A", "X", 200_000, true);
        store.addAudio("Red Sky", "B", "Y", 200_000, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocalMediaScanner.getMediaPermissions()[0]);
        DeviceMediaStore.onIo(() -> LocalMediaScanner.updateLocalMusic(RuntimeEnvironment.getApplication(), true));
        AppPreferences.setLocalOnlySync(true);
        // Built like a voice search from another app: the play-from-search action with the spoken
        // words in SearchManager.QUERY.
        android.content.Intent voice = new android.content.Intent(android.provider.MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)
                .putExtra(SearchManager.QUERY, "red");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, voice).setup().get();
        // Waits for the exact list, so both a partly loaded list and an unfiltered list keep the
        // wait going.
        await(() -> ListFiltersTest.shownSongs(activity).equals(List.of("Red Sky")));
        assertEquals(List.of("Red Sky"), ListFiltersTest.shownSongs(activity));
        // The box must show the intent's words as well as apply them.
        assertEquals("red", activity.searchView.getQuery().toString());
    }
}
