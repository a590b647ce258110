/*
 * Gives lazy, process-wide access to a Radio Browser API client, along with static lookups built
 * on it. getInstance creates the single instance with double-checked locking on the volatile
 * field. Construction takes the server URL from a system property or from endpoint discovery, and
 * throws IOException when neither yields one. Each lookup wraps failures that NetworkUtils classes
 * as transient in an IOException and rethrows any other failure unchanged. searchStations keeps
 * deduplicated results per search term in an LRU cache.
 */
package radio;

import android.text.TextUtils;
import android.util.LruCache;

import de.sfuhrm.radiobrowser4j.ConnectionParams;
import de.sfuhrm.radiobrowser4j.EndpointDiscovery;
import de.sfuhrm.radiobrowser4j.FieldName;
import de.sfuhrm.radiobrowser4j.ListParameter;
import de.sfuhrm.radiobrowser4j.Paging;
import de.sfuhrm.radiobrowser4j.RadioBrowser;
import de.sfuhrm.radiobrowser4j.RadioBrowserException;
import de.sfuhrm.radiobrowser4j.SearchMode;
import de.sfuhrm.radiobrowser4j.Station;

import app.drive.NetworkUtils;

import java.util.Optional;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mediabrowser.FatalLog;

import logging.AppLog;

public final class RadioBrowserRepository {
    public static volatile RadioBrowserRepository instance;
    public final RadioBrowser client;

    /**
     * LruCache counts entries by default, so at most 100 search terms are kept before the least
     * recently used one is evicted.
     */
    private static final int CACHE_MAX_SIZE = 100;
    private static final String RADIO_BROWSER_USER_AGENT = "net.example.androidmusicplayer/480";

    public static final HashMap<String, String> mapCache = new HashMap<>();
    public static final HashMap<String, List<String>> listCache = new HashMap<>();
    public static final LruCache<String, List<Station>> searchCache = new LruCache<>(CACHE_MAX_SIZE);

    public RadioBrowserRepository() throws IOException {
        final EndpointDiscovery discovery = new EndpointDiscovery(RADIO_BROWSER_USER_AGENT);
        // The setting radiobrowser.api.url, when set, names the server and no discovery runs.
        final Optional<String> apiUrl = System.getProperty("radiobrowser.api.url") != null ? Optional.of(System.getProperty("radiobrowser.api.url")) : discovery.discover();
        if (apiUrl.isEmpty()) {
            FatalLog.fatal("Failed to discover radio browser endpoint");
            throw new IOException("Failed to discover radio browser endpoint");
        }
        ConnectionParams connectionParams = ConnectionParams.builder()
                .apiUrl(apiUrl.get())
                .userAgent(RADIO_BROWSER_USER_AGENT)
                .timeout((int) TimeUnit.SECONDS.toMillis(15))
                .build();
        client = new RadioBrowser(connectionParams);
    }

    public static Map getCountryCodes() throws IOException {
        try {
            return getInstance().client.listCountryCodes();
        } catch (Exception ex) {
            // Non-transient failures are rethrown as they are, so callers can tell retryable
            // errors from the others.
            if (NetworkUtils.isTransientNetworkError(ex)) {
                throw new IOException("Intermittent failure", ex);
            }
            throw ex;
        }
    }

    public static Map getLanguages() throws IOException {
        try {
            return getInstance().client.listLanguages();
        } catch (Exception ex) {
            if (NetworkUtils.isTransientNetworkError(ex)) {
                throw new IOException("Intermittent failure", ex);
            }
            throw ex;
        }
    }

    public static List<Station> searchStations(final String searchTerm,
                                               SearchMode searchMode,
                                               int limit) throws IOException {
        // Fetching under the cache's lock serialises searches, so a term requested by several
        // threads at once is fetched only once. The key is the term alone, so a later call with
        // another mode or limit gets the list already cached for that term.
        synchronized (searchCache) {
            if (searchCache.get(searchTerm) == null) {
                try {
                    final List<Station> stations = fetchStations(searchTerm, searchMode, limit);
                    searchCache.put(searchTerm, getUniqueStations(stations));
                } catch (RadioBrowserException e) {
                    throw new IOException(e);
                }
            }
        }
        return searchCache.get(searchTerm);
    }

    public static List<Station> fetchStations(final String searchTerm,
                                              SearchMode searchMode,
                                              int limit) throws IOException {
        try {
            // Requests the first page, from offset 0 with up to limit stations, sorted by votes in
            // descending order.
            return getInstance().client.listStationsBy(Paging.at(0, limit),
                    searchMode, searchTerm,
                    ListParameter.create()
                            .order(FieldName.VOTES)
                            .reverseOrder(true));
        } catch (Exception ex) {
            if (NetworkUtils.isTransientNetworkError(ex)) {
                throw new IOException("Intermittent failure", ex);
            }
            throw ex;
        }
    }

    public static RadioBrowserRepository getInstance() throws IOException {
        // Fast path without locking once the instance is published through the volatile field.
        if (instance != null) {
            return instance;
        }

        synchronized (RadioBrowserRepository.class) {
            // If there was a context switch to another thread
            if (instance != null) {
                return instance;
            }
            // If the constructor throws, instance stays null and the next call tries again.
            instance = new RadioBrowserRepository();
        }
        return instance;
    }

    public static ArrayList<Station> getUniqueStations(List<Station> stations) {
        ArrayList<Station> newStations = new ArrayList<>();
        // Set used to get rid of duplicate stations.
        final Set<String> urlSet = new HashSet<>();
        for (Station s : stations) {
            // Stations with an empty URL are logged and dropped.
            if (TextUtils.isEmpty(s.getUrl())) {
                AppLog.log("getUniqueStations: URL is empty for %s", s.getName());
                continue;
            }
            // Only the first station with a given URL is kept, so with vote ordering the
            // most-voted copy survives; URLs [a, b, a] become [a, b].
            if (urlSet.contains(s.getUrl())) {
                s.getName();
                continue;
            }
            urlSet.add(s.getUrl());
            newStations.add(s);
        }
        return newStations;
    }
}
