/*
 * Serves recent-search suggestions: the constructor registers the provider's authority in
 * query-only mode, and each query runs the base lookup and wraps its cursor in a SuggestionCursor.
 */
package net.renvetix.androidmusicplayer.search;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import suggestions.SuggestionCursor;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final int MODE = 0;

    public SearchSuggestionProvider() {
        // The authority must match this provider's manifest declaration, and DATABASE_MODE_QUERIES
        // stores only the query text of each saved search.
        setupSuggestions("net.renvetix.androidmusicplayer.search.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
    }


    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection,
                              final String[] selectionArgs, final String sortOrder) {
        TextUtils.join(", ", selectionArgs);
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        return new SuggestionCursor(cursor);
    }
}
