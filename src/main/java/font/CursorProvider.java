/*
 * Declares a closable source that answers content URI queries with a Cursor.
 */
package font;

import android.database.Cursor;
import android.net.Uri;

public interface CursorProvider {
    void close();

    Cursor query(Uri uri, String[] projection, String[] selectionArgs);
}
