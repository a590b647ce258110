/*
 * Client-side proxy over a mediation ad binder that fetches two related remote objects: a video
 * controller and attribution info. Each getter reads a strong binder from the Parcel that d2
 * returns for a fixed code. It then turns that binder into a typed object and recycles the parcel
 * before returning.
 */
package ads.bridge;

import ads.client.bridge.VideoController;
import ads.client.bridge.VideoControllerProxy;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class MediationAdProxy extends com.google.android.gms.internal.auth.a_2 {
    public MediationAdProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }

    public final VideoController getVideoController() {
        VideoController videoControllerProxy;
        Parcel parcel = d2(a2(), 11);
        IBinder binder = parcel.readStrongBinder();
        int flags = VideoControllerStub.DEFAULT_FLAGS;
        // A null binder gives null. If queryLocalInterface returns a VideoController, that
        // in-process object is used directly. Otherwise the binder is wrapped in a new
        // VideoControllerProxy.
        if (binder == null) {
            videoControllerProxy = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoController");
            if (localInterface instanceof VideoController) {
                videoControllerProxy = (VideoController) localInterface;
            } else {
                videoControllerProxy = new VideoControllerProxy(binder);
            }
        }
        // The parcel is recycled only after the binder has been read out, so the returned object
        // does not depend on the parcel.
        parcel.recycle();
        return videoControllerProxy;
    }

    public final GenericBinderProxy getAttributionInfo() {
        GenericBinderProxy attributionInfoProxy;
        Parcel parcel = d2(a2(), 14);
        IBinder binder = parcel.readStrongBinder();
        // Same pattern as getVideoController, but with code 14, and GenericBinderProxy is used for
        // the attribution info descriptor.
        if (binder == null) {
            attributionInfoProxy = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
            if (localInterface instanceof GenericBinderProxy) {
                attributionInfoProxy = (GenericBinderProxy) localInterface;
            } else {
                attributionInfoProxy = new GenericBinderProxy(binder, "com.google.android.gms.ads.internal.formats.client.IAttributionInfo", 4);
            }
        }
        parcel.recycle();
        return attributionInfoProxy;
    }
}
