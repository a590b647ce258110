package lang;

import kotlin.UninitializedPropertyAccessException;

/**
 * Small checks the compiled Kotlin code calls: null-safe equality and the failure of a property
 * read before it was set.
 */
public final class CharMath {

    private CharMath() {
    }

    /**
     * True when both are null or the first equals the second.
     */
    public static boolean areEqual(final Object first, final Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Same as areEqual.
     */
    public static boolean matches(final Object first, final Object second) {
        return areEqual(first, second);
    }

    /**
     * Throws because the named late-initialised property was read before it was set.
     */
    public static void throwUninitialized(final String propertyName) {
        throw new UninitializedPropertyAccessException(
                "lateinit property " + propertyName + " has not been initialized");
    }
}
