/*
 * Answers iTunes-style search and lookup requests on a free loopback port from fixed lists of
 * podcasts and songs, counting every request and refusing with 403 once the per-minute limit is
 * reached.
 */
package standins;

import fi.iki.elonen.NanoHTTPD;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for Apple's iTunes Search API (itunes.apple.com, what the setting itunes.base.url
 * names): GET /search?term=&entity=&limit= and GET /lookup?id=&media=&limit=, answering
 * {"resultCount": n, "results": [...]} from the podcasts and songs given to it. A search matches
 * podcasts whose name or artist holds every word of the term, for entity (or media) "podcast" or
 * none; songs whose title or artist holds every word, for entity "musicTrack" (or "song"), and
 * their albums by album title or artist, one result per album, for entity "album"; a lookup
 * matches the podcast's collection id. Like the real service it answers 403 once more requests than
 * its limit per minute arrive. Serves on loopback.
 */
public final class ItunesSearchServer extends NanoHTTPD {

    /** One podcast as the iTunes API describes it. */
    public static final class Podcast {
        public final long collectionId;
        public final String collectionName;
        public final String artistName;
        public final String feedUrl;
        public final String artworkUrl100;
        public final String releaseDate;

        public Podcast(long collectionId, String collectionName, String artistName, String feedUrl,
                       String artworkUrl100, String releaseDate) {
            this.collectionId = collectionId;
            this.collectionName = collectionName;
            this.artistName = artistName;
            this.feedUrl = feedUrl;
            this.artworkUrl100 = artworkUrl100;
            this.releaseDate = releaseDate;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("wrapperType", "track")
                    .put("kind", "podcast")
                    .put("collectionId", collectionId)
                    .put("trackId", collectionId)
                    .put("collectionName", collectionName)
                    .put("trackName", collectionName)
                    .put("artistName", artistName)
                    .put("feedUrl", feedUrl)
                    .put("artworkUrl100", artworkUrl100)
                    .put("releaseDate", releaseDate)
                    .put("primaryGenreName", "Podcasts");
        }
    }

    /** One song as the iTunes API describes it (the artwork URL is its album's). */
    public static final class Song {
        public final long trackId;
        public final long collectionId;
        public final String trackName;
        public final String artistName;
        public final String collectionName;
        public final String primaryGenreName;
        public final String artworkUrl100;

        public Song(long trackId, long collectionId, String trackName, String artistName, String collectionName,
                    String primaryGenreName, String artworkUrl100) {
            this.trackId = trackId;
            this.collectionId = collectionId;
            this.trackName = trackName;
            this.artistName = artistName;
            this.collectionName = collectionName;
            this.primaryGenreName = primaryGenreName;
            this.artworkUrl100 = artworkUrl100;
        }

        JSONObject toJson() throws JSONException {
            return albumJson().put("wrapperType", "track").put("kind", "song")
                    .put("trackId", trackId).put("trackName", trackName);
        }

        /** The album the song is on, as an entity=album search lists it. */
        JSONObject albumJson() throws JSONException {
            return new JSONObject()
                    .put("wrapperType", "collection")
                    .put("collectionType", "Album")
                    .put("collectionId", collectionId)
                    .put("collectionName", collectionName)
                    .put("artistName", artistName)
                    .put("primaryGenreName", primaryGenreName)
                    .put("artworkUrl100", artworkUrl100);
        }
    }

    private final List<Podcast> podcasts;
    private final List<Song> songs;
    private final int requestsPerMinute;
    private final Deque<Long> recentRequests = new ArrayDeque<>();
    private int requestCount;

    /** Serves the given podcasts on a free loopback port, at most requestsPerMinute answers a minute. */
    public ItunesSearchServer(List<Podcast> podcasts, int requestsPerMinute) throws IOException {
        this(podcasts, List.of(), requestsPerMinute);
    }

    /** Serves the given podcasts and songs on a free loopback port, at most requestsPerMinute answers a minute. */
    public ItunesSearchServer(List<Podcast> podcasts, List<Song> songs, int requestsPerMinute) throws IOException {
        super("127.0.0.1", 0);
        this.podcasts = new ArrayList<>(podcasts);
        this.songs = new ArrayList<>(songs);
        this.requestsPerMinute = requestsPerMinute;
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The value for the itunes.base.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** How many requests have reached this server. */
    public synchronized int requestCount() {
        return requestCount;
    }

    private synchronized boolean admit() {
        requestCount++;
        long now = System.currentTimeMillis();
        while (!recentRequests.isEmpty() && now - recentRequests.peekFirst() >= 60_000L) {
            recentRequests.removeFirst();
        }
        if (recentRequests.size() >= requestsPerMinute) {
            return false;
        }
        recentRequests.addLast(now);
        return true;
    }

    private static String param(IHTTPSession session, String name) {
        List<String> values = session.getParameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int limit(IHTTPSession session) {
        try {
            String value = param(session, "limit");
            return value == null ? 50 : Math.max(1, Math.min(200, Integer.parseInt(value)));
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    /**
     * Every word of the term must occur as a plain substring of the name or artist, whereas the
     * real service ranks results by its own relevance search and can return items this stub would
     * not.
     */
    private static boolean matches(String name, String artist, String term) {
        String text = (name + " " + artist).toLowerCase(Locale.ROOT);
        for (String word : term.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!admit()) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Rate limit exceeded");
        }
        String path = session.getUri();
        List<JSONObject> found = new ArrayList<>();
        try {
            if ("/search".equals(path)) {
                String term = param(session, "term");
                if (term == null) {
                    return error("Invalid value(s) for key(s): [term]");
                }
                // Search reads only entity and ignores media, so a request with media=music but no
                // entity still lists podcasts, whereas the real service also filters search
                // results by media.
                String entity = param(session, "entity");
                if (entity == null || "podcast".equals(entity)) {
                    for (Podcast podcast : podcasts) {
                        if (matches(podcast.collectionName, podcast.artistName, term)) {
                            found.add(podcast.toJson());
                        }
                    }
                }
                if ("musicTrack".equals(entity) || "song".equals(entity)) {
                    for (Song song : songs) {
                        if (matches(song.trackName, song.artistName, term)) {
                            found.add(song.toJson());
                        }
                    }
                }
                if ("album".equals(entity)) {
                    List<Long> albums = new ArrayList<>();
                    for (Song song : songs) {
                        if (!albums.contains(song.collectionId) && matches(song.collectionName, song.artistName, term)) {
                            albums.add(song.collectionId);
                            found.add(song.albumJson());
                        }
                    }
                }
                return answer(found, session);
            }
            if ("/lookup".equals(path)) {
                String media = param(session, "media");
                String ids = param(session, "id");
                if (ids == null) {
                    return error("Invalid value(s) for key(s): [id]");
                }
                // Only podcasts are looked up here, so song and album ids find nothing, unlike the
                // real service, which looks up any track or collection id.
                for (String id : ids.split(",")) {
                    for (Podcast podcast : podcasts) {
                        if ((media == null || "podcast".equals(media)) && id.trim().equals(String.valueOf(podcast.collectionId))) {
                            found.add(podcast.toJson());
                        }
                    }
                }
                return answer(found, session);
            }
        } catch (JSONException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
    }

    private static Response answer(List<JSONObject> found, IHTTPSession session) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject result : found.subList(0, Math.min(found.size(), limit(session)))) {
            results.put(result);
        }
        String body = new JSONObject().put("resultCount", results.length()).put("results", results).toString();
        return newFixedLengthResponse(Response.Status.OK, "text/javascript; charset=utf-8", body);
    }

    private static Response error(String message) {
        return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/javascript; charset=utf-8",
                "{\"errorMessage\":\"" + message + "\"}");
    }
}
