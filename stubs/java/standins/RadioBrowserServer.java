/*
 * Answers each request from the station list copied in the constructor; a bad parameter, path or
 * search mode comes back as a 400 plain-text reply from serve's catch, an unknown path as 404, and
 * requestCount counts every request, even failed ones.
 */
package standins;

import fi.iki.elonen.NanoHTTPD;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the radio-browser.info API (the servers radiobrowser4j finds by DNS, what the
 * setting radiobrowser.api.url names): the form-encoded POST endpoints radiobrowser4j calls,
 * answered from the stations given to it. json/stations and json/stations/{mode}/{term} (the modes
 * the app uses: byname, bycountrycodeexact) filter the stations, then sort them by the order field
 * (name unless given; reverse=true for descending) and page them by offset and limit. byname
 * ignores case, as the real service does. Serves on loopback, on a free port.
 */
public final class RadioBrowserServer extends NanoHTTPD {

    /** One station as radio-browser describes it. */
    public static final class Station {
        public final String stationuuid = UUID.randomUUID().toString();
        public final String name;
        public final String url;
        public final String countrycode;
        public final String language;
        public final String tags;
        public final int votes;
        public final int clickcount;
        public String codec = "MP3";
        public int bitrate = 128;
        public String state = "";
        public String favicon = "";
        public String homepage = "";

        /** tags and language are comma-separated lists, as the service stores them. */
        public Station(String name, String url, String countrycode, String language, String tags, int votes, int clickcount) {
            this.name = name;
            this.url = url;
            this.countrycode = countrycode;
            this.language = language;
            this.tags = tags;
            this.votes = votes;
            this.clickcount = clickcount;
        }

        JSONObject toJson() throws JSONException {
            // Values the real service takes from its own checks of each stream are fixed here:
            // url_resolved just repeats url, hls is always 0, lastcheckok always 1 and clicktrend
            // always 0.
            return new JSONObject()
                    .put("changeuuid", UUID.nameUUIDFromBytes(stationuuid.getBytes()).toString())
                    .put("stationuuid", stationuuid)
                    .put("name", name)
                    .put("url", url)
                    .put("url_resolved", url)
                    .put("homepage", homepage)
                    .put("favicon", favicon)
                    .put("tags", tags)
                    .put("countrycode", countrycode)
                    .put("state", state)
                    .put("language", language)
                    .put("votes", votes)
                    .put("codec", codec)
                    .put("bitrate", bitrate)
                    .put("hls", 0)
                    .put("lastcheckok", 1)
                    .put("clickcount", clickcount)
                    .put("clicktrend", 0)
                    .put("has_extended_info", false);
        }

        private Object field(String order) {
            switch (order) {
                case "votes": return votes;
                case "clickcount": return clickcount;
                case "bitrate": return bitrate;
                case "url": return url;
                case "tags": return tags;
                case "country": return countrycode;
                case "state": return state;
                case "language": return language;
                case "codec": return codec;
                // Any order the real service accepts but this switch lacks, such as random, sorts
                // by lower-cased name here.
                default: return name.toLowerCase(Locale.ROOT);
            }
        }
    }

    private final List<Station> stations;
    private int requestCount;

    public RadioBrowserServer(List<Station> stations) throws IOException {
        super("127.0.0.1", 0);
        this.stations = new ArrayList<>(stations);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** The value for the radiobrowser.api.url setting. */
    public String apiUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** How many requests have reached this server. */
    public synchronized int requestCount() {
        return requestCount;
    }

    @Override
    public Response serve(IHTTPSession session) {
        synchronized (this) {
            requestCount++;
        }
        Map<String, String> form = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(new HashMap<>());
            }
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                if (!e.getValue().isEmpty()) form.put(e.getKey(), e.getValue().get(0));
            }
            List<String> path = new ArrayList<>(Arrays.asList(session.getUri().replaceAll("^/+|/+$", "").split("/")));
            if (path.size() < 2 || !path.get(0).equals("json")) return notFound();
            if (!path.get(1).equals("stations")) return notFound();
            return json(stations(path.subList(2, path.size()), form));
        } catch (IOException | ResponseException | JSONException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private JSONArray stations(List<String> rest, Map<String, String> form) throws JSONException {
        List<Station> found = new ArrayList<>();
        String order = form.getOrDefault("order", "name");
        boolean reverse = Boolean.parseBoolean(form.get("reverse"));
        int offset = Integer.parseInt(form.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(form.getOrDefault("limit", "100000"));
        if (rest.isEmpty()) {
            found.addAll(stations);
        } else if (rest.size() == 2) {
            for (Station s : stations) {
                if (matches(s, rest.get(0), rest.get(1))) found.add(s);
            }
        } else {
            throw new IllegalArgumentException("unknown station list " + rest);
        }
        String field = order;
        Comparator<Station> comparator = (a, b) -> compare(a.field(field), b.field(field));
        found.sort(reverse ? comparator.reversed() : comparator);
        JSONArray out = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            out.put(found.get(i).toJson());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static boolean matches(Station s, String mode, String term) {
        String t = term.toLowerCase(Locale.ROOT);
        switch (mode) {
            case "byname": return s.name.toLowerCase(Locale.ROOT).contains(t);
            case "bycountrycodeexact": return s.countrycode.equalsIgnoreCase(term);
            // Search modes the real API also answers, such as bytag or bylanguage, are rejected
            // here, so they reach the client as 400 rather than a station list.
            default: throw new IllegalArgumentException("unknown search mode " + mode);
        }
    }

    private static Response json(JSONArray body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", body.toString());
    }

    private static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }
}
