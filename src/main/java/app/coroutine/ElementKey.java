package app.coroutine;

/**
 * Shared context key instance.
 */
public final class ElementKey implements CoroutineKey {
    /**
     * Shared instance, to be used as the key instead of creating new ones.
     */
    public static final ElementKey INSTANCE = new ElementKey();
}
