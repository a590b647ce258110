/*
 * Listens on the default EventBus for four event types. When the weakly held PageViewHolder is
 * bound to the cache_settings row, it asks that holder to refresh its title. ASYNC mode runs each
 * handler on an EventBus background thread. Each handler unregisters the subscriber the first time
 * it finds the holder collected.
 */
package ui;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import events.ArtistChangeEvent;
import events.ArtistDeletedEvent;
import events.CacheSizeChangedEvent;
import events.DownloadProgressEvent;

public final class SettingsEventSubscriber {
    /**
     * A weak reference, so the registration on the global EventBus does not keep the view holder
     * alive.
     */
    public final WeakReference<PageViewHolder> ownerRef;
    public SettingsEventSubscriber(PageViewHolder target) {
        ownerRef = new WeakReference<>(target);
        // Registering here makes EventBus the only holder of this instance, which keeps it alive
        // until it unregisters.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(ArtistChangeEvent e) {
        PageViewHolder target = ownerRef.get();
        if (target != null) {
            // Reads the key of the setting most recently bound to the holder.
            if (target.boundItem.key.equals("cache_settings")) {
                target.refreshTitle();
            }
        } else {
            // The view holder is gone, stop listening
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(CacheSizeChangedEvent e) {
        PageViewHolder target = ownerRef.get();
        if (target != null) {
            long updated = e.sizeInBytes;
            if (target.boundItem.key.equals("cache_settings")) {
                target.refreshTitle();
            }
        } else {
            // The view holder is gone, stop listening
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(DownloadProgressEvent e) {
        PageViewHolder target = ownerRef.get();
        if (target != null) {
            // Download progress triggers a refresh only at completion: 5 of 5 refreshes, 3 of 5
            // does not unless finished is set.
            if (target.boundItem.key.equals("cache_settings") && (e.current == e.total || e.finished)) {
                target.refreshTitle();
            }
        } else {
            // The view holder is gone, stop listening
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(ArtistDeletedEvent e) {
        PageViewHolder target = ownerRef.get();
        if (target != null) {
            if (target.boundItem.key.equals("cache_settings")) {
                target.refreshTitle();
            }
        } else {
            // The view holder is gone, stop listening
            EventBus.getDefault().unregister(this);
        }
    }
}
