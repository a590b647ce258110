/*
 * Tests the playlist named "queue" by feeding PlaybackQueue.instance playback snapshots and
 * recording the play and load requests it posts, through EventBus subscribers. Each report commits
 * the repeat mode to the preferences and then clears the recorded requests, so each assertion sees
 * only what that one snapshot caused. The first test also checks two things: a started track's id
 * is saved as the last playing file, and a later AppInitTask run asks only to load that track. The
 * second test checks random repeat on a first FINISH with one other track queued.
 */
package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.database.PlaylistToGoogleDriveFileEntity;
import app.event.AppInitTask;
import app.playback.LoadRequestEvent;
import app.playback.PlayRequestEvent;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.service.PlaybackHarness;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;

/** The queue playlist: what plays after a track finishes, by repeat mode, and the last track resumed at start. */
@RunWith(AppTestRunner.class)
public class PlaybackQueueTest {
    /**
     * May be filled on the thread that posts the event rather than the test thread, hence a
     * copy-on-write list. It holds bare ids for play requests and "load "-prefixed ids for load
     * requests, so one list shows both the order and the kind of each request.
     */
    private final List<Object> requests = new CopyOnWriteArrayList<>();

    @Subscribe public void onPlay(PlayRequestEvent e) { requests.add(e.media.fileId); }
    @Subscribe public void onLoad(LoadRequestEvent e) { requests.add("load " + e.media.fileId); }

    /**
     * Without this, the instance of an earlier test would stay subscribed to the default bus and
     * go on collecting requests in later tests.
     */
    @After public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The mode is committed before the snapshot so PlaybackQueue reads the mode under test.
     * Requests are cleared before the snapshot, not after, so the caller's assertion sees exactly
     * what this one snapshot caused.
     */
    private void report(MediaFileViewModel track, PlaybackEvent event, RepeatMode mode) throws Exception {
        AppPreferences.prefs.edit().putString("media_repeat_state_v2_short_files", mode.name()).commit();
        requests.clear();
        PlaybackHarness.onIo(() -> {
            PlaybackQueue.instance.onMessageEvent(new PlaybackSnapshot(track, event, 1000, 1000, false));
            return null;
        });
    }

    @Test public void finishedTrackIsFollowedByRepeatModeAndLastTrackIsLoadedAtStart() throws Exception {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        MediaFileViewModel[] t = new MediaFileViewModel[5];
        for (int i = 0; i < t.length; i++) {
            MediaFileViewModel track = t[i] = PlaybackHarness.localTrack(app, "q" + i, 1);
            PlaybackHarness.onIo(() -> PlaylistToGoogleDriveFileEntity.add("queue", track));
        }
        // Registered only after the tracks are queued, so adding them records nothing.
        EventBus.getDefault().register(this);

        // START of t[0] stores its id as the last playing file. The AppInitTask run below should
        // then request only a load of that id, not a play.
        report(t[0], PlaybackEvent.START, RepeatMode.PlayNext);
        assertEquals(t[0].fileId, AppPreferences.prefs.getString("last_playing_google_drive_file_id", null));
        requests.clear();
        PlaybackHarness.onIo(() -> { new AppInitTask(app, 0).run(); return null; });
        assertEquals(List.of("load " + t[0].fileId), requests);

        report(t[0], PlaybackEvent.FINISH, RepeatMode.RepeatOne);   // a played queue track leaves the queue
        // RepeatOne plays t[0] again, and because it has left the queue, the saved last-playing id
        // is cleared.
        assertEquals(List.of(t[0].fileId), requests);
        assertNull(AppPreferences.prefs.getString("last_playing_google_drive_file_id", null));
        report(t[1], PlaybackEvent.FINISH, RepeatMode.PlayNext);
        // PlayNext after t[1] asks to play the next queued track, t[2].
        assertEquals(List.of(t[2].fileId), requests);
        report(t[2], PlaybackEvent.FINISH, RepeatMode.NoRepeat);
        // NoRepeat after t[2] posts no request at all.
        assertEquals(List.of(), requests);
        report(t[3], PlaybackEvent.FINISH, RepeatMode.PlayRandom);  // t[3] and t[4] are left
        // Once t[3] has finished, t[4] is the only other track left, so the random pick can only
        // be t[4], which keeps this assertion deterministic.
        assertEquals(List.of(t[4].fileId), requests);
    }

    /**
     * Unlike the first test, no START comes before this FINISH. So the queue is first read when
     * the finished track is reported, and the single other track, second, must be picked.
     */
    @Test public void randomRepeatLoadsTheQueueWhenTheFirstTrackFinishes() throws Exception {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        MediaFileViewModel first = PlaybackHarness.localTrack(app, "r0", 1);
        MediaFileViewModel second = PlaybackHarness.localTrack(app, "r1", 1);
        PlaybackHarness.onIo(() -> PlaylistToGoogleDriveFileEntity.add("queue", first));
        PlaybackHarness.onIo(() -> PlaylistToGoogleDriveFileEntity.add("queue", second));
        EventBus.getDefault().register(this);
        report(first, PlaybackEvent.FINISH, RepeatMode.PlayRandom);
        assertEquals(List.of(second.fileId), requests);
    }
}
