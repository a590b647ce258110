/*
 * Generic proxy that hands any binder, descriptor and code straight to its superclass.
 */
package ads.bridge;

import android.os.IBinder;

public final class BinderProxy extends com.google.android.gms.internal.auth.a_2 {
    public BinderProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
