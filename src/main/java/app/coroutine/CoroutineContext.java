package app.coroutine;

import kotlin.jvm.functions.Function2;

/**
 * Persistent context for the coroutine, made of elements that are looked up by key.
 */
public interface CoroutineContext {

    /**
     * Returns the element with the given key from this context or {@code null}.
     */
    ContextElement get(final CoroutineKey key);

    /**
     * Accumulates entries of this context starting with the initial value and applying the operation
     * from left to right to the current accumulator value and each element of this context.
     */
    Object fold(final Object initial, final Function2 operation);

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified key.
     */
    CoroutineContext minusKey(final CoroutineKey key);

    /**
     * Combines this context with the given context.
     */
    CoroutineContext plus(final CoroutineContext context);
}
