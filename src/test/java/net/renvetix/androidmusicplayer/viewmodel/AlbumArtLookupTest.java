package net.renvetix.androidmusicplayer.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.artwork.WebUrlArtwork;
import app.drive.ItunesClient;
import app.localmedia.DeviceMediaStore;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import standins.ItunesSearchServer;

/** A song without art gets its art, artist and album from the iTunes search, unless the menu's switch is off. */
@RunWith(AppTestRunner.class)
public class AlbumArtLookupTest {
    private ItunesSearchServer itunes;

    @After public void stop() {
        if (itunes != null) itunes.stop();
    }

    /**
     * Builds an audio/mpeg row with a 200-second duration and no artist, album or art, and saves
     * it on the IO thread before returning it.
     */
    private static GoogleDriveFileEntity saved(String id, String fileName) throws Exception {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = id;
        e.fileName = fileName;
        e.mimeType = "audio/mpeg";
        e.durationInSeconds = 200;
        DeviceMediaStore.onIo(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(e); return null; });
        return e;
    }

    @Test public void artIsLookedUpOnlineWhileTheSwitchIsOn() throws Exception {
        itunes = new ItunesSearchServer(List.of(), List.of(new ItunesSearchServer.Song(1, 10, "Moonlight Drive", "The Doors",
                "Strange Days", "Rock", "http://127.0.0.1/art/strange-days.jpg")), 20);
        System.setProperty("itunes.base.url", itunes.baseUrl());
        ItunesClient.instance.nextRequestTime = 0;
        ItunesClient.instance.lastBlockedTime = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        MediaFileViewModel song = new MediaFileViewModel(saved("local_file-1", "Moonlight Drive.mp3"));
        // getArtwork runs off the main thread because it may query the search service and write
        // the row. The result for a found song is a WebUrlArtwork holding the service's art
        // address.
        WebUrlArtwork art = (WebUrlArtwork) DeviceMediaStore.onIo(() -> song.getArtwork(activity));
        assertEquals("http://127.0.0.1/art/strange-days.jpg", art.uri.toString());
        // The lookup also stored the artist and album into the row, not only into the returned
        // artwork.
        GoogleDriveFileEntity stored = DeviceMediaStore.onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("local_file-1"));
        assertEquals("The Doors", stored.artistName);
        assertEquals("Strange Days", stored.albumName);
        assertEquals(1, itunes.requestCount());

        // The menu item turns the lookup off: no request is made.
        RoboMenuItem item = new RoboMenuItem(R.id.fetch_album_art_from_internet);
        // The item starts checked, and selecting it flips it to unchecked, which turns the lookup
        // off.
        item.setChecked(true);
        activity.onOptionsItemSelected(item);
        assertFalse(item.isChecked());
        MediaFileViewModel other = new MediaFileViewModel(saved("local_file-2", "Moonlight Drive (live).mp3"));
        // With the switch off, getArtwork returns null, and the request count stays at 1.
        assertNull(DeviceMediaStore.onIo(() -> other.getArtwork(activity)));
        assertEquals(1, itunes.requestCount());
    }
}
