/*
 * Exposes one process-wide concurrent map through a static field for shared use.
 */
package app.keys;

import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
