/*
 * Tests PodcastManager, through MediaHelper.getStore, against FeedServer instances on loopback.
 * Subscribing should list the podcast and its episodes. A refresh should download only feeds that
 * were checked long enough ago and whose headers, content type and size allow it. OPML export and
 * import should round-trip the subscriptions for an ad-free user. Database and network calls run
 * in order on one single-thread executor through onIo, and each server started through feed is
 * stopped after the test.
 */
package app.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import androidx.room.util.DBUtil;
import app.coroutines.MusicDbQueryFunction;
import app.database.DatabaseQueryTask;
import app.database.DriveFileRecord;
import app.database.PlaylistEntryInserter;
import app.event.MediaHelper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.viewmodel.MenuActionRunnable;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;

/** Podcast subscriptions from the app's start, against feeds served on loopback. */
@RunWith(AppTestRunner.class)
public class PodcastManagerTest {
    /**
     * One thread per test for database and network work, so those calls run one after another and
     * off the test thread.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /**
     * Kept so that stop can close every server a test opened.
     */
    private final List<FeedServer> servers = new ArrayList<>();

    @After public void stop() {
        io.shutdown();
        for (FeedServer server : servers) server.stop();
    }

    /**
     * Blocks until the call ends. An exception thrown by the call surfaces here as an
     * ExecutionException.
     */
    private <T> T onIo(Callable<T> call) throws Exception {
        return io.submit(call).get();
    }

    private FeedServer feed(String title, int episodes) throws Exception {
        FeedServer server = new FeedServer(title, episodes);
        servers.add(server);
        return server;
    }

    /**
     * Blocking read of the subscribed podcasts. The tests compare each record's displayName with
     * the feed URL they subscribed to.
     */
    static List<DriveFileRecord> podcasts() {
        return (List<DriveFileRecord>) DBUtil.performBlocking(
                AppDatabase.instance.podcastDao().database, true, false, new MusicDbQueryFunction(24));
    }

    /**
     * Pages the episodes through the view model for the list of all podcasts and returns their
     * file names, which carry the episode titles. Only page 0 is read, which holds all episodes of
     * these small feeds.
     */
    static List<String> episodeTitles(String podcastId) {
        List<String> titles = new ArrayList<>();
        PodcastListViewModel podcast = PodcastListViewModel.create(podcastId, podcastId, 0, "list_of_all_podcasts", new DriveFileRecord());
        for (MediaFileViewModel episode : podcast.createPage(0, false).mMediaFiles) titles.add(episode.entity.fileName);
        return titles;
    }

    @Test public void subscribingToAFeedListsThePodcastAndItsEpisodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedServer server = feed("Local Show", 3);
        onIo(() -> MediaHelper.getStore(app).addPodcast(Uri.parse(server.url()), null, true));
        List<DriveFileRecord> podcasts = onIo(PodcastManagerTest::podcasts);
        assertEquals(1, podcasts.size());
        // The record's displayName is the feed URL, not the channel title. The title "Local Show"
        // is what episodeTitles uses as the podcast id.
        assertEquals(server.url(), podcasts.get(0).displayName);
        // FeedServer writes the newest episode first, yet the page lists them oldest first.
        assertEquals(List.of("Episode 1", "Episode 2", "Episode 3"), onIo(() -> episodeTitles("Local Show")));
    }

    @Test public void refreshAddsANewEpisodeToFeedsNotCheckedForSixHours() throws Exception {
        PodcastManager manager = MediaHelper.getStore(RuntimeEnvironment.getApplication());
        FeedServer server = feed("Local Show", 3);
        onIo(() -> manager.addPodcast(Uri.parse(server.url()), null, true));
        server.addEpisode();
        // Right after subscribing, the feed counts as recently checked, so the refresh skips it.
        // It returns 0 and there are still 3 episodes, although the server now has a fourth.
        assertEquals(0, (int) onIo(() -> manager.updateAllPodcasts(false)));
        assertEquals(3, onIo(() -> episodeTitles("Local Show")).size());
        // Moves last_update_checked back seven hours, past the six-hour wait, so the next refresh
        // downloads the feed. The return value counts the podcasts that were updated.
        onIo(() -> DBUtil.performBlocking(AppDatabase.instance.podcastDao().database, false, true, new PlaylistEntryInserter(
                System.currentTimeMillis() - 7 * 3600_000L, "UPDATE PodcastEntity SET last_update_checked = ? WHERE podcast_id IN (?)", List.of("Local Show"))));
        assertEquals(1, (int) onIo(() -> manager.updateAllPodcasts(false)));
        assertEquals(List.of("Episode 1", "Episode 2", "Episode 3", "Episode 4"), onIo(() -> episodeTitles("Local Show")));
    }

    /**
     * Used before each refresh in the next test, so only the headers, content type and body decide
     * whether the feed is fetched.
     */
    private void checkedSevenHoursAgo(String podcastId) throws Exception {
        onIo(() -> DBUtil.performBlocking(AppDatabase.instance.podcastDao().database, false, true, new PlaylistEntryInserter(
                System.currentTimeMillis() - 7 * 3600_000L, "UPDATE PodcastEntity SET last_update_checked = ? WHERE podcast_id IN (?)", List.of(podcastId))));
    }

    @Test public void refreshSkipsUnchangedFeedsAndFeedsThatAreNotRssOrTooLarge() throws Exception {
        PodcastManager manager = MediaHelper.getStore(RuntimeEnvironment.getApplication());
        FeedServer server = feed("Local Show", 3);
        server.headLength = false;
        server.lastModified = "Mon, 01 Jan 2024 00:00:00 GMT";
        onIo(() -> manager.addPodcast(Uri.parse(server.url()), null, true));
        // Last-Modified unchanged: the feed is not downloaded, whatever it holds.
        server.addEpisode();
        checkedSevenHoursAgo("Local Show");
        assertEquals(0, (int) onIo(() -> manager.updateAllPodcasts(false)));
        // The single GET is the one made when subscribing. The refresh stopped at the unchanged
        // Last-Modified without downloading the body.
        assertEquals(1, server.gets());
        // A new Last-Modified: downloaded and the episode added.
        server.lastModified = "Tue, 02 Jan 2024 00:00:00 GMT";
        checkedSevenHoursAgo("Local Show");
        assertEquals(1, (int) onIo(() -> manager.updateAllPodcasts(false)));
        assertEquals(4, onIo(() -> episodeTitles("Local Show")).size());
        // Served as a web page, or larger than 50 MiB: skipped.
        server.addEpisode();
        server.lastModified = "Wed, 03 Jan 2024 00:00:00 GMT";
        // Now text/html with a new Last-Modified: the refresh updates nothing, although a fifth
        // episode is waiting.
        server.contentType = "text/html";
        checkedSevenHoursAgo("Local Show");
        assertEquals(0, (int) onIo(() -> manager.updateAllPodcasts(false)));
        server.contentType = "application/rss+xml";
        // A mebibyte past the 50 MiB read limit: the read stops up to a kilobyte past the limit, so a
        // feed only just over it could still reach its first episode.
        server.descriptionLength = 51 * 1024 * 1024;
        // The description alone now places about 51 MiB of text before the first item, so a read
        // stopped near 50 MiB never reaches an episode.
        checkedSevenHoursAgo("Local Show");
        assertEquals(0, (int) onIo(() -> manager.updateAllPodcasts(false)));
        assertEquals(4, onIo(() -> episodeTitles("Local Show")).size());
        // Back to a small body: the fifth episode, held back since the text/html refresh, is now
        // added.
        server.descriptionLength = 0;
        checkedSevenHoursAgo("Local Show");
        assertEquals(1, (int) onIo(() -> manager.updateAllPodcasts(false)));
        assertEquals(5, onIo(() -> episodeTitles("Local Show")).size());
    }

    @Test public void exportedOpmlImportsTheSameSubscriptions() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedServer one = feed("First Show", 1), two = feed("Second Show", 2);
        onIo(() -> MediaHelper.getStore(activity).addPodcast(Uri.parse(one.url()), null, true));
        onIo(() -> MediaHelper.getStore(activity).addPodcast(Uri.parse(two.url()), null, true));
        // Export is gated for paying users, so ad-free is set first. The last test shows the same
        // action without it.
        AppPreferences.setAdFree(true);
        // Run on the io thread. The assertions below expect it to start a chooser whose
        // EXTRA_INTENT is a text/xml share carrying the OPML as its text.
        onIo(() -> { new MenuActionRunnable(activity, 11).run(); return null; });
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/xml", share.getType());
        File opml = new File(activity.getFilesDir(), "subscriptions.opml");
        // The shared text is written to a file so the import can be handed a Uri for it.
        Files.write(opml.toPath(), share.getStringExtra(Intent.EXTRA_TEXT).getBytes(StandardCharsets.UTF_8));
        for (String id : List.of("First Show", "Second Show")) {
            // After these removals the podcast list must be empty, so only the import below can
            // bring both subscriptions back.
            onIo(() -> DBUtil.performBlocking(AppDatabase.instance.podcastDao().database, false, true, new DatabaseQueryTask(id, 22)));
        }
        assertEquals(0, onIo(PodcastManagerTest::podcasts).size());

        // This action starts a picker. Answering it with RESULT_OK and the file's Uri hands the
        // OPML to the import.
        new MenuActionRunnable(activity, 10).run();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(opml)));
        List<String> urls = new ArrayList<>();
        // The import completes off the test thread, so the list is polled every 100 ms for up to
        // 20 s until both podcasts appear.
        for (long end = System.currentTimeMillis() + 20_000; urls.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            urls.clear();
            for (DriveFileRecord podcast : onIo(PodcastManagerTest::podcasts)) urls.add(podcast.displayName);
        }
        assertEquals(List.of(one.url(), two.url()), urls);
    }

    @Test public void exportIsPremiumOnly() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedServer server = feed("Local Show", 1);
        onIo(() -> MediaHelper.getStore(activity).addPodcast(Uri.parse(server.url()), null, true));
        // Without setAdFree, the same action starts no activity at all.
        onIo(() -> { new MenuActionRunnable(activity, 11).run(); return null; });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
