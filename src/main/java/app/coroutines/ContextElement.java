package app.coroutines;

import blocks.Block;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine context element that carries a Block. Code running in the coroutine finds it through
 * Key.
 */
public final class ContextElement implements CoroutineContext.Element {
    /**
     * Every instance returns this one key, so a context holds at most one ContextElement. Adding
     * another replaces the first.
     */
    public static final NoOpFlow Key = new NoOpFlow();
    public final Block block;

    public ContextElement(Block block) {
        this.block = block;
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return si.a_2.e(this, key);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext.Key getKey() {
        return Key;
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final Object fold(Object initial, Function2 operation) {
        // A single element, so operation runs exactly once, with this.
        return operation.invoke(initial, this);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return si.a_2.j(this, key);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext plus(CoroutineContext context) {
        return si.a_2.k(this, context);
    }
}
