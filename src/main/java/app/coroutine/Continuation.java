package app.coroutine;

/**
 * A continuation that can be resumed with a value.
 */
public interface Continuation {

    /**
     * The context of the coroutine that corresponds to this continuation.
     */
    CoroutineContext getContext();

    /**
     * Resumes the corresponding coroutine with the given value.
     */
    void resumeWith(final Object value);
}
