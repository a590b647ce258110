package app.signin;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.net.HttpHelper;
import logging.AppLog;

/**
 * Pings a URL for GoogleSignInHandler's mode 0 (the ads code's thread that reports a URL): one GET
 * request whose body is not read; the response code is only logged. Mode 0 is the only one used.
 */
public final class UrlPinger {
    public final Context context;
    public final int mode;

    public UrlPinger(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /** Runs on the caller's thread; a failure is logged, never thrown. */
    public void ping(String url) {
        HttpURLConnection connection = null;
        try {
            connection = HttpHelper.openConnection(Uri.parse(url), "GET", null);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                AppLog.warn("Received non-success response code %d from pinging URL: %s", code, url);
            }
        } catch (IOException | RuntimeException e) {
            AppLog.warn("Error while pinging URL: %s. %s", url, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
