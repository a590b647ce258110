/*
 * Holds one shared monitor; awaitLock and the constructor briefly acquire it, so each waits until
 * any other holder of LOCK releases it.
 */
package app.signin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class SyncLock {
    public static final Object LOCK = new Object();

    static {
        new HashSet<>(Arrays.asList(new String[0]));
    }

    public SyncLock() {
        synchronized (LOCK) {}
        new ArrayList<>();
    }

    public static void awaitLock() {
        synchronized (LOCK) {
            return;
        }
    }
}
