package ads.bridge;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Proxy for the remote listener. All behaviour apart from the constructor comes from its base
 * class.
 */
public final class MediationListenerProxy extends com.google.android.gms.internal.auth.a_2 implements IInterface {
    public MediationListenerProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
