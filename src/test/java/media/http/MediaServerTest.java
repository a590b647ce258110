/*
 * Starts the app's MediaServer on a loopback port and asks it over HTTP for media named by a
 * media_uri query, checking what it serves and what it refuses. The server field is shared by both
 * tests, and stop ends whichever server a test started. get builds each request URL from the
 * server's listening port, and read drains a response body. The first test writes the same 100
 * bytes inside the cache directory and in the app's files directory. The second registers a
 * content URI with Robolectric's resolver and adds it to castUris between two requests.
 */
package media.http;

import net.renvetix.androidmusicplayer.AppTestRunner;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import media.cache.AudioCacheManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app's media web server (what a Cast receiver fetches): cache files only, with Range, on loopback. */
@RunWith(AppTestRunner.class)
public class MediaServerTest {
    /**
     * Set by each test just before start; stays null if a test fails earlier, which is why stop
     * checks it.
     */
    private MediaServer server;

    @After public void stop() {
        if (server != null) server.stop();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop ends when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private HttpURLConnection get(File file, String range) throws Exception {
        // The whole file URI is encoded as a single query value, so its colon and slashes stay
        // inside media_uri; "audio%2Fmpeg" is "audio/mpeg" with its slash encoded.
        String query = "media_uri=" + Uri.encode(Uri.fromFile(file).toString()) + "&media_mime_type=audio%2Fmpeg";
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.getListeningPort() + "/media_file?" + query).openConnection();
        // A null range sends no Range header, so the whole file is expected with status 200.
        if (range != null) c.setRequestProperty("Range", range);
        return c;
    }

    @Test public void rangeOfACachedFileIsServedAndFilesOutsideTheCacheAreNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] bytes = new byte[100];
        // Byte i holds value i, so any slice shows where it came from: bytes 10 to 19 hold the
        // values 10 to 19.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        File dir = AudioCacheManager.getCacheDir(app);
        dir.mkdirs(); // the start's cache set-up may make it at the same time
        assertTrue(dir.isDirectory());
        File cached = new File(dir, "track.mp3");
        File outside = new File(app.getFilesDir(), "private.mp3");
        for (File f : new File[] {cached, outside}) {
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(bytes); }
        }
        server = new MediaServer(app);
        server.start();

        // HTTP ranges include both ends, so bytes=10-19 is ten bytes; copyOfRange(bytes, 10, 20)
        // gives the same ten because its end is exclusive.
        HttpURLConnection part = get(cached, "bytes=10-19");
        assertEquals(206, part.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(bytes, 10, 20), read(part.getInputStream()));

        HttpURLConnection whole = get(cached, null);
        assertEquals(200, whole.getResponseCode());
        assertArrayEquals(bytes, read(whole.getInputStream()));

        HttpURLConnection refused = get(outside, null);
        // The refusal is read from getInputStream, which HttpURLConnection only allows for a
        // status below 400; the test checks only the body's text.
        assertTrue(new String(read(refused.getInputStream()), "UTF-8").contains("Unexpected URL"));
    }

    @Test public void aContentUriIsStreamedOnlyOnceItIsHandedToACastDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri content = Uri.parse("content://some.provider/private/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
        server = new MediaServer(app);
        server.start();
        String url = "http://127.0.0.1:" + server.getListeningPort() + "/media_file?media_uri=" + Uri.encode(content.toString());
        // Even though the resolver can supply the URI, the server answers 404 while the URI is not
        // in castUris.
        assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // castUris is reachable here because the test shares the server's package; adding the
        // URI's string form is all that changes before the second request.
        server.castUris.add(content.toString());
        HttpURLConnection handed = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, handed.getResponseCode());
        assertArrayEquals(new byte[] {1, 2, 3}, read(handed.getInputStream()));
    }
}
