/*
 * Binds a binder to the banner callback descriptor string, passing the descriptor and the value 4
 * to its superclass.
 */
package ads.bridge;

import android.os.IBinder;

public final class BannerCallbackProxy extends com.google.android.gms.internal.auth.a_2 {
    public BannerCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IBannerCallback", 4);
    }
}
