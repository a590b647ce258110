/*
 * Binder proxy implementing VideoController; passes the binder and the IVideoController descriptor
 * to its base class.
 */
package ads.client.bridge;

import android.os.IBinder;

public final class VideoControllerProxy extends com.google.android.gms.internal.auth.a_2 implements VideoController {
    public VideoControllerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IVideoController", 4);
    }
}
