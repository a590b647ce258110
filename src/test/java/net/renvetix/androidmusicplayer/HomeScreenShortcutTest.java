package net.renvetix.androidmusicplayer;

import static app.localmedia.DeviceMediaStore.await;
import static app.localmedia.DeviceMediaStore.onIo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import analytics.AnalyticsEvent;
import app.database.BillingManagerTest;
import app.event.StartupTask;
import app.localmedia.DeviceMediaStore;
import app.localmedia.LocalMediaScanner;
import app.playback.PlayRequestEvent;
import com.android.billingclient.api.BillingClient;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import prefs.AppPreferences;
import ui.CreatePlaylistDialogFragment;
import ui.EntityActionTask;
import ui.PlaylistActionTask;
import ui.PurchaseOptionsFragment;

/** Home-screen shortcuts: the intent a shortcut builder pins starts MainActivity, which plays the song or opens the playlist. */
@RunWith(AppTestRunner.class)
public class HomeScreenShortcutTest {
    /**
     * The application of the test's app start; both tests use it for permissions and for the
     * ShortcutManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the play requests posted on the app's event bus. */
    public static final class PlayRequests {
        /**
         * Synchronized because events are added on whichever thread posts them, while the test
         * thread reads the list in await.
         */
        public final List<PlayRequestEvent> seen = Collections.synchronizedList(new ArrayList<>());

        @Subscribe public void onMessageEvent(PlayRequestEvent event) {
            seen.add(event);
        }
    }

    /** The menus run "Add to home screen" on a pool thread. */
    private static void run(Runnable action) throws Exception {
        // onIo blocks until the action has finished, so a pin exists when the next line reads it.
        onIo(() -> {
            action.run();
            return null;
        });
    }

    private Intent pinnedIntent() {
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // The last pinned shortcut is taken as the one just added; an empty list would throw here.
        return pinned.get(pinned.size() - 1).getIntent();
    }

    @Test public void pinnedShortcutsPlayTheSongAndOpenThePlaylist() throws Exception {
        DeviceMediaStore store = DeviceMediaStore.install();
        store.addAudio("One", "A", "X", 200_000, true);
        shadowOf(app).grantPermissions(LocalMediaScanner.getMediaPermissions());
        // The scan stores the device song as "local_file-1", the id looked up below.
        onIo(() -> LocalMediaScanner.updateLocalMusic(app, false));
        onIo(() -> CreatePlaylistDialogFragment.createPlaylist(app, "Mix"));
        AppPreferences.setLocalOnlySync(true);
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = running.get();
        BillingClient.setPurchasesForTest(Collections.singletonList(BillingManagerTest.purchase("ad_free_lifetime", 0, false)));
        new StartupTask(activity, true, 0).run();
        await(AppPreferences::isPremium);

        // The song is read from the database on the I/O helper and wrapped as the model the action
        // task takes.
        MediaFileViewModel song = new MediaFileViewModel(onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("local_file-1")));
        // The action run with 15 pins a shortcut for the song, which pinnedIntent then reads back.
        run(new EntityActionTask(activity, song, 15));
        PlayRequests requests = new PlayRequests();
        // Registered only after pinning, so the list holds only requests caused by the shortcut.
        EventBus.getDefault().register(requests);
        // A shortcut tapped while the app is closed starts it with the intent.
        Robolectric.buildActivity(MainActivity.class, pinnedIntent()).setup();
        await(() -> !requests.seen.isEmpty());
        EventBus.getDefault().unregister(requests);
        // Exactly one request: the shortcut plays the song once.
        assertEquals(1, requests.seen.size());
        assertEquals("local_file-1", requests.seen.get(0).media.fileId);

        // The action run with 3 on the "Mix" playlist model pins a shortcut for that playlist.
        run(new PlaylistActionTask(activity, 3, new PlaylistViewModel("Mix", "user_created_playlists", "Mix", "playlist/manual", 0, 0, null, null)));
        // MainActivity is single-task: the shortcut reaches the running activity as a new intent.
        running.newIntent(pinnedIntent());
        await(() -> "Mix".contentEquals(activity.getTitle()));
        assertEquals("Mix", activity.getTitle().toString());
        // The adapter's current folder is the playlist itself, not only a matching title.
        assertEquals("Mix", activity.folderAdapter.currentFolder.fileId);
    }

    /** Unpaid, "Add to home screen" prompts the purchase and pins nothing; a shortcut to a song or folder that is gone does nothing. */
    @Test public void unpaidUserIsPromptedAndShortcutsToMissingItemsDoNothing() throws Exception {
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(new PlaylistActionTask(activity, 3, new PlaylistViewModel("Mix", "user_created_playlists", "Mix", "playlist/manual", 0, 0, null, null)));
        // Runs the main looper so the prompt fragment is added before it is looked up by its class
        // name.
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOptionsFragment prompt = (PurchaseOptionsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PurchaseOptionsFragment.class.getName());
        assertEquals(AnalyticsEvent.ADD_TO_HOME_SCREEN, prompt.getArguments().getSerializable("reason"));
        // No shortcut was pinned for the unpaid user.
        assertEquals(0, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());

        PlayRequests requests = new PlayRequests();
        EventBus.getDefault().register(requests);
        // Waits until a folder is shown, then records it to compare after the two intents.
        await(() -> activity.browserViewModel.currentFolder.getValue() != null);
        Object folder = activity.browserViewModel.currentFolder.getValue();
        Intent play = new Intent(app, MainActivity.class).setAction("net.renvetix.androidmusicplayer.play_from_custom_shortcut");
        Intent open = new Intent(app, MainActivity.class).setAction("net.renvetix.androidmusicplayer.open_from_custom_shortcut");
        // "local_file-gone" names no stored song, and the folder JSON below names the id "x",
        // which no folder has.
        run(() -> activity.handleCustomStartIntents(play.putExtra("gdfId", "local_file-gone")));
        run(() -> activity.handleCustomStartIntents(open.putExtra("folder_json", "{\"fileId\":\"x\"}")));
        EventBus.getDefault().unregister(requests);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests.seen.size());
        // The shown folder is the same one as before both intents.
        assertEquals(folder, activity.browserViewModel.currentFolder.getValue());
    }
}
