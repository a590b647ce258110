package radio;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.FolderNavigationTest;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;
import standins.RadioBrowserServer;
import standins.RadioBrowserServer.Station;

/** The radio tab lists the stations of the device's country from radio-browser; a search finds stations by name; a tap plays one. */
@RunWith(AppTestRunner.class)
public class RadioTabTest {
    private RadioBrowserServer server;

    @After public void stop() {
        // The property is cleared so that later tests do not reach a stopped server.
        System.clearProperty("radiobrowser.api.url");
        if (server != null) server.stop();
    }

    private MainActivity openRadioTab() {
        // The property has to be set before the activity is built, and the radio tab is selected
        // only after setup.
        System.setProperty("radiobrowser.api.url", server.apiUrl());
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.bottomNavigationView.setSelectedItemId(R.id.radio);
        return activity;
    }

    private static List<String> shown(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Object item : activity.folderAdapter.items) {
            if (item instanceof MediaFileViewModel) titles.add(((MediaFileViewModel) item).title);
        }
        return titles;
    }

    @Test public void radioTabListsStationsSearchFindsByNameAndATapPlays() throws Exception {
        // There are three US stations and one DE station. Both expected orders below follow the
        // first of the two trailing numbers, highest first: 200, 120, 50 for the list, and 500, 50
        // for the search.
        server = new RadioBrowserServer(List.of(
                new Station("Jazz FM", "http://127.0.0.1:1/jazz", "US", "english", "jazz,smooth", 50, 7),
                new Station("Rock Radio", "http://127.0.0.1:1/rock", "US", "english", "rock", 200, 3),
                new Station("Jazz Welle", "http://127.0.0.1:1/welle", "DE", "german", "jazz", 500, 9),
                new Station("Talk Now", "http://127.0.0.1:1/talk", "US", "english", "talk", 120, 1)));
        MainActivity activity = openRadioTab();
        // Only the three US stations are listed; the DE station does not appear until a search.
        await(() -> shown(activity).size() == 3);
        assertEquals("Radio", activity.getTitle().toString());
        assertEquals(List.of("Rock Radio", "Talk Now", "Jazz FM"), shown(activity));

        // The search matches names across countries, so "jazz" finds the DE station as well.
        activity.searchView.setQuery("jazz", true);
        await(() -> shown(activity).equals(List.of("Jazz Welle", "Jazz FM")));
        assertEquals(List.of("Jazz Welle", "Jazz FM"), shown(activity));

        View row = FolderNavigationTest.withText(activity.fileListView, "Jazz Welle");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        Intent play = null;
        // The play service may be started from another thread, so the test polls up to 50 times,
        // 100 ms apart, about 5 seconds in all.
        for (int i = 0; i < 50 && play == null; i++, Thread.sleep(100)) {
            play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(play);
        assertEquals("play", play.getAction());
        // The "entity" extra is the tapped station, and its playable address is the station's
        // stream address.
        MediaFileViewModel station = play.getParcelableExtra("entity");
        assertTrue(station.isRadio());
        assertEquals("http://127.0.0.1:1/welle", station.getPlayableUri().toString());
    }

    /** With the directory unreachable (connection refused, a transient network error) the tab stays empty and says so. */
    @Test public void unreachableDirectoryGivesTheConnectionToast() throws Exception {
        server = new RadioBrowserServer(List.of(new Station("Rock Radio", "http://127.0.0.1:1/rock", "US", "english", "rock", 200, 3)));
        // The server is stopped right after it starts, so its address refuses connections.
        server.stop();
        MainActivity activity = openRadioTab();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.public_radio_connection_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), shown(activity));
    }
}
