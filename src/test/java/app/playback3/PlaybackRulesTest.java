/*
 * Tests the local AudioPlayer returned by MediaHelper. It covers the accepted speed range, the
 * speed kept per kind of media, the skip-silence preference being applied, and a finished track
 * raising its play count in the database. Calls that touch the underlying player run on the
 * player's handler through onPlayerThread, which blocks the test until they return.
 */
package app.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.event.MediaHelper;
import events.PlaybackEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.service.PlaybackHarness;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;

/** The local player's rules: speed per kind of media and its bounds, skip silence, play count. */
@RunWith(AppTestRunner.class)
public class PlaybackRulesTest {
    /**
     * Builds a view model over an unsaved entity. The speed test varies only the id prefix and the
     * duration to get its kinds of media.
     */
    private static MediaFileViewModel track(String id, long seconds) {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = id;
        e.fileName = id + ".mp3";
        e.mimeType = "audio/mpeg";
        e.durationInSeconds = seconds;
        return new MediaFileViewModel(e);
    }

    /**
     * Posts the call to the player's handler and blocks on the FutureTask. An exception thrown on
     * the player thread is rethrown here, wrapped in ExecutionException.
     */
    private static <T> T onPlayerThread(AudioPlayer player, Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        player.playerHandler.post(task);
        return task.get();
    }

    @Test public void speedIsKeptPerKindOfMediaWithinBounds() {
        AudioPlayer player = MediaHelper.getPlayer(RuntimeEnvironment.getApplication()).localPlayer;
        // 0.2 and 3.05 lie just outside the range and are refused, while 0.25 and 3.0 are
        // accepted, so both bounds are inclusive.
        assertFalse(player.setSpeed(0.2f));
        assertFalse(player.setSpeed(3.05f));
        assertTrue(player.setSpeed(0.25f) && player.setSpeed(3.0f));

        MediaFileViewModel podcast = track("web-podcast-1", 60), longFile = track("long", 3600),
                shortFile = track("short", 180), radio = track("web-radio-1", 0);
        // After these four calls, the podcast speed lands in the shared podcast preference, the
        // long and short files keep their own speeds, and the radio stream stays at 1.0 even
        // though 2.0 was asked for.
        player.setPlaybackSpeedForServer(podcast, 1.5f);
        player.setPlaybackSpeedForServer(longFile, 1.25f);
        player.setPlaybackSpeedForServer(shortFile, 0.75f);
        player.setPlaybackSpeedForServer(radio, 2.0f);
        assertEquals(1.5f, AppPreferences.prefs.getFloat("playback_speed_multiplier_pocasts_files_v2", 0), 0);
        assertEquals(1.25f, longFile.getPlaybackSpeed(), 0);
        assertEquals(0.75f, shortFile.getPlaybackSpeed(), 0);
        assertEquals(1.5f, podcast.getPlaybackSpeed(), 0);
        assertEquals(1.0f, radio.getPlaybackSpeed(), 0);
    }

    @Test public void settingsApplySkipSilenceAndFinishedTrackCountsAPlay() throws Exception {
        AudioPlayer player = MediaHelper.getPlayer(RuntimeEnvironment.getApplication()).localPlayer;
        MediaFileViewModel song = PlaybackHarness.localTrack(RuntimeEnvironment.getApplication(), "count", 1);
        // Committed before applyPlaybackSettings so the value is present when the settings are
        // applied. The assertion then reads skip silence back from the player object on its own
        // thread.
        AppPreferences.prefs.edit().putBoolean("playback_skip_silence", true).commit();
        assertTrue(onPlayerThread(player, () -> player.applyPlaybackSettings(song)
                && player.player.player.getSkipSilenceEnabled()));

        // Set directly so the FINISH below is counted against this track. The assertion expects a
        // frequency of 1 after that single FINISH.
        player.currentTrack = song;
        onPlayerThread(player, () -> { player.notifyPlaybackEvent(PlaybackEvent.FINISH); return null; });
        assertEquals(1L, (long) PlaybackHarness.onIo(() ->
                AppDatabase.instance.googleDriveFileDao().findByFileId(song.fileId).frequency));
    }
}
