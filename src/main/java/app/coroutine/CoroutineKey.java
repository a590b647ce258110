package app.coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * Key of an element in a coroutine context. Contexts find and remove elements by this key, compared
 * by identity; each kind of element has one shared key instance. It is also a key of Kotlin's own
 * CoroutineContext, so the same key object serves elements of both (app.coroutines.ContextElement
 * hands one out as its Kotlin key).
 */
public interface CoroutineKey extends CoroutineContext.Key {
}
