/*
 * Checks that starting a YouTube item through YouTubePlayer opens CustomYouTubeVideoActivity,
 * which loads an embed page in its WebView and lets the page's JavaScript bridge move the shared
 * playback state read through MediaHelper. open() starts the media and builds the activity from
 * the intent that was captured. page() runs bridge and database calls on a separate thread, as
 * WebView's JavaScript thread would. lastEvent() drains the main looper before reading the state,
 * so that work posted by those calls is seen. Control intents sent with newIntent are checked by
 * the script the activity last evaluated in the WebView.
 */
package net.renvetix.androidmusicplayer.view.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import app.event.MediaHelper;
import app.playback3.YouTubePlayer;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A YouTube item played from the app opens the video activity, whose page drives the playback state. */
@RunWith(AppTestRunner.class)
public class YouTubeVideoTest {
    /**
     * Builds an unsaved item whose drive file id is "youtube-" plus the video id and whose
     * youtubeVideoId holds the bare id. The first test expects that id to appear in the loaded
     * embed address.
     */
    private static MediaFileViewModel video(String id) {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = "youtube-" + id;
        e.fileName = "A video";
        e.youtubeVideoId = id;
        e.mimeType = "video/mp4";
        return new MediaFileViewModel(e);
    }

    /**
     * The main looper is idled first so that anything a bridge call posted there has run before
     * the state is read; otherwise an older event could be returned.
     */
    private static PlaybackEvent lastEvent() throws Exception {
        ShadowLooper.idleMainLooper();
        return MediaHelper.getPlaybackState().event;
    }

    /** The page calls the bridge on WebView's JavaScript thread, not on the main thread. */
    private static void page(Runnable call) throws Exception {
        // The join waits at most 10 seconds, so a hung call does not block the test. An exception
        // thrown inside the thread does not fail the test by itself and shows only through the
        // assertions that follow.
        Thread thread = new Thread(call);
        thread.start();
        thread.join(10_000);
    }

    /**
     * Asserts that the next started activity is the video activity, then builds that activity from
     * the same intent and runs setup(), which creates, starts and resumes it.
     */
    private ActivityController<CustomYouTubeVideoActivity> open(MediaFileViewModel media) {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        YouTubePlayer.startMedia(app, media);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomYouTubeVideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CustomYouTubeVideoActivity.class, started).setup();
    }

    @Test public void playingAYouTubeItemLoadsItsEmbedAndTheBridgeMovesThePlaybackState() throws Exception {
        GoogleDriveFileEntity song = new GoogleDriveFileEntity();
        song.googleDriveFileId = "local_file-1";
        song.mimeType = "audio/mpeg";
        // An audio/mpeg item with no YouTube id makes startMedia return false, so only YouTube
        // items reach the video activity.
        assertFalse(YouTubePlayer.startMedia(RuntimeEnvironment.getApplication(), new MediaFileViewModel(song)));
        MediaFileViewModel media = video("dQw4w9WgXcQ");
        // The row is inserted before the activity opens, so the first play has a row to save its
        // duration into.
        page(() -> AppDatabase.instance.googleDriveFileDao().insert(media.entity));
        CustomYouTubeVideoActivity activity = open(media).get();
        ShadowWebView web = shadowOf(activity.webView);
        // The embed address carries the video id plus fixed player parameters, including
        // enablejsapi=1.
        assertEquals("https://www.youtube-nocookie.com/embed/dQw4w9WgXcQ?modestbranding=1&autohide=1&showinfo=0"
                + "&controls=1&color=white&playsinline=0&rel=0&ecver=2&enablejsapi=1&fs=1", web.getLastLoadedUrl());
        // The load also sends a Referer header, which is checked separately from the address.
        assertEquals("https://app.example/", web.getLastAdditionalHttpHeaders().get("Referer"));
        // When the page has loaded, the app wires the video's events to the bridge and, for "play", starts it.
        web.getWebViewClient().onPageFinished(activity.webView, web.getLastLoadedUrl());
        // Idling one second of main-looper time lets any work the activity posts with a delay of
        // up to a second run before the play script is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("document.querySelector('video').play();", web.getLastEvaluatedJavascript());
        // The bridge is the object the activity registered as the JavaScript interface named
        // CustomMusicPlayer.
        YouTubePlaybackMonitor bridge = (YouTubePlaybackMonitor) web.getJavascriptInterface("CustomMusicPlayer");

        // The arguments are the position and duration in seconds. The first play gives START,
        // while a later play after a pause (position 4) gives RESTART.
        page(() -> bridge.onPlay(0, 212));
        assertEquals(PlaybackEvent.START, lastEvent());
        // The page's duration is saved to the item's row (in seconds) the first time.
        long[] saved = new long[1];
        page(() -> saved[0] = AppDatabase.instance.googleDriveFileDao().findByFileId(media.fileId).durationInSeconds);
        assertEquals(212L, saved[0]);
        // A position of 3.5 s becomes 3.5 × 1000 = 3,500 ms in progressMs.
        page(() -> bridge.onProgress(3.5, 212));
        assertEquals(PlaybackEvent.PROGRESS, lastEvent());
        assertEquals(3_500L, MediaHelper.getPlaybackState().progressMs);
        page(() -> bridge.onPause(4, 212));
        assertEquals(PlaybackEvent.PAUSE, lastEvent());
        // Progress that arrives while paused leaves the event at PAUSE, so a stray progress call
        // cannot look like resumed playback.
        page(() -> bridge.onProgress(5, 212)); // paused: no progress
        assertEquals(PlaybackEvent.PAUSE, lastEvent());
        page(() -> bridge.onPlay(4, 212));
        assertEquals(PlaybackEvent.RESTART, lastEvent());
        // Back while playing pauses the video and stays in the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("document.querySelector('video').pause();", web.getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
        page(() -> bridge.onEnded());
        assertEquals(PlaybackEvent.FINISH, lastEvent());
    }

    /**
     * Builds an explicit intent to the video activity whose "action" extra selects the script.
     * Tests deliver it with newIntent to the open activity.
     */
    private static Intent control(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), CustomYouTubeVideoActivity.class).putExtra("action", action);
    }

    @Test public void controlIntentsRunThePlayersScripts() throws Exception {
        ActivityController<CustomYouTubeVideoActivity> controller = open(video("abcdefghijk"));
        WebView webView = controller.get().webView;
        ShadowWebView web = shadowOf(webView);
        controller.newIntent(control("pause"));
        assertEquals("document.querySelector('video').pause();", web.getLastEvaluatedJavascript());
        controller.newIntent(control("unpause"));
        assertEquals("document.querySelector('video').play();", web.getLastEvaluatedJavascript());
        // 90,500 ms becomes currentTime = 90: the script gets whole seconds, and the half second
        // is dropped.
        controller.newIntent(control("absoluteSeek").putExtra("absoluteSeekMs", 90_500L));
        assertEquals("document.querySelector('video').currentTime = 90;", web.getLastEvaluatedJavascript());
        // A negative relative seek of −10,000 ms is written as "+ -10" onto the current time.
        controller.newIntent(control("relativeSeek").putExtra("relativeSeekMs", -10_000L));
        assertEquals("document.querySelector('video').currentTime = document.querySelector('video').currentTime + -10;",
                web.getLastEvaluatedJavascript());
        // The rate is written with two decimals, so 1.5 becomes 1.50.
        controller.newIntent(control("playbackRateChange").putExtra("rateMultiplier", 1.5f));
        assertEquals("document.querySelector('video').playbackRate = 1.50", web.getLastEvaluatedJavascript());
        // The app's player goes through the open activity.
        YouTubePlayer.seekTo((MusicApplication) RuntimeEnvironment.getApplication(), 12_345L);
        assertEquals("document.querySelector('video').currentTime = 12;", web.getLastEvaluatedJavascript());
        // The stop control both sets the playback state to STOP and finishes the activity.
        controller.newIntent(control("stop"));
        assertEquals(PlaybackEvent.STOP, lastEvent());
        assertNotNull(controller.get());
        assertEquals(true, controller.get().isFinishing());
    }

    @Test public void leavingTheAppWhileTheVideoPlaysEntersPictureInPicture() throws Exception {
        ActivityController<CustomYouTubeVideoActivity> controller = open(video("abcdefghijk"));
        ShadowWebView web = shadowOf(controller.get().webView);
        // userLeaving asks the page whether it is playing, using IS_PLAYING_SCRIPT, rather than
        // entering picture-in-picture at once.
        controller.userLeaving();
        // The page answers on the main thread once the hint has returned.
        assertEquals(CustomYouTubeVideoActivity.IS_PLAYING_SCRIPT, web.getLastEvaluatedJavascript());
        // The answer is fed through the callback of that evaluation; "true" makes the activity
        // enter picture-in-picture.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(controller.get().isInPictureInPictureMode());
    }
}
