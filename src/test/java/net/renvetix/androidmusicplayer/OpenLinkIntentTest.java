/*
 * Starts MainActivity with intents that another app might send: a shared text link and a view of
 * an audio URI. For the link, a local FeedServer serves the feed, and the link names that server's
 * URL in URL-safe Base64. The test follows the UI from the search result to the podcast page and
 * taps subscribe. It then reads the stored podcast through a blocking Room query. For the audio
 * file, it polls the database, idling the main looper on each try, until the row appears. Helpers
 * read the adapter's items and force a layout so that row views exist.
 */
package net.renvetix.androidmusicplayer;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;
import app.coroutines.MusicDbQueryFunction;
import app.database.DriveFileRecord;
import app.localmedia.DeviceMediaStore;
import app.podcast.FeedServer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;
import ui.PageViewHolder;

/** What other apps hand in: a shared podcast link goes to the search box, which finds the podcast to subscribe to; an opened audio file is stored. */
@RunWith(AppTestRunner.class)
public class OpenLinkIntentTest {
    /**
     * Started per test and stopped in stop() so no server outlives its test.
     */
    private FeedServer feed;

    @After public void stop() {
        if (feed != null) feed.stop();
    }

    /**
     * Returns a copy, or an empty list before the adapter exists, so await predicates can call it
     * from the start.
     */
    private static List<Object> shown(MainActivity activity) {
        return activity.folderAdapter == null ? List.of() : new ArrayList<>(activity.folderAdapter.items);
    }

    /** The list's row at position, laid out as on screen. */
    private static RecyclerView.ViewHolder row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.file_list_rv);
        // The RecyclerView creates no view holders until it is measured and laid out, so the 1080
        // by 1920 layout is what lets the lookup return a row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Runs the podcast query on the IO helper through Room's blocking entry point on the podcast
     * DAO's database.
     */
    private static List<DriveFileRecord> podcasts() throws Exception {
        return DeviceMediaStore.onIo(() -> (List<DriveFileRecord>) DBUtil.performBlocking(
                AppDatabase.instance.podcastDao().database, true, false, new MusicDbQueryFunction(24)));
    }

    @Test public void aSharedPodcastLinkIsFoundAndSubscribedTo() throws Exception {
        // A feed with three episodes, which later gives four rows: one subscribe row plus the
        // episodes.
        feed = new FeedServer("Shared Show", 3);
        AppPreferences.setLocalOnlySync(true);
        // A Google Podcasts link names its feed in Base64.
        String link = "https://podcasts.google.com/feed/"
                + Base64.encodeToString(feed.url().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        // The share intent is given at creation, so the activity handles it during setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        // The link, placed in the search box, resolves to exactly one podcast result.
        await(() -> shown(activity).size() == 1);
        assertEquals(link, activity.searchView.getQuery().toString());
        assertEquals("Shared Show", ((LibraryItem) shown(activity).get(0)).getName());

        row(activity, 0).itemView.performClick();
        // The podcast opens; the user clears the search box to see its episodes.
        await(() -> "Shared Show".contentEquals(activity.getTitle()));
        ShadowLooper.idleMainLooper();
        activity.searchView.setQuery("", true);
        // 4 rows = the subscribe row + 3 episodes. Episode 3 comes first, just after the setting
        // row.
        await(() -> shown(activity).size() == 4);
        List<Object> rows = shown(activity);
        assertEquals("subscribe_podcast", ((LocalSetting) rows.get(0)).key);
        assertEquals("Episode 3", ((MediaFileViewModel) rows.get(1)).title);

        ((PageViewHolder) row(activity, 0)).titleButton.performClick();
        // The subscription reports itself by toast, so the wait ends when any toast appears.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.subscribed_to_podcast, "Shared Show"), ShadowToast.getTextOfLatestToast());
        // The stored podcast's displayName holds the feed URL.
        assertEquals(feed.url(), podcasts().get(0).displayName);
    }

    @Test public void anAudioFileOpenedFromAnotherAppIsStoredWithTheDeviceDuration() throws Exception {
        // Robolectric reads no metadata from the file itself, so the details come from the MediaStore.
        Uri song = DeviceMediaStore.install().addAudio("Intro", "Band", "First", 215_000, true);
        // An ACTION_VIEW intent carrying the MediaStore content URI, as a file manager would send
        // it.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, song)).setup();
        GoogleDriveFileEntity stored = null;
        // Up to 100 tries, 100 ms apart. Each try first runs the main looper so that the
        // activity's posted work can proceed.
        for (int i = 0; i < 100 && stored == null; i++) {
            ShadowLooper.idleMainLooper();
            // The row is keyed by "local_file-" followed by the full URI string.
            stored = DeviceMediaStore.onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("local_file-" + song));
            if (stored == null) Thread.sleep(100);
        }
        assertEquals("Intro", stored.fileName);
        // 215,000 ms is stored as 215 whole seconds.
        assertEquals(215, stored.durationInSeconds);
    }
}
