package net.renvetix.androidmusicplayer.search;

import android.content.Context;
import android.provider.SearchRecentSuggestions;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.MediatorLiveData;

/**
 * Feeds the main screen's search box into the library view model's search query, which filters
 * the shown list as the user types. A submitted query is also kept as a recent suggestion of
 * SearchSuggestionProvider. MainActivity sets both fields before attaching it.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public Context context;
    public MediatorLiveData query;

    @Override
    public boolean onQueryTextSubmit(String text) {
        if (context != null && text != null && !text.isEmpty()) {
            new SearchRecentSuggestions(context,
                    "net.renvetix.androidmusicplayer.search.SearchSuggestionProvider",
                    SearchSuggestionProvider.DATABASE_MODE_QUERIES).saveRecentQuery(text, null);
        }
        query.setValue(text);
        // Handled here: the list filters in place, no search intent is sent.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        query.setValue(text);
        return true;
    }
}
