/*
 * Wraps any binder with a caller-chosen descriptor and transaction code, and forwards all three
 * unchanged to its superclass.
 */
package ads.bridge;

import android.os.IBinder;

public final class GenericBinderProxy extends com.google.android.gms.internal.auth.a_2 {
    public GenericBinderProxy(IBinder binder, String descriptor, int transactionCode) {
        super(binder, descriptor, transactionCode);
    }
}
