package net.renvetix.androidmusicplayer.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import media.cache.AudioCacheManager;
import media.http.MediaServer;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import prefs.AppPreferences;

/** With cast enabled and a Cast session started, playing a track hands it to the device through the app's media server. */
@RunWith(AppTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class CastPlaybackTest {
    private ServiceController<BackgroundService> controller;

    @After public void stop() {
        if (controller != null) controller.destroy();
        // The media server listens on one port for the whole process; the test's app ends here.
        MediaServer server = (MediaServer) MediaServer.cachedInstance.get();
        if (server != null) server.stop();
    }

    @Test public void playingDuringACastSessionLoadsTheTrackOnTheDeviceFromTheMediaServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.prefs.edit().putBoolean("chrome_cast_enabled", true).commit();
        // Cast is set up on unmetered Wi-Fi only.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        MediaFileViewModel track = PlaybackHarness.localTrack(app, "cast-tone", 5, AudioCacheManager.getCacheDir(app));
        controller = Robolectric.buildService(BackgroundService.class,
                BackgroundService.buildIntent(app, "load", track)).create().startCommand(0, 1);
        // The cast manager is set up on the network's say-so, some seconds after the service starts.
        assertTrue(PlaybackHarness.runUntil(() -> ((MusicApplication) app).castHelper != null, 100));

        CastSession session = new CastSession(app, "session-1");
        CastContext.getSharedInstance(app).getSessionManager().startSessionForTest(session);
        // The loaded track stays with the local player until it is played; then it goes to the device.
        controller.withIntent(BackgroundService.buildIntent(app, "play", track)).startCommand(0, 2);
        assertTrue(PlaybackHarness.runUntil(() -> !session.getRemoteMediaClient().getLoadRequestsForTest().isEmpty(), 10));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean castShown = false;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            castShown |= "Playing on a Cast device".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(castShown);

        List<MediaLoadRequestData> loads = session.getRemoteMediaClient().getLoadRequestsForTest();
        Uri url = Uri.parse(loads.get(0).getMediaInfo().getContentId());
        // The device fetches the URL; here it is fetched on loopback, with a Range as players send.
        URL local = new URL("http://127.0.0.1:" + url.getPort() + url.getEncodedPath() + "?" + url.getEncodedQuery());
        HttpURLConnection c = (HttpURLConnection) local.openConnection();
        c.setRequestProperty("Range", "bytes=100-199");
        byte[] file = Files.readAllBytes(new java.io.File(AudioCacheManager.getCacheDir(app), "cast-tone.wav").toPath());
        try (InputStream in = c.getInputStream()) {
            assertEquals(206, c.getResponseCode());
            assertArrayEquals(Arrays.copyOfRange(file, 100, 200), in.readAllBytes());
        }

        // The expanded controls show the device's track and close when the session ends.
        GoogleCastExpandedControlsActivity controls =
                Robolectric.buildActivity(GoogleCastExpandedControlsActivity.class).setup().get();
        assertFalse(controls.isFinishing());
        assertEquals(track.title, String.valueOf(controls.getTitle()));
        CastContext.getSharedInstance(app).getSessionManager().endCurrentSession(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(controls.isFinishing());
    }
}
