// Stand-in for Google Cast SDK (play-services-cast), class com.google.android.gms.cast.MediaInfo.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. C, D and L are the names the app's shrunk code reads for getMetadata(), getStreamDuration() and getStartAbsoluteTime().
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final long UNKNOWN_DURATION = -1L;
    public static final long UNKNOWN_START_ABSOLUTE_TIME = -1L;

    private final String contentId;
    private int streamType = STREAM_TYPE_NONE;
    private String contentType;
    /** Real: getMetadata(). */
    public MediaMetadata C;
    /** Real: getStreamDuration(). */
    public long D = UNKNOWN_DURATION;
    /** Real: getStartAbsoluteTime(). */
    public long L = UNKNOWN_START_ABSOLUTE_TIME;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return C;
    }

    public long getStreamDuration() {
        return D;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            this.info = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            info.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.C = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            info.D = duration;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
