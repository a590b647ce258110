package app.podcast;

import fi.iki.elonen.NanoHTTPD;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Serves one RSS feed on loopback at /feed.xml; episodes can be added while it runs. */
public final class FeedServer extends NanoHTTPD {
    final String title;
    private final List<String> episodes = new ArrayList<>();

    public FeedServer(String title, int episodeCount) throws IOException {
        super("127.0.0.1", 0);
        this.title = title;
        for (int i = 0; i < episodeCount; i++) addEpisode();
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    public synchronized void addEpisode() {
        episodes.add("Episode " + (episodes.size() + 1));
    }

    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/feed.xml";
    }

    private synchronized String rss() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>").append(title).append("</title><link>http://127.0.0.1/</link><description>A test feed</description>");
        // Newest first, as feeds list them.
        for (int i = episodes.size() - 1; i >= 0; i--) {
            xml.append("<item><title>").append(episodes.get(i)).append("</title><guid>").append(title).append('-').append(i)
                    .append("</guid><enclosure url=\"http://127.0.0.1/").append(i).append(".mp3\" type=\"audio/mpeg\" length=\"1\"/></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    @Override public Response serve(IHTTPSession session) {
        if (!"/feed.xml".equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
        byte[] body = rss().getBytes(StandardCharsets.UTF_8);
        if (session.getMethod() != Method.HEAD) {
            return newFixedLengthResponse(Response.Status.OK, "application/rss+xml", new ByteArrayInputStream(body), body.length);
        }
        // NanoHTTPD 2.3.1 would send the body after a HEAD answer too, which the next request on
        // the kept-alive connection would then read as its answer.
        Response head = newFixedLengthResponse(Response.Status.OK, "application/rss+xml", "");
        head.addHeader("Content-Length", String.valueOf(body.length));
        return head;
    }
}
