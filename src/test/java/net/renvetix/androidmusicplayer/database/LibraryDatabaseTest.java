/*
 * Each test writes file rows through the same DAO the app uses, drives the app's playlist, queue,
 * play-count, podcast and play-pair code, and reads the results back through DAO methods,
 * PlaylistQueries and view-model pages. Every database call goes through onIo or runOnIo, which
 * block on one worker thread, so the calls run one at a time in the order the test makes them. The
 * podcast test serves its feed from a NanoHTTPD server on loopback. The pair test feeds the player
 * a sticky PlaybackSnapshot before each play request.
 */
package net.renvetix.androidmusicplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.room.util.DBUtil;
import app.coroutines.MusicDbQueryFunction;
import app.database.DatabaseQueryTask;
import app.database.DriveFileRecord;
import app.database.SongSuggestionRow;
import app.event.DownloadSubscriber;
import app.event.EventTask;
import app.playback.PlayRequestEvent;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import org.greenrobot.eventbus.EventBus;
import app.event.MediaHelper;
import app.podcast.PodcastManager;
import fi.iki.elonen.NanoHTTPD;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.playback2.PlaylistQueries;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import ui.CreatePlaylistDialogFragment;
import ui.PlaylistActionTask;
import ui.PlaylistCreateTask;
import ui.PlaylistEditTask;
import ui.QueueFragment;

/**
 * The library data every screen reads, through the app's own DAO and query code on the database
 * MusicApplication.onCreate opens. Room refuses the main thread, so the calls run on a worker.
 */
@RunWith(AppTestRunner.class)
public class LibraryDatabaseTest {
    /**
     * One worker per test instance, because JUnit builds a new instance for every test; close
     * shuts it down after the test.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    /**
     * Blocks until the worker finishes the call; anything the call throws comes back wrapped by
     * Future.get and fails the test.
     */
    private <T> T onIo(Callable<T> call) throws Exception {
        return io.submit(call).get();
    }

    /**
     * Same as onIo for tasks with no result: get returns null but still waits for the task and
     * rethrows its failure.
     */
    private void runOnIo(Runnable task) throws Exception {
        io.submit(task).get();
    }

    /**
     * shutdown lets a task that is still queued finish, and refuses new ones.
     */
    @After public void close() {
        io.shutdown();
    }

    /**
     * Builds the smallest row the tests need, e.g. saved("a") gives file id "a", name "a.mp3",
     * folder "local_files". The view model wraps the same entity object that was inserted, not a
     * row read back.
     */
    private MediaFileViewModel saved(String id) throws Exception {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = id;
        e.fileName = id + ".mp3";
        e.parentFolderId = "local_files";
        e.mimeType = "audio/mpeg";
        // The block returns null only so that it fits Callable and can go through onIo.
        onIo(() -> { AppDatabase.instance.googleDriveFileDao().insert(e); return null; });
        return new MediaFileViewModel(e);
    }

    /**
     * Keeps the list order, so assertions on the result check order as well as membership; an item
     * that is not a DriveItem throws ClassCastException.
     */
    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((DriveItem) item).getFileId());
        }
        return ids;
    }

    /**
     * The queue keeps the order of addToQueue calls, not the order rows were inserted. Removing a
     * file twice succeeds only once, and a file added after a removal goes to the end.
     */
    @Test public void queueIsReadBackInTheOrderFilesWereAdded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull("MusicApplication.onCreate opens the database", AppDatabase.instance);
        MediaFileViewModel a = saved("a");
        MediaFileViewModel b = saved("b");
        MediaFileViewModel c = saved("c");
        // Shows the database is the file under the app's database path, not an in-memory one.
        assertEquals(context.getDatabasePath("app-database.db").getPath(),
                AppDatabase.instance.getOpenHelper().getWritableDatabase().getPath());
        // The order b, a, c differs from the order the rows were saved in (a, b, c), so a queue
        // read back in row order would fail.
        for (MediaFileViewModel file : new MediaFileViewModel[]{b, a, c}) {
            assertEquals(1, (int) onIo(() -> PlaylistToGoogleDriveFileEntity.addToQueue(file)));
        }
        assertEquals(List.of("b", "a", "c"), ids(onIo(() -> PlaylistQueries.getPlaylistFiles("queue"))));
        assertTrue(onIo(() -> PlaylistToGoogleDriveFileEntity.containsFileInPlaylist("queue", a)));
        assertTrue(onIo(() -> PlaylistToGoogleDriveFileEntity.remove("queue", a)));
        // The second remove finds no link for a and returns false.
        assertFalse(onIo(() -> PlaylistToGoogleDriveFileEntity.remove("queue", a)));
        MediaFileViewModel d = saved("d");
        onIo(() -> PlaylistToGoogleDriveFileEntity.addToQueue(d));
        // d follows c, with no gap left where a was.
        assertEquals(List.of("b", "c", "d"), ids(onIo(() -> PlaylistQueries.getPlaylistFiles("queue"))));
    }

    /**
     * Only the dialog's name field is filled in; the task gets the dialog, the activity, the file
     * and 3.
     */
    private static PlaylistCreateTask createTask(FragmentActivity activity, String name, DriveItem item) {
        CreatePlaylistDialogFragment dialog = new CreatePlaylistDialogFragment();
        dialog.nameEditText = new EditText(activity);
        dialog.nameEditText.setText(name);
        return new PlaylistCreateTask(dialog, activity, item, 3);
    }

    /**
     * The first name has spaces around it; one playlist named "Road trip" holding the song once is
     * expected, so the name is trimmed and the second create adds neither a playlist nor a second
     * link.
     */
    @Test public void playlistCreatedTwiceWithOneNameIsOnePlaylist() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFileViewModel song = saved("song");
        runOnIo(createTask(activity, " Road trip ", song));
        runOnIo(createTask(activity, "Road trip", song));
        assertEquals(1, (int) onIo(() -> AppDatabase.instance.playlistDao().countPlaylists()));
        assertEquals("Road trip", onIo(() -> AppDatabase.instance.playlistDao().findById("Road trip")).playlistName);
        assertEquals(1, (int) onIo(() -> AppDatabase.instance.playlistDao().countFilesInPlaylist("Road trip")));
    }

    /**
     * A file added with add shows up on the playlist's first page after the file the playlist was
     * created with, and the edit task takes the first file out.
     */
    @Test public void fileAddedToAPlaylistIsListedAndRemoved() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFileViewModel first = saved("first");
        MediaFileViewModel second = saved("second");
        runOnIo(createTask(activity, "Mix", first));
        app.database.PlaylistEntity mix = onIo(() -> AppDatabase.instance.playlistDao().findById("Mix"));
        assertEquals(1, (int) onIo(() -> PlaylistToGoogleDriveFileEntity.add("Mix", second)));
        PlaylistViewModel view = new PlaylistViewModel("Mix", "user_created_playlists", "Mix", "playlist/manual", 2, 0, null, null);
        // createPage(0, false) reads the first page the way the list screen would, with files in
        // the order they were added.
        assertEquals(List.of("first", "second"), ids(onIo(() -> view.createPage(0, false)).mMediaFiles));
        // Given the file and the playlist entity, the edit task is expected to remove that file's
        // link, as the next two checks show.
        runOnIo(new PlaylistEditTask(activity, first, mix, 6));
        assertEquals(List.of("second"), ids(onIo(() -> view.createPage(0, false)).mMediaFiles));
        assertFalse(onIo(() -> PlaylistToGoogleDriveFileEntity.containsFileInPlaylist("Mix", first)));
    }

    /**
     * Deleting a playlist through the action task removes the playlist row and its file links but
     * leaves the same file in the queue untouched.
     */
    @Test public void deletedPlaylistLeavesNoRowsAndTheQueueStays() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFileViewModel song = saved("song");
        runOnIo(createTask(activity, "Old", song));
        onIo(() -> PlaylistToGoogleDriveFileEntity.addToQueue(song));
        PlaylistViewModel old = new PlaylistViewModel("Old", "user_created_playlists", "Old", "playlist/manual", 1, 0, null, null);
        runOnIo(new PlaylistActionTask(new QueueFragment(), 4, old));
        assertNull(onIo(() -> AppDatabase.instance.playlistDao().findById("Old")));
        assertEquals(0, (int) onIo(() -> AppDatabase.instance.playlistDao().countFilesInPlaylist("Old")));
        assertEquals(List.of("song"), ids(onIo(() -> PlaylistQueries.getPlaylistFiles("queue"))));
    }

    /**
     * Five plays against four: only the file with five is expected from the frequently-played
     * query.
     */
    @Test public void playCountRaisesAFileIntoFrequentlyPlayedAtFive() throws Exception {
        MediaFileViewModel song = saved("song");
        MediaFileViewModel other = saved("other");
        for (int i = 0; i < 5; i++) {
            runOnIo(song::incrementPlayCount);
        }
        for (int i = 0; i < 4; i++) {
            runOnIo(other::incrementPlayCount);
        }
        // Each incrementPlayCount adds one to frequency, so five calls give 5.
        assertEquals(5L, onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("song")).frequency);
        // Runs the app's query function directly on the database and blocks for its result; the
        // file with four plays falls short and is left out.
        List<?> frequent = (List<?>) onIo(() -> DBUtil.performBlocking(AppDatabase.instance, true, false, new MusicDbQueryFunction(14)));
        assertEquals(1, frequent.size());
        assertEquals("song", ((GoogleDriveFileEntity) frequent.get(0)).googleDriveFileId);
        assertEquals(1, (int) onIo(() -> DBUtil.performBlocking(AppDatabase.instance, true, false, new MusicDbQueryFunction(2))));
    }

    private static String feed(String... episodes) {
        StringBuilder items = new StringBuilder();
        for (String episode : episodes) {
            items.append("<item><title>").append(episode).append("</title><guid>").append(episode)
                    .append("</guid><enclosure url=\"http://127.0.0.1/").append(episode)
                    .append(".mp3\" type=\"audio/mpeg\" length=\"1\"/></item>");
        }
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Talk</title>"
                + "<link>http://127.0.0.1/</link><description>d</description>" + items + "</channel></rss>";
    }

    /**
     * Adding the same feed URL twice keeps one podcast record, lists every episode, and queues
     * only the episode the second fetch found.
     */
    @Test public void subscribedPodcastAndItsEpisodesAreSavedAndListed() throws Exception {
        // The server thread reads the body while the test thread replaces it, so it is held in an
        // AtomicReference.
        AtomicReference<String> body = new AtomicReference<>(feed("One", "Two"));
        // Port 0 lets the system pick a free port; getListeningPort reports it once the server has
        // started.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override public Response serve(IHTTPSession session) {
                // A HEAD answer carries no body, or the kept-alive connection's next GET reads it.
                String text = session.getMethod() == Method.HEAD ? "" : body.get();
                return newFixedLengthResponse(Response.Status.OK, "application/rss+xml", text);
            }
        };
        // Started before the URL is built, because the port is known only after start.
        server.start();
        try {
            Uri url = Uri.parse("http://127.0.0.1:" + server.getListeningPort() + "/feed.xml");
            PodcastManager podcasts = MediaHelper.getStore(RuntimeEnvironment.getApplication());
            assertEquals("Talk", onIo(() -> podcasts.addPodcast(url, null, false)).title);
            body.set(feed("One", "Two", "Three"));
            onIo(() -> podcasts.addPodcast(url, null, false));
            List<DriveFileRecord> all = (List<DriveFileRecord>) onIo(() -> DBUtil.performBlocking(
                    AppDatabase.instance, true, false, new MusicDbQueryFunction(23)));
            // The second addPodcast on the same URL updates the existing record rather than adding
            // another.
            assertEquals(1, all.size());
            // The record's displayName holds the feed URL, not the channel title.
            assertEquals(url.toString(), all.get(0).displayName);
            PodcastListViewModel talk = PodcastListViewModel.create("podcast-Talk", "Talk", 3, "list_of_all_podcasts", all.get(0));
            List<String> titles = new ArrayList<>();
            for (MediaFileViewModel episode : onIo(() -> talk.createPage(0, false)).mMediaFiles) {
                titles.add(episode.title);
            }
            // Feed order is newest first; each fetch numbers its new episodes after the highest.
            assertEquals(List.of("Two", "One", "Three"), titles);
            // The first fetch's episodes are not in the queue, only the one the refresh added.
            List<?> queue = onIo(() -> PlaylistQueries.getPlaylistFiles("queue"));
            assertEquals(1, queue.size());
            assertEquals("a refresh queues only the new episode", "Three", ((MediaFileViewModel) queue.get(0)).title);
        } finally {
            // Stops the server even when an assertion fails, so its thread and port do not outlive
            // the test.
            server.stop();
        }
    }

    /**
     * Like saved, but the id gets a "web-" prefix and the row points at an http URL on loopback;
     * web("a") gives id "web-a".
     */
    private MediaFileViewModel web(String id) throws Exception {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = "web-" + id;
        e.fileName = id + ".mp3";
        e.parentFolderId = "web";
        e.mimeType = "audio/mpeg";
        e.localFileUri = Uri.parse("http://127.0.0.1/" + id + ".mp3");
        onIo(() -> { AppDatabase.instance.googleDriveFileDao().insert(e); return null; });
        return new MediaFileViewModel(e);
    }

    /** Plays next as the user picks it (source 2) while previous is at position of 100 s. */
    private void playAfter(DownloadSubscriber player, MediaFileViewModel previous, MediaFileViewModel next, long position) throws Exception {
        // The sticky snapshot stands as the player's last state when the request arrives; with 100
        // 000 ms in total, 90 000 and 85 000 pass 80% and 50 000 does not.
        EventBus.getDefault().postSticky(new PlaybackSnapshot(previous, PlaybackEvent.PROGRESS, 100_000L, position, false));
        // The event task runs on the worker, so the request is handled before playAfter returns.
        runOnIo(new EventTask(player, 1, new PlayRequestEvent(next, 2)));
    }

    /**
     * a is followed by b three times but past 80% only twice, and b is followed by a once at 90%,
     * so the pair counts are 2 and 1.
     */
    @Test public void songPlayedAfterAFinishedOneCountsTheirPair() throws Exception {
        MediaFileViewModel a = web("a");
        MediaFileViewModel b = web("b");
        DownloadSubscriber player = new DownloadSubscriber(RuntimeEnvironment.getApplication());
        try {
            playAfter(player, a, b, 90_000L);
            playAfter(player, a, b, 85_000L);
            playAfter(player, a, b, 50_000L);
            playAfter(player, b, a, 90_000L);
        } finally {
            // Unregistering the player and dropping the sticky snapshot from the process-wide
            // default bus keeps them from reaching later tests.
            EventBus.getDefault().unregister(player);
            EventBus.getDefault().removeStickyEvent(PlaybackSnapshot.class);
        }
        List<SongSuggestionRow> afterA = (List<SongSuggestionRow>) onIo(() -> DBUtil.performBlocking(
                AppDatabase.instance, true, false, new DatabaseQueryTask("web-a", 29)));
        assertEquals(1, afterA.size());
        assertEquals("web-b", afterA.get(0).secondSongGdfId);
        assertEquals("counted only when the first had played past 80%", 2, afterA.get(0).count);
        List<SongSuggestionRow> afterB = (List<SongSuggestionRow>) onIo(() -> DBUtil.performBlocking(
                AppDatabase.instance, true, false, new DatabaseQueryTask("web-b", 29)));
        // The single b-then-a play was past 80%, so it counts once.
        assertEquals(1, afterB.get(0).count);
    }
}
