/*
 * Exercises podcast search and the iTunes client's request pacing against local HTTP servers whose
 * base URLs reach the app through system properties. A PodcastIndex server is started once per run
 * and kept in a static field, while each test builds its own iTunes server. The stop hook shuts
 * that server down and clears the shared client's timing state. The first test goes through
 * LibrarySearch.searchPodcasts; the second calls ItunesClient.instance directly and counts the
 * requests that reach the server.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import app.drive.ItunesClient;
import java.util.ArrayList;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import standins.ItunesSearchServer;
import standins.PodcastIndexServer;

/** Podcast search in the podcast list, against the iTunes and PodcastIndex stand-ins on loopback. */
@RunWith(AppTestRunner.class)
public class LibrarySearchTest {
    /**
     * PodcastIndexClient reads its base URL once, when it loads, so one stand-in serves the whole
     * run; it holds the placeholder key pair the app sends.
     */
    private static PodcastIndexServer podcastIndex;
    private ItunesSearchServer itunes;

    private static void startPodcastIndex() throws Exception {
        // The static field turns later calls into no-ops, so only the first caller in the run
        // creates the server and sets its property.
        if (podcastIndex != null) return;
        List<PodcastIndexServer.Podcast> held = List.of(
                new PodcastIndexServer.Podcast(1, 42, "Science Weekly", "Ada Lovelace", "News from the lab",
                        "http://127.0.0.1/science.xml", "http://127.0.0.1/science", null, 1_700_000_000L, "en", List.of()),
                new PodcastIndexServer.Podcast(2, 43, "Cooking Hour", "Julia Child", "Recipes",
                        "http://127.0.0.1/cooking.xml", "http://127.0.0.1/cooking", null, 1_700_000_000L, "en", List.of()));
        // The server is given the key and secret the app sends, along with the two podcasts it can
        // return.
        podcastIndex = new PodcastIndexServer("YOUR_PODCAST_INDEX_API_KEY", "YOUR_PODCAST_INDEX_API_SECRET", held);
        // Set after the server has started so the property carries its actual port.
        System.setProperty("podcastindex.base.url", podcastIndex.baseUrl());
    }

    @Before @After public void stop() {
        // JUnit builds a new instance for each test, so itunes is still null when this runs as
        // @Before; only the @After run stops a server.
        if (itunes != null) itunes.stop();
        // The client is one instance for the whole run: each test starts unpaced and unblocked.
        ItunesClient.instance.nextRequestTime = 0;
        ItunesClient.instance.lastBlockedTime = 0;
    }

    private static List<String> carouselNames(Children results) {
        // Collects, in order, the names inside every carousel of the header, leaving out results
        // listed outside carousels.
        List<String> names = new ArrayList<>();
        for (CarouselItem carousel : results.mCarouselsHeader) {
            for (LibraryItem item : carousel.entities.mChildContainers) names.add(item.getName());
        }
        return names;
    }

    @Test public void searchReturnsThePodcastsOfTheServices() throws Exception {
        startPodcastIndex();
        itunes = new ItunesSearchServer(List.of(new ItunesSearchServer.Podcast(
                77, "Apple Only Show", "Someone", "http://127.0.0.1/apple.xml", null, "2024-01-01T00:00:00Z")), 20);
        System.setProperty("itunes.base.url", itunes.baseUrl());
        Application app = RuntimeEnvironment.getApplication();

        // Only one of the two held podcasts matches the term, and term results come back grouped
        // in header carousels.
        Children byTerm = LibrarySearch.searchPodcasts(app, "science", true, Children.EMPTY);
        assertEquals(List.of("Science Weekly"), carouselNames(byTerm));

        // A podcast page link ending in id77 is resolved by iTunes lookup to the one show held
        // under 77, and that result lands in mChildContainers rather than in a carousel.
        Children byLink = LibrarySearch.searchPodcasts(app, "https://podcasts.apple.com/us/podcast/apple-only/id77", true, Children.EMPTY);
        assertEquals(1, byLink.mChildContainers.size());
        assertEquals("Apple Only Show", byLink.mChildContainers.get(0).getName());
    }

    @Test public void itunesIsAskedAtMostEveryTwoSecondsAndNotForTenMinutesAfterA403() throws Exception {
        itunes = new ItunesSearchServer(List.of(new ItunesSearchServer.Podcast(
                78, "Paced Show", "Someone", "http://127.0.0.1/paced.xml", null, "2024-01-01T00:00:00Z")), 1);
        System.setProperty("itunes.base.url", itunes.baseUrl());
        ItunesClient client = ItunesClient.instance;
        assertEquals("Paced Show", client.searchPodcasts("paced").get(0).getName());
        // Sent right after the search, so the client refuses it locally; the request count staying
        // at 1 shows nothing went out.
        assertThrows(TooManyiTunesApiRequestException.class, () -> client.lookupPodcast("id78"));
        assertEquals(1, itunes.requestCount());
        // Two seconds clear the pacing gap left by the search.
        Thread.sleep(2000);
        // The stand-in allows one request a minute and answers this one 403.
        assertNull(client.lookupPodcast("id78"));
        Thread.sleep(2000);
        // Still null, yet the count stays 2: after the 403 the client sends nothing more while its
        // block lasts.
        assertNull(client.lookupPodcast("id78"));
        assertEquals(2, itunes.requestCount());
    }
}
