/*
 * Serves the video-controller binder interface, with one piece of state: the registered
 * lifecycle-callbacks proxy. Transaction 8 reads a binder and stores it as the callbacks, and 11
 * writes the stored callbacks back; reads and writes of that state go through lock. Codes 1 to 13
 * other than these report an unsupported call and return false, and any other code returns false.
 */
package ads.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import ads.client.bridge.VideoController;
import ads.client.bridge.VideoLifecycleCallbacksProxy;
import errors.ErrorReporter;

public final class VideoControllerStub extends BinderBase implements VideoController {
    public static final int DEFAULT_FLAGS = 0;
    public final Object lock = new Object();
    /**
     * Null until code 8 supplies a binder, and set back to null when code 8 carries a null binder.
     */
    public volatile VideoLifecycleCallbacksProxy videoLifecycleCallbacks;

    public VideoControllerStub() {
        super("com.google.android.gms.ads.internal.client.IVideoController");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code == 8) {
            IBinder binder = data.readStrongBinder();
            VideoLifecycleCallbacksProxy callbacks;
            if (binder == null) {
                callbacks = null;
            } else {
                // A local object registered under the callbacks descriptor is used directly if it
                // already is a proxy; otherwise the binder is wrapped in a new proxy.
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
                callbacks = localInterface instanceof VideoLifecycleCallbacksProxy ? (VideoLifecycleCallbacksProxy) localInterface
                        : new VideoLifecycleCallbacksProxy(binder,
                        "com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks", 4);
            }
            ParcelUtils.enforceNoDataAvail(data);
            setVideoLifecycleCallbacks(callbacks);
            reply.writeNoException();
            return true;
        } else if (code == 11) {
            VideoLifecycleCallbacksProxy callbacks;
            synchronized (this.lock) {
                // Read under the same lock that setVideoLifecycleCallbacks holds, so a reply never
                // overlaps a store in progress.
                callbacks = this.videoLifecycleCallbacks;
            }
            reply.writeNoException();
            ParcelUtils.writeStrongInterface(reply, callbacks);
            return true;
        } else if (code == 3) {
            // Code 3 still reads its argument and checks the data before it reports, unlike the
            // other unsupported codes.
            ParcelUtils.readArgument(data);
            ParcelUtils.enforceNoDataAvail(data);
            ErrorReporter.reportUnsupported();
            return false;
        } else if (code >= 1 && code <= 13) {
            // Known but unsupported transaction codes
            ErrorReporter.reportUnsupported();
            return false;
        } else {
            return false;
        }
    }

    /**
     * Replaces the callbacks under lock; null clears them, so code 11 then replies with a null
     * interface.
     */
    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacksProxy iVideoLifecycleCallbacks) {
        synchronized (this.lock) {
            this.videoLifecycleCallbacks = iVideoLifecycleCallbacks;
        }
    }
}
