package app.jobs;

import concurrency.Awaiter;
import concurrency.Resumer;
import segments.ResumeTarget;

/**
 * Hands every resume, with its index, straight to the wrapped Resumer's attach.
 */
public final class ForwardingWaiter implements Awaiter {
    public final Resumer delegate;

    public ForwardingWaiter(Resumer resumer) {
        this.delegate = resumer;
    }

    @Override
    public final void resume(ResumeTarget resumeTarget, int i) {
        this.delegate.attach(resumeTarget, i);
    }
}
