package ui;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.room.util.DBUtil;
import app.coroutines.MusicDbQueryFunction;
import app.database.DriveFileRecord;
import app.drive.ItunesClient;
import app.podcast.FeedServer;
import java.util.List;
import java.util.concurrent.Executors;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import standins.ItunesSearchServer;

/** The add-from-URL dialog of the main menu: the address is checked, then a feed address subscribes. */
@RunWith(AppTestRunner.class)
public class AddFromUrlDialogTest {
    private FeedServer feed;
    private ItunesSearchServer itunes;

    @After public void stop() {
        if (feed != null) feed.stop();
        if (itunes != null) itunes.stop();
    }

    private static void submit(MainActivity activity, String text) {
        // Toasts are reset first so that a toast from an earlier submit is not read as this one's
        // answer.
        ShadowToast.reset();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.add_from_url));
        // Idling after the menu selection lets the dialog fragment be added before it is looked up
        // by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        AddFromUrlDialog dialog = (AddFromUrlDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AddFromUrlDialog.class.getName());
        dialog.urlField.setText(text);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 5 seconds and returns null if no toast appears.
     */
    private static String toastAfter(MainActivity activity, String text) throws Exception {
        submit(activity, text);
        // A toast asked for on the main thread shows at once; one from a pool thread is waited for.
        for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; ) Thread.sleep(20);
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<DriveFileRecord> podcasts() throws Exception {
        // Reads the podcast rows read-only, off the main thread, with MusicDbQueryFunction(24).
        return Executors.newSingleThreadExecutor().submit(() -> (List<DriveFileRecord>) DBUtil.performBlocking(
                AppDatabase.instance.podcastDao().database, true, false, new MusicDbQueryFunction(24))).get();
    }

    @Test public void addressIsCheckedThenAFeedAddressSubscribes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.empty_url), toastAfter(activity, ""));
        // An ftp address with spaces around it is rejected as invalid, not as empty.
        assertEquals(activity.getString(R.string.invalid_url), toastAfter(activity, "  ftp://127.0.0.1/feed.xml "));
        feed = new FeedServer("Typed Show", 3);
        // The spaces around the feed address are accepted, and the stored display name equals the
        // address without them.
        submit(activity, " " + feed.url() + " ");
        List<DriveFileRecord> found = podcasts();
        // The subscription finishes in the background, so the rows are re-read every 100 ms for up
        // to 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; found.isEmpty() && System.currentTimeMillis() < end; found = podcasts()) Thread.sleep(100);
        assertEquals(feed.url(), found.get(0).displayName);
    }

    @Test public void aPodcastPageLinkSubscribesToItsFeedAndOpensThePodcast() throws Exception {
        feed = new FeedServer("Page Show", 2);
        itunes = new ItunesSearchServer(List.of(new ItunesSearchServer.Podcast(
                123, "Page Show", "Someone", feed.url(), null, "2024-01-01T00:00:00Z")), 20);
        System.setProperty("itunes.base.url", itunes.baseUrl());
        ItunesClient.instance.nextRequestTime = 0;
        ItunesClient.instance.lastBlockedTime = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        submit(activity, "https://podcasts.apple.com/us/podcast/page-show/id123");
        // The activity's title becoming the show's name shows that the podcast was opened after
        // subscribing.
        await(() -> "Page Show".contentEquals(activity.getTitle()));
        assertEquals(feed.url(), podcasts().get(0).displayName);
        assertEquals("Page Show", activity.getTitle().toString());
    }
}
