package ui;

import android.os.ConditionVariable;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The ConditionVariable sits in a final field and cannot be replaced after construction.
 */
public final class ConditionVariableHolder implements OnInitializationCompleteListener {
    public final ConditionVariable conditionVariable;

    public ConditionVariableHolder(ConditionVariable conditionVariable) {
        this.conditionVariable = conditionVariable;
    }

    /** The ads SDK is ready: the waiting loader may go on (the AdsInitListener of the player's ad set-up). */
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        conditionVariable.open();
    }
}
