/*
 * Registers a DeviceIdListener on the application as soon as the binding is constructed, and
 * delivers its callbacks through a handler built from the owner's clock on the owner's looper. The
 * application is held only weakly, so unregister removes the listener while the application is
 * still reachable and otherwise does nothing.
 */
package app.player.internal;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import net.renvetix.androidmusicplayer.MusicApplication;
import androidx.media3.common.util.HandlerWrapper;

public final class DeviceIdListenerBinding {

    public final PlayerHost owner;
    public final WeakReference applicationRef;
    public final DeviceIdListener listener;

    public DeviceIdListenerBinding(PlayerHost owner, MusicApplication application) {
        this.owner = owner;
        this.applicationRef = new WeakReference<MusicApplication>(application);

        this.listener = new DeviceIdListener(this);
        // Kind 0 makes DispatchExecutor post each callback to this handler.
        HandlerWrapper dispatcher = owner.clock.createHandler(owner.looper, null);
        Executor executor = new DispatchExecutor(
                0, dispatcher);
        application.registerDeviceIdChangeListener(executor, listener);
    }


    public static void unregister(DeviceIdListenerBinding binding) {

        Context application = (Context) binding.applicationRef.get();
        if (application != null) {
            application.unregisterDeviceIdChangeListener(binding.listener);
        }
    }
}
