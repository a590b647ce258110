package app.net;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens HTTP(S) connections for feeds, web pages, media links and the search services. Redirects
 * are followed here, also from http to https, which HttpURLConnection does not do by itself.
 * Error statuses are left to the caller (getResponseCode()).
 */
public final class HttpHelper {
    static final int MAX_REDIRECTS = 5;
    static final int TIMEOUT_MS = 30000;

    private HttpHelper() {
    }

    /**
     * Connects with the given method ("GET", "HEAD") and request headers (may be null) and
     * returns the connection of the last redirect target, already connected.
     */
    public static HttpURLConnection openConnection(Uri uri, String method, Map<String, String> headers)
            throws IOException {
        URL url = new URL(uri.toString());
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            boolean redirect = code == HttpURLConnection.HTTP_MOVED_PERM
                    || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER
                    || code == 307 || code == 308;
            String location = redirect ? connection.getHeaderField("Location") : null;
            if (location == null) {
                return connection;
            }
            connection.disconnect();
            if (redirects >= MAX_REDIRECTS) {
                throw new IOException("Too many redirects for " + uri);
            }
            url = new URL(url, location);
        }
    }

    /** The body of a GET request; throws for an error status. */
    public static InputStream openStream(Uri uri) throws IOException {
        return openConnection(uri, "GET", null).getInputStream();
    }
}
