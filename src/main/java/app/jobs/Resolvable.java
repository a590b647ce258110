package app.jobs;

import execution.Suspension;

/**
 * JobHandle implements this by passing both calls to its JobImpl.
 */
public interface Resolvable {
    Object combine(Suspension continuation, Object obj);

    Object resolve(Object obj);
}
