/*
 * A coroutine job that fronts a JobImpl. Receiving, state, iteration, resolve and combine all
 * delegate to the owner, while the handle's own cancel and complete callbacks push into the owner.
 * Cancelling the handle cancels the owner first, then the handle itself. registerCompletionHandler
 * uses compare-and-set to install one close listener in the owner's handler slot and calls it at
 * once if the owner is already closed.
 */
package app.jobs;

import concurrency.CoroutineBuilders;
import concurrency.JobBase;
import debug.DebugLog;
import errors.ErrorLog;
import execution.ExecutionContext;
import execution.Suspension;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlinx.coroutines.JobCancellationException;
import markers.Marker;
import selection.SelectRequest;

public final class JobHandle extends JobBase implements JobStream, Resolvable {
    public final JobImpl owner;

    public JobHandle(ExecutionContext coroutineContext, JobImpl jobImpl) {
        super(coroutineContext, true);
        this.owner = jobImpl;
    }

    @Override
    public final Object receive(SelectRequest selectInstance) {
        return JobImpl.receiveImpl(this.owner, selectInstance);
    }

    @Override
    public final Object getState() {
        return this.owner.getState();
    }

    @Override
    public final void onCancelled(Throwable th, boolean z) {
        // The throwable goes to the context's exception handling only when the owner's cancelImpl
        // returns false and z is false; otherwise it goes no further here.
        if (!this.owner.cancelImpl(th, false) && !z) {
            CoroutineBuilders.handleException(this.context, th);
        }
    }

    @Override
    public final void onCompleted(Object obj) {
        // obj is ignored; the owner is always completed with null.
        this.owner.complete(null);
    }

    public final void registerCompletionHandler(CloseListener completionHandler) {
        JobImpl jobImpl = this.owner;
        AtomicReferenceFieldUpdater updater = JobImpl.HANDLER_UPDATER;
        // Install the handler if the slot is still empty.
        do {
            // The loop retries the CAS while the slot still reads null, so a failed swap does not
            // drop the handler; a non-null slot falls through to be inspected.
            if (updater.compareAndSet(jobImpl, null, completionHandler)) {
                return;
            }
        } while (updater.get(jobImpl) == null);
        Object current;
        while (true) {
            // If the slot holds CLOSED, swapping it to HANDLER_INVOKED lets only the winning
            // caller run the handler with the close cause; a lost swap rereads and loops.
            current = updater.get(jobImpl);
            Marker closed = HandlerStates.CLOSED;
            if (current != closed) {
                break;
            }
            // Already closed: mark the handler as invoked and call it right away.
            Marker invoked = HandlerStates.HANDLER_INVOKED;
            do {
                if (updater.compareAndSet(jobImpl, closed, invoked)) {
                    completionHandler.onClosed(jobImpl.getCloseCause());
                    return;
                }
            } while (updater.get(jobImpl) == closed);
        }
        // Any other value means a handler was registered earlier: an invoked marker is only logged
        // for debugging, a live handler is reported as an error, and the new handler is not
        // installed either way.
        if (current == HandlerStates.HANDLER_INVOKED) {
            DebugLog.report("Another handler was already registered and successfully invoked");
            return;
        }
        ErrorLog.report(current, "Another handler is already registered: ");
    }

    @Override
    public final ChildIterator iterator() {
        JobImpl jobImpl = this.owner;
        return new ChildIterator(jobImpl);
    }

    @Override
    public final Object resolve(Object obj) {
        return this.owner.resolve(obj);
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        // Cancelling an already cancelled handle does nothing.
        if (isCancelled()) {
            return;
        }
        // A null exception is replaced by a default JobCancellationException that names this
        // handle as the job.
        if (cancellationException == null) {
            cancellationException = new JobCancellationException(defaultCancellationMessage(), null, this);
        }
        cancelInternal(cancellationException);
    }

    @Override
    public final Object combine(Suspension continuation, Object obj) {
        return this.owner.combine(continuation, obj);
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        // Passes true, unlike onCancelled's false, and cancels the owner before the handle.
        this.owner.cancelImpl(cancellationException, true);
        cancelSelf(cancellationException);
    }
}
