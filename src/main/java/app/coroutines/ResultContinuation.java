package app.coroutines;

import app.wrapper.MultiAdapter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation that re-enters MultiAdapter.invokeCoroutine and returns its result.
 */
public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int resultState;
    /**
     * Continuation that re-enters MultiAdapter.invokeCoroutine when it resumes.
     */
    public final MultiAdapter owner;

    public ResultContinuation(MultiAdapter owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of resultState to mark that the call is a resumption.
        this.resultState |= Integer.MIN_VALUE;
        // Returns whatever invokeCoroutine returns, suspension marker or value.
        return owner.invokeCoroutine(null, this);
    }
}
