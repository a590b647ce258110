/*
 * Client-side wrapper that passes the given binder, the IAdOverlayCreator descriptor and the value
 * 4 to its superclass, and adds no calls of its own.
 */
package ads.bridge;

import android.os.IBinder;

public final class AdOverlayCreatorProxy extends com.google.android.gms.internal.auth.a_2 implements AdOverlayCreator {
    public AdOverlayCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator", 4);
    }
}
