package app.podcast;

import fi.iki.elonen.NanoHTTPD;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves one RSS feed on loopback at /feed.xml; episodes can be added while it runs. Its headers
 * (Content-Type, Last-Modified, ETag, the length on HEAD) and the size of the channel's
 * description can be set while it runs.
 */
public final class FeedServer extends NanoHTTPD {
    final String title;
    private final List<String> episodes = new ArrayList<>();
    volatile String contentType = "application/rss+xml";
    volatile String lastModified;
    volatile String etag;
    /** Whether a HEAD answer gives the length of the body (else NanoHTTPD says 0). */
    volatile boolean headLength = true;
    /** Characters of the channel's description, before the items. */
    volatile int descriptionLength;
    private int gets;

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
                .append("<title>").append(title).append("</title><link>http://127.0.0.1/</link><description>A test feed")
                .append("x".repeat(descriptionLength)).append("</description>");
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
        Response answer;
        if (session.getMethod() != Method.HEAD) {
            synchronized (this) {
                gets++;
            }
            answer = newFixedLengthResponse(Response.Status.OK, contentType, new ByteArrayInputStream(body), body.length);
        } else {
            // NanoHTTPD 2.3.1 would send the body after a HEAD answer too, which the next request on
            // the kept-alive connection would then read as its answer.
            answer = newFixedLengthResponse(Response.Status.OK, contentType, "");
            if (headLength) answer.addHeader("Content-Length", String.valueOf(body.length));
        }
        if (lastModified != null) answer.addHeader("Last-Modified", lastModified);
        if (etag != null) answer.addHeader("ETag", etag);
        return answer;
    }

    /** How many GET requests (downloads of the feed) have reached this server. */
    synchronized int gets() {
        return gets;
    }
}
