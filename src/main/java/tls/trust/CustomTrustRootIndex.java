/*
 * Answers issuer lookups during chain cleaning by invoking a trust-anchor lookup method, held as a
 * reflective Method, on a given trust manager, and returns the anchor's certificate. Equality and
 * hashing are based on the trust manager and method pair, so two indexes built from the same pair
 * are interchangeable as set or map keys.
 */
package tls.trust;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import basiccleaning.TrustRootIndex;

public final class CustomTrustRootIndex implements TrustRootIndex {

    public final X509TrustManager trustManager;
    public final Method findMethod;

    public CustomTrustRootIndex(X509TrustManager trustManager, Method findMethod) {
        this.trustManager = trustManager;
        this.findMethod = findMethod;
    }

    /**
     * The trust manager's own lookup gives the anchor that issued and signed cert, or null when it
     * holds none.
     */
    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        try {
            // An exception thrown by the invoked lookup itself arrives as
            // InvocationTargetException and is treated as no anchor found. An access failure is
            // raised as an AssertionError.
            TrustAnchor trustAnchor = (TrustAnchor) this.findMethod.invoke(this.trustManager, cert);
            return trustAnchor != null ? trustAnchor.getTrustedCert() : null;
        } catch (IllegalAccessException e) {
            throw new AssertionError("unable to get issuer and signature", e);
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    @Override
    public final int hashCode() {
        // Combines both fields as trustManager.hashCode() * 31 + findMethod.hashCode(), matching
        // the two fields compared in equals.
        int hashCode = this.trustManager.hashCode() * 31;
        return this.findMethod.hashCode() + hashCode;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal;
        if (this != obj) {
            if (obj instanceof CustomTrustRootIndex) {
                CustomTrustRootIndex customTrustRootIndex = (CustomTrustRootIndex) obj;
                if (this.trustManager.equals(customTrustRootIndex.trustManager) && this.findMethod.equals(customTrustRootIndex.findMethod)) {
                    equal = true;
                    return equal;
                }
            }
            equal = false;
            return equal;
        }
        equal = true;
        return equal;
    }

    @Override
    public final String toString() {
        return "CustomTrustRootIndex(trustManager=" + this.trustManager + ", findByIssuerAndSignatureMethod=" + this.findMethod + ")";
    }
}
