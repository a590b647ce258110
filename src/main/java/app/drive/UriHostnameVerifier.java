/*
 * Hostname verifier bound to one URI. It delegates to the platform default verifier but checks the
 * session's certificate against the stored URI's host in place of the hostname argument.
 */
package app.drive;

import android.net.Uri;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class UriHostnameVerifier implements HostnameVerifier {
    public final Uri uri;

    public UriHostnameVerifier(Uri uri) {
        this.uri = uri;
    }

    // Verifies the certificate against the host of the requested URI
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        hostname = this.uri.getHost();
        boolean certValid = defaultVerifier.verify(hostname, session);
        return certValid;
    }
}
