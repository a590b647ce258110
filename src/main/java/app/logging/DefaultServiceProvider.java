/*
 * A service provider whose overrides return objects created once per instance: a() returns the
 * MarkerFactoryImpl, b() returns the BoundedQueue held as loggerFactory, and c() returns a
 * constant string.
 */
package app.logging;

import java.util.concurrent.ConcurrentHashMap;

import support.BoundedQueue;
import support.MarkerFactoryImpl;

public final class DefaultServiceProvider implements rj.d_2 {
    public final BoundedQueue loggerFactory = new BoundedQueue(2);
    public final MarkerFactoryImpl markerFactory;

    public DefaultServiceProvider() {
        new ConcurrentHashMap();
        this.markerFactory = new MarkerFactoryImpl(3);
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
        return "2.0.99";
    }
}
