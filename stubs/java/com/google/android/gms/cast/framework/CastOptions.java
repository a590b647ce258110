// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.CastOptions.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls: the Builder and the getters of what it sets. Defaults are the
// real Builder's (resume saved session and reconnection service on).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    private final String receiverApplicationId;
    private final CastMediaOptions castMediaOptions;
    private final boolean resumeSavedSession;
    private final boolean enableReconnectionService;

    CastOptions(String receiverApplicationId, CastMediaOptions castMediaOptions, boolean resumeSavedSession,
            boolean enableReconnectionService) {
        this.receiverApplicationId = receiverApplicationId;
        this.castMediaOptions = castMediaOptions;
        this.resumeSavedSession = resumeSavedSession;
        this.enableReconnectionService = enableReconnectionService;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public boolean getResumeSavedSession() {
        return resumeSavedSession;
    }

    public boolean getEnableReconnectionService() {
        return enableReconnectionService;
    }

    public static final class Builder {
        private String receiverApplicationId = "";
        private CastMediaOptions castMediaOptions = new CastMediaOptions.Builder().build();
        private boolean resumeSavedSession = true;
        private boolean enableReconnectionService = true;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public Builder setResumeSavedSession(boolean resumeSavedSession) {
            this.resumeSavedSession = resumeSavedSession;
            return this;
        }

        public Builder setEnableReconnectionService(boolean enableReconnectionService) {
            this.enableReconnectionService = enableReconnectionService;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(receiverApplicationId, castMediaOptions, resumeSavedSession,
                    enableReconnectionService);
        }
    }
}
