package app.drive.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import app.database.MediaStreamInfo;
import fi.iki.elonen.NanoHTTPD;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A typed web address is taken as a stream, a media file, or a page whose media links are collected. */
@RunWith(AppTestRunner.class)
public class WebLinkTest {
    /** A small web site on loopback: a radio stream, a song served as text, an HTML page and a text page. */
    private final NanoHTTPD site = new NanoHTTPD("127.0.0.1", 0) {
        @Override public Response serve(IHTTPSession session) {
            // One request a connection: NanoHTTPD 2.3 sends a body even after a HEAD reply, which a
            // reused connection would then read as the next response.
            Response response = page(session);
            response.closeConnection(true);
            return response;
        }

        private Response page(IHTTPSession session) {
            switch (session.getUri()) {
                case "/radio": {
                    Response r = newChunkedResponse(Response.Status.OK, "audio/mpeg", new ByteArrayInputStream(new byte[16]));
                    r.addHeader("Icy-Name", "Night Radio");
                    return r;
                }
                case "/song.mp3":
                    return newFixedLengthResponse(Response.Status.OK, "text/plain", "ID3");
                case "/page.html":
                    return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><head><title> Summer  Mix </title>"
                            + "<meta property=\"og:image\" content=\"http://127.0.0.1/cover.jpg\"></head><body>"
                            + "<a href=\"tracks/one.mp3\">One</a> <a href=\"about.html\">About</a> <a href=\"two.ogg\">Two</a></body></html>");
                default: {
                    byte[] text = "Listen: http://127.0.0.1/a.mp3 or http://127.0.0.1/a.mp3 and http://127.0.0.1/b.m4a, see http://127.0.0.1/c.html"
                            .getBytes(StandardCharsets.UTF_8);
                    return newFixedLengthResponse(Response.Status.OK, "text/plain", new ByteArrayInputStream(text), text.length);
                }
            }
        }
    };

    @After public void stop() {
        site.stop();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + site.getListeningPort() + path;
    }

    private static List<String> links(MediaStreamInfo info) {
        List<String> links = new ArrayList<>();
        for (UriLabel link : (List<UriLabel>) info.third) links.add(link.uri + " " + link.label);
        return links;
    }

    @Test public void streamsFilesAndPagesAreToldApart() throws Exception {
        site.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        MediaStreamInfo radio = DriveUtils.getMediaStreamInfo(Uri.parse(url("/radio")));
        assertEquals(List.of(url("/radio") + " Night Radio"), links(radio));
        MediaStreamInfo song = DriveUtils.getMediaStreamInfo(Uri.parse(url("/song.mp3")));
        assertEquals(List.of(url("/song.mp3") + " Media"), links(song));

        MediaStreamInfo page = DriveUtils.getMediaStreamInfo(Uri.parse(url("/page.html")));
        assertEquals("Summer Mix", page.first);
        assertEquals("http://127.0.0.1/cover.jpg", page.second);
        assertEquals(List.of(url("/tracks/one.mp3") + " One", url("/two.ogg") + " Two"), links(page));

        // No media links in the markup: media addresses in the text are taken, each once.
        MediaStreamInfo text = DriveUtils.getMediaStreamInfo(Uri.parse(url("/notes.txt")));
        assertEquals(List.of("http://127.0.0.1/a.mp3 http://127.0.0.1/a.mp3", "http://127.0.0.1/b.m4a http://127.0.0.1/b.m4a"), links(text));
    }
}
