// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.media.NotificationOptions.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls: the Builder and the getters of what it sets. No notification is
// shown here. Defaults and checks are the real Builder's (toggle playback + stop casting, 30 s skip).
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationOptions {
    private final List<String> actions;
    private final int[] compatActionIndices;
    private final long skipStepMs;
    private final String targetActivityClassName;

    NotificationOptions(List<String> actions, int[] compatActionIndices, long skipStepMs, String targetActivityClassName) {
        this.actions = actions;
        this.compatActionIndices = compatActionIndices;
        this.skipStepMs = skipStepMs;
        this.targetActivityClassName = targetActivityClassName;
    }

    public List<String> getActions() {
        return new ArrayList<>(actions);
    }

    public int[] getCompatActionIndices() {
        return Arrays.copyOf(compatActionIndices, compatActionIndices.length);
    }

    public long getSkipStepMs() {
        return skipStepMs;
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static final class Builder {
        private List<String> actions = Arrays.asList(
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING");
        private int[] compatActionIndices = {0, 1};
        private long skipStepMs = 30000L;
        private String targetActivityClassName;

        /** The list and array are copied; each compact index must point into the list. */
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            if (actions == null && compatActionIndices != null) {
                throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
            }
            if (actions != null && compatActionIndices == null) {
                throw new IllegalArgumentException("When setting compatActionIndices to null, you must also set actions to null.");
            }
            if (actions == null) {
                this.actions = new ArrayList<>();
                this.compatActionIndices = new int[0];
                return this;
            }
            int size = actions.size();
            if (compatActionIndices.length > size) {
                throw new IllegalArgumentException("Invalid number of compat actions: " + compatActionIndices.length + " > " + size + ".");
            }
            for (int index : compatActionIndices) {
                if (index < 0 || index >= size) {
                    throw new IllegalArgumentException("Index " + index + " in compatActionIndices out of range: [0, " + (size - 1) + "]");
                }
            }
            this.actions = new ArrayList<>(actions);
            this.compatActionIndices = Arrays.copyOf(compatActionIndices, compatActionIndices.length);
            return this;
        }

        public Builder setSkipStepMs(long skipStepMs) {
            if (skipStepMs <= 0) {
                throw new IllegalArgumentException("skipStepMs must be positive.");
            }
            this.skipStepMs = skipStepMs;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(actions, compatActionIndices, skipStepMs, targetActivityClassName);
        }
    }
}
