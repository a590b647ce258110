/*
 * Implements the oj.b_2 logger methods with no effect: void methods have empty bodies, boolean
 * checks other than w return false, each rj.a_2 getter returns the shared rj.c_2.b, and getName
 * reports "NOP". It is Serializable and holds no state. DelegatingLogger falls back to it when
 * built silent without a delegate.
 */
package app.logging;

import de.sfuhrm.radiobrowser4j.ListParameter;

import java.io.Serializable;

import n1.t0_2;

/**
 * Logger that discards everything and reports every level as disabled.
 */
public final class NopLogger implements oj.b_2, Serializable {
    /**
     * The class holds no fields, so this one instance can serve every caller and thread.
     */
    public static final NopLogger instance = new NopLogger();

    @Override // oj.b_2
    public final void A(Exception exc, String str) {
    }

    @Override // oj.b_2
    public final rj.a_2 B() {
        // Every method returning rj.a_2 hands back this same object rather than building a new
        // one.
        return rj.c_2.b;
    }

    @Override // oj.b_2
    public final void a(String str) {
    }

    @Override // oj.b_2
    public final void b(String str) {
    }

    @Override // oj.b_2
    public final void c(String str) {
    }

    @Override // oj.b_2
    public final rj.a_2 d() {
        return rj.c_2.b;
    }

    @Override // oj.b_2
    public final boolean e() {
        return false;
    }

    @Override // oj.b_2
    public final rj.a_2 f() {
        return rj.c_2.b;
    }

    @Override // oj.b_2
    public final boolean g() {
        return false;
    }

    @Override // oj.b_2
    public final String getName() {
        // The name is fixed regardless of which logger name was requested; a silent
        // DelegatingLogger still reports its own name, while this delegate reports "NOP".
        return "NOP";
    }

    @Override // oj.b_2
    public final void h(Integer num, Object obj) {
    }

    @Override // oj.b_2
    public final boolean i() {
        return false;
    }

    @Override // oj.b_2
    public final void j(String str, Object... args) {
    }

    @Override // oj.b_2
    public final boolean k() {
        return false;
    }

    @Override // oj.b_2
    public final boolean l() {
        return false;
    }

    @Override // oj.b_2
    public final void m(String str, Object... args) {
    }

    @Override // oj.b_2
    public final void n(String str, String str2) {
    }

    @Override // oj.b_2
    public final void o(ListParameter listParameter) {
    }

    @Override // oj.b_2
    public final rj.a_2 p() {
        return rj.c_2.b;
    }

    @Override // oj.b_2
    public final void q(String str, Object... args) {
    }

    @Override // oj.b_2
    public final rj.a_2 r() {
        return rj.c_2.b;
    }

    @Override // oj.b_2
    public final void s(String str) {
    }

    @Override // oj.b_2
    public final void t(String str, Object obj, Long l) {
    }

    @Override // oj.b_2
    public final void u(String str, Object... args) {
    }

    @Override // oj.b_2
    public final void v(String str) {
    }

    @Override // oj.b_2
    public final boolean w(int level) {
        // Unlike the other checks this result is not a constant; it comes from t0_2.a, given this
        // logger and the level.
        return t0_2.a(this, level);
    }

    @Override // oj.b_2
    public final void x(String str, Object... args) {
    }

    @Override // oj.b_2
    public final void y(Object obj, String str) {
    }
}
