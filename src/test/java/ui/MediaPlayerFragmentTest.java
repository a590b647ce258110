/*
 * Drives MainActivity's player sheet through the app's real playback path. Each test creates a
 * silent WAV file and its database row, starts it on the local player, opens the sheet from the
 * mini player and clicks a control. Assertions read the sticky PlaybackSnapshot from MediaHelper,
 * the preferences, the stored row and the player itself, which is only read on its own thread. The
 * controls work on pools and that thread, so waitFor idles the main looper between checks. Tests
 * that need exact positions start from paused() so the clock stands still, and close() releases
 * the player and clears the EventBus state that outlives each test.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsEvent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.event.MediaHelper;
import app.event.StartupTask;
import app.playback3.PlaybackRouter;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.slider.Slider;
import events.PlayNextSongEvent;
import events.PlayPreviousSongEvent;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import events.SpeedChangedEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;

/**
 * The player sheet in the running app: MainActivity started, a local track (a database row and a
 * WAV file) loaded into the app's player as SongPlayTask loads it, the sheet opened from the mini
 * player, and each control clicked.
 */
@RunWith(AppTestRunner.class)
public class MediaPlayerFragmentTest {
    private MainActivity activity;
    private PlaybackRouter router;
    private MediaFileViewModel track;
    /**
     * The two subscribers fill this in arrival order. It is synchronized in case an event arrives
     * on a thread other than the test's.
     */
    private final List<Object> requests = Collections.synchronizedList(new ArrayList<>());

    @Subscribe public void on(PlayPreviousSongEvent e) { requests.add("previous"); }
    @Subscribe public void on(PlayNextSongEvent e) { requests.add("next"); }

    /**
     * Kept so that close() can take the activity through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    /** EventBus and the player thread outlive a test's application, so both are cleared here. */
    @After public void close() throws Exception {
        EventBus.getDefault().unregister(this);
        if (router != null) {
            // The player is released through its own handler before that looper quits. After the
            // quit, a posted task would never run and get() would block.
            onPlayerThread(() -> { router.localPlayer.player.player.release(); return null; });
            router.localPlayer.playerHandler.getLooper().quitSafely();
        }
        if (controller != null) controller.pause().stop().destroy();
        // Sticky snapshots and the purchase list would otherwise carry over into the next test.
        EventBus.getDefault().removeAllStickyEvents();
        BillingClient.setPurchasesForTest(null);
    }

    /**
     * One shared thread, so database calls from a test run one after another.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Room refuses the main thread. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    private MediaFileViewModel row(String id, int seconds) throws Exception {
        // The played track's file holds 30 min of silence, whatever length its row declares: the
        // player's clock runs ahead of the wall clock here, and a track that ended early would leave
        // nothing to control.
        int rate = 4000, n = rate * (id.equals("local_file-song") ? 1800 : 1);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte RIFF header for mono 8-bit PCM at 4000 Hz: chunk size 36 + n, a 16-byte fmt
        // chunk, sample rate and byte rate both 4000, block align 1, then a data chunk of n bytes.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        // 128 is the midpoint of unsigned 8-bit samples, so the data is silence.
        for (int i = 0; i < n; i++) b.put((byte) 128);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(b.array()); }
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = id;
        e.fileName = id + ".wav";
        e.parentFolderId = "local_files";
        e.mimeType = "audio/wav";
        // The row reports this declared length, not the file's real one.
        e.durationInSeconds = seconds;
        e.localFileUri = Uri.fromFile(file);
        onWorker(() -> { AppDatabase.instance.googleDriveFileDao().insert(e); return null; });
        // The row is read back so the view model is built from what the database stored.
        return new MediaFileViewModel(onWorker(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(id)));
    }

    /** Polls the main looper until the condition holds (the controls work on pools and the player thread). */
    private static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // 250 rounds with a 20 ms sleep give about 5 s plus the idle time. Each round runs posted
        // main-thread work before checking.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // The failure message adds the last snapshot's event and position, or null when there is
        // none.
        fail("timed out: " + what + " " + (state() == null ? null : state().event + "@" + state().positionMs));
    }

    private static PlaybackSnapshot state() {
        return MediaHelper.getPlaybackState();
    }

    private <T> T onPlayerThread(Callable<T> call) throws Exception {
        // get() waits for the task to run on the player thread and rethrows its failure, wrapped.
        FutureTask<T> task = new FutureTask<>(call);
        router.localPlayer.playerHandler.post(task);
        return task.get();
    }

    private MediaPlayerFragment sheet() {
        return (MediaPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("MusicBarBottomSheet");
    }

    /** Starts the app, loads and starts a 5-minute track, opens the sheet from the mini player. */
    private MediaPlayerFragment open() throws Exception {
        // Cleared first so that a snapshot left over from before cannot satisfy the playing check
        // below.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        track = row("local_file-song", 300);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        router = MediaHelper.getPlayer(activity);
        // The file starts on the local player and is set as the router's current file; the repeat
        // test later swaps mediaFile alone.
        router.localPlayer.startPlaying(track);
        router.mediaFile = track;
        waitFor("playing", () -> state() != null && state().isPlaying());
        // The mini player is clicked only once playback is reported. The sheet then appears
        // asynchronously, hence the wait.
        activity.eventSubscriber.miniPlayerView.performClick();
        waitFor("sheet", () -> sheet() != null);
        return sheet();
    }

    private MediaPlayerFragment paused() throws Exception {
        MediaPlayerFragment f = open();
        f.pauseButton.performClick();
        waitFor("PAUSE", () -> state().event == PlaybackEvent.PAUSE);
        return f;
    }

    /** A drag on the slider as the user makes it, through the listener the sheet registered. */
    @SuppressWarnings("unchecked")
    private static void drag(MediaPlayerFragment f, float value) throws Exception {
        // Reflection reads the changeListeners list from the slider's superclass, and each
        // listener the sheet added is called with fromUser set to true, as a user's drag reports.
        // The slider's own value is left unchanged.
        Field field = f.progressBar.getClass().getSuperclass().getDeclaredField("changeListeners");
        field.setAccessible(true);
        for (Slider.OnChangeListener l : (List<Slider.OnChangeListener>) field.get(f.progressBar)) {
            l.onValueChange(f.progressBar, value, true);
        }
    }

    private void seekAndWait(MediaPlayerFragment f, long ms) throws Exception {
        // Slider values are milliseconds, so 120_000 asks for 2:00. The wait requires a SEEK
        // snapshot at exactly that position.
        drag(f, ms);
        waitFor("SEEK " + ms, () -> state().event == PlaybackEvent.SEEK && state().positionMs == ms);
    }

    @Test public void miniPlayerOpensAndClosesThePlayerSheet() throws Exception {
        MediaPlayerFragment f = open();
        assertEquals(track.title, f.musicStatus.getText().toString());
        assertEquals(View.VISIBLE, f.pauseButton.getVisibility());
        activity.eventSubscriber.miniPlayerView.performClick();
        waitFor("closed", () -> sheet() == null);
        // An upward swipe on the mini player opens it again.
        View mini = activity.eventSubscriber.miniPlayerView;
        long t = SystemClock.uptimeMillis();
        // A touch down at y 200 and a move to y 100 50 ms later make a 100-pixel upward swipe.
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        waitFor("reopened", () -> sheet() != null);
    }

    @Test public void pausePlayAndStopDriveThePlayer() throws Exception {
        MediaPlayerFragment f = paused();
        assertEquals(View.VISIBLE, f.playButton.getVisibility());
        assertEquals(View.GONE, f.pauseButton.getVisibility());
        assertEquals(View.GONE, activity.eventSubscriber.pauseButton.getVisibility());
        // Paused means the player's play-when-ready flag is off.
        assertFalse(onPlayerThread(() -> router.localPlayer.player.player.getPlayWhenReady()));
        f.playButton.performClick();
        // Read right after the click, without waiting for a snapshot.
        assertTrue(onPlayerThread(() -> router.localPlayer.player.player.getPlayWhenReady()));
        f.stopButton.performClick();
        waitFor("STOP", () -> state().event == PlaybackEvent.STOP);
        waitFor("sheet dismissed", () -> sheet() == null);
        assertEquals(View.GONE, activity.eventSubscriber.miniPlayerView.getVisibility());
    }

    @Test public void previousAndNextPostTheirRequests() throws Exception {
        MediaPlayerFragment f = open();
        f.previousButton.performClick();
        f.nextButton.performClick();
        // EventBus delivers to these subscribers on the posting thread by default, so both
        // requests are recorded, in click order, before the clicks return.
        assertEquals(List.of("previous", "next"), requests);
    }

    @Test public void rewindAndForwardMoveTenSeconds() throws Exception {
        MediaPlayerFragment f = paused();
        seekAndWait(f, 120_000);
        // Going forward from 120,000 ms gives 130,000 (02:10). The two rewinds below then give
        // 130,000 − 20,000 = 110,000 (01:50).
        f.fastForwardButton.performClick();
        waitFor("SEEK +10 s", () -> state().event == PlaybackEvent.SEEK && state().positionMs == 130_000);
        waitFor("02:10 shown", () -> "02:10".contentEquals(f.currentDurationView.getText()));
        f.rewindButton.performClick();
        f.rewindButton.performClick();
        waitFor("SEEK -20 s", () -> state().event == PlaybackEvent.SEEK && state().positionMs == 110_000);
        waitFor("01:50 shown", () -> "01:50".contentEquals(f.currentDurationView.getText()));
    }

    @Test public void sliderSeeksAndOffersTheLastLocationAfterAJumpOfAMinute() throws Exception {
        MediaPlayerFragment f = paused();
        // Seeking from 0 to 120,000 ms jumps two minutes, which shows the last-location view.
        seekAndWait(f, 120_000);
        // Hidden again by hand (the sheet hides it after 10 s): a jump of less than a minute must not show it.
        f.lastLocationView.setVisibility(View.GONE);
        // 150,000 − 120,000 = 30,000 ms, under a minute, so the view stays hidden.
        seekAndWait(f, 150_000);
        assertEquals(View.GONE, f.lastLocationView.getVisibility());
        // From 150,000 to 30,000 is 120,000 ms, so the view shows and offers 150 s, written as
        // 02:30.
        seekAndWait(f, 30_000);
        assertEquals(View.VISIBLE, f.lastLocationView.getVisibility());
        assertEquals("Back to 02:30", f.lastLocationView.getText().toString());
        f.lastLocationView.performClick();
        waitFor("back to 150 s", () -> state().positionMs == 150_000);
    }

    @Test public void repeatButtonCyclesTheModeOfShortAndLongFiles() throws Exception {
        MediaPlayerFragment f = open();
        // For a short file, each click moves the mode one step in this order, stored under the
        // short-file key.
        String[] expected = {"PlayRandom", "NoRepeat", "RepeatOne", "PlayNext"};
        for (String mode : expected) {
            f.repeatButton.performClick();
            assertEquals(mode, AppPreferences.prefs.getString("media_repeat_state_v2_short_files", null));
        }
        assertEquals("Play the next file", f.repeatButton.getTooltipText().toString());
        // With a 900-second row as the current file, a click sets the long-file mode to
        // PlayRandom, while the short-file mode keeps PlayNext.
        router.mediaFile = row("local_file-talk", 900);
        f.repeatButton.performClick();
        assertEquals("PlayRandom", AppPreferences.prefs.getString("media_repeat_state_v2_long_files", null));
        assertEquals("PlayNext", AppPreferences.prefs.getString("media_repeat_state_v2_short_files", null));
        assertEquals("Play a random file", f.repeatButton.getTooltipText().toString());
    }

    private String savedBookmarks() {
        try {
            // Wrapped unchecked because waitFor takes a BooleanSupplier, which cannot throw a
            // checked exception.
            return onWorker(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(track.fileId)).bookmarks;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test public void bookmarkSavesTheSortedPositionsOnTheRow() throws Exception {
        MediaPlayerFragment f = paused();
        seekAndWait(f, 90_000);
        f.addBookmarkButton.performClick();
        waitFor("one bookmark", () -> "[90000]".equals(savedBookmarks()));
        seekAndWait(f, 30_000);
        f.addBookmarkButton.performClick();
        // Added at 90,000 and then 30,000, the positions are saved in ascending order.
        waitFor("two bookmarks", () -> "[30000,90000]".equals(savedBookmarks()));
    }

    private Fragment prompt() {
        for (Fragment fr : activity.getSupportFragmentManager().getFragments()) {
            if (fr instanceof PurchaseOptionsFragment) return fr;
        }
        return null;
    }

    @Test public void speedAndVideoPromptAnUnpaidUserAndWorkForAPaidOne() throws Exception {
        MediaPlayerFragment f = open();
        f.speedUpButton.performClick();
        // For an unpaid user, the speed button closes the sheet and opens the purchase prompt,
        // whose reason argument names the feature.
        waitFor("speed prompt", () -> prompt() != null && sheet() == null);
        assertEquals(AnalyticsEvent.ADJUST_PLAYBACK_SPEED, prompt().requireArguments().getSerializable("reason"));
        // commitNow removes the prompt at once, so the sheet can be reopened from the mini player.
        activity.getSupportFragmentManager().beginTransaction().remove(prompt()).commitNow();
        activity.eventSubscriber.miniPlayerView.performClick();
        waitFor("sheet", () -> sheet() != null);
        sheet().enableVideoView.performClick();
        waitFor("video prompt", () -> prompt() != null);
        assertEquals(AnalyticsEvent.VIDEO_VIEW, prompt().requireArguments().getSerializable("reason"));
        // The video button only prompts; the preference stays off.
        assertFalse(AppPreferences.isVideoViewEnabled());

        // The stand-in store reports a lifetime purchase; the app's own start-up check takes it.
        BillingClient.setPurchasesForTest(List.of(new Purchase("{\"productId\":\"lifetime\",\"purchaseState\":1}", "")));
        // The start-up task reads the purchase list and marks the user premium.
        new StartupTask(activity, true, 0).run();
        waitFor("premium", AppPreferences::isPremium);
        // The same sheet stays open, and its buttons now act without a prompt.
        MediaPlayerFragment paid = sheet();
        paid.speedUpButton.performClick();
        // Speed up moves from 1.00 to 1.25, seen on the sticky SpeedChangedEvent before the label
        // is checked; speed down returns to 1.00.
        waitFor("1.25x", () -> {
            SpeedChangedEvent e = EventBus.getDefault().getStickyEvent(SpeedChangedEvent.class);
            return e != null && e.speed == 1.25f;
        });
        assertEquals("1.25x", paid.currentSpeedInfo.getText().toString());
        paid.speedDownButton.performClick();
        waitFor("1.00x", () -> "1.00x".equals(paid.currentSpeedInfo.getText().toString()));
        // Enabling video sets the preference and the sheet's flag and hides the button, all before
        // the click returns.
        paid.enableVideoView.performClick();
        assertTrue(AppPreferences.isVideoViewEnabled());
        assertTrue(paid.videoEnabled);
        assertEquals(View.GONE, paid.enableVideoView.getVisibility());
    }

    @Test public void skipSilenceTogglesThePreferenceAndThePlayer() throws Exception {
        MediaPlayerFragment f = open();
        // Each click updates the box, the stored preference and the player's flag; the flag is
        // read on the player thread.
        f.skipSilenceCheckBox.performClick();
        assertTrue(f.skipSilenceCheckBox.isChecked());
        assertTrue(AppPreferences.prefs.getBoolean("playback_skip_silence", false));
        assertTrue(onPlayerThread(() -> router.localPlayer.player.player.getSkipSilenceEnabled()));
        f.skipSilenceCheckBox.performClick();
        assertFalse(f.skipSilenceCheckBox.isChecked());
        assertFalse(onPlayerThread(() -> router.localPlayer.player.player.getSkipSilenceEnabled()));
    }

    @Test public void moreOptionsOpensTheEntityMenuOfTheTrack() throws Exception {
        MediaPlayerFragment f = open();
        f.moreOptionsButton.performClick();
        // Idling lets the dialog fragment be added before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        EntityMenuDialog menu = null;
        for (Fragment fr : activity.getSupportFragmentManager().getFragments()) {
            if (fr instanceof EntityMenuDialog) menu = (EntityMenuDialog) fr;
        }
        assertNotNull(menu);
        // The menu receives the track through its entity argument, matched here by file id.
        MediaFileViewModel entity = menu.requireArguments().getParcelable("entity");
        assertEquals(track.fileId, entity.fileId);
    }

    @Test public void snapshotsUpdateProgressAndTitle() throws Exception {
        MediaPlayerFragment f = paused();
        // A PROGRESS snapshot with a 300,000 ms length at 65,000 ms shows as 01:05 of 05:00, and
        // the slider takes milliseconds. The sheet also switches back to the pause button even
        // though the player is paused.
        EventBus.getDefault().postSticky(new PlaybackSnapshot(track, PlaybackEvent.PROGRESS, 300_000, 65_000, false));
        waitFor("progress", () -> "01:05".equals(f.currentDurationView.getText().toString()));
        assertEquals("05:00", f.totalDurationView.getText().toString());
        assertEquals(65_000f, f.progressBar.getValue(), 0f);
        assertEquals(View.VISIBLE, f.pauseButton.getVisibility());
        MediaFileViewModel next = row("local_file-next", 200);
        // A START snapshot for a new row changes the title in both the sheet and the mini player.
        EventBus.getDefault().postSticky(new PlaybackSnapshot(next, PlaybackEvent.START, 200_000, 0, false));
        waitFor("title", () -> next.title.equals(f.musicStatus.getText().toString()));
        assertEquals(next.title, activity.eventSubscriber.playingTitle.getText().toString());
    }
}
