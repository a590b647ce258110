/*
 * Checks when the player sheet shows its ad banner. Each test seeds the database with files played
 * 5 times, starts MainActivity, posts a paused playback snapshot and opens the sheet. With five
 * such files and no purchase, the banner and its remove-ads button become visible. With four
 * files, or after the start-up task picks up a lifetime ad-free purchase, both stay gone.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import app.database.BillingManagerTest;
import app.event.MainUiTask;
import app.event.StartupTask;
import com.android.billingclient.api.BillingClient;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import java.util.Collections;
import java.util.concurrent.Executors;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prefs.AppPreferences;

/** The player's banner: loaded and shown for an unpaid user after 5 uses, never for a premium one. */
@RunWith(AppTestRunner.class)
public class AdsVisibilityTaskTest {
    /**
     * Builds an unsaved row in the local_files folder. For i = 3 it gets id f3 and name 3.mp3, so
     * each index gives a distinct row.
     */
    static GoogleDriveFileEntity file(int i, long frequency) {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = "f" + i;
        e.fileName = i + ".mp3";
        e.parentFolderId = "local_files";
        e.mimeType = "audio/mpeg";
        e.frequency = frequency;
        return e;
    }

    /** Files played often enough to count as used (frequency 5 or more). */
    public static void played(int from, int to) throws Exception {
        // The inserts run off the main thread, and get() blocks until every row is in, so an
        // activity started afterwards sees them. For example, played(0, 5) inserts f0 to f4.
        Executors.newSingleThreadExecutor().submit(() -> {
            for (int i = from; i < to; i++) AppDatabase.instance.googleDriveFileDao().insert(file(i, 5));
            return null;
        }).get();
    }

    /** The player screen, opened as from the mini player while a file is paused. */
    public static MediaPlayerFragment openPlayer(MainActivity activity) {
        // Posted sticky so the sheet, created later, still receives it: f0 paused at position 0 of
        // a 60,000 ms length.
        EventBus.getDefault().postSticky(new PlaybackSnapshot(new MediaFileViewModel(file(0, 5)),
                PlaybackEvent.PAUSE, 60_000L, 0L, false));
        new MainUiTask(activity, 7).run();
        return (MediaPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("MusicBarBottomSheet");
    }

    @Test public void unpaidUserAfterFiveUsesGetsTheBannerAndTheRemoveAdsButton() throws Exception {
        played(0, 5);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaPlayerFragment player = openPlayer(activity);
        // Ads load asynchronously, so the main looper is idled every 50 ms until the banner shows
        // or 10 s pass. A timeout then shows up as a wrong visibility in the asserts.
        long deadline = System.currentTimeMillis() + 10_000;
        while (player.adView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, player.adView.getVisibility());
        assertEquals(View.VISIBLE, player.disableAdsButton.getVisibility());
    }

    @Test public void fewerUsesOrPremiumShowNoBanner() throws Exception {
        // Only four files reach the use count, one short of the five needed.
        played(0, 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaPlayerFragment player = openPlayer(activity);
        // The loader runs to completion on a worker, and the looper is idled so any result it
        // posts lands before the check.
        Executors.newSingleThreadExecutor().submit(new PlayerAdsLoader(player)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.adView.getVisibility());

        // A fifth used file brings the count to five, so from here only the purchase keeps the
        // banner away.
        played(4, 5);
        BillingClient.setPurchasesForTest(Collections.singletonList(BillingManagerTest.purchase("ad_free_lifetime", 0, false)));
        // The start-up task reads the purchase list set above; the UI task and a freshly opened
        // sheet then see the premium state.
        new StartupTask(activity, true, 0).run();
        new MainUiTask(activity, 7).run();
        player = openPlayer(activity);
        // A premium player schedules no ad loading at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.adView.getVisibility());
        assertEquals(View.GONE, player.disableAdsButton.getVisibility());
    }
}
