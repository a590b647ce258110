/*
 * Forwards a binder, descriptor and transaction code unchanged to its superclass, and exposes the
 * result as a SessionInterface.
 */
package ads.client.bridge;

import android.os.IBinder;

public final class ServiceProxy extends com.google.android.gms.internal.auth.a_2 implements SessionInterface {
    public ServiceProxy(IBinder binder, String descriptor, int transactionCode) {
        super(binder, descriptor, transactionCode);
    }
}
