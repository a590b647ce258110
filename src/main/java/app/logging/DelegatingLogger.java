/*
 * Stands in for a named logger and forwards every call to whatever getDelegate() returns at that
 * moment. That is the assigned delegate once one is set; otherwise NopLogger if the logger was
 * created silent, or else a lazily built pj.a_2 wired to this logger's name and the event queue it
 * shares with its factory. Because the target is looked up on each call, calls made before and
 * after a delegate is assigned reach different objects. Equality and hashing depend on the name
 * alone.
 */
package app.logging;

import de.sfuhrm.radiobrowser4j.ListParameter;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DelegatingLogger implements oj.b_2 {
    /**
     * Null until isLocationAwareLogger first runs; after that it holds that first answer.
     */
    public Boolean locationAwareCache;
    /**
     * Set by isLocationAwareLogger to the delegate's public log method taking a pj.c_2, when such
     * a method exists.
     */
    public Method logMethod;
    /**
     * Built at most once by getDelegate and reused for every call made while no delegate is
     * assigned.
     */
    public pj.a_2 eventLogger;
    /**
     * Volatile so that a delegate assigned on one thread is seen by calls on other threads. It is
     * null until assigned.
     */
    public volatile oj.b_2 delegate;
    public final String name;
    /**
     * The queue passed in by the factory, shared by every logger that factory created; it is
     * handed to the pj.a_2 built in getDelegate.
     */
    public final Queue eventQueue;
    /**
     * Fixed at construction. When true and no delegate is set, calls go to NopLogger instead of
     * the buffering pj.a_2.
     */
    public final boolean silent;

    public DelegatingLogger(String str, LinkedBlockingQueue linkedBlockingQueue, boolean silent) {
        this.name = str;
        this.eventQueue = linkedBlockingQueue;
        this.silent = silent;
    }

    @Override // oj.b_2
    public final void A(Exception exc, String str) {
        getDelegate().A(exc, str);
    }

    @Override // oj.b_2
    public final rj.a_2 B() {
        return getDelegate().B();
    }

    /**
     * Uses reflection to report whether the delegate's class has a public log(pj.c_2) method,
     * storing it in logMethod. The first answer is cached and returned on later calls even if the
     * delegate changes. The delegate must be non-null on the first call, or getClass() throws
     * NullPointerException.
     */
    public final boolean isLocationAwareLogger() {
        Boolean bool = this.locationAwareCache;
        if (bool != null) {
            return bool.booleanValue();
        }
        try {
            this.logMethod = this.delegate.getClass().getMethod("log", pj.c_2.class);
            this.locationAwareCache = Boolean.TRUE;
        } catch (NoSuchMethodException unused) {
            this.locationAwareCache = Boolean.FALSE;
        }
        return this.locationAwareCache.booleanValue();
    }

    @Override // oj.b_2
    public final void a(String str) {
        getDelegate().a(str);
    }

    @Override // oj.b_2
    public final void b(String str) {
        getDelegate().b(str);
    }

    @Override // oj.b_2
    public final void c(String str) {
        getDelegate().c(str);
    }

    @Override // oj.b_2
    public final rj.a_2 d() {
        return getDelegate().d();
    }

    @Override // oj.b_2
    public final boolean e() {
        return getDelegate().e();
    }

    /**
     * Two loggers are equal when they are the same class with the same name; delegate, queue and
     * flags are ignored, matching hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return obj != null && DelegatingLogger.class == obj.getClass() && this.name.equals(((DelegatingLogger) obj).name);
        }
        return true;
    }

    @Override // oj.b_2
    public final rj.a_2 f() {
        return getDelegate().f();
    }

    @Override // oj.b_2
    public final boolean g() {
        return getDelegate().g();
    }

    @Override // oj.b_2
    public final String getName() {
        return this.name;
    }

    @Override // oj.b_2
    public final void h(Integer num, Object obj) {
        getDelegate().h(num, obj);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override // oj.b_2
    public final boolean i() {
        return getDelegate().i();
    }

    @Override // oj.b_2
    public final void j(String str, Object... args) {
        getDelegate().j(str, args);
    }

    @Override // oj.b_2
    public final boolean k() {
        return getDelegate().k();
    }

    @Override // oj.b_2
    public final boolean l() {
        return getDelegate().l();
    }

    @Override // oj.b_2
    public final void m(String str, Object... args) {
        getDelegate().m(str, args);
    }

    @Override // oj.b_2
    public final void n(String str, String str2) {
        getDelegate().n(str, str2);
    }

    @Override // oj.b_2
    public final void o(ListParameter listParameter) {
        getDelegate().o(listParameter);
    }

    @Override // oj.b_2
    public final rj.a_2 p() {
        return getDelegate().p();
    }

    @Override // oj.b_2
    public final void q(String str, Object... args) {
        getDelegate().q(str, args);
    }

    @Override // oj.b_2
    public final rj.a_2 r() {
        return getDelegate().r();
    }

    @Override // oj.b_2
    public final void s(String str) {
        getDelegate().s(str);
    }

    @Override // oj.b_2
    public final void t(String str, Object obj, Long l) {
        getDelegate().t(str, obj, l);
    }

    @Override // oj.b_2
    public final void u(String str, Object... args) {
        getDelegate().u(str, args);
    }

    @Override // oj.b_2
    public final void v(String str) {
        getDelegate().v(str);
    }

    @Override // oj.b_2
    public final boolean w(int level) {
        return getDelegate().w(level);
    }

    @Override // oj.b_2
    public final void x(String str, Object... args) {
        getDelegate().x(str, args);
    }

    @Override // oj.b_2
    public final void y(Object obj, String str) {
        getDelegate().y(obj, str);
    }

    /**
     * An assigned delegate takes precedence, then the silent flag, then the pj.a_2, which is
     * linked back to this logger and given its name and the shared queue. Creation is not
     * synchronized, so concurrent first calls may each build one; the last one written is kept.
     */
    public final oj.b_2 getDelegate() {
        if (this.delegate != null) {
            return this.delegate;
        }
        if (this.silent) {
            return NopLogger.instance;
        }
        if (this.eventLogger == null) {
            Queue eventQueue = this.eventQueue;
            pj.a_2 eventLogger = new pj.a_2();
            eventLogger.q = this;
            eventLogger.b = this.name;
            eventLogger.B = eventQueue;
            this.eventLogger = eventLogger;
        }
        return this.eventLogger;
    }
}
