/*
 * Hands out one DelegatingLogger per name, creating it on first request. All loggers share the
 * factory's single event queue and copy the silent flag as it stands when each is created.
 */
package app.logging;

import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.LinkedBlockingQueue;

public final class LoggerFactoryImpl implements oj.a_2 {
    public volatile boolean silent = false;
    public final ConcurrentHashMap loggers = new ConcurrentHashMap();
    public final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue();

    @Override // oj.a_2
    public final oj.b_2 g(String str) {
        DelegatingLogger delegatingLogger;
        // The lock makes the get-then-put atomic, so two threads asking for a new name receive the
        // same instance.
        synchronized (this) {
            delegatingLogger = (DelegatingLogger) this.loggers.get(str);
            if (delegatingLogger == null) {
                delegatingLogger = new DelegatingLogger(str, this.eventQueue, this.silent);
                this.loggers.put(str, delegatingLogger);
            }
        }
        return delegatingLogger;
    }
}
