package ads.bridge;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The descriptor and code are fixed here; callers supply only the binder.
 */
public final class NativeCustomTemplateAdProxy extends com.google.android.gms.internal.auth.a_2 implements IInterface {
    public NativeCustomTemplateAdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd", 4);
    }
}
