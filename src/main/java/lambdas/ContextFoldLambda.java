package lambdas;

import app.coroutine.CombinedContext;
import app.coroutine.ContextElement;
import app.coroutine.CoroutineContext;
import app.coroutine.ElementKey;
import app.coroutine.EmptyContext;

import kotlin.jvm.functions.Function2;

/**
 * Fold operations over the elements of an app.coroutine.CoroutineContext, picked by kind:
 * 4 joins the elements' texts for toString, 5 adds one element to the accumulated context for plus.
 */
public final class ContextFoldLambda implements Function2 {
    public final int kind;

    public ContextFoldLambda(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object accumulated, final Object item) {
        final ContextElement element = (ContextElement) item;
        switch (this.kind) {
            case 4: {
                // "a, b, c": the first element's text starts the list.
                final String text = (String) accumulated;
                return text.isEmpty() ? element.toString() : text + ", " + element;
            }
            case 5: {
                // An element of the same key is replaced by the new one. The interceptor
                // (ElementKey) is kept last in the chain, so finding it stays quick.
                final CoroutineContext removed = ((CoroutineContext) accumulated).minusKey(element.getKey());
                if (removed == EmptyContext.INSTANCE) {
                    return element;
                }
                final ContextElement interceptor = removed.get(ElementKey.INSTANCE);
                if (interceptor == null) {
                    return new CombinedContext(element, removed);
                }
                final CoroutineContext left = removed.minusKey(ElementKey.INSTANCE);
                if (left == EmptyContext.INSTANCE) {
                    return new CombinedContext(interceptor, element);
                }
                return new CombinedContext(interceptor, new CombinedContext(element, left));
            }
            default:
                throw new IllegalStateException("No fold operation of kind " + this.kind);
        }
    }
}
