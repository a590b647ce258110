/*
 * Implemented by JobHandle, which forwards both methods to its owning JobImpl.
 */
package app.jobs;

import kotlin.coroutines.Continuation;

public interface Resolvable {
    Object combine(Continuation continuation, Object obj);

    Object resolve(Object obj);
}
