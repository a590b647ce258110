package radio;

import de.sfuhrm.radiobrowser4j.SearchMode;
import de.sfuhrm.radiobrowser4j.Station;

import java.io.IOException;
import java.util.List;

/**
 * The name under which the search task reaches the radio-browser client (a Kotlin object, hence
 * INSTANCE): its searches go through RadioBrowserRepository and its cache of search terms.
 */
public final class RadioBrowserClient {
    public static final RadioBrowserClient INSTANCE = new RadioBrowserClient();

    private RadioBrowserClient() {
    }

    /** Up to limit stations matching query in the given mode, duplicates by URL removed. */
    public static List<Station> search(String query, SearchMode searchMode, int limit) throws IOException {
        return RadioBrowserRepository.searchStations(query, searchMode, limit);
    }
}
