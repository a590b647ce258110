/*
 * Context with no elements and one shared instance. get finds nothing, fold returns the initial
 * value, plus yields the other context, and minusKey yields itself.
 */
package app.coroutine;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

/**
 * An empty coroutine context.
 */
public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext INSTANCE;

    @Override
    public ContextElement get(CoroutineKey key) {
        return null;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public CoroutineContext minusKey(CoroutineKey key) {
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    /**
     * Deserialization returns the shared INSTANCE, so identity checks against
     * EmptyContext.INSTANCE still hold.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    static {
        INSTANCE = new EmptyContext();
    }
}
