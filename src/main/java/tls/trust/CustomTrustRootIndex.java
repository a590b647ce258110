package tls.trust;

import java.lang.reflect.Method;

import javax.net.ssl.X509TrustManager;

import basiccleaning.TrustRootIndex;

public final class CustomTrustRootIndex implements TrustRootIndex {

    public final X509TrustManager trustManager;
    public final Method findMethod;

    public CustomTrustRootIndex(X509TrustManager trustManager, Method findMethod) {
        this.trustManager = trustManager;
        this.findMethod = findMethod;
    }

    @Override
    public final int hashCode() {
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
