/*
 * Starts BackgroundService with a play intent for a 60-second tone made by PlaybackHarness and
 * collects the PlaybackSnapshots posted on the default EventBus. The tests then pause and seek
 * through PlaybackRouter, send the audio-becoming-noisy broadcast, and call the media session's
 * custom commands. Each wait goes through runUntil, which runs the main looper and moves the clock
 * on until the expected snapshot or player state appears. After every test the harness is
 * unregistered and the service destroyed.
 */
package net.renvetix.androidmusicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.android.controller.ServiceController;
import app.event.MediaHelper;
import app.playback3.PlaybackRouter;
import events.PlaybackEvent;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A track from the database plays through BackgroundService on the media3 player. */
@RunWith(AppTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class PlaybackServiceTest {
    /**
     * Each test gets a new harness with an empty snapshot list, because JUnit builds a new
     * instance per test.
     */
    private final PlaybackHarness harness = new PlaybackHarness();

    /**
     * Stays null if a test fails before the service is built, which is why stop checks it.
     */
    private ServiceController<BackgroundService> controller;

    /** Ends the service, which releases its media session (a session id must be unique). */
    @After public void stop() {
        // The default bus lives for the whole process, so a harness left registered would keep
        // collecting snapshots in later tests.
        EventBus.getDefault().unregister(harness);
        if (controller != null) controller.destroy();
    }

    @Test public void trackFromDatabasePlaysPausesAndSeeks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sixty seconds leaves room for forward seeks of 10 and 20 seconds from the pause point.
        MediaFileViewModel track = PlaybackHarness.localTrack(app, "tone", 60);
        EventBus.getDefault().register(harness);
        // startCommand(0, 1) delivers the play intent with start id 1, as the system would after
        // onCreate.
        controller = Robolectric.buildService(BackgroundService.class,
                BackgroundService.buildIntent(app, "play", track)).create().startCommand(0, 1);
        BackgroundService service = controller.get();
        PlaybackRouter router = MediaHelper.getPlayer(app);
        // Polls in 10 ms clock steps until the local player's playing flag is set.
        assertTrue(PlaybackHarness.runUntil(() -> router.localPlayer.playing.get(), 10));
        assertEquals(track.fileId, harness.last(PlaybackEvent.START).track.fileId);
        // One tick of the progress reporter later the player reports PROGRESS.
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.PROGRESS) != null, 50));
        assertTrue(harness.last(PlaybackEvent.PROGRESS).positionMs > 0);
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        // The service must have created this channel and posted at least one notification while
        // playing.
        assertNotNull(notifications.getNotificationChannel("default_channel_id"));
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

        assertTrue(service.getPlaybackController().pausePlaying());
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.PAUSE) != null, 10));
        // The pause position is the base for the seeks; if it is 1 200 ms, fast forward should
        // land near 11 200 and rewind near 1 200.
        long pausedAt = harness.last(PlaybackEvent.PAUSE).positionMs;
        // Clearing the list makes last(SEEK) find only the seek that follows.
        harness.snapshots.clear();
        service.getPlaybackController().seekRelative(10_000);   // "fast_forward"
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.SEEK) != null, 10));
        assertEquals(pausedAt + 10_000, harness.last(PlaybackEvent.SEEK).positionMs, 100);
        // Without this second clear, the first seek's snapshot would satisfy the next wait at
        // once.
        harness.snapshots.clear();
        service.getPlaybackController().seekRelative(-10_000);  // "quick_rewind"
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.SEEK) != null, 10));
        // Allowed to be off by up to 100 ms.
        assertEquals(pausedAt, harness.last(PlaybackEvent.SEEK).positionMs, 100);
    }

    /** Headphones unplugged: AudioNoisyReceiver asks the service to pause, and the player pauses. */
    @Test public void headphonesUnpluggedPausesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaFileViewModel track = PlaybackHarness.localTrack(app, "tone", 60);
        EventBus.getDefault().register(harness);
        controller = Robolectric.buildService(BackgroundService.class,
                BackgroundService.buildIntent(app, "play", track)).create().startCommand(0, 1);
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.START) != null
                && MediaHelper.getPlayer(app).localPlayer.playing.get(), 10));

        // Idling the main looper delivers the broadcast to the receiver, which asks for the
        // service to be started.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(app).getNextStartedService();
        // Skips started-service intents that have no action; the loop ends at the first one with
        // an action, or at null when none is left.
        while (request != null && request.getAction() == null) {
            request = shadowOf(app).getNextStartedService();   // media3's own start of the service
        }
        assertNotNull(request);
        // Hands the receiver's request to the running service as start id 2.
        controller.withIntent(request).startCommand(0, 2);
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.PAUSE) != null, 10));
        // The pause has to show in the shared playback state too, not only in the posted snapshot.
        assertFalse(MediaHelper.getPlaybackState().isPlaying());
    }

    /** The media session's own buttons (notification, lock screen, watch) act on the player. */
    @Test public void sessionButtonsSeekTenSecondsAndStepTheSpeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaFileViewModel track = PlaybackHarness.localTrack(app, "tone", 60);
        EventBus.getDefault().register(harness);
        controller = Robolectric.buildService(BackgroundService.class,
                BackgroundService.buildIntent(app, "play", track)).create().startCommand(0, 1);
        BackgroundService service = controller.get();
        // Waits for a PROGRESS snapshot, so playback has really started before the pause.
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.PROGRESS) != null, 50));
        PlaybackRouter router = service.getPlaybackController();
        assertTrue(router.pausePlaying());
        assertTrue(PlaybackHarness.runUntil(() -> harness.last(PlaybackEvent.PAUSE) != null, 10));
        long pausedAt = harness.last(PlaybackEvent.PAUSE).positionMs;

        androidx.media3.session.MediaLibraryService.MediaLibrarySession session = service.getSession();
        androidx.media3.session.MediaSession.ControllerInfo watch = androidx.media3.session.MediaSession.ControllerInfo
                .createTestOnlyControllerInfo("com.example.watch", 0, 0, 0, 0, false, android.os.Bundle.EMPTY, false);
        app.playback.MediaSessionCallback callback = new app.playback.MediaSessionCallback(service);
        // The callback and the position read are posted to the player's own looper, so the
        // position is read right after the command in the same task.
        Handler playerThread = new Handler(router.localPlayer.playerHandler.getLooper());
        // The steps add up from the pause point: +10 000, then +20 000, then back to +10 000 ms.
        for (String[] step : new String[][] {{"forward_10", "10000"}, {"forward_10", "20000"}, {"rewind_10", "10000"}}) {
            // A FutureTask lets the test thread wait for the player thread's result, with a
            // 5-second limit.
            java.util.concurrent.FutureTask<Long> position = new java.util.concurrent.FutureTask<>(() -> {
                callback.onCustomCommand(session, watch, new androidx.media3.session.SessionCommand(step[0], android.os.Bundle.EMPTY),
                        android.os.Bundle.EMPTY);
                return session.getPlayer().getCurrentPosition();
            });
            playerThread.post(position);
            // The command name is the assertion message; 100 ms of drift is allowed.
            assertEquals(step[0], pausedAt + Long.parseLong(step[1]), (long) position.get(5, java.util.concurrent.TimeUnit.SECONDS), 100);
        }
        float speed = router.getPlaybackSpeed();
        // Posted without waiting; the next line polls for the new speed instead.
        playerThread.post(() -> callback.onCustomCommand(session, watch,
                new androidx.media3.session.SessionCommand("speed_up", android.os.Bundle.EMPTY), android.os.Bundle.EMPTY));
        // speed_up is expected to add 0.1, e.g. 1.0 to 1.1; the 0.001 tolerance absorbs float
        // rounding.
        assertTrue(PlaybackHarness.runUntil(() -> Math.abs(router.getPlaybackSpeed() - (speed + 0.1f)) < 0.001f, 10));
    }
}
