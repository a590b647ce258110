/*
 * Adapts a CancellableContinuationImpl to the Waiter interface by passing each cancellation
 * registration, with its segment and index, to the wrapped continuation.
 */
package app.jobs;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Waiter;
import kotlinx.coroutines.internal.Segment;

public final class ForwardingWaiter implements Waiter {
    public final CancellableContinuationImpl delegate;

    public ForwardingWaiter(CancellableContinuationImpl resumer) {
        this.delegate = resumer;
    }

    @Override
    public final void invokeOnCancellation(Segment resumeTarget, int i) {
        this.delegate.invokeOnCancellation(resumeTarget, i);
    }
}
