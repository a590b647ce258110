/*
 * Binder proxy for the IAdLoaderBuilderCreator descriptor, returned by ClientBinderFactory when
 * the binder offers no matching local object.
 */
package ads.client.bridge;

import android.os.IBinder;

public final class AdLoaderBuilderCreatorProxy extends com.google.android.gms.internal.auth.a_2 {
    public AdLoaderBuilderCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator", 4);
    }
}
