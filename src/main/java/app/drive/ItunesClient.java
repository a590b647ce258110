/*
 * Queries the public iTunes search and lookup endpoints and turns their JSON into audiobook
 * metadata or podcast list items. Both search and lookupPodcast send their requests through
 * requestResults, which admits them under one lock. It returns null for ten minutes after a 403
 * answer and throws when two requests come less than two seconds apart. A null result can
 * therefore mean blocked, a non-200 answer or no matches. Search terms are normalised by
 * cleanSearchTerm, and two small LRU caches keyed by the cleaned term spare repeated podcast
 * searches and audiobook lookups.
 */
package app.drive;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.metadata.AudioBookMetadata;

import app.podcast.LastModifiedInfo;
import app.podcast.PodcastInfo;

import app.drive.util.DriveUtils;

import logging.AppLog;
import app.net.HttpHelper;

public final class ItunesClient {
    /**
     * Shared instance; the throttle fields below only limit requests made through this same
     * object.
     */
    public static final ItunesClient instance = new ItunesClient();
    /**
     * Each cache holds at most 10 entries, and only successful results are put in them.
     */
    public final LruCache<String, AudioBookMetadata> audiobookCache = new LruCache<>(10);
    public final LruCache<String, List<PodcastListViewModel>> lookupCache = new LruCache<>(10);
    public final Object lock = new Object();
    /**
     * Time the last 403 answer was received; while it is still 0, no block is in force. Read and
     * written only under lock.
     */
    public long lastBlockedTime;
    /**
     * Time the last request was admitted, read and written only under lock.
     */
    public long nextRequestTime;

    /**
     * Missing keys become empty strings through optString, so a sparse result still yields a
     * metadata object.
     */
    public static AudioBookMetadata parseAudiobook(JSONObject jsonObject) {
        String artistName = jsonObject.optString("artistName");
        String albumName = jsonObject.optString("collectionName");
        String artworkUrl = jsonObject.optString("artworkUrl100");
        String genreName = jsonObject.optString("primaryGenreName");
        String description = jsonObject.optString("description");
        return new AudioBookMetadata(artistName, albumName, artworkUrl, genreName, description);
    }

    /**
     * Turns a file name or tag into a short query. It drops everything after the last dot, splits
     * before each capital letter, lowercases, blanks out noise words and separator or bracket
     * characters, collapses spaces and keeps at most three words. For example,
     * MyFavoriteSong-Live.mp3 becomes my favorite song- live. Then song and the dash turn into
     * spaces, leaving my favorite live. A null term yields an empty string.
     */
    public static String cleanSearchTerm(final String term) {
        if (term == null) {
            return "";
        }

        // Strip file extension if present (e.g., ".mp3", ".m4a")
        String cleaned = term;
        // Any dot counts, so a name like Vol. 2 intro keeps only Vol.
        if (cleaned.contains(".")) {
            cleaned = cleaned.substring(0, cleaned.lastIndexOf('.'));
        }

        // Split camelCase into separate words
        cleaned = TextUtils.join(" ", cleaned.split("(?=\\p{Lu})"));

        // Remove common metadata noise words and replace separators
        cleaned = cleaned.toLowerCase(Locale.getDefault())
                .replace("artist", " ")
                .replace("title", " ")
                .replace("album", " ")
                .replace("song", " ")
                .replace("track", " ")
                .replace("untitled", " ")
                .replace("unknown", " ")
                .replace("-", " ")
                .replace("_", " ")
                .replace("\r", " ")
                .replace("\n", " ")
                .replace("(", " ")
                .replace(")", " ")
                .replace("[", " ")
                .replace("]", " ")
                .replace("{", " ")
                .replace("}", " ")
                .trim();

        // Collapse multiple spaces into one
        while (true) {
            // Repeats until no double space is left, because one pass of replace turns four spaces
            // into two.
            String newCleaned = cleaned.replace("  ", " ");
            if (newCleaned.equals(cleaned)) {
                break;
            }
            cleaned = newCleaned;
        }

        // Limit to first 3 words
        String[] words = cleaned.split(" ");
        // An empty string still splits into one empty word, so an empty term stays empty.
        if (words.length > 3) {
            cleaned = TextUtils.join(" ", Arrays.asList(words).subList(0, 3));
        }

        return cleaned;
    }

    /**
     * Asks for a single result; null covers both no match and every case where requestResults
     * returned null.
     */
    public final JSONObject searchFirst(String term, String entity) throws IOException, TooManyiTunesApiRequestException, JSONException {
        JSONArray results = search(1, term, entity);
        if (results == null || results.length() == 0) {
            return null;
        }
        return results.getJSONObject(0);
    }

    public final JSONArray search(int limit, String term, String type) throws IOException, TooManyiTunesApiRequestException, JSONException {
        // The itunes.base.url system property can point requests at another host; the country is
        // fixed to us.
        Uri base = Uri.parse(System.getProperty("itunes.base.url", "https://itunes.apple.com"));
        Uri build = base.buildUpon().appendPath("search")
                .appendQueryParameter("term", term)
                .appendQueryParameter("country", "us")
                .appendQueryParameter("limit", String.valueOf(limit))
                .appendQueryParameter("entity", type)
                .build();
        build.toString();
        return requestResults(build);
    }

    /**
     * Results are cached under the cleaned term, so queries that clean to the same words share one
     * entry. A null from the request is returned without caching, so a later call asks again.
     * Logged errors are rethrown unchanged.
     */
    public final List<PodcastListViewModel> searchPodcasts(String s) throws IOException, TooManyiTunesApiRequestException, JSONException {
        String cleanTerm = cleanSearchTerm(s);
        final LruCache<String, List<PodcastListViewModel>> lruCache = this.lookupCache;
        List<PodcastListViewModel> cached = lruCache.get(cleanTerm);
        if (cached != null) {
            return cached;
        }
        try {
            JSONArray array = search(5, cleanTerm, "podcast");
            if (array == null) {
                return null;
            }
            ArrayList<PodcastListViewModel> res = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                PodcastInfo feed = parsePodcast(json);
                res.add(PodcastListViewModel.fromFeed(feed));
            }
            lruCache.put(cleanTerm, res);
            return res;
        } catch (IOException e) {
            AppLog.debug("Failed to get podcast metadata: %s", e.toString());
            throw e;
        } catch (JSONException e2) {
            AppLog.debug("Failed to get podcast metadata: %s", e2.toString());
            throw e2;
        }
    }

    public final List<PodcastListViewModel> lookupPodcast(String s) throws IOException, TooManyiTunesApiRequestException, JSONException {
        // Null or empty input returns null without a request. Input such as id12345 becomes 12345,
        // because replace removes every occurrence of id in the trimmed string.
        if (s != null && !TextUtils.isEmpty(s)) {
            String collectionId = s.trim();
            if (collectionId.startsWith("id")) {
                collectionId = collectionId.replace("id", "");
            }
            Uri.Builder path = Uri.parse(System.getProperty("itunes.base.url", "https://itunes.apple.com")).buildUpon().appendPath("lookup");
            Uri build = path.appendQueryParameter("id", collectionId)
                    .appendQueryParameter("limit", "1")
                    .appendQueryParameter("media", "podcast")
                    .build();
            build.toString();
            JSONArray res = requestResults(build);
            if (res == null) {
                return null;
            }
            if (res.length() == 0) {
                return Collections.emptyList();
            }
            JSONObject json = res.getJSONObject(0);
            PodcastInfo feed = parsePodcast(json);
            PodcastListViewModel result = PodcastListViewModel.fromFeed(feed);
            return Collections.singletonList(result);
        }
        return null;
    }

    /**
     * feedUrl and releaseDate are read with getString, so a result lacking either throws
     * JSONException, which fails the whole podcast search. The release date becomes the feed's
     * last-modified value.
     */
    public static PodcastInfo parsePodcast(final JSONObject json) throws JSONException {
        String feedUrl = json.getString("feedUrl");
        String collectionName = json.optString("collectionName");
        String author = json.optString("artistName");
        Uri feedLink = TextUtils.isEmpty(feedUrl) ? null : Uri.parse(feedUrl);
        String coverAuthorUrl = json.optString("artworkUrl100");
        String lastModified = json.getString("releaseDate");
        LastModifiedInfo lastModifiedInfo = new LastModifiedInfo(lastModified, null, null);
        return new PodcastInfo(collectionName, author, null, null, feedLink, coverAuthorUrl, lastModifiedInfo, null);
    }

    public final JSONArray requestResults(Uri uri) throws IOException, TooManyiTunesApiRequestException, JSONException {
        JSONArray results;
        // The block check, the spacing check and the update of nextRequestTime happen in one
        // synchronized block, so two threads cannot both be admitted inside the same two-second
        // gap.
        synchronized (this.lock) {
            long blockedFor = System.currentTimeMillis() - lastBlockedTime;
            results = null;
            // Requests are suspended for 10 minutes after the API answered 403
            if (blockedFor < 600000) {
                return null;
            }
            // Throws when the last admitted request started under 2000 ms ago; the exception
            // carries the time a request is allowed again.
            long waitTime = System.currentTimeMillis() - nextRequestTime;
            if (waitTime > 0 && waitTime < 2000) {
                throw new TooManyiTunesApiRequestException(nextRequestTime + 2000);
            }
            nextRequestTime = System.currentTimeMillis();
        }
        uri.toString();
        String.format(Locale.ROOT, "Making request %s", uri.toString());
        System.currentTimeMillis();
        HttpURLConnection connection = HttpHelper.openConnection(uri, "GET", null);
        try {
            int responseCode = connection.getResponseCode();
            // A 403 starts the ten-minute block for later calls, and this call returns null
            // through the non-200 branch below.
            if (responseCode == 403) {
                synchronized (this.lock) {
                    lastBlockedTime = System.currentTimeMillis();
                }
            }
            if (responseCode != 200) {
                uri.toString();
                connection.getResponseMessage();
                return null;
            }
            try (InputStream stream = new BufferedInputStream(connection.getInputStream())) {
                // The body is read with a 1,048,576-byte limit and decoded with the platform
                // default charset.
                byte[] resultBytes = DriveUtils.readBytes(stream, 1048576);
                String resultString = new String(resultBytes);
                JSONArray jsonArray = new JSONObject(resultString).getJSONArray("results");
                // An empty results array is reported as null, the same as a failure.
                if (jsonArray.length() != 0) {
                    results = jsonArray;
                }
            }
        } finally {
            // Runs on every path, including thrown parse errors, so the connection is always
            // released.
            System.currentTimeMillis();
            connection.disconnect();
        }
        return results;
    }
}
