/*
 * Base for a context element that acts as its own single-entry context. get and minusKey compare
 * keys by identity, so the element answers only to its own key instance. fold applies the
 * operation once, to this element. plus returns this for the empty context and otherwise folds the
 * other context onto this element.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

import logging.AppLog;

import lambdas.ContextFoldLambda;

/**
 * Base class for coroutine context elements that are identified by a key.
 */
public abstract class AbstractContextElement implements ContextElement {

    public final CoroutineKey key;

    public AbstractContextElement(final CoroutineKey key) {
        this.key = key;
    }

    @Override
    public ContextElement get(final CoroutineKey key) {
        return this.key == key ? this : null;
    }

    @Override
    public final CoroutineKey getKey() {
        return this.key;
    }

    @Override
    public final Object fold(final Object initial, final Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public CoroutineContext minusKey(final CoroutineKey key) {
        // Removing the element's own key leaves the empty context.
        return this.key == key ? EmptyContext.INSTANCE : this;
    }

    @Override
    public final CoroutineContext plus(final CoroutineContext context) {
        return context == EmptyContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new ContextFoldLambda(5));
    }
}
