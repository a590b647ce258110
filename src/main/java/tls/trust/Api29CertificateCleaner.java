/*
 * Builds a certificate chain cleaner for a trust manager on platforms where supported is true. It
 * prefers the Android X509TrustManagerExtensions path and otherwise uses a basic cleaner over the
 * parent class's trust root index.
 */
package tls.trust;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;

import androidcleaning.ExtensionsCleaner;
import basiccleaning.BasicCleaner;
import cleaning.TrustCleaner;
import platform.PlatformCheck;

import javax.net.ssl.X509TrustManager;

public final class Api29CertificateCleaner extends CertificateCleaner {

    public static final boolean supported;

    @Override
    public final TrustCleaner buildCleaner(X509TrustManager trustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions = null;
        // The extensions constructor throws IllegalArgumentException for trust manager types it
        // does not support, which leaves the variable null.
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException ignored) {
            // Falls back to the basic cleaner below
        }
        TrustCleaner trustCleaner = x509TrustManagerExtensions != null ? new ExtensionsCleaner(trustManager, x509TrustManagerExtensions) : null;
        if (trustCleaner == null) {
            trustCleaner = new BasicCleaner(buildTrustRootIndex(trustManager));
        }
        return trustCleaner;
    }

    static {
        // Evaluated once, when the class loads.
        supported = PlatformCheck.isAvailable() && Build.VERSION.SDK_INT >= 29;
    }
}
