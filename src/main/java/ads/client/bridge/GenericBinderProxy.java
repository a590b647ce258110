/*
 * Binder proxy whose interface descriptor and trailing int are both chosen by the caller and
 * passed unchanged to its base class.
 */
package ads.client.bridge;

import android.os.IBinder;
import android.os.IInterface;

public final class GenericBinderProxy extends com.google.android.gms.internal.auth.a_2 implements IInterface {
    public GenericBinderProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
