package app.database;

import android.net.Uri;

/** Stores a Uri column as its text; NULL stays null both ways. */
public final class UriConverter {
    private UriConverter() {
    }

    public static Uri toUri(String value) {
        return value == null ? null : Uri.parse(value);
    }

    public static String fromUri(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
