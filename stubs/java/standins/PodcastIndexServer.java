/*
 * Answers PodcastIndex-style requests on a free loopback port from a fixed list of podcasts, after
 * checking the key and SHA-1 authorization headers against the one key pair it was built with.
 */
package standins;

import fi.iki.elonen.NanoHTTPD;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the PodcastIndex.org API 1.0 (api.podcastindex.org/api/1.0/, what the setting
 * podcastindex.base.url names, ending in "/"): search/byterm?q=, podcasts/byitunesid?id=,
 * search/byperson?q= and podcasts/trending?max=&lang=, answering from the podcasts given to it.
 * Like the real API it checks the X-Auth-Key, X-Auth-Date and Authorization headers (the SHA-1 of
 * key, secret and date) against the one key pair it holds and answers 401 otherwise. Feeds come
 * back as {"status": "true", "feeds": [...]}, episodes as {"items": [...]}: the forms the app's
 * client reads. byterm matches every word of the query in a podcast's title, author or
 * description; byperson matches the persons of an episode or the podcast's author. Serves on
 * loopback.
 */
public final class PodcastIndexServer extends NanoHTTPD {

    /** One episode of a held podcast. */
    public static final class Episode {
        public final String guid;
        public final String title;
        public final String enclosureUrl;
        public final int durationSeconds;
        public final long datePublished;
        public final List<String> persons;

        public Episode(String guid, String title, String enclosureUrl, int durationSeconds,
                       long datePublished, List<String> persons) {
            this.guid = guid;
            this.title = title;
            this.enclosureUrl = enclosureUrl;
            this.durationSeconds = durationSeconds;
            this.datePublished = datePublished;
            this.persons = persons;
        }
    }

    /** One podcast feed as PodcastIndex describes it. */
    public static final class Podcast {
        public final long id;
        public final long itunesId;
        public final String title;
        public final String author;
        public final String description;
        public final String url;
        public final String link;
        public final String image;
        public final long lastUpdateTime;
        public final String language;
        public final List<Episode> episodes;

        public Podcast(long id, long itunesId, String title, String author, String description,
                       String url, String link, String image, long lastUpdateTime, String language,
                       List<Episode> episodes) {
            this.id = id;
            this.itunesId = itunesId;
            this.title = title;
            this.author = author;
            this.description = description;
            this.url = url;
            this.link = link;
            this.image = image;
            this.lastUpdateTime = lastUpdateTime;
            this.language = language;
            this.episodes = episodes;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("id", id)
                    .put("itunesId", itunesId)
                    .put("title", title)
                    .put("author", author)
                    .put("ownerName", author)
                    .put("description", description)
                    .put("url", url)
                    .put("originalUrl", url)
                    .put("link", link)
                    .put("image", image)
                    .put("artwork", image)
                    .put("lastUpdateTime", lastUpdateTime)
                    .put("language", language);
        }
    }

    private final String apiKey;
    private final String apiSecret;
    private final List<Podcast> podcasts;

    /** Serves the given podcasts on a free loopback port to clients holding this key pair. */
    public PodcastIndexServer(String apiKey, String apiSecret, List<Podcast> podcasts) throws IOException {
        super("127.0.0.1", 0);
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.podcasts = new ArrayList<>(podcasts);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The value for the podcastindex.base.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/api/1.0/";
    }

    private boolean authorized(Map<String, String> headers) {
        String key = headers.get("x-auth-key");
        String date = headers.get("x-auth-date");
        String authorization = headers.get("authorization");
        if (!apiKey.equals(key) || date == null || authorization == null) {
            return false;
        }
        // Only the key and the hash are checked here. The real API also rejects an X-Auth-Date too
        // far from its own clock, so a stale date passes in this stub.
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest((apiKey + apiSecret + date).getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, hash)).equalsIgnoreCase(authorization);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private static String param(IHTTPSession session, String name) {
        List<String> values = session.getParameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Every word must occur as a plain substring of the text, whereas the real API ranks its own
     * search matches.
     */
    private static boolean containsAll(String text, String query) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!authorized(session.getHeaders())) {
            return json(Response.Status.UNAUTHORIZED, "{\"status\":\"false\",\"description\":\"Authorization header doesn't match\"}");
        }
        String prefix = "/api/1.0/";
        String path = session.getUri().startsWith(prefix) ? session.getUri().substring(prefix.length()) : "";
        try {
            switch (path) {
                case "search/byterm": {
                    String q = param(session, "q");
                    if (q == null) {
                        return missing("q");
                    }
                    List<Podcast> found = new ArrayList<>();
                    for (Podcast podcast : podcasts) {
                        if (containsAll(podcast.title + " " + podcast.author + " " + podcast.description, q)) {
                            found.add(podcast);
                        }
                    }
                    return feeds(found, q);
                }
                case "podcasts/byitunesid": {
                    String id = param(session, "id");
                    if (id == null) {
                        return missing("id");
                    }
                    List<Podcast> found = new ArrayList<>();
                    for (Podcast podcast : podcasts) {
                        if (id.trim().equals(String.valueOf(podcast.itunesId))) {
                            found.add(podcast);
                        }
                    }
                    return feeds(found, id);
                }
                case "podcasts/trending": {
                    String lang = param(session, "lang");
                    String max = param(session, "max");
                    List<Podcast> found = new ArrayList<>();
                    for (Podcast podcast : podcasts) {
                        // lang must equal the podcast's language as one whole string, whereas the
                        // real API accepts a comma-separated list of languages.
                        if (lang == null || lang.equalsIgnoreCase(podcast.language)) {
                            found.add(podcast);
                        }
                    }
                    // Trending here means newest lastUpdateTime first, not the real API's trending
                    // ranking.
                    Collections.sort(found, (a, b) -> Long.compare(b.lastUpdateTime, a.lastUpdateTime));
                    int limit = max == null ? 10 : Math.max(1, Integer.parseInt(max));
                    return feeds(found.subList(0, Math.min(limit, found.size())), null);
                }
                case "search/byperson": {
                    String q = param(session, "q");
                    if (q == null) {
                        return missing("q");
                    }
                    JSONArray items = new JSONArray();
                    for (Podcast podcast : podcasts) {
                        for (Episode episode : podcast.episodes) {
                            boolean match = containsAll(podcast.author, q);
                            for (String person : episode.persons) {
                                match |= containsAll(person, q);
                            }
                            if (match) {
                                // Here description is always empty, enclosureType is always
                                // audio/mpeg and id is the guid's hashCode, where the real API
                                // gives each episode's own description, media type and index id.
                                items.put(new JSONObject()
                                        .put("id", episode.guid.hashCode())
                                        .put("guid", episode.guid)
                                        .put("title", episode.title)
                                        .put("link", podcast.link)
                                        .put("description", "")
                                        .put("enclosureUrl", episode.enclosureUrl)
                                        .put("enclosureType", "audio/mpeg")
                                        .put("duration", episode.durationSeconds)
                                        .put("datePublished", episode.datePublished)
                                        .put("image", podcast.image)
                                        .put("feedId", podcast.id)
                                        .put("feedTitle", podcast.title)
                                        .put("feedAuthor", podcast.author)
                                        .put("feedUrl", podcast.url));
                            }
                        }
                    }
                    return json(Response.Status.OK, new JSONObject().put("status", "true")
                            .put("items", items).put("count", items.length()).put("query", q).toString());
                }
                default:
                    return json(Response.Status.NOT_FOUND, "{\"status\":\"false\",\"description\":\"Not found\"}");
            }
        } catch (JSONException | NumberFormatException e) {
            return json(Response.Status.BAD_REQUEST, "{\"status\":\"false\",\"description\":\"Bad request\"}");
        }
    }

    private static Response feeds(List<Podcast> found, String query) throws JSONException {
        JSONArray feeds = new JSONArray();
        for (Podcast podcast : found) {
            feeds.put(podcast.toJson());
        }
        JSONObject body = new JSONObject().put("status", "true").put("feeds", feeds).put("count", feeds.length());
        if (query != null) {
            body.put("query", query);
        }
        return json(Response.Status.OK, body.toString());
    }

    private static Response missing(String name) {
        return json(Response.Status.BAD_REQUEST, "{\"status\":\"false\",\"description\":\"Missing parameter: " + name + "\"}");
    }

    private static Response json(Response.Status status, String body) {
        return newFixedLengthResponse(status, "application/json", body);
    }
}
