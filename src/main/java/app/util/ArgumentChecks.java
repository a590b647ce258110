package app.util;

/**
 * Checks on arguments passed to a method.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /**
     * Throws IllegalArgumentException when the condition is false.
     */
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
