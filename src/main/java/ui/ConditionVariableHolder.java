package ui;

import android.os.ConditionVariable;

/**
 * The ConditionVariable sits in a final field and cannot be replaced after construction.
 */
public final class ConditionVariableHolder {
    public final ConditionVariable conditionVariable;

    public ConditionVariableHolder(ConditionVariable conditionVariable) {
        this.conditionVariable = conditionVariable;
    }
}
