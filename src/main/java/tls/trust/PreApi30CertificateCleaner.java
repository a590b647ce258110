/*
 * Builds chain cleaners for platforms below API 30, with the same extensions-first choice as the
 * API 29 cleaner but with its own trust root index. That index calls the trust manager's
 * findTrustAnchorByIssuerAndSignature through reflection when the manager's class declares it, and
 * otherwise uses the parent's index.
 */
package tls.trust;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;

import java.lang.reflect.Method;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import androidcleaning.ExtensionsCleaner;
import basiccleaning.BasicCleaner;
import basiccleaning.TrustRootIndex;
import cleaning.TrustCleaner;
import platform.PlatformCheck;

public final class PreApi30CertificateCleaner extends CertificateCleaner {

    public static final boolean supported;

    @Override
    public final TrustCleaner buildCleaner(X509TrustManager trustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions = null;
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException ignored) {
            // Falls back to the basic cleaner below
        }
        TrustCleaner trustCleaner = x509TrustManagerExtensions != null ? new ExtensionsCleaner(trustManager, x509TrustManagerExtensions) : null;
        // This fallback calls the overriding buildTrustRootIndex below, so it gets the reflective
        // index when one can be built.
        if (trustCleaner == null) {
            trustCleaner = new BasicCleaner(buildTrustRootIndex(trustManager));
        }
        return trustCleaner;
    }

    @Override
    public final TrustRootIndex buildTrustRootIndex(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod searches only the runtime class itself, not its superclasses, and
            // setAccessible lets a non-public method be invoked.
            Method declaredMethod = trustManager.getClass().getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            declaredMethod.setAccessible(true);
            return new CustomTrustRootIndex(trustManager, declaredMethod);
        } catch (NoSuchMethodException ignored) {
            return super.buildTrustRootIndex(trustManager);
        }
    }

    static {
        supported = PlatformCheck.isAvailable() && Build.VERSION.SDK_INT < 30;
    }
}
