// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.media.RemoteMediaClient.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Nothing reaches a device: the client records each load request (getLoadRequestsForTest), makes its media current and tells the callbacks and listeners. a and s are the shrunk app's names for registerCallback and unregisterCallback.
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

    /** The older listener form, told the same events as Callback plus ad-break changes. */
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private long startPositionMs;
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

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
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
        startPositionMs = Math.max(0L, request.getCurrentTime());
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSendingRemoteMediaRequest();
            callback.onMetadataUpdated();
            callback.onStatusUpdated();
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSendingRemoteMediaRequest();
            listener.onMetadataUpdated();
            listener.onStatusUpdated();
        }
    }

    /** No device plays here: the position stays where the last load started. */
    public long getApproximateStreamPosition() {
        return mediaInfo == null ? 0L : startPositionMs;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0L : mediaInfo.getStreamDuration();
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
