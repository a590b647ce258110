/*
 * A context entry that reports the key it is stored under.
 */
package app.coroutine;

public interface ContextElement extends CoroutineContext {
    CoroutineKey getKey();
}
