package app.event;

import android.util.Log;

import androidx.lifecycle.Observer;

import androidx.appcompat.app.AppCompatDelegate;

public final class NightModeObserver implements Observer {
    @Override
    public final void onChanged(Object value) {
        // Unboxing throws NullPointerException if a null value is posted.
        boolean nightModeEnabled = (Boolean) value;
        // Night mode when enabled, otherwise follow the system.
        int mode = -1;
        if (nightModeEnabled) {
            mode = 2;
        }
        // Only -1, 0, 1 and 2 pass this guard. Here mode is always -1 or 2, so this branch never
        // returns.
        if (mode != -1 && mode != 0 && mode != 1 && mode != 2) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
            return;
        }
        // A mode equal to the stored one is ignored, so repeated values do not re-apply day/night
        // to live delegates.
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            // setDefaultNightMode stores the mode and re-applies day/night to every live delegate.
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }
}
