package net.renvetix.androidmusicplayer.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null means no extra session providers are supplied.
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        // The order matters: the compact indices below point at positions in this list.
        List<String> buttonActions = new ArrayList<>();
        buttonActions.add("com.google.android.gms.cast.framework.action.REWIND");
        buttonActions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK");
        buttonActions.add("com.google.android.gms.cast.framework.action.FORWARD");
        buttonActions.add("com.google.android.gms.cast.framework.action.STOP_CASTING");
        // Indices of the "play/pause" and "stop casting" actions for the compact view
        int[] compatButtonActionsIndices = new int[] {1, 3};
        NotificationOptions.Builder builder = new NotificationOptions.Builder();
        int size = buttonActions.size();
        // The list must hold at least as many actions as compact slots (2). Otherwise an
        // IllegalArgumentException is thrown.
        if (2 <= size) {
            for (int i = 0; i < 2; i++) {
                int index = compatButtonActionsIndices[i];
                // Each compact index must lie in [0, size - 1], which is [0, 3] for the four
                // actions.
                if (index < 0 || index >= size) {
                    throw new IllegalArgumentException("Index " + index
                            + " in compatActionIndices out of range: [0, " + (size - 1) + "]");
                }
            }
            // The builder gets copies, so later changes to the local list or array do not reach
            // it.
            builder.setActions(buttonActions, compatButtonActionsIndices);
            // 10000 ms gives 10-second rewind and forward steps.
            builder.setSkipStepMs(10000L);
            builder.setTargetActivityClassName(GoogleCastExpandedControlsActivity.class.getName());
            NotificationOptions mediaOptions = builder.build();
            // Sets media options (default MediaIntentReceiver, media session on)
            CastMediaOptions castMediaOptions = new CastMediaOptions.Builder()
                    .setNotificationOptions(mediaOptions)
                    .build();
            // Sets options; the other values are the builder's defaults (resume saved session,
            // reconnection service on, no extra namespaces, default launch options).
            return new CastOptions.Builder()
                    .setReceiverApplicationId("CC1AD845")
                    .setCastMediaOptions(castMediaOptions)
                    .build();
        } else {
            throw new IllegalArgumentException("Invalid number of compat actions: 2 > " + size + ".");
        }
    }
}
