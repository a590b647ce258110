package net.renvetix.androidmusicplayer.cast;

import android.content.Context;

import com.google.android.gms.internal.cast.s_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.LoggerCompat;

import mediabrowser.FatalLog;

import checks.Checks;

import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

import castlaunch.LaunchOptions;

import castframework.CastOptions;
import castframework.DeviceConfig;
import castframework.OptionsProvider;
import castframework.SessionConfig;

import castmedia.CastMediaOptions;
import castmedia.NotificationOptions;
import castmedia.NotificationOptionsBuilder;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public List<s_2> getAdditionalSessionProviders(Context context) {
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
        NotificationOptionsBuilder builder = new NotificationOptionsBuilder();
        int size = buttonActions.size();
        // The list must hold at least as many actions as compact slots (2). Otherwise Checks.fail
        // is called.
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
            builder.actions = new ArrayList<>(buttonActions);
            builder.compatActionIndices = Arrays.copyOf(compatButtonActionsIndices, 2);
            // 10000 ms gives 10-second rewind and forward steps.
            builder.skipStepMs = 10000L;
            builder.targetActivityClassName = GoogleCastExpandedControlsActivity.class.getName();
            NotificationOptions mediaOptions = builder.build();
            new NotificationOptionsBuilder().build();
            // Sets media options
            CastMediaOptions castMediaOptions = new CastMediaOptions(
                    "com.google.android.gms.cast.framework.media.MediaIntentReceiver", null, null,
                    mediaOptions, false, true);
            List<String> supportedNamespaces = new ArrayList<String>();
            LaunchOptions launchOptions = new LaunchOptions();
            List<String> otherNamespaces = new ArrayList<String>();
            // Options are built only when the default optional is set. Otherwise FatalLog.raise is
            // called, and null is returned if that call returns.
            if (CastOptions.defaultOptional != null) {
                SessionConfig sessionConfig = CastOptions.defaultSessionConfig;
                DeviceConfig deviceConfig = CastOptions.defaultDeviceConfig;
                // Sets options
                return new CastOptions("CC1AD845",
                        supportedNamespaces, false, launchOptions, true, castMediaOptions, true,
                        0.05000000074505806, false, false,
                        false, otherNamespaces, true, false,
                        sessionConfig, deviceConfig, false, false);
            }
            FatalLog.raise("use Optional.orNull() instead of Optional.or(null)");
        } else {
            Checks.fail(LoggerCompat.format(size, "Invalid number of compat actions: 2 > ", "."));
        }
        // This is reached only through the two failure paths above.
        return null;
    }
}
