/*
 * Context stored as a left-leaning chain: each node holds one element and a left context, and the
 * chain ends in a single element. get walks from the newest element leftward and returns the first
 * match. fold runs from the oldest element to the newest. minusKey rebuilds only the nodes above
 * the removed element. equals compares sizes first and then looks up each element by key in the
 * other context, so element order does not matter.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

import java.io.Serializable;

import lambdas.ContextFoldLambda;

import lang.CharMath;

/**
 * A coroutine context made of a left context and one more element.
 */
public final class CombinedContext implements CoroutineContext, Serializable {
    public final CoroutineContext left;
    public final ContextElement element;

    public CombinedContext(final ContextElement element, final CoroutineContext left) {
        this.left = left;
        this.element = element;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        final CombinedContext otherContext = (CombinedContext) other;

        // Both contexts must hold the same number of elements.
        int otherSize = 2;
        CombinedContext current = otherContext;
        while (current.left instanceof CombinedContext) {
            current = (CombinedContext) current.left;
            otherSize++;
        }
        int thisSize = 2;
        current = this;
        while (current.left instanceof CombinedContext) {
            current = (CombinedContext) current.left;
            thisSize++;
        }
        if (otherSize != thisSize) {
            return false;
        }

        // Every element of this context must be found in the other one.
        CombinedContext cursor = this;
        while (true) {
            final ContextElement cursorElement = cursor.element;
            // Looking up by key rather than by position lets contexts built in different orders
            // compare equal.
            if (!CharMath.areEqual(otherContext.get(cursorElement.getKey()), cursorElement)) {
                return false;
            }
            final CoroutineContext cursorLeft = cursor.left;
            if (!(cursorLeft instanceof CombinedContext)) {
                // The last left is treated as a single element and checked before returning.
                final ContextElement lastElement = (ContextElement) cursorLeft;
                return CharMath.areEqual(otherContext.get(lastElement.getKey()), lastElement);
            }
            cursor = (CombinedContext) cursorLeft;
        }
    }

    @Override
    public final ContextElement get(final CoroutineKey key) {
        CombinedContext current = this;
        while (true) {
            final ContextElement found = current.element.get(key);
            if (found != null) {
                return found;
            }
            final CoroutineContext next = current.left;
            if (!(next instanceof CombinedContext)) {
                // The end of the chain answers get for itself.
                return next.get(key);
            }
            current = (CombinedContext) next;
        }
    }

    @Override
    public final Object fold(final Object initial, final Function2 operation) {
        // The left side is folded first, so the oldest element sees the initial value. For
        // example, [a, b] folded with + gives (initial + a) + b.
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final int hashCode() {
        final int hashCode = this.left.hashCode();
        // The hash is the sum of every element's hash, which does not depend on order, just as
        // equals does not.
        return this.element.hashCode() + hashCode;
    }

    @Override
    public final CoroutineContext minusKey(final CoroutineKey key) {
        final ContextElement element = this.element;
        if (element.get(key) != null) {
            // The matching element is dropped by returning its left context unchanged.
            return this.left;
        }
        final CoroutineContext newLeft = this.left.minusKey(key);
        if (newLeft == this.left) {
            // Nothing was removed lower in the chain, so the same instance is returned.
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            // When the left becomes empty, the remaining element stands alone instead of being
            // wrapped in a node.
            return element;
        }
        return new CombinedContext(element, newLeft);
    }

    @Override
    public final CoroutineContext plus(final CoroutineContext context) {
        if (context == EmptyContext.INSTANCE) {
            return this;
        }
        return (CoroutineContext) context.fold(this, new ContextFoldLambda(5));
    }

    @Override
    public final String toString() {
        // Elements appear in fold order, oldest first, inside square brackets.
        return "[" + (String) fold("", new ContextFoldLambda(4)) + ']';
    }
}
