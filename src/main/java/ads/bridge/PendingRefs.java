/*
 * Holds two process-wide atomic references, latestConfig and latestState. Both start out null and
 * let any thread read or replace their values without a lock.
 */
package ads.bridge;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class PendingRefs
{
    public static final AtomicReference latestConfig;
    public static final AtomicReference latestState;
    
    static {
        latestConfig = new AtomicReference();
        latestState = new AtomicReference();
        new AtomicBoolean();
    }
}
