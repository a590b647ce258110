/*
 * Continuation that stores the value it is resumed with, sets the sign bit of its flags field, and
 * re-enters QueryLiveData.refresh with itself, returning whatever that call yields, value or
 * suspension marker.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public final class SuspendWrapper extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int resultState;

    public final QueryLiveData owner;

    public SuspendWrapper(QueryLiveData owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= Integer.MIN_VALUE;

        return QueryLiveData.refresh(owner, this);
    }

    public int flags;
}
