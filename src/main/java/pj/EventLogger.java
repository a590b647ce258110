/*
 * Implements the logger interface by turning each call into a LogEvent and appending it to queue
 * instead of writing output. Levels are numbered trace 1, warn 2, debug 3, info 4 and error 5.
 * Message-style methods call enqueue directly, and varargs methods pass through logArray. Builder
 * methods return a LoggingEventBuilderImpl tied back to this logger. name, context and queue are
 * public and unset by this class, so queue must be assigned before any logging call or add throws
 * a NullPointerException.
 */
package pj;

import app.core.ValueHolder;
import app.logging.DelegatingLogger;

import de.sfuhrm.radiobrowser4j.ListParameter;

import java.io.Serializable;
import java.util.Queue;

import logapi.Logger2;

import logbuilder.LoggingEventBuilderImpl;

import logcompat.LoggerCompat;

import debug.DebugLog;

import rj.a_2;

public final class EventLogger implements Logger2, Serializable {
    public String name;
    public DelegatingLogger context;
    public Queue queue;

    @Override
    public final void warnException(Exception throwable, String message) {
        enqueue(2, message, throwable, null);
    }

    @Override
    public final a_2 traceBuilder() {
        return newBuilder(1);
    }

    // A trailing Throwable is taken out of the arguments and passed on separately.
    public final void logArray(int level, String message, Object[] args) {
        Object last;
        Throwable throwable = null;
        // args must not be null, since its length is read here. With args {"a", ex} the call
        // becomes enqueue(level, message, ex, {"a"}). With args {ex} alone, an empty array is
        // passed on and the copy is skipped.
        if (args.length != 0 && (last = args[args.length - 1]) instanceof Throwable) {
            throwable = (Throwable) last;
        }
        if (throwable != null) {
            if (args.length != 0) {
                Object[] newArgs = new Object[args.length - 1];
                if (newArgs.length > 0) {
                    System.arraycopy(args, 0, newArgs, 0, args.length - 1);
                }
                enqueue(level, message, throwable, newArgs);
                return;
            }
            DebugLog.report("non-sensical empty or null argument array");
            return;
        }
        enqueue(level, message, null, args);
    }

    /**
     * Each event records the level, this logger's context and the argument array, which is stored
     * as given rather than copied. The event is then added to the shared queue.
     */
    public final void enqueue(int level, String message, Throwable throwable, Object[] args) {
        LogEvent event = new LogEvent();
        System.currentTimeMillis();
        event.level = level;
        event.context = this.context;

        Thread.currentThread().getName();
        event.args = args;
        this.queue.add(event);
    }

    /**
     * The builder holds this logger and a ValueHolder carrying the level, so the builder's later
     * events come back through this instance.
     */
    public final a_2 newBuilder(int level) {
        LoggingEventBuilderImpl builder = new LoggingEventBuilderImpl();
        builder.logger = this;
        ValueHolder holder = new ValueHolder(7);
        holder.level = level;
        builder.holder = holder;
        return builder;
    }

    @Override
    public final void trace(String message) {
        enqueue(1, message, null, null);
    }

    @Override
    public final void info(String message) {
        enqueue(4, message, null, null);
    }

    @Override
    public final void warn(String message) {
        enqueue(2, message, null, null);
    }

    @Override
    public final a_2 debugBuilder() {
        return newBuilder(3);
    }

    /**
     * This check and the other four level checks in this class return true, so every level is
     * reported as enabled.
     */
    @Override
    public final boolean isTraceEnabled() {
        return true;
    }

    @Override
    public final a_2 warnBuilder() {
        return newBuilder(2);
    }

    @Override
    public final boolean isDebugEnabled() {
        return true;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void warnHttpStatus(Integer statusCode, Object body) {
        // A Throwable body is passed as the event's throwable with only the status as an argument.
        // Any other body becomes the second argument.
        if (body instanceof Throwable) {
            enqueue(2, "Non HTTP OK/200 status: status={}, reason={}", (Throwable) body, new Object[]{statusCode});
        } else {
            enqueue(2, "Non HTTP OK/200 status: status={}, reason={}", null, new Object[]{statusCode, body});
        }
    }

    @Override
    public final boolean isInfoEnabled() {
        return true;
    }

    @Override
    public final void warnArgs(String message, Object... args) {
        logArray(2, message, args);
    }

    @Override
    public final boolean isWarnEnabled() {
        return true;
    }

    @Override
    public final boolean isErrorEnabled() {
        return true;
    }

    @Override
    public final void traceArgs(String message, Object... args) {
        logArray(1, message, args);
    }

    @Override
    public final void warnPair(String message, String value) {
        enqueue(2, message, null, new Object[]{value});
    }

    @Override
    public final void debugList(ListParameter list) {
        enqueue(3, "list={}", null, new Object[]{list});
    }

    @Override
    public final a_2 errorBuilder() {
        return newBuilder(5);
    }

    @Override
    public final void infoArgs(String message, Object... args) {
        logArray(4, message, args);
    }

    @Override
    public final a_2 infoBuilder() {
        return newBuilder(4);
    }

    @Override
    public final void debug(String message) {
        enqueue(3, message, null, null);
    }

    @Override
    public final void infoPair(String message, Object first, Long second) {
        enqueue(4, message, null, new Object[]{first, second});
    }

    @Override
    public final void errorArgs(String message, Object... args) {
        logArray(5, message, args);
    }

    @Override
    public final void error(String message) {
        enqueue(5, message, null, null);
    }

    @Override
    public final boolean isEnabledFor(int level) {
        // The per-level answer is left to LoggerCompat, which receives this logger and the level
        // number.
        return LoggerCompat.isEnabled(this, level);
    }

    @Override
    public final void debugArgs(String message, Object... args) {
        logArray(3, message, args);
    }

    @Override
    public final void infoObject(Object parameter, String message) {
        enqueue(4, message, null, new Object[]{parameter});
    }
}
