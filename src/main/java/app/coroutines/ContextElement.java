/*
 * Coroutine context element that carries one TransactionRunner under a shared static key, so a
 * context holds at most one such element. Lookup, removal and combination use the standard Element
 * defaults.
 */
package app.coroutines;


import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextElement implements CoroutineContext.Element {
    /**
     * Every instance reports this same key, so adding a second element to a context replaces the
     * first.
     */
    public static final NoOpFlow Key = new NoOpFlow();
    public final TransactionRunner block;

    public ContextElement(TransactionRunner block) {
        this.block = block;
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext.Key getKey() {
        return Key;
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final Object fold(Object initial, Function2 operation) {
        // A single element folds by applying the operation once to the incoming accumulator and
        // itself.
        return operation.invoke(initial, this);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override // kotlin.coroutines.CoroutineContext.Element
    public final CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
