/*
 * Fetches song, album and audiobook metadata through the shared iTunes client, gated by the
 * fetch_album_art_from_internet preference, which defaults to true. Each method cleans the query
 * and takes the first search hit. It returns null when the preference is off or nothing came back.
 * I/O errors are logged and rethrown, and JSON errors are wrapped in IOException.
 * TooManyiTunesApiRequestException from the client passes through uncaught.
 */
package app.drive;

import android.util.LruCache;

import java.io.IOException;

import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;

import org.json.JSONException;
import org.json.JSONObject;

import app.metadata.AudioBookMetadata;
import app.metadata.TrackMetadata;

import prefs.AppPreferences;

import logging.AppLog;

public final class MetadataLookup {
    public static final MetadataLookup instance = new MetadataLookup();
    public final ItunesClient client = ItunesClient.instance;

    /**
     * Passing ignoreSetting as true fetches even when the user turned the preference off. Song
     * results are not cached, so each call may reach the network.
     */
    public final TrackMetadata fetchSongMetadata(String query, boolean ignoreSetting) throws IOException, TooManyiTunesApiRequestException {
        boolean enabled = ignoreSetting || AppPreferences.prefs.getBoolean("fetch_album_art_from_internet", true);

        if (!enabled) {
            AppLog.info("getSongMetadataFromNetwork/Fetching album art from internet is disabled");
            return null;
        }
        String term = ItunesClient.cleanSearchTerm(query);
        try {
            JSONObject result = client.searchFirst(term, "musicTrack");
            if (result == null) {
                return null;
            }
            return new TrackMetadata(result.optString("artistName"), result.optString("collectionName"),
                    result.optString("artworkUrl100"), result.optString("primaryGenreName"), 0);
        } catch (IOException e) {
            AppLog.debug("Failed to get artwork: %s", e.toString());
            throw e;
        } catch (JSONException e) {
            AppLog.debug("Failed to get artwork: %s", e.toString());
            // Wrapping keeps the declared failures to IOException and the throttle exception.
            throw new IOException(e);
        }
    }

    /**
     * Audiobooks are cached in the client's LRU, keyed by the cleaned term. Only hits are stored,
     * so a query with no match is sent again on every call.
     */
    public final AudioBookMetadata fetchAudioBookMetadata(String query, boolean ignoreSetting) throws IOException, TooManyiTunesApiRequestException {
        boolean enabled = ignoreSetting || AppPreferences.prefs.getBoolean("fetch_album_art_from_internet", true);

        if (!enabled) {
            AppLog.info("getAudioBookMetadataFromNetwork/Fetching album art from internet is disabled");
            return null;
        }
        String term = ItunesClient.cleanSearchTerm(query);
        LruCache<String, AudioBookMetadata> cache = client.audiobookCache;
        AudioBookMetadata cached = cache.get(term);
        if (cached != null) {
            return cached;
        }
        try {
            JSONObject audioBookJson = client.searchFirst(term, "audiobook");
            if (audioBookJson != null) {
                AudioBookMetadata metadata = ItunesClient.parseAudiobook(audioBookJson);
                cache.put(term, metadata);
                return metadata;
            }
            return null;
        } catch (IOException e) {
            AppLog.debug("Failed to get artwork: %s", e.toString());
            throw e;
        } catch (JSONException e) {
            AppLog.debug("Failed to get artwork: %s", e.toString());
            throw new IOException(e);
        }
    }

    /**
     * Same flow as fetchSongMetadata, but it searches the album entity, so collectionName is the
     * album's own name.
     */
    public final TrackMetadata fetchAlbumMetadata(String query, boolean ignoreSetting) throws IOException, TooManyiTunesApiRequestException {
        boolean enabled = ignoreSetting || AppPreferences.prefs.getBoolean("fetch_album_art_from_internet", true);

        if (!enabled) {
            AppLog.info("getAlbumMetadataFromNetwork/Fetching album art from internet is disabled");
            return null;
        }
        String term = ItunesClient.cleanSearchTerm(query);
        try {
            JSONObject result = client.searchFirst(term, "album");
            if (result == null) {
                return null;
            }
            return new TrackMetadata(result.optString("artistName"), result.optString("collectionName"),
                    result.optString("artworkUrl100"), result.optString("primaryGenreName"), 0);
        } catch (IOException e) {
            AppLog.debug("Failed to get artwork: %s", e.toString());
            throw e;
        } catch (JSONException e) {
            AppLog.debug("Failed to get artwork: %s", e.toString());
            throw new IOException(e);
        }
    }
}
