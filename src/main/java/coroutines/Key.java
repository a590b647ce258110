package coroutines;

import app.coroutine.CoroutineKey;

/**
 * Context key of the element that handles exceptions no coroutine caught
 * (app.util.PreHandlerUncaughtHandler). Contexts compare keys by identity, so only KEY is used.
 */
public final class Key implements CoroutineKey {
    public static final Key KEY = new Key();

    private Key() {
    }
}
