// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.media.RemoteMediaClient.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Nothing reaches a device: the client records each load request (getLoadRequestsForTest), makes its media current and tells the callbacks. a and s are the shrunk app's names for registerCallback and unregisterCallback.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final List<MediaLoadRequestData> loadRequests = new ArrayList<>();
    private MediaInfo mediaInfo;

    public RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Real: registerCallback(callback). */
    public void a(Callback callback) {
        registerCallback(callback);
    }

    /** Real: unregisterCallback(callback). */
    public void s(Callback callback) {
        unregisterCallback(callback);
    }

    /** Records the request, makes its media current and tells the callbacks the status changed. */
    public void load(MediaLoadRequestData request) {
        loadRequests.add(request);
        mediaInfo = request.getMediaInfo();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSendingRemoteMediaRequest();
            callback.onMetadataUpdated();
            callback.onStatusUpdated();
        }
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean hasMediaSession() {
        return mediaInfo != null;
    }

    /** Stand-in only: every request load was given, oldest first. */
    public List<MediaLoadRequestData> getLoadRequestsForTest() {
        return new ArrayList<>(loadRequests);
    }
}
