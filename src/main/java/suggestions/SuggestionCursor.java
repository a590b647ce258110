package suggestions;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The recent-query suggestions of SearchSuggestionProvider, handed to the search UI through this
 * wrapper so the provider's own cursor is what gets closed with it.
 */
public class SuggestionCursor extends CursorWrapper {

    public SuggestionCursor(Cursor cursor) {
        super(cursor);
    }
}
