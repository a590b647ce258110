/*
 * Packs many small jobs into one Runnable: kind picks a branch in run(), and target and arg carry
 * that branch's two operands, which are cast to whatever types the branch needs. The constructors
 * differ in which values they store and whether they fix the kind (10, 21 or 29). With kind 21 the
 * object works a serial executor: drainQueue claims the executor's state under its queue lock,
 * polls and runs tasks one at a time, and sets the state back to 1 when the queue is empty or when
 * an Error escapes through runOrRethrow. Several branches overwrite arg as they go, and toString
 * describes the object for kinds 14 and 21.
 */
package ads.client.bridge;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcel;
import android.os.StrictMode;
import android.os.SystemClock;
import android.service.media.MediaBrowserService;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.measurement.a5_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;

import mediabrowser.q2_2;

/**
 * No constructor checks that target and arg match the kind. Each branch of run() casts them
 * directly, so a mismatched pair fails with ClassCastException only when it runs.
 */
public final class TaskRunnable implements Runnable {
    // Selects which task run() performs
    public final int kind;
    /**
     * Not final because drainQueue and kind 5 replace it with the task being run, and the kind 21
     * toString reads it to report that task.
     */
    public Object arg;
    public final Object target;

    public TaskRunnable(gj.e_2 eventBus) {
        this.kind = 10;
        this.target = eventBus;
        this.arg = new bi.e0_2(11, false);
    }

    /**
     * Looks up the record for the id string in arg through target.b.f.c. Nothing happens if there
     * is no record or if its j_2 equals u5.e_2.j_2.
     */
    private final void dispatchPending() {
        c6.p_2 workSpec = ((b6.a_2) this.target).b.f.c((String) this.arg);
        if (workSpec == null || kotlin.jvm.internal.Intrinsics.areEqual(u5.e_2.j_2, workSpec.j_2)) {
            return;
        }
        // Both maps are keyed by hd.u_2.j of the record and updated under lock B, so a reader
        // holding B sees E and F change together.
        synchronized (((b6.a_2) this.target).B) {
            ((b6.a_2) this.target).E.put(hd.u_2.j(workSpec), workSpec);
            b6.a_2 owner = (b6.a_2) this.target;
            // y5.j.a builds the value stored in F from the owner's G and q.B, the record, and the
            // owner itself.
            zg.x_2 lazy = y5.j.a(owner.G, workSpec, (zg.p_2) ((bi.p_2) owner.q).B, owner);
            ((b6.a_2) this.target).F.put(hd.u_2.j(workSpec), lazy);
        }
    }

    /**
     * Runs target, then calls c() on arg while holding its lock D. The finally makes c() run even
     * when target throws.
     */
    private final void runAndRelease() {
        try {
            ((Runnable) this.target).run();
        } finally {
            synchronized (((a5.w0_2) this.arg).D) {
                ((a5.w0_2) this.arg).c();
            }
        }
    }

    /**
     * Wraps drainQueue so that an Error escaping a task resets state B to 1 before it propagates.
     * Without this the executor would stay at 4, and every later drain would stop at the check for
     * 4.
     */
    private final void runOrRethrow() {
        try {
            drainQueue();
        } catch (Error e1) {
            synchronized (((od.i_2) this.target).q) {
                ((od.i_2) this.target).B = 1;
            }
            throw e1;
        }
    }

    /**
     * Claims the executor once, then repeatedly takes one task under lock q and runs it outside
     * the lock, so callers adding tasks are not blocked while a task runs.
     */
    public void drainQueue() {
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                synchronized (((od.i_2) this.target).q) {
                    if (!started) {
                        od.i_2 executor = (od.i_2) this.target;
                        // State 4 (RUNNING) means another worker already drains the queue
                        if (executor.B == 4) {
                            break;
                        }
                        // C counts how many times a worker has claimed the executor. started keeps
                        // the claim from repeating on later passes of the loop.
                        executor.C += 1L;
                        executor.B = 4;
                        started = true;
                    }
                    // The poll and the switch back to state 1 happen under the same lock, so a
                    // task queued after an empty poll sees state 1 rather than 4.
                    if ((this.arg = (Runnable) ((od.i_2) this.target).q.poll()) == null) {
                        ((od.i_2) this.target).B = 1;
                        break;
                    }
                }
                // Thread.interrupted() clears the flag before each task so one task's interrupt
                // does not reach the next. The collected flag is restored when the loop ends,
                // whether normally or by a throwable.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) this.arg).run();
                } catch (RuntimeException e1) {
                    od.i_2.E.log(Level.SEVERE, "Exception while executing runnable " + (Runnable) this.arg, e1);
                } finally {
                    // Resetting arg keeps toString from reporting a task that has finished.
                    this.arg = null;
                }
            }
        } catch (Throwable e2) {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            throw e2;
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Dispatches on kind. Kinds 0 to 28 each have a case; any other value, including 29 set by the
     * referrer constructor, falls into default.
     */
    @Override
    public final void run() {
        boolean z;
        switch (this.kind) {
            case 0:
                ((v8.h_2) ((ContainerHolder) this.arg).container).addView((View) ha.b_2.e2((ha.a_2) this.target));
                break;
            case 1:
                ad.k0_2 serialExecutorWorker = (ad.k0_2) this.target;
                hd.e0_2 taskToExecute = (hd.e0_2) this.arg;
                // B is held for the whole step so the runner check and reset below cannot
                // interleave with another thread changing D.
                synchronized (serialExecutorWorker.B) {
                    try {
                        serialExecutorWorker.C = (ad.i0_2) a5_2.g(taskToExecute);
                        throw null;
                    } catch (Exception exception) {
                        // D is cleared only while it still points at a runner whose G is this same
                        // task, so a runner belonging to a different task is left in place.
                        ad.j0_2 currentRunner = serialExecutorWorker.D;
                        if (currentRunner != null && currentRunner.G == taskToExecute) {
                            serialExecutorWorker.D = null;
                        }
                    } catch (Throwable th) {
                        ad.j0_2 currentRunner = serialExecutorWorker.D;
                        if (currentRunner != null && currentRunner.G == taskToExecute) {
                            serialExecutorWorker.D = null;
                        }
                        throw th;
                    }
                }
                break;
            case 2:
                ((zg.g_2) this.arg).E((ah.e_2) this.target);
                break;
            case 3:
                dispatchPending();
                break;
            case 4:
                runAndRelease();
                break;
            case 5:
                eh.f_2 dispatcherBase = (eh.f_2) this.target;
                zg.p_2 dispatcher = dispatcherBase.C;
                // Counts the tasks run in this dispatch so a long queue gives the thread back
                // instead of holding it indefinitely.
                int iterations = 0;
                do {
                    try {
                        ((Runnable) this.arg).run();
                    } catch (Throwable uncaughtException) {
                        // A failing task is reported through zg.u_2.o with fg.h_2.b, and the loop
                        // continues with the next task.
                        zg.u_2.o(fg.h_2.b, uncaughtException);
                    }
                    // y() supplies the next queued task. null ends this worker without
                    // re-dispatching it.
                    Runnable task = dispatcherBase.y();
                    if (task == null) {
                        return;
                    }
                    this.arg = task;
                } while (++iterations < 16 || !dispatcher.w(dispatcherBase));
                dispatcher.u(dispatcherBase, this);
                return;
            case 6:
                f7.b_2 valueEventListener = (f7.b_2) this.arg;
                f7.e_2 billingResult = (f7.e_2) this.target;
                th.a_2 redirectListener = (th.a_2) valueEventListener.f.B;
                d7.d_2 clientCore = valueEventListener.f;
                // billingResult is delivered with a null second argument only when a listener is
                // set; otherwise the call is just logged.
                if (redirectListener != null) {
                    ((th.a_2) clientCore.B).b(billingResult, null);
                } else {
                    com.google.android.gms.internal.play_billing.t_2.h("BillingClient", "No valid listener is set in BroadcastManager");
                }
                break;
            case 7:
                Future<?> future = (Future) this.arg;
                // A future that has finished or was already cancelled needs no timeout action.
                z = (future.isDone() || future.isCancelled()) ? true : false;
                if (z) {
                    return;
                }
                Runnable action = (Runnable) this.target;
                // cancel(true) interrupts the task if it is running. action runs only after the
                // cancel and the log, and it may be null.
                future.cancel(true);
                com.google.android.gms.internal.play_billing.t_2.h("BillingClient", "Async task is taking too long, cancel it!");
                if (action != null) {
                    action.run();
                }
                break;
            case 8:
                f7.b_2 billingClient2 = (f7.b_2) this.arg;
                cd.t1_2 request = (cd.t1_2) this.target;
                f7.e_2 getRecordsResult = f7.b0_2.k;
                // Records result f7.b0_2.k under codes 24 and 7 before any element is handed on.
                billingClient2.z(24, 7, getRecordsResult);
                com.google.android.gms.internal.play_billing.p_2 callback = com.google.android.gms.internal.play_billing.r_2.q;
                com.google.android.gms.internal.play_billing.r_2 failedList = com.google.android.gms.internal.play_billing.v_2.D;
                pg.l_2 onReady = (pg.l_2) request.q;
                ConditionVariable presenter = (ConditionVariable) request.B;
                failedList.getClass();
                com.google.android.gms.internal.play_billing.p_2 it = failedList.listIterator(0);
                // Each element of the list goes to onReady in iteration order.
                while (it.hasNext()) {
                    onReady.a((f7.j) it.next());
                }
                // Opening the ConditionVariable last means a thread blocked on it is released only
                // after every element has been delivered.
                presenter.open();
                break;
            case 9:
                f7.b_2 clientCore2 = (f7.b_2) this.arg;
                f7.k_2 listener = (f7.k_2) this.target;
                f7.e_2 getRecordsResult2 = f7.b0_2.k;
                // Uses code 9 instead of 7, and the listener receives the result and the list in a
                // single call rather than element by element.
                clientCore2.z(24, 9, getRecordsResult2);
                com.google.android.gms.internal.play_billing.p_2 errorCallback = com.google.android.gms.internal.play_billing.r_2.q;
                listener.a(getRecordsResult2, com.google.android.gms.internal.play_billing.v_2.D);
                break;
            case 10:
                bi.e0_2 messageQueue = (bi.e0_2) this.arg;
                // x() takes the next pending item from the queue created by the one-argument
                // constructor. An empty queue is logged, not treated as an error.
                gj.j pendingInvocation = messageQueue.x();
                if (pendingInvocation != null) {
                    ((gj.e_2) this.target).d(pendingInvocation);
                } else {
                    d3.a_2.i("No pending post available");
                }
                break;
            case 11:
                ((h0.a_2) this.arg).b = this.target;
                break;
            case 12:
                ((Application) this.arg).unregisterActivityLifecycleCallbacks((h0.a_2) this.target);
                break;
            case 13:
                Object activity = this.target;
                Object appCompatDelegate = this.arg;
                try {
                    // Prefers the three-argument reflective method d when it was found, passing a
                    // reason string. Otherwise it falls back to the two-argument method e.
                    Method performStopActivity2 = h0.b_2.d;
                    if (performStopActivity2 != null) {
                        performStopActivity2.invoke(appCompatDelegate, activity, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        h0.b_2.e.invoke(appCompatDelegate, activity, Boolean.FALSE);
                    }
                } catch (RuntimeException e3) {
                    // Only an exception of exactly class RuntimeException whose message starts
                    // with "Unable to stop" propagates. Subclasses are dropped without logging,
                    // and other throwables, including the reflective wrapper, are logged.
                    if (e3.getClass() == RuntimeException.class && e3.getMessage() != null && e3.getMessage().startsWith("Unable to stop")) {
                        throw e3;
                    }
                } catch (Throwable e4) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e4);
                }
                break;
            case 14:
                hd.y_2 callback2 = (hd.y_2) this.target;
                Future<Object> f2 = (Future) this.arg;
                // An hd.p_2 future exposes a stored failure through b(), so the callback gets that
                // failure without a call to a5_2.g.
                if (f2 instanceof hd.p_2) {
                    Throwable throwable = ((hd.p_2) f2).b();
                    if (throwable != null) {
                        callback2.x(throwable);
                        return;
                    }
                }
                Object value;
                try {
                    // a5_2.g may throw ExecutionException without declaring it
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    value = a5_2.g(f2);
                } catch (ExecutionException e7) {
                    callback2.x(e7.getCause());
                    return;
                } catch (Throwable t) {
                    callback2.x(t);
                    return;
                }
                // c(value) is called outside the try, so an exception thrown by the success
                // callback is not routed to x().
                callback2.c(value);
                break;
            case 15:
                ((d9.h_2) this.arg).c((String) this.target);
                break;
            case 16:
                n7.b_2 thread = (n7.b_2) this.target;
                z = thread.d;
                // When d is set, this thread's StrictMode policy makes any network access on it
                // kill the process. The policy stays installed after the task returns.
                if (z) {
                    StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
                    builder.detectNetwork();
                    builder.penaltyDeath();
                    StrictMode.setThreadPolicy(builder.build());
                }
                try {
                    ((Runnable) this.arg).run();
                } catch (Throwable t2) {
                    thread.c.getClass();
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t2);
                    }
                }
                break;
            case 17:
                bi.p_2 queues = (bi.p_2) this.target;
                o4.g0_2 sessionToken = (o4.g0_2) this.arg;
                ArrayList<Bundle> queue = (ArrayList) queues.q;
                z = queue.isEmpty();
                // Pending bundles receive the session binder under extra_session_binder only if
                // a() is non-null. The queue is cleared either way, so no bundle is handled twice.
                if (!z) {
                    IInterface manager = sessionToken.a();
                    if (manager != null) {
                        for (Bundle bundle : queue) {
                            bundle.putBinder("extra_session_binder", manager.asBinder());
                        }
                    }
                    queue.clear();
                }
                MediaBrowserService service = (o4.l_2) queues.B;
                service.getClass();
                // The token is set on the service whether or not any bundles were waiting.
                service.setSessionToken(sessionToken.q);
                break;
            case 18:
                IBinder binder = ((Messenger) ((o4.l0_2) this.arg).a).getBinder();
                // Removes the proxy keyed by the messenger's binder. unlinkToDeath runs only when
                // an entry existed, so a repeat call for the same binder does nothing.
                o4.j messengerProxy = (o4.j) ((q2_2) ((o4.l0_2) this.target).a).D.remove(binder);
                if (messengerProxy != null) {
                    binder.unlinkToDeath(messengerProxy, 0);
                }
                break;
            case 19:
                o9.z_2 adShowHandler = ((o9.y_2) this.arg).g;
                u9.f_2 castDeviceStatus = (u9.f_2) this.target;
                com.google.android.gms.internal.cast.s0_2 callback3 = adShowHandler.E;
                o9.d_2 volume = castDeviceStatus.C;
                o9.v_2 present = castDeviceStatus.E;
                // u9.a_2.c compares the old and new values. Only a changed volume object is stored
                // and passed to e.
                boolean c2 = u9.a_2.c(volume, adShowHandler.u);
                if (!c2) {
                    adShowHandler.u = volume;
                    callback3.e(volume);
                }
                boolean c3;
                double speed = castDeviceStatus.b;
                // NaN never counts as a change, and the difference must exceed 1e-07. For example,
                // with 0.5 stored, a new 0.50000005 differs by 5e-08 and is ignored, while 0.6 is
                // stored.
                if (!Double.isNaN(speed) && Math.abs(speed - adShowHandler.w) > 1e-07) {
                    adShowHandler.w = speed;
                    c3 = true;
                } else {
                    c3 = false;
                }
                // The boolean q belongs to the same group as speed, so a change in either one
                // fires l().
                boolean c4 = castDeviceStatus.q;
                if (c4 != adShowHandler.x) {
                    adShowHandler.x = c4;
                    c3 = true;
                }
                u9.b_2 f5 = o9.z_2.H;
                f5.b("hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b", c3, adShowHandler.n);
                // Each group fires its callback when it changed or while n is still set, so the
                // first status after n is set reports every group once.
                if ((c3 || adShowHandler.n) && callback3 != null) {
                    callback3.l();
                }
                Double.isNaN(castDeviceStatus.F);
                c3 = false;
                int num = castDeviceStatus.B;
                if (num != adShowHandler.y) {
                    adShowHandler.y = num;
                    c3 = true;
                }
                f5.b("hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b", c3, adShowHandler.n);
                if ((c3 || adShowHandler.n) && callback3 != null) {
                    callback3.a(adShowHandler.y);
                }
                c3 = false;
                int num2 = castDeviceStatus.D;
                if (num2 != adShowHandler.z) {
                    adShowHandler.z = num2;
                    c3 = true;
                }
                f5.b("hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b", c3, adShowHandler.n);
                if ((c3 || adShowHandler.n) && callback3 != null) {
                    callback3.j(adShowHandler.z);
                }
                // A differing E value is stored, but no callback is fired for it.
                if (!u9.a_2.c(adShowHandler.A, present)) {
                    adShowHandler.A = present;
                }
                // Clearing n last makes later statuses notify only the groups that actually
                // changed.
                adShowHandler.n = false;
                break;
            case 20:
                o9.z_2 adShowHandler2 = ((o9.y_2) this.arg).g;
                u9.c_2 castApplicationStatus = (u9.c_2) this.target;
                adShowHandler2.getClass();
                boolean c5 = false;
                String statusText = castApplicationStatus.b;
                // The text is stored, and g() fires, when the text changed or while the
                // first-update flag o is set. o is cleared at the end.
                boolean c6 = u9.a_2.c(statusText, adShowHandler2.v);
                if (!c6) {
                    adShowHandler2.v = statusText;
                    c5 = true;
                }
                o9.z_2.H.b("hasChanged=%b, mFirstApplicationStatusUpdate=%b", c5, adShowHandler2.o);
                com.google.android.gms.internal.cast.s0_2 statusCallback = adShowHandler2.E;
                if ((c5 || adShowHandler2.o) && statusCallback != null) {
                    statusCallback.g();
                }
                adShowHandler2.o = false;
                break;
            case 21:
                runOrRethrow();
                break;
            case 22:
                l0.f_2 fontRequestCallbackWrapper = (l0.f_2) this.arg;
                Typeface typeface3 = (Typeface) this.target;
                k0.b_2 callbackOrHandler = (k0.b_2) fontRequestCallbackWrapper.q;
                // The typeface is delivered only when the wrapper holds a callback; with none, it
                // is dropped.
                if (callbackOrHandler != null) {
                    callbackOrHandler.i(typeface3);
                }
                break;
            case 23:
                ((f7.t_2) this.arg).accept(this.target);
                break;
            case 24:
                ((t9.e_2) this.target).q.y((q9.j) this.arg);
                break;
            case 25:
                u1.a_2 finishRequest = (u1.a_2) this.target;
                Object requestListener = this.arg;
                // When flag B is set, or this request is no longer g, the result is dropped, and
                // only a matching h slot is cleared before b() is called.
                z = finishRequest.B.get();
                n9.e_2 localCacheWrapper = finishRequest.D;
                if (z) {
                    if (localCacheWrapper.h == finishRequest) {
                        SystemClock.uptimeMillis();
                        localCacheWrapper.h = null;
                        localCacheWrapper.b();
                    }
                } else if (localCacheWrapper.g != finishRequest) {
                    if (localCacheWrapper.h == finishRequest) {
                        SystemClock.uptimeMillis();
                        localCacheWrapper.h = null;
                        localCacheWrapper.b();
                    }
                } else if (!localCacheWrapper.c) {
                    SystemClock.uptimeMillis();
                    localCacheWrapper.g = null;
                    androidx.lifecycle.LiveData threadConfined = localCacheWrapper.a;
                    if (threadConfined != null) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            threadConfined.setValue(requestListener);
                        } else {
                            threadConfined.postValue(requestListener);
                        }
                    }
                }
                // q becomes 3 on every path, including those where the result was dropped.
                finishRequest.q = 3;
                break;
            case 26:
                u9.v_2 manager2 = (u9.v_2) this.arg;
                u9.f_2 castDeviceStatus3 = (u9.f_2) this.target;
                // Follows the same change detection as kind 19, using the fields of a u9.v_2, with
                // L acting as the first-update flag.
                com.google.android.gms.internal.cast.s0_2 callback7 = manager2.D;
                o9.d_2 m = castDeviceStatus3.C;
                o9.v_2 present3 = castDeviceStatus3.E;
                boolean c7 = u9.a_2.c(m, manager2.B);
                if (!c7) {
                    manager2.B = m;
                    callback7.e(m);
                }
                boolean c8;
                double speed2 = castDeviceStatus3.b;
                if (!Double.isNaN(speed2) && Math.abs(speed2 - manager2.M) > 1e-07) {
                    manager2.M = speed2;
                    c8 = true;
                } else {
                    c8 = false;
                }
                boolean c9 = castDeviceStatus3.q;
                if (c9 != manager2.J) {
                    manager2.J = c9;
                    c8 = true;
                }
                Double.isNaN(castDeviceStatus3.F);
                u9.b_2 f6 = u9.v_2.U;
                f6.b("hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b", c8, manager2.L);
                if ((c8 || manager2.L) && callback7 != null) {
                    callback7.l();
                }
                c8 = false;
                int num3 = castDeviceStatus3.B;
                if (num3 != manager2.O) {
                    manager2.O = num3;
                    c8 = true;
                }
                f6.b("hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b", c8, manager2.L);
                if ((c8 || manager2.L) && callback7 != null) {
                    callback7.a(manager2.O);
                }
                c8 = false;
                int num4 = castDeviceStatus3.D;
                if (num4 != manager2.P) {
                    manager2.P = num4;
                    c8 = true;
                }
                f6.b("hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b", c8, manager2.L);
                if ((c8 || manager2.L) && callback7 != null) {
                    callback7.j(manager2.P);
                }
                if (!u9.a_2.c(manager2.N, present3)) {
                    manager2.N = present3;
                }
                manager2.L = false;
                break;
            case 27:
                u9.v_2 castClient = (u9.v_2) this.arg;
                u9.c_2 castApplicationStatus3 = (u9.c_2) this.target;
                z = false;
                String statusText2 = castApplicationStatus3.b;
                boolean c10 = u9.a_2.c(statusText2, castClient.I);
                if (!c10) {
                    castClient.I = statusText2;
                    z = true;
                }
                u9.v_2.U.b("hasChanged=%b, mFirstApplicationStatusUpdate=%b", z, castClient.K);
                com.google.android.gms.internal.cast.s0_2 callback9 = castClient.D;
                if ((z || castClient.K) && callback9 != null) {
                    callback9.g();
                }
                castClient.K = false;
                break;
            case 28:
                ua.s1_2 component = (ua.s1_2) this.arg;
                component.c();
                // When qc.j.k() is true, this same runnable is handed to z on component.b()
                // instead of running now.
                if (qc.j.k()) {
                    component.b().z(this);
                } else {
                    ua.o_2 delayedTask = (ua.o_2) this.target;
                    // Zeroing c before calling a() means a repeated run finds 0 and skips a().
                    boolean wasScheduled = delayedTask.c != 0L;
                    delayedTask.c = 0L;
                    if (wasScheduled) {
                        delayedTask.a();
                    }
                }
                break;
            default:
                // Reached by kind 29 and by any kind above 28.
                ua.a1_2 referrerClient = (ua.a1_2) this.target;
                ua.l1_2 measurementHost = referrerClient.q.b;
                ua.h1_2 worker = measurementHost.F;
                ua.l1_2.m(worker);
                worker.p();
                // The request Bundle carries only the package name.
                Bundle params = new Bundle();
                params.putString("package_name", referrerClient.b);
                com.google.android.gms.internal.measurement.b0_2 callbacks = (com.google.android.gms.internal.measurement.b0_2) this.arg;
                try {
                    com.google.android.gms.internal.auth.a_2 referrerService = (com.google.android.gms.internal.measurement.z_2) callbacks;
                    // The Bundle is written into the Parcel from a2() and sent as transaction 1
                    // through m1. The reply is read back as a Bundle and then recycled.
                    Parcel p = referrerService.a2();
                    com.google.android.gms.internal.measurement.y_2.b(p, params);
                    Parcel obtainAndWriteInterfaceToken = referrerService.m1(p, 1);
                    Bundle result = (Bundle) com.google.android.gms.internal.measurement.y_2.a(obtainAndWriteInterfaceToken, Bundle.CREATOR);
                    obtainAndWriteInterfaceToken.recycle();
                    if (result == null) {
                        ua.s0_2 logger = measurementHost.E;
                        ua.l1_2.m(logger);
                        logger.E.e("Install Referrer Service returned a null response");
                    }
                } catch (Exception e12) {
                    ua.s0_2 logger = measurementHost.E;
                    ua.l1_2.m(logger);
                    logger.E.f(e12.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                ua.h1_2 worker2 = measurementHost.F;
                ua.l1_2.m(worker2);
                worker2.p();
                throw new IllegalStateException("Unexpected call on client side");
        }
    }

    /**
     * Kinds 14 and 21 build descriptive strings; every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        String str;
        switch (this.kind) {
            case 14:
                a4.m_2 helper = zi.a_2.r(this);
                hd.y_2 callback = (hd.y_2) this.target;
                // Appends an unnamed value holder for the callback
                yh.c_2 holder = new yh.c_2();
                ((yh.c_2) helper.D).B = holder;
                helper.D = holder;
                holder.q = callback;
                return helper.toString();
            case 21:
                // arg is non-null only while drainQueue is running a task, so that task is shown.
                // Otherwise the executor state from B is named, and any code outside 1 to 4 prints
                // null.
                if (this.arg != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SequentialExecutorWorker{running=");
                    sb.append(this.arg);
                    sb.append("}");
                    str = sb.toString();
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("SequentialExecutorWorker{state=");
                    switch (((od.i_2) this.target).B) {
                        case 1:
                            str = "IDLE";
                            break;
                        case 2:
                            str = "QUEUING";
                            break;
                        case 3:
                            str = "QUEUED";
                            break;
                        case 4:
                            str = "RUNNING";
                            break;
                        default:
                            str = "null";
                            break;
                    }
                    sb2.append(str);
                    sb2.append("}");
                    str = sb2.toString();
                }
                return str;
            default:
                return super.toString();
        }
    }

    /**
     * General form with target first; kind is stored exactly as given.
     */
    public TaskRunnable(Object target, Object arg, int kind, boolean marker) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * The client is stored in arg and the status in target, which is the layout the status
     * branches read.
     */
    public TaskRunnable(u9.u_2 listener, u9.v_2 client, ba.a_2 status, int kind) {
        this.kind = kind;
        this.arg = client;
        this.target = status;
    }

    /**
     * Fixes kind 29, which has no case of its own and so runs the default branch of run().
     */
    public TaskRunnable(ua.a1_2 referrerClient, com.google.android.gms.internal.measurement.b0_2 service, ua.a1_2 owner) {
        this.kind = 29;
        this.arg = service;
        this.target = referrerClient;
    }

    /**
     * Stores the same fields as the four-argument form, but takes arg first and kind in the
     * middle.
     */
    public TaskRunnable(Object arg, int kind, Object target) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    /**
     * Fixes kind 21. arg stays null until drainQueue polls a task.
     */
    public TaskRunnable(od.i_2 executor) {
        this.kind = 21;
        this.target = executor;
    }
}
