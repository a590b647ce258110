// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.media.CastMediaOptions.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls: the Builder and the getters of what it sets. Defaults are the
// real Builder's (MediaIntentReceiver, media session on, default notification options).
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private final String mediaIntentReceiverClassName;
    private final String expandedControllerActivityClassName;
    private final NotificationOptions notificationOptions;
    private final boolean mediaSessionEnabled;

    CastMediaOptions(String mediaIntentReceiverClassName, String expandedControllerActivityClassName,
            NotificationOptions notificationOptions, boolean mediaSessionEnabled) {
        this.mediaIntentReceiverClassName = mediaIntentReceiverClassName;
        this.expandedControllerActivityClassName = expandedControllerActivityClassName;
        this.notificationOptions = notificationOptions;
        this.mediaSessionEnabled = mediaSessionEnabled;
    }

    public String getMediaIntentReceiverClassName() {
        return mediaIntentReceiverClassName;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public boolean getMediaSessionEnabled() {
        return mediaSessionEnabled;
    }

    public static final class Builder {
        private String mediaIntentReceiverClassName = "com.google.android.gms.cast.framework.media.MediaIntentReceiver";
        private String expandedControllerActivityClassName;
        private NotificationOptions notificationOptions = new NotificationOptions.Builder().build();
        private boolean mediaSessionEnabled = true;

        public Builder setMediaIntentReceiverClassName(String className) {
            this.mediaIntentReceiverClassName = className;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            this.expandedControllerActivityClassName = className;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setMediaSessionEnabled(boolean mediaSessionEnabled) {
            this.mediaSessionEnabled = mediaSessionEnabled;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(mediaIntentReceiverClassName, expandedControllerActivityClassName,
                    notificationOptions, mediaSessionEnabled);
        }
    }
}
