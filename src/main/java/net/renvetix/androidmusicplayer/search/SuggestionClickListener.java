/*
 * Handles taps on search suggestions by reading the suggestions adapter's cursor at the tapped
 * position and taking its query text, or the first display text when there is none. Any missing
 * search view, adapter, cursor, row or column returns false, which leaves the click to
 * SearchView's default handling.
 */
package net.renvetix.androidmusicplayer.search;

import android.app.SearchManager;
import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import net.renvetix.androidmusicplayer.MainActivity;

/**
 * A tapped recent-search suggestion is put into the main screen's search box and submitted, so the
 * list filters by it.
 */
public final class SuggestionClickListener implements SearchView.OnSuggestionListener {
    public final MainActivity activity;

    public SuggestionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // False keeps SearchView's default behaviour for a suggestion that is only highlighted.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        SearchView searchView = activity.searchView;
        if (searchView == null || searchView.getSuggestionsAdapter() == null) {
            return false;
        }
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return false;
        }
        int column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY);
        if (column < 0) {
            // Some suggestion rows carry only their display text, so this column serves as the
            // query.
            column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        }
        if (column < 0) {
            return false;
        }
        // The true flag submits the text as well as showing it.
        searchView.setQuery(cursor.getString(column), true);
        return true;
    }
}
