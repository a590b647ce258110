/*
 * A service provider where a() returns a TaggedHolder and b() returns a LoggerFactoryImpl, both
 * created once per instance. c() throws UnsupportedOperationException, so callers must not ask
 * this provider for that string.
 */
package app.logging;

import java.util.concurrent.ConcurrentHashMap;

import app.holder.TaggedHolder;

public final class FallbackServiceProvider implements rj.d_2 {
    public final LoggerFactoryImpl loggerFactory = new LoggerFactoryImpl();
    public final TaggedHolder markerFactory;

    public FallbackServiceProvider() {
        new ConcurrentHashMap();
        this.markerFactory = new TaggedHolder(25);
    }

    @Override // rj.d_2
    public final rj.b_2 a() {
        return this.markerFactory;
    }

    @Override // rj.d_2
    public final oj.a_2 b() {
        return this.loggerFactory;
    }

    @Override // rj.d_2
    public final String c() {
        throw new UnsupportedOperationException();
    }
}
