/*
 * Queries the PodcastIndex HTTP API for trending podcasts, term searches, iTunes id lookups and
 * person searches, and turns the JSON results into media view models. The static search methods
 * build a query Uri from the endpoint constants and call fetchJsonArray, which signs the request
 * headers, reads the body and pulls out the result array. Each result object then goes through
 * parsePodcast, whose results are mapped by toViewModels, or through parseEpisode, which builds
 * view models directly. The shared INSTANCE trims queries and memoizes results in small per-kind
 * LRU caches. Every JSONException met while parsing is rethrown as an IOException, so callers
 * handle a single exception type.
 */
package app.podcasts;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import app.podcast.LastModifiedInfo;
import app.podcast.PodcastInfo;

import sorting.SortComparator;

import com.google.api.client.util.DateTime;

import app.net.HttpHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.drive.util.DriveUtils;

/**
 * PodcastIndex.Org API client.
 */
public final class PodcastIndexClient {
    /**
     * The base URL comes from the system property "podcastindex.base.url" when set, else the
     * public API root, and each endpoint path is appended to it; trendingUri already carries
     * max=20, so further parameters are added through buildUpon.
     */
    public static final Uri searchByTermUri =
            Uri.parse(System.getProperty("podcastindex.base.url", "https://api.podcastindex.org/api/1.0/") + "search/byterm");
    public static final Uri lookupByItunesIdUri =
            Uri.parse(System.getProperty("podcastindex.base.url", "https://api.podcastindex.org/api/1.0/") + "podcasts/byitunesid");
    public static final Uri searchByPersonUri =
            Uri.parse(System.getProperty("podcastindex.base.url", "https://api.podcastindex.org/api/1.0/") + "search/byperson");
    public static final Uri trendingUri =
            Uri.parse(System.getProperty("podcastindex.base.url", "https://api.podcastindex.org/api/1.0/") + "podcasts/trending?max=20");
    /**
     * The instance getters below use this object's caches; the static methods share no state.
     */
    public static final PodcastIndexClient INSTANCE = new PodcastIndexClient();

    /**
     * Each cache keeps up to 10 entries, keyed by the trimmed query, and evicts the least recently
     * used; this one holds term-search results, empty lists included.
     */
    public final LruCache<String, List<MediaFileViewModel>> metadataCache =
            new LruCache<String, List<MediaFileViewModel>>(10);

    /**
     * Holds only non-null lookup results, since a lookup that finds nothing returns null.
     */
    public final LruCache<String, List<MediaFileViewModel>> itunesIdCache =
            new LruCache<String, List<MediaFileViewModel>>(10);

    public final LruCache<String, List<MediaFileViewModel>> personCache =
            new LruCache<String, List<MediaFileViewModel>>(10);

    public final LruCache<String, List<MediaFileViewModel>> termCache =
            new LruCache<String, List<MediaFileViewModel>>(10);

    public static JSONArray fetchJsonArray(Uri uri) throws IOException {
        HashMap<String, String> headers = new HashMap<>();
        // Seconds since the epoch; the same string goes into X-Auth-Date and into the hash, so
        // both agree. For example, 12345678 ms becomes "12345".
        String currentTimeInEpochSeconds = String.valueOf(System.currentTimeMillis() / 1000);

        String apiKey = "YOUR_PODCAST_INDEX_API_KEY";
        String apiSecret = "YOUR_PODCAST_INDEX_API_SECRET";
        String userAgent = "net.example.androidmusicplayer/480";

        headers.put("X-Auth-Key", apiKey);
        headers.put("X-Auth-Date", currentTimeInEpochSeconds);
        headers.put("Content-Type", "application/json; utf-8");
        headers.put("User-Agent", userAgent);

        // The hashed input is key, secret and timestamp concatenated in that order, and the hex
        // digest is sent as the Authorization header.
        String authString = apiKey + apiSecret + currentTimeInEpochSeconds;
        try {
            MessageDigest digest;
            digest = MessageDigest.getInstance("SHA-1");

            byte[] hash = digest.digest(authString.getBytes(StandardCharsets.UTF_8));

            // Signum 1 keeps the 20-byte hash non-negative, and %040x pads it to 40 hex digits, so
            // a hash starting with byte 0x0a prints as "0a…" rather than losing its leading zero.
            BigInteger bigInt = new BigInteger(1, hash);
            String authKey = String.format("%040x", bigInt);
            headers.put("Authorization", authKey);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IOException(nsae);
        }

        HttpURLConnection conn = HttpHelper.openConnection(uri, "GET", headers);
        try {
            conn.connect();
            // The status code is not inspected; for error statuses
            // HttpURLConnection.getInputStream throws IOException, which propagates to the caller.
            conn.getResponseCode();

            try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream())) {
                return readJsonArray(bis);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } finally {
            // Runs even when reading or parsing fails, so the connection is always released.
            conn.disconnect();
        }
    }

    /**
     * Unlike JSONObject.optString, a missing key gives null, which the parsers test to choose
     * fallback fields.
     */
    public static String optString(JSONObject obj, String key) throws JSONException {
        if (obj.has(key)) {
            return obj.getString(key);
        } else {
            return null;
        }
    }

    public static JSONArray readJsonArray(BufferedInputStream bufferedInputStream)
            throws JSONException {
        // Passes one mebibyte (Constants.MEGA_BYTE) as the size argument, then decodes the bytes
        // with the platform default charset.
        byte[] data = DriveUtils.readBytes(bufferedInputStream, (int) Constants.MEGA_BYTE);
        final JSONObject rootObject = new JSONObject(new String(data));
        // Three response shapes are accepted, tried in this order: a "feeds" array, an "items"
        // array, or an "items" object whose values are the result objects.
        if (rootObject.has("feeds")) {
            return rootObject.getJSONArray("feeds");
        }
        if (rootObject.get("items") instanceof JSONArray) {
            return rootObject.getJSONArray("items");
        }
        // "items" is an object whose values are the result objects
        JSONObject dataObject = rootObject.getJSONObject("items");
        JSONArray accumulator = new JSONArray();
        Iterator<String> keys = dataObject.keys();
        while (keys.hasNext()) {
            accumulator.put(dataObject.getJSONObject(keys.next()));
        }
        // Only the object form can yield null here; an empty "feeds" or "items" array is returned
        // as is, so callers that check for null still see empty arrays.
        if (accumulator.length() == 0) {
            return null;
        }
        return accumulator;
    }

    /**
     * Falls back from "author" to "ownerName" and from "image" to "artwork" when the first is
     * missing or empty; the feed URL falls back from "url" to "originalUrl" only when "url" is
     * missing.
     */
    public static PodcastInfo parsePodcast(JSONObject object) throws JSONException {
        String title = optString(object, "title");
        String author = optString(object, "author");
        if (TextUtils.isEmpty(author)) {
            author = optString(object, "ownerName");
        }
        String description = optString(object, "description");
        Uri rssFeed = null;
        String urlString = optString(object, "url");
        if (urlString != null) {
            rssFeed = Uri.parse(urlString);
        }
        // An empty "url" string still parses to a non-null Uri, so only an absent key reaches this
        // fallback.
        if (rssFeed == null) {
            urlString = optString(object, "originalUrl");
            if (urlString != null) {
                rssFeed = Uri.parse(urlString);
            }
        }

        // The "link" field becomes the podcast's web page Uri, kept separate from the RSS feed
        // Uri.
        String imageString = optString(object, "link");
        Uri link = imageString != null ? Uri.parse(imageString) : null;

        imageString = optString(object, "image");
        if (TextUtils.isEmpty(imageString)) {
            imageString = optString(object, "artwork");
        }

        LastModifiedInfo lastModifiedInfo = null;
        if (object.has("lastUpdateTime")) {
            // The timestamp is in seconds and is scaled to milliseconds for DateTime; for example,
            // 1600000000 becomes 1600000000000 before being formatted as RFC 3339.
            long updateTime = object.getLong("lastUpdateTime");
            lastModifiedInfo = new LastModifiedInfo(
                    new DateTime(updateTime * 1000).toStringRfc3339(), null, null);
        }
        PodcastInfo info = new PodcastInfo(
                title, author, description, link, rssFeed,
                imageString, lastModifiedInfo, null);
        return info;
    }

    /**
     * Adds lang set to the default locale's language code unless the default is the very
     * Locale.ENGLISH instance; a default of de_DE adds lang=de.
     */
    public static List<MediaFileViewModel> getTrendingPodcasts() throws IOException {
        Uri url;
        if (Locale.getDefault() != Locale.ENGLISH) {
            url = trendingUri.buildUpon().appendQueryParameter(
                    "lang", Locale.getDefault().getLanguage()).build();
        } else {
            url = trendingUri;
        }
        JSONArray jsonArray = fetchJsonArray(url);

        // One unparsable entry aborts the whole call with an IOException rather than being
        // skipped.
        ArrayList<PodcastInfo> podcastInfos = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                PodcastInfo podcastInfo = parsePodcast(jsonArray.getJSONObject(i));
                podcastInfos.add(podcastInfo);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return toViewModels(podcastInfos);
    }

    /**
     * Empty input returns the shared immutable empty list; otherwise each feed is mapped with
     * PodcastListViewModel.fromFeed, keeping its order.
     */
    public static List<MediaFileViewModel> toViewModels(ArrayList<PodcastInfo> feeds) {
        if (feeds.isEmpty()) {
            return Collections.emptyList();
        }
        List retval = new ArrayList<>(feeds.size());
        for (PodcastInfo feed : feeds) {
            retval.add(PodcastListViewModel.fromFeed(feed));
        }
        return retval;
    }

    /**
     * Builds a playable episode from the result's enclosure URL, link, image and feed fields, any
     * of which may be null when its key is absent.
     */
    public static MediaFileViewModel parseEpisode(JSONObject object) throws JSONException {
        String guid = optString(object, "guid");
        String title = optString(object, "title");
        String author = optString(object, "feedAuthor");
        String collectionName = optString(object, "feedTitle");

        String description = optString(object, "description");

        Uri webUrl = null;
        String urlString = optString(object, "link");
        if (urlString != null) {
            webUrl = Uri.parse(urlString);
        }

        Uri streamUri = null;
        urlString = optString(object, "enclosureUrl");
        if (urlString != null) {
            streamUri = Uri.parse(urlString);
        }

        Long contentLength = null;
        String contentLengthString = optString(object, "enclosureLength");
        // The length is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException, which the callers do not wrap.
        if (contentLengthString != null) {
            contentLength = Long.parseLong(contentLengthString);
        }

        Uri artworkUrl = null;
        urlString = optString(object, "image");
        if (urlString != null) {
            artworkUrl = Uri.parse(urlString);
        }

        Integer duration = null;
        if (object.has("duration")) {
            duration = object.getInt("duration");
        }

        Long pubDate = null;
        if (object.has("datePublished")) {
            pubDate = object.getLong("datePublished");
        }
        String isoPubDate = null;
        // Only a positive publish time in seconds is converted; a missing or zero value leaves the
        // date null.
        if (pubDate != null && pubDate.longValue() > 0) {
            isoPubDate = new DateTime(pubDate * 1000).toStringRfc3339();
        }

        return DriveFileFactory.createWebPodcast(
                guid, streamUri, webUrl, title, collectionName,
                artworkUrl, duration, contentLength,
                isoPubDate, // pubDate
                author, description);
    }

    /**
     * Person search returns episodes, parsed with parseEpisode and kept in the server's order.
     */
    public static List<MediaFileViewModel> searchEpisodesByPerson(String term) throws IOException {
        Uri url = searchByPersonUri.buildUpon().appendQueryParameter("q", term).build();
        final JSONArray resultArray = fetchJsonArray(url);
        if (resultArray == null) {
            return Collections.emptyList();
        }

        final ArrayList<MediaFileViewModel> retval = new ArrayList<>(resultArray.length());
        for (int i = 0; i < resultArray.length(); i++) {
            try {
                final MediaFileViewModel info = parseEpisode(resultArray.getJSONObject(i));
                retval.add(info);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return retval;
    }

    public static List<MediaFileViewModel> searchPodcastsByTerm(String term) throws IOException {
        Uri url = searchByTermUri.buildUpon().appendQueryParameter("q", term).build();
        final JSONArray resultArray = fetchJsonArray(url);
        if (resultArray == null) {
            return Collections.emptyList();
        }

        final ArrayList<PodcastInfo> podcastInfos = new ArrayList<>(resultArray.length());
        for (int i = 0; i < resultArray.length(); i++) {
            try {
                final PodcastInfo info = parsePodcast(resultArray.getJSONObject(i));
                podcastInfos.add(info);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        // Results are reordered by SortComparator(2) before conversion, so the list order can
        // differ from the server's.
        podcastInfos.sort(new SortComparator(2));
        return toViewModels(podcastInfos);
    }

    public static List<MediaFileViewModel> lookupPodcastsByItunesId(String term)
            throws IOException {
        Uri url = lookupByItunesIdUri.buildUpon().appendQueryParameter("id", term).build();
        final JSONArray resultArray = fetchJsonArray(url);
        // Returns null rather than an empty list when nothing matches; getPodcastByItunesId relies
        // on this to avoid caching a miss.
        if (resultArray == null || resultArray.length() == 0) {
            return null;
        }

        final ArrayList<PodcastInfo> podcastInfos = new ArrayList<>(resultArray.length());
        for (int i = 0; i < resultArray.length(); i++) {
            PodcastInfo podcast;
            try {
                final JSONObject object = resultArray.getJSONObject(i);
                podcast = parsePodcast(object);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            podcastInfos.add(podcast);
        }
        podcastInfos.sort(new SortComparator(2));
        return toViewModels(podcastInfos);
    }

    /**
     * Blank or whitespace-only titles return an empty list without a request; otherwise a cached
     * result is returned, or the term search runs and its result is cached, even when empty, so a
     * repeated query is not fetched again while it stays in the cache.
     */
    public List<MediaFileViewModel> getPodcastMetadata(String title) throws IOException {
        String.format(Locale.ROOT, "getPodcastMetadata/'%s'", title);
        System.currentTimeMillis();
        title = DriveUtils.trimToNull(title);
        if (TextUtils.isEmpty(title)) {
            return Collections.emptyList();
        }
        if (metadataCache.get(title) != null) {
            return metadataCache.get(title);
        }
        try {
            final List<MediaFileViewModel> results = searchPodcastsByTerm(title);
            metadataCache.put(title, results);
            return results;
        } finally {
            System.currentTimeMillis();
        }
    }

    /**
     * Same flow as getPodcastMetadata, but a blank id gives null, and a lookup with no result is
     * not cached, so it is fetched again on the next call.
     */
    public List<MediaFileViewModel> getPodcastByItunesId(String title) throws IOException {
        String.format(Locale.ROOT, "getPodcastByITunesId/'%s'", title);
        System.currentTimeMillis();
        title = DriveUtils.trimToNull(title);
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        if (itunesIdCache.get(title) != null) {
            return itunesIdCache.get(title);
        }
        try {
            final List<MediaFileViewModel> results = lookupPodcastsByItunesId(title);
            // LruCache does not accept null values
            if (results != null) {
                itunesIdCache.put(title, results);
            }
            return results;
        } finally {
            System.currentTimeMillis();
        }
    }

    /**
     * Same flow as getPodcastMetadata, using the person search and personCache; empty results are
     * cached too.
     */
    public List<MediaFileViewModel> getPodcastEpisodesByPerson(String title) throws IOException {
        String.format(Locale.ROOT, "getPodcastEpisodesByPerson/'%s'", title);
        System.currentTimeMillis();
        title = DriveUtils.trimToNull(title);
        if (TextUtils.isEmpty(title)) {
            return Collections.emptyList();
        }
        if (personCache.get(title) != null) {
            return personCache.get(title);
        }
        try {
            final List<MediaFileViewModel> results = searchEpisodesByPerson(title);
            personCache.put(title, results);
            return results;
        } finally {
            System.currentTimeMillis();
        }
    }
}

/**
 * MEGA_BYTE is 1024 × 1024 = 1048576 bytes and is cast to int where readJsonArray passes it on.
 */
interface Constants {
    long MEGA_BYTE = 1024 * 1024;
}
