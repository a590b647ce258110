package ads.bridge;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Proxy whose descriptor and code are supplied by the caller.
 */
public final class RewardItemProxy extends com.google.android.gms.internal.auth.a_2 implements IInterface {
    public RewardItemProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
