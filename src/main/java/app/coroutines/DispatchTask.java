/*
 * One Runnable class carries many unrelated deferred actions: kind picks a branch of run(), and
 * payload and arg hold that branch's two inputs, cast to the types it expects. SerialExecutor
 * creates kinds 0 and 26, which run a queued runnable and then always ask the executor for its
 * next task. Other kinds cover a connectivity lookup, a wake-lock release (kind 6 starts a thread
 * running kind 7), media-metrics forwarding and audio device updates. Callers must pair each kind
 * with inputs of the right types, or run() fails with ClassCastException.
 */
package app.coroutines;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import androidx.work.impl.WorkDatabase;

import app.player.internal.o1_2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import y1.n1_2;

public final class DispatchTask implements Runnable {
    /**
     * Fixed at construction, so one instance always performs the same branch of run().
     */
    public final int kind;
    /**
     * Second input, typed by kind: the SerialExecutor for kinds 0 and 26, the Context for 4 and 5,
     * the shared AtomicBoolean for 6 and 7.
     */
    public final Object arg;
    /**
     * First input, usually the object acted on: the queued Runnable for kinds 0 and 26, the
     * listener or receiver for 4 and 5.
     */
    public final Object payload;

    /**
     * Used by SerialExecutor of kind 2; it fixes kind 26, which runs the same steps as kind 0.
     */
    public DispatchTask(SerialExecutor executor, Runnable runnable) {
        this.kind = 26;
        this.arg = executor;
        this.payload = runnable;
    }

    /**
     * Kind 11: after the barrier, builds an event from the player's listener set owner.a.R and
     * dispatches it with code 1020 and a callback holding the session.
     */
    private final void reportCompletion() {
        b3.e0_2 lock = (b3.e0_2) this.payload;
        f2.c_2 session = (f2.c_2) this.arg;
        // acts as a barrier on the session's monitor
        synchronized (session) {
        }
        f2.c0_2 owner = lock.c;
        String tag = b2.p0_2.a;
        g2.g_2 listeners = owner.a.R;
        g2.a_2 event = listeners.X((v2.z_2) listeners.C.e);
        listeners.b0(event, 1020, new a4.f_2(event, session));
    }

    /**
     * Kind 22 follows the same steps as reportCompletion but dispatches code 1013 with a new
     * g2.c_2(28) and does not pass the session on.
     */
    private final void reportFailure() {
        b3.e0_2 lock = (b3.e0_2) this.payload;
        // acts as a barrier on the session's monitor
        synchronized ((f2.c_2) this.arg) {
        }
        f2.c0_2 owner = lock.c;
        String tag = b2.p0_2.a;
        g2.g_2 listeners = owner.a.R;
        listeners.b0(listeners.X((v2.z_2) listeners.C.e), 1013, new g2.c_2(28));
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Runnable runnable = (Runnable) this.payload;
                SerialExecutor executor = (SerialExecutor) this.arg;
                // The finally block runs scheduleNext even when the task throws; without it active
                // would stay set and every later task on that executor would stall.
                try {
                    runnable.run();
                } finally {
                    executor.scheduleNext();
                }
                break;
            }
            case 1: {
                List itemsToResolve = (List) this.payload;
                a6.g_2 tracker = (a6.g_2) this.arg;
                Iterator it = itemsToResolve.iterator();
                while (it.hasNext()) {
                    y5.c_2 resolution;
                    z5.a_2 item = (z5.a_2) it.next();
                    Object key = tracker.e;
                    z5.b_2 entry = item.a;
                    // An item gets a wrapper around entry.d() only if entry.e accepts the
                    // tracker's current key e; otherwise it gets the shared y5.a_2.a constant.
                    if (entry.e(key)) {
                        resolution = new y5.b_2(entry.d());
                    } else {
                        resolution = y5.a_2.a;
                    }
                    bh.q_2 handle = item.b;
                    // getClass() acts as a null check, so a null handle throws
                    // NullPointerException before k is called.
                    handle.getClass();
                    handle.k(resolution);
                }
                break;
            }
            case 2: {
                ae.c_2 source = (ae.c_2) this.payload;
                CountDownLatch latch = (CountDownLatch) this.arg;
                // Any exception from the submission is swallowed so the latch is still counted
                // down; otherwise a thread awaiting it could block forever.
                try {
                    a9.j holder = source.h;
                    h8.c_2 priority = h8.c_2.HIGHEST;
                    k8.i_2 context = ((k8.i_2) holder.q).b(priority);
                    k8.o_2.a().d.c(context, 1);
                } catch (Exception unused) {
                }
                latch.countDown();
                break;
            }
            case 3: {
                b2.c_2 reader = (b2.c_2) this.payload;
                // reader.f is replaced with the function applied to its old value before the
                // notification is built, so the notification carries the new value.
                Object value = ((f2.w) this.arg).apply_2(reader.f);
                reader.f = value;
                b2.b_2 notification = new b2.b_2(reader, value, 1);
                b2.h0_2 handler = (b2.h0_2) reader.c;
                // Posts only while the handler's looper thread is alive; after that thread ends,
                // the new value is still kept in reader.f but no notification is sent.
                if (handler.a.getLooper().getThread().isAlive()) {
                    handler.c(notification);
                }
                break;
            }
            case 4: {
                b2.v_2 listener = (b2.v_2) this.payload;
                Context context = (Context) this.arg;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Kind 5 takes an a6.d_2 as payload and reads its listener back from field b.
                context.registerReceiver(new a6.d_2(1, listener), filter);
                break;
            }
            case 5: {
                a6.d_2 receiver = (a6.d_2) this.payload;
                Context context = (Context) this.arg;
                b2.v_2 listener = (b2.v_2) receiver.b;
                // The service may be null, in which case the code stays 0.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                // maps the active network to a network type code
                int networkType = 0;
                readNetwork:
                if (cm != null) {
                    NetworkInfo activeNetwork;
                    try {
                        activeNetwork = cm.getActiveNetworkInfo();
                    } catch (SecurityException unused) {
                        // A SecurityException skips the whole mapping through the labeled break
                        // and leaves the code at 0.
                        break readNetwork;
                    }
                    // No active network, or one that is not connected, gives 1.
                    if (activeNetwork == null || !activeNetwork.isConnected()) {
                        networkType = 1;
                    } else {
                        // For a connected network, getType() 1 gives 2, 6 gives 5 and 9 gives 7;
                        // types 0, 4 and 5 are refined by subtype below, and any other type gives
                        // 8.
                        switch (activeNetwork.getType()) {
                            case 1:
                                networkType = 2;
                                break;
                            case 6:
                                networkType = 5;
                                break;
                            case 9:
                                networkType = 7;
                                break;
                            case 0:
                            case 4:
                            case 5:
                                // Subtypes 1 or 2 give 3, 13 gives 5, 18 gives 2, the listed
                                // 3-to-17 group gives 4, and unlisted subtypes give 6; subtype 20
                                // gives 9 on API 29 or later but leaves 0 on older releases,
                                // because its break skips the default.
                                switch (activeNetwork.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            networkType = 9;
                                        }
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                                break;
                            default:
                                networkType = 8;
                                break;
                        }
                    }
                }
                // On API 31 or later a result of 5 goes to b2.t_2.a with the context and listener
                // instead of listener.c; for example type 0 with subtype 13 takes this path, while
                // subtype 3 sends 4 straight to listener.c.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    b2.t_2.a(context, listener);
                } else {
                    listener.c(networkType);
                }
                break;
            }
            case 6: {
                b2.s0_2 manager = (b2.s0_2) this.payload;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.arg;
                bi.e0_2 wakeLockHolder = (bi.e0_2) manager.d;
                wakeLockHolder.getClass();
                // A thread is started only when the shared flag is set; it runs kind 7 with the
                // same holder and flag, so the release happens off the caller's thread.
                if (atomicBoolean.get()) {
                    new Thread(new DispatchTask(wakeLockHolder, 7, atomicBoolean), "ExoPlayer:WakeLockManager").start();
                }
                break;
            }
            case 7: {
                bi.e0_2 wakeLockHolder = (bi.e0_2) this.payload;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.arg;
                synchronized (wakeLockHolder) {
                    // The flag is read again under the holder's monitor because it may have been
                    // cleared between scheduling and this thread running; if it was cleared, no
                    // release happens.
                    if (atomicBoolean.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wakeLockHolder.B;
                        // B may be null, in which case nothing is released.
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                break;
            }
            case 8: {
                mi.d_2 holder = (mi.d_2) this.payload;
                n1_2 item = (n1_2) this.arg;
                ((b3.d_2) holder.q).h.f(item);
                break;
            }
            case 9: {
                b3.e0_2 lock = (b3.e0_2) this.payload;
                f2.b_2 listener = (f2.b_2) this.arg;
                f2.c0_2 owner = lock.c;
                String tag = b2.p0_2.a;
                // Passes the listener to mi.d_2.c together with the player's f0 field; kind 23 is
                // identical except that it uses e0.
                mi.d_2.c(owner.a.f0, listener);
                break;
            }
            case 10: {
                b3.e0_2 lock = (b3.e0_2) this.payload;
                n1_2 item = (n1_2) this.arg;
                f2.c0_2 owner = lock.c;
                String tag = b2.p0_2.a;
                f2.i0_2 player = owner.a;
                // G0 is set before posting, so it already holds the item when L.g delivers message
                // 25 with a b0_2 wrapping the same item.
                player.G0 = item;
                player.L.g(25, new f2.b0_2(item));
                break;
            }
            case 11: {
                reportCompletion();
                break;
            }
            case 12: {
                d.m_2 liveData = (d.m_2) this.payload;
                d.d0_2 target = (d.d0_2) this.arg;
                int unused = d.m_2.S;
                liveData.b.a(new d.g_2(target, liveData));
                break;
            }
            case 13: {
                WorkDatabase workDatabase = (WorkDatabase) this.payload;
                v5.q_2 processor = (v5.q_2) this.arg;
                c6.u_2 dao = workDatabase.C();
                dao.getClass();
                // Loads the list of work ids through Room's DBUtil.performBlocking on dao.a with a
                // c6.s_2(0) block, then calls d6.j.a once per id in list order; an empty list does
                // nothing.
                Iterator workIds = ((List) androidx.room.util.DBUtil.performBlocking(dao.a, true, false, new c6.s_2(0))).iterator();
                while (workIds.hasNext()) {
                    String workId = (String) workIds.next();
                    d6.j.a(processor, workId);
                }
                break;
            }
            case 14: {
                v5.q_2 processor = (v5.q_2) this.payload;
                // Single-id form of kind 13: the UUID is turned into its string form before
                // d6.j.a.
                String workId = ((UUID) this.arg).toString();
                d6.j.a(processor, workId);
                break;
            }
            case 15: {
                f2.i0_2 player = (f2.i0_2) this.payload;
                f2.o0 mediaSourceInfoHolderResult = (f2.o0) this.arg;
                // Subtracts this result's count b from the pending counter i0, and the state below
                // is applied only when the counter reaches 0. For example, i0 = 3 and b = 2 leave
                // 1 and apply nothing; a later result with b = 1 reaches 0 and applies its state.
                int newPendingOperationAcks = player.i0 - mediaSourceInfoHolderResult.b;
                player.i0 = newPendingOperationAcks;
                // The flag k0 and the value j0 are recorded even when the counter is not yet 0, so
                // an earlier partial result can still mark a discontinuity for the final one.
                if (mediaSourceInfoHolderResult.d) {
                    player.j0 = mediaSourceInfoHolderResult.e;
                    player.k0 = true;
                }
                if (newPendingOperationAcks == 0) {
                    y1.c1_2 newTimeline = ((f2.k1_2) mediaSourceInfoHolderResult.f).a;
                    // Moving from a non-empty timeline to an empty one resets M0 to -1 and N0 to
                    // 0.
                    if (!player.L0.a.p() && newTimeline.p()) {
                        player.M0 = -1;
                        player.N0 = 0L;
                    }
                    if (!newTimeline.p()) {
                        List timelines = Arrays.asList(((o1_2) newTimeline).k);
                        // The loop below indexes the o1_2.k list and player.O with the same index,
                        // so their sizes are compared first through h0_2.s.
                        h0_2.s(timelines.size() == player.O.size());
                        for (int index = 0; index < timelines.size(); index++) {
                            ((f2.e0_2) player.O.get(index)).c = (y1.c1_2) timelines.get(index);
                        }
                    }
                    boolean positionDiscontinuityWithSingleWindow = player.k0;
                    boolean positionDiscontinuity = true;
                    int maskWindowPositionMsOrGetPeriodPositionUs = -1;
                    // unset position
                    long discontinuityWindowStartPositionUs = -9223372036854775807L;
                    // A discontinuity is reported only when k0 was set, and not when both
                    // timelines are empty or when the period id b and the position (new d against
                    // old s) both agree.
                    if (positionDiscontinuityWithSingleWindow) {
                        boolean bothEmpty = ((f2.k1_2) mediaSourceInfoHolderResult.f).a.p() && player.L0.a.p();
                        boolean samePeriod = ((f2.k1_2) mediaSourceInfoHolderResult.f).b.equals(player.L0.b);
                        boolean samePosition = ((f2.k1_2) mediaSourceInfoHolderResult.f).d == player.L0.s;
                        if (bothEmpty || samePeriod && samePosition) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            // For a discontinuity the window index comes from v0(). When the new
                            // timeline is non-empty and b.b() is false, the start position adds
                            // the e offset of period N after g fills it; for example d = 5000 and
                            // e = 1000 give 6000. Otherwise the position is d alone.
                            maskWindowPositionMsOrGetPeriodPositionUs = player.v0();
                            if (!newTimeline.p() && !((f2.k1_2) mediaSourceInfoHolderResult.f).b.b()) {
                                f2.k1_2 mediaPlayerResult = (f2.k1_2) mediaSourceInfoHolderResult.f;
                                y1.z0_2 period = player.N;
                                newTimeline.g(mediaPlayerResult.b.a, period);
                                discontinuityWindowStartPositionUs = mediaPlayerResult.d + period.e;
                            } else {
                                discontinuityWindowStartPositionUs = ((f2.k1_2) mediaSourceInfoHolderResult.f).d;
                            }
                        }
                    } else {
                        positionDiscontinuity = false;
                    }
                    // k0 is cleared before s1, so the next batch starts with no pending
                    // discontinuity.
                    player.k0 = false;
                    // Without a discontinuity the window index stays -1 and the position keeps the
                    // unset marker.
                    player.s1((f2.k1_2) mediaSourceInfoHolderResult.f, 1, positionDiscontinuity, player.j0, discontinuityWindowStartPositionUs, maskWindowPositionMsOrGetPeriodPositionUs, false);
                }
                break;
            }
            case 16: {
                fi.e_2 updater = (fi.e_2) this.payload;
                fi.a_2 target = (fi.a_2) this.arg;
                updater.f(target);
                break;
            }
            case 17: {
                // Kinds 17 to 21 each forward one platform media-metrics object, with the
                // listener, to the matching static g2.k_2 helper; they differ only in event type
                // and helper.
                g2.k_2 metricsListener = (g2.k_2) this.payload;
                TrackChangeEvent trackChangeEvent = (TrackChangeEvent) this.arg;
                g2.k_2.d(metricsListener, trackChangeEvent);
                break;
            }
            case 18: {
                g2.k_2 metricsListener = (g2.k_2) this.payload;
                NetworkEvent networkEvent = (NetworkEvent) this.arg;
                g2.k_2.c(metricsListener, networkEvent);
                break;
            }
            case 19: {
                g2.k_2 metricsListener = (g2.k_2) this.payload;
                PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) this.arg;
                g2.k_2.a(metricsListener, playbackErrorEvent);
                break;
            }
            case 20: {
                g2.k_2 metricsListener = (g2.k_2) this.payload;
                PlaybackMetrics playbackMetrics = (PlaybackMetrics) this.arg;
                g2.k_2.b(metricsListener, playbackMetrics);
                break;
            }
            case 21: {
                g2.k_2 metricsListener = (g2.k_2) this.payload;
                PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) this.arg;
                g2.k_2.e(metricsListener, playbackStateEvent);
                break;
            }
            case 22: {
                reportFailure();
                break;
            }
            case 23: {
                b3.e0_2 lock = (b3.e0_2) this.payload;
                f2.b_2 listener = (f2.b_2) this.arg;
                f2.c0_2 owner = lock.c;
                String tag = b2.p0_2.a;
                mi.d_2.c(owner.a.e0, listener);
                break;
            }
            case 24: {
                h2.s_2 provider = (h2.s_2) this.payload;
                AudioRouting routing = (AudioRouting) this.arg;
                // Forwards the routing change, together with its provider, to the static h2.s_2.a.
                h2.s_2.a(provider, routing);
                break;
            }
            case 25: {
                h2.s_2 provider = (h2.s_2) this.payload;
                AudioDeviceInfo mAudioDeviceInfo = (AudioDeviceInfo) this.arg;
                // Nothing happens until provider.d is set and the h reference of h2.x_2 exists,
                // and a device equal to the stored one is ignored, so repeated reports don't
                // rebuild anything.
                if (provider.d != null) {
                    h2.f_2 mReference = ((h2.x_2) provider.b.q).h;
                    if (mReference != null && !mAudioDeviceInfo.equals(mReference.h)) {
                        mReference.h = mAudioDeviceInfo;
                        // The new device is stored first, then a value rebuilt from the
                        // reference's a and i fields and the new device is passed to a.
                        mReference.a(h2.c_2.c(mReference.a, mReference.i, mAudioDeviceInfo));
                    }
                }
                break;
            }
            case 26: {
                SerialExecutor executor = (SerialExecutor) this.arg;
                Runnable runnable = (Runnable) this.payload;
                try {
                    runnable.run();
                } finally {
                    executor.scheduleNext();
                }
                break;
            }
            case 27: {
                ((k0.b_2) this.payload).i((Typeface) this.arg);
                break;
            }
            case 28: {
                k2.c_2 drmSession = (k2.c_2) this.payload;
                y1.q_2 format = (y1.q_2) this.arg;
                k2.d_2 manager = drmSession.C;
                // The session is attached only while manager.N is nonzero and the session's B flag
                // is false; q is then set from manager.b on looper R, and the session is added to
                // manager.L.
                if (manager.N != 0 && !drmSession.B) {
                    Looper looper = manager.R;
                    // getClass() throws NullPointerException if R is null, before b is called.
                    looper.getClass();
                    drmSession.q = manager.b(looper, drmSession.b, format, false);
                    manager.L.add(drmSession);
                }
                break;
            }
            // Any kind not matched above lands here, including 29 and all negative values; it
            // calls c(true) on the entry stored under target.L in a map reached through the
            // tracker.
            default: {
                l2.r_2 updater = (l2.r_2) this.payload;
                l2.j target = (l2.j) this.arg;
                l2.k_2 tracker = updater.B;
                Uri uri = target.L;
                ((m2.d_2) ((l2.l_2) tracker.q).q.C.get(uri)).c(true);
                break;
            }
        }
    }

    /**
     * The parameter order is payload, kind, arg; SerialExecutor calls it as (runnable, 0, this).
     */
    public DispatchTask(Object payload, int kind, Object arg) {
        this.kind = kind;
        this.payload = payload;
        this.arg = arg;
    }
}
