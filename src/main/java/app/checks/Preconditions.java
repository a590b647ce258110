package app.checks;

/**
 * Failed checks. fail throws an IllegalStateException whose message joins the given parts in
 * order (a trailing Throwable becomes the cause), for example
 * fail("Cannot create an instance of ", cls, e).
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void fail(Object... parts) {
        StringBuilder message = new StringBuilder();
        Throwable cause = null;
        for (int i = 0; i < parts.length; i++) {
            if (i == parts.length - 1 && parts[i] instanceof Throwable) {
                cause = (Throwable) parts[i];
            } else {
                message.append(parts[i]);
            }
        }
        throw new IllegalStateException(message.toString(), cause);
    }
}
