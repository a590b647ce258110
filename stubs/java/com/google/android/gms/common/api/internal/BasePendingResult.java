// Stand-in for Google Play services base (play-services-base), class com.google.android.gms.common.api.internal.BasePendingResult.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. A result set once; listeners added before or after are told its status. b(long) is the shrunk app's name for await with a timeout in milliseconds.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BasePendingResult<R extends Result> extends PendingResult<R> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private final List<PendingResult.StatusListener> listeners = new ArrayList<>();
    private R result;

    protected BasePendingResult() {
    }

    /** The result given when waiting fails (real: a result carrying the failure status). */
    protected abstract R createFailedResult(Status status);

    public final void setResult(R result) {
        List<PendingResult.StatusListener> toTell;
        synchronized (listeners) {
            if (this.result != null) {
                throw new IllegalStateException("Results have already been set");
            }
            this.result = result;
            toTell = new ArrayList<>(listeners);
            listeners.clear();
        }
        latch.countDown();
        for (PendingResult.StatusListener listener : toTell) {
            listener.onComplete(result.getStatus());
        }
    }

    public final boolean isReady() {
        return latch.getCount() == 0;
    }

    @Override
    public final void addStatusListener(PendingResult.StatusListener listener) {
        R ready;
        synchronized (listeners) {
            ready = result;
            if (ready == null) {
                listeners.add(listener);
            }
        }
        if (ready != null) {
            listener.onComplete(ready.getStatus());
        }
    }

    /** Real: await(time, TimeUnit.MILLISECONDS); a timeout gives the failed result (code 15). */
    public final R b(long timeoutMillis) {
        try {
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return createFailedResult(new Status(15, null, null, null));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return createFailedResult(new Status(14, null, null, null));
        }
        synchronized (listeners) {
            return result;
        }
    }
}
