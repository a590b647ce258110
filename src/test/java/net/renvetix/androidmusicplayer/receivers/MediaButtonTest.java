/*
 * Sends a play-key media button intent through dispatchIfReady while no track has been loaded,
 * then checks that no service start was recorded.
 */
package net.renvetix.androidmusicplayer.receivers;

import net.renvetix.androidmusicplayer.AppTestRunner;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Media buttons reach the playback service only while a track is active or paused. */
@RunWith(AppTestRunner.class)
public class MediaButtonTest {
    /**
     * No track is loaded in a fresh test application, so the press must not start the service.
     */
    @Test public void pressWhileNothingIsLoadedIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        // The receiver and the app context are passed in directly, so no broadcast has to be
        // delivered.
        MusicSyncMediaButtonReceiver.dispatchIfReady(new MusicSyncMediaButtonReceiver(), app, press);
        // Robolectric records every startService call; null means none was made.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
