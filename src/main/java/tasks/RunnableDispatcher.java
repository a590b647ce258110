/*
 * Runs one deferred action, chosen by taskType, on the stored target with the stored payload when
 * run() is called. The constructors only record the three fields, and nothing happens until run().
 * run() switches on taskType, casts target and payload to the types that case expects, and
 * performs the action, so a taskType paired with the wrong object types fails with a
 * ClassCastException. Types 15, 21 and 28 hand off to private helpers. The largest helper parses a
 * received RTSP message and either settles a pending request or answers an incoming request with a
 * 405 reply.
 */
package tasks;

import app.coroutines.h0_2;

import ads.client.bridge.p0_2;

import analytics.Analytics;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.util.SparseArray;
import android.view.View;

import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.rtsp.RtspMediaSource$RtspPlaybackException;
import androidx.media3.exoplayer.rtsp.RtspMediaSource$RtspUdpUnsupportedTransportException;
import androidx.media3.session.MediaSessionService;

import app.tasks.a_2;

import bd.x_2;

import app.database.e0_2;

import cd.a2_2;
import cd.f2_2;
import cd.o0;
import cd.r0_2;
import cd.s0_2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import d3.i0_2;

import app.common.d0_2;
import app.common.j0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import n1.t0_2;

import mediabrowser.c2_2;
import mediabrowser.l3_2;
import mediabrowser.n2_2;
import mediabrowser.q3_2;
import mediabrowser.s3_2;
import mediabrowser.u1_2;
import mediabrowser.x0_2;
import mediabrowser.y3_2;

import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;

import r2.a0_2;
import r2.b0_2;
import r2.c0_2;
import r2.f0_2;
import r2.z_2;

import y1.k1_2;

import app.playback.ActivityObserver;
import app.work.query.SwitchFunction;
import app.drive.util.UiUtils;
import net.renvetix.androidmusicplayer.viewmodel.ChangeObserver;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;

// Runs one of several small tasks, chosen by taskType, on a target and a payload.
public final class RunnableDispatcher implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have their own case, and any other value takes
     * the default branch, which writes bytes. The fields are final, so an instance always repeats
     * the same action each time it runs.
     */
    public final int taskType;
    /**
     * The object the action is applied to; its real type is fixed by taskType and cast inside
     * run().
     */
    public final Object target;
    /**
     * Argument for the action, also cast in run() according to taskType.
     */
    public final Object payload;

    /**
     * Creates a type 7 task, so run() checks target for null with getClass() and then calls the
     * given runnable.
     */
    public RunnableDispatcher(c2_2 target, u1_2 sessionInfo, Runnable runnable) {
        taskType = 7;
        this.target = target;
        payload = runnable;
    }

    /**
     * Used by case 15. While queue.b is null, the pending item is kept in list a unresolved. Once
     * b exists, pending.get() is added to b directly. The null check and the add happen under the
     * queue's monitor, so they cannot interleave with other code that synchronizes on the same
     * queue.
     */
    private final void enqueueResult() {
        nd.l_2 queue = (nd.l_2) this.target;
        le.b_2 pending = (le.b_2) payload;
        synchronized (queue) {
            if (queue.b == null) {
                queue.a.add(pending);
            } else {
                queue.b.add(pending.get());
            }
        }
    }

    /**
     * Used by case 21. owner.c.w() runs first, outside any lock. Then lock.b() and the wrapped
     * dispatcher both run while the monitor lock.a is held. The wrapped dispatcher can be of any
     * taskType, including another type 21.
     */
    private final void runLocked() {
        o2.c_2 owner = (o2.c_2) this.target;
        RunnableDispatcher dispatcher = (RunnableDispatcher) payload;
        owner.c.w();
        o2.g_2 lock = owner.b;
        synchronized (lock.a) {
            lock.b();
            dispatcher.run();
        }
    }

    /**
     * Used by case 28. lines holds one message split into lines. If the first line matches z_2.b,
     * the message is treated as a response: its status and CSeq are matched against the request
     * stored in session.E, and the status decides the next step. Otherwise it is treated as an
     * incoming request and always answered with status 405.
     */
    private final void handleRtspResponse() {
        l8.d_2 context = (l8.d_2) this.target;
        r0_2 lines = (r0_2) payload;
        r2.n_2 session = (r2.n_2) context.B;
        session.getClass();
        x_2 spec = session.F;
        SparseArray array = session.E;
        Pattern pattern = z_2.b;
        // The pattern is matched again into a Matcher because group(1), the numeric status code,
        // can only be read after matches() succeeds on that matcher.
        if (pattern.matcher((CharSequence) lines.get(0)).matches()) {
            Matcher matcher = pattern.matcher((CharSequence) lines.get(0));
            h0_2.h(matcher.matches());
            String statusCode = matcher.group(1);
            statusCode.getClass();
            int status = Integer.parseInt(statusCode);
            // indexOf gives the first empty line, which separates headers from the body, and -1
            // when there is none. For lines [status, "CSeq: 3", "Session: ab", "", "v=0"],
            // headerEnd is 3, so the header lines are indices 1 and 2.
            int headerEnd = lines.indexOf("");
            h0_2.h(headerEnd > 0);
            List headerLines = lines.subList(1, headerEnd);
            l0.f_2 headers = new l0.f_2(28);
            headers.F(headerLines);
            r2.o_2 message = new r2.o_2(headers);
            String source = z_2.h;
            p0_2 parser = new p0_2(source);
            // Stepping past the blank line makes the body start just after it; in the example
            // above, only "v=0" (index 4) is handed to the parser.
            headerEnd++;
            String body = parser.h(lines.subList(headerEnd, lines.size()));
            // CSeq links this response to the request stored under the same number in session.E.
            // It is parsed here, before the try below, so a malformed value is thrown out of run()
            // and not turned into a playback error.
            String cseqText = message.b("CSeq");
            cseqText.getClass();
            int cseq = Integer.parseInt(cseqText);
            l2.k_2 holder = session.b;
            a0_2 request = (a0_2) array.get(cseq);
            // A CSeq with no stored request is ignored. The entry is removed before it is handled,
            // so a second response with the same CSeq is also ignored.
            if (request != null) {
                array.remove(cseq);
                int methodId = request.b;
                try {
                    // Non-200 handling: 401 retries authentication, 461 reports a transport
                    // failure, and 301 or 302 follows a redirect. Any other status fails the
                    // session with the text from z_2.g(methodId) followed by the code.
                    if (status != 200) {
                        if (status != 401) {
                            if (status != 461) {
                                if (status != 301 && status != 302) {
                                    r2.n_2.g(session, new RtspMediaSource$RtspPlaybackException(z_2.g(methodId) + " " + status));
                                    return;
                                }
                                // A redirect resets N to 0 unless N is -1, so a session already
                                // marked -1 keeps that value.
                                if (session.N != -1) {
                                    session.N = 0;
                                }
                                String location = message.b("Location");
                                // A redirect without a Location header is reported through
                                // holder.I, and no new request is sent.
                                if (location == null) {
                                    holder.I("Redirection without new location.", null);
                                    return;
                                } else {
                                    // The new URI replaces session.G. session.I is replaced only
                                    // when z_2.d returns a non-null value for that URI, so a
                                    // redirect without one keeps the old value. The method 2
                                    // request asking for application/sdp is then sent again to the
                                    // new URI.
                                    f7.l_2 builder = z_2.d(session.G = Uri.parse(location));
                                    if (builder != null) {
                                        session.I = builder;
                                    }
                                    Uri uri = session.G;
                                    String sessionId = session.J;
                                    spec.getClass();
                                    spec.H(spec.q(2, sessionId, f2_2.i(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                    return;
                                }
                            } else {
                                // The UDP-specific exception is chosen only when methodId is 10
                                // and the request's own Transport header lacks "TCP". For example,
                                // "RTP/AVP;unicast" gives the UDP exception, while
                                // "RTP/AVP/TCP;interleaved=0-1" gives the generic one.
                                String errorText = z_2.g(methodId) + " " + status;
                                String transport = request.c.b("Transport");
                                transport.getClass();
                                r2.n_2.g(session, (methodId != 10 || transport.contains("TCP")) ? new RtspMediaSource$RtspPlaybackException(errorText) : new RtspMediaSource$RtspUdpUnsupportedTransportException(errorText));
                                return;
                            }
                        } else {
                            // Authentication is tried at most once. With no session.I, or with P
                            // already true from an earlier retry, the 401 becomes a playback
                            // error.
                            if (session.I == null || session.P) {
                                r2.n_2.g(session, new RtspMediaSource$RtspPlaybackException(z_2.g(methodId) + " " + status));
                                return;
                            }
                            // Each WWW-Authenticate value is parsed in order, and the loop stops
                            // at the first whose B equals 2. If none does, session.M keeps the
                            // last value parsed. An empty list throws a ParserException, which the
                            // catch below turns into a playback error.
                            r0_2 authHeaders = message.a.get(r2.o_2.a("WWW-Authenticate"));
                            if (authHeaders.isEmpty()) {
                                throw ParserException.b(null, "Missing WWW-Authenticate header in a 401 response.");
                            }
                            for (int index = 0; index < authHeaders.size(); index++) {
                                session.M = z_2.e((String) authHeaders.get(index));
                                if (session.M.B == 2) {
                                    break;
                                }
                            }
                            // spec.G() is called, and P is then set so that a second 401 ends in
                            // an error instead of another retry.
                            spec.G();
                            session.P = true;
                            return;
                        }
                    } else {
                        // On status 200 the request's method decides the step. The listed ids need
                        // nothing further. An id with no case throws IllegalStateException, which
                        // the catch below does not intercept.
                        switch (methodId) {
                            case 1:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 11:
                            case 12:
                                return;
                            case 2:
                                context.I(new e0_2(message, 24, f0_2.a(body)));
                                return;
                            case 4:
                                // Nothing is sent when the keep-alive task L already exists. A
                                // non-empty Public list that lacks 2 is reported as an error. An
                                // empty list is treated as permitting it, so the method 2 request
                                // is sent.
                                r0_2 publicMethods = r0_2.n(z_2.b(message.b("Public")));
                                if (session.L != null) {
                                    return;
                                } else if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                    holder.I("DESCRIBE not supported.", null);
                                    return;
                                } else {
                                    Uri uri = session.G;
                                    String sessionId = session.J;
                                    spec.getClass();
                                    spec.H(spec.q(2, sessionId, f2_2.i(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                    return;
                                }
                            case 5:
                                context.J();
                                return;
                            case 6:
                                // A missing Range header falls back to b0_2.c. A missing or
                                // unparseable RTP-Info header falls back to a2_2.D instead of
                                // failing the session.
                                String rangeHeader = message.b("Range");
                                b0_2 range = rangeHeader == null ? b0_2.c : b0_2.a(rangeHeader);
                                a2_2 rtpInfo;
                                try {
                                    String rtpInfoHeader = message.b("RTP-Info");
                                    if (rtpInfoHeader == null) {
                                        cd.p0_2 joiner = r0_2.q;
                                        rtpInfo = a2_2.D;
                                    } else {
                                        rtpInfo = c0_2.a(session.G, rtpInfoHeader);
                                    }
                                } catch (ParserException e) {
                                    cd.p0_2 joiner2 = r0_2.q;
                                    rtpInfo = a2_2.D;
                                }
                                r0_2 rtpExtractors = r0_2.n(rtpInfo);
                                // The state must be 1 or 2 when this response arrives; it then
                                // becomes 2.
                                int state = session.N;
                                h0_2.s(state == 1 || state == 2);
                                session.N = 2;
                                // The keep-alive task is created only once per session, with half
                                // of session.K as its delay; for example, K = 60000 posts it after
                                // 30000. Its B flag keeps it from being posted twice.
                                if (session.L == null) {
                                    long keepAliveDelay;
                                    r2.m_2 task = new r2.m_2(session, keepAliveDelay = session.K / 2);
                                    session.L = task;
                                    if (!task.B) {
                                        task.B = true;
                                        task.b.postDelayed(task, keepAliveDelay);
                                    }
                                }
                                session.R = -9223372036854775807L;
                                // R is reset to a fixed value first. Then range.a, converted by
                                // b2.p0_2.R, and the RTP-Info list are passed to session.q.G.
                                session.q.G(b2.p0_2.R(range.a), rtpExtractors);
                                return;
                            case 10:
                                // Both Session and Transport are required. If either is absent, a
                                // ParserException is thrown, which becomes a playback error below.
                                String sessionHeader = message.b("Session");
                                String transportHeader = message.b("Transport");
                                if (sessionHeader == null || transportHeader == null) {
                                    throw ParserException.b(null, "Missing mandatory session or transport header");
                                } else {
                                    // The parsed Session header supplies the session id J and the
                                    // value K, which later sets the keep-alive delay. N moves to 1
                                    // (it must not be -1 here), and session.h() is then called.
                                    i0_2 parsedSession = z_2.c(sessionHeader);
                                    h0_2.s(session.N != -1);
                                    session.N = 1;
                                    session.J = (String) parsedSession.B;
                                    session.K = parsedSession.q;
                                    session.h();
                                    return;
                                }
                            default:
                                throw new IllegalStateException();
                        }
                    }
                } catch (ParserException | IllegalArgumentException e) {
                    r2.n_2.g(session, new RtspMediaSource$RtspPlaybackException(e));
                }
            }
        } else {
            // Request path: the first line is matched with z_2.a, group(1) is passed to z_2.a and
            // group(2) is parsed as a Uri, but both results are discarded. Headers and body are
            // split the same way as for a response, so a message without a blank line fails here
            // as well.
            Matcher matcher = z_2.a.matcher((CharSequence) lines.get(0));
            h0_2.h(matcher.matches());
            String statusCode = matcher.group(1);
            statusCode.getClass();
            z_2.a(statusCode);
            String body = matcher.group(2);
            body.getClass();
            Uri.parse(body);
            int headerEnd = lines.indexOf("");
            h0_2.h(headerEnd > 0);
            List headerLines = lines.subList(1, headerEnd);
            l0.f_2 headers = new l0.f_2(28);
            headers.F(headerLines);
            r2.o_2 message = new r2.o_2(headers);
            String source = z_2.h;
            new p0_2(source).h(lines.subList(headerEnd + 1, lines.size()));
            String cseqText = message.b("CSeq");
            cseqText.getClass();
            int parseInt = Integer.parseInt(cseqText);
            r2.n_2 sessionRef;
            // The reply carries the incoming CSeq together with B and J from the session that
            // spec.C refers to. Its status is always 405 and its body is empty.
            l0.f_2 replyBuilder = new l0.f_2(parseInt, (sessionRef = (r2.n_2) spec.C).B, sessionRef.J);
            x_2 reply = new x_2(405, new r2.o_2(replyBuilder), "");
            r2.o_2 replyHeaders = (r2.o_2) reply.B;
            int statusCode2 = reply.q;
            // A reply without a CSeq header is rejected before anything is built.
            h0_2.h(replyHeaders.b("CSeq") != null);
            o0 builder = new o0(4);
            a2_2 response;
            // Maps the status code to its reason phrase. Because the reply status is always 405,
            // "Method Not Allowed" is chosen. An unlisted code calls d3.a_2.j() and leaves
            // response null.
            done: {
                String reason;
                if (statusCode2 == 200) {
                    reason = "OK";
                } else if (statusCode2 != 461) {
                    if (statusCode2 == 500) {
                        reason = "Internal Server Error";
                    } else if (statusCode2 == 505) {
                        reason = "RTSP Version Not Supported";
                    } else if (statusCode2 == 301) {
                        reason = "Move Permanently";
                    } else if (statusCode2 == 302) {
                        reason = "Move Temporarily";
                    } else if (statusCode2 == 400) {
                        reason = "Bad Request";
                    } else if (statusCode2 == 401) {
                        reason = "Unauthorized";
                    } else if (statusCode2 == 404) {
                        reason = "Not Found";
                    } else if (statusCode2 == 405) {
                        reason = "Method Not Allowed";
                    } else if (statusCode2 == 454) {
                        reason = "Session Not Found";
                    } else if (statusCode2 == 455) {
                        reason = "Method Not Valid In This State";
                    } else if (statusCode2 == 456) {
                        reason = "Header Field Not Valid";
                    } else if (statusCode2 != 457) {
                        d3.a_2.j();
                        response = null;
                        break done;
                    } else {
                        reason = "Invalid Range";
                    }
                } else {
                    reason = "Unsupported Transport";
                }
                String version = b2.p0_2.a;
                Locale locale = Locale.US;
                // Produces the status line, for example "RTSP/1.0 405 Method Not Allowed". Each
                // value of each header follows as "Name: value", so a header with two values gives
                // two lines. A blank line and the body come last.
                builder.c("RTSP/1.0 " + statusCode2 + " " + reason);
                s0_2 headerMap = replyHeaders.a;
                Iterator iterator = headerMap.D.keySet().k_4();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    r0_2 values = headerMap.get(name);
                    for (int i = 0; i < values.size(); i++) {
                        Object[] formatArgs = {name, values.get(i)};
                        builder.c(String.format(Locale.US, "%s: %s", formatArgs));
                    }
                }
                builder.c("");
                builder.c((String) reply.C);
                response = builder.g();
            }
            // After sending, spec.q becomes the larger of its old value and CSeq + 1; for example,
            // 5 and an incoming CSeq of 7 give 8.
            sessionRef.H.h(response);
            int nextSeq = spec.q;
            parseInt++;
            spec.q = Math.max(nextSeq, parseInt);
        }
    }

    /**
     * Runs the action selected by taskType. Every case returns once its action has run.
     */
    @Override // java.lang.Runnable
    public final void run() {
        int type = taskType;
        // Used only in case 6, as the fallback when controller.w0(23) is false.
        int defaultValue = 0;
        switch (type) {
            // scheduled is cleared before load(uri), so it already reads false while the load
            // runs.
            case 0: {
                MediaList mediaList = (MediaList) target;
                Uri uri = (Uri) payload;
                mediaList.scheduled = false;
                mediaList.load(uri);
                return;
            }
            // A null LiveData is logged through Analytics instead of thrown. Otherwise the
            // observer is attached with observeForever, so it stays attached until something
            // removes it explicitly.
            case 1: {
                androidx.lifecycle.LiveData owner = (androidx.lifecycle.LiveData) target;
                ActivityObserver observer = (ActivityObserver) payload;
                int startMode = BackgroundService.START_MODE;
                if (owner == null) {
                    Analytics.logException(new IllegalStateException("connectivityStatus is null"));
                } else {
                    owner.observeForever(observer);
                }
                return;
            }
            // The entry is acted on only while it is still in the list. remove deletes its first
            // occurrence, so a second run of the same task finds it gone and does nothing. t0_2.d
            // then receives the entry's view and its value a.
            case 2: {
                ArrayList owner = (ArrayList) target;
                n1.s0_2 entry = (n1.s0_2) payload;
                if (owner.contains(entry)) {
                    owner.remove(entry);
                    View d0 = entry.c.d0;
                    int a1 = entry.a;
                    d0.getClass();
                    t0_2.d(d0, a1);
                    return;
                }
                return;
            }
            // The callback receives the owner only while owner.o is false.
            case 3: {
                n4.s0_2 owner = (n4.s0_2) target;
                x0_2 callback = (x0_2) payload;
                if (!owner.o) {
                    callback.m(owner);
                }
                return;
            }
            // get() blocks until the future completes. On success, result.b goes to holder.f.
            // Cancellation, execution failure and interruption are all logged the same way and end
            // with holder.e().
            case 4: {
                Future owner = (d0_2) target;
                o4.q_2 holder = (o4.h_2) payload;
                Exception failure;
                try {
                    y3_2 result = (y3_2) owner.get();
                    h0_2.o(result, "SessionResult must not be null");
                    holder.f(result.b);
                    return;
                } catch (CancellationException error) {
                    failure = error;
                } catch (ExecutionException error) {
                    failure = error;
                } catch (InterruptedException error) {
                    failure = error;
                }
                a_2.n("MLSLegacyStub", "Custom action failed", failure);
                holder.e();
                return;
            }
            // Each non-null future in the list is cancelled without interrupting running work, but
            // only when owner.b is an hd.a_2. For any other owner.b, nothing is cancelled.
            case 5: {
                hd.p_2 owner = (j0_2) target;
                ArrayList list = (ArrayList) payload;
                if (owner.b instanceof hd.a_2) {
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        if (list.get(i1) != null) {
                            ((d0_2) list.get(i1)).cancel(false);
                        }
                    }
                    return;
                }
                return;
            }
            // The controller is stored, and a listener wrapping owner and controller is registered
            // on it and kept in owner.v. h.j.m is called with a RemoteException only logged, and
            // the session is marked active. A q3_2 state snapshot is then built from the
            // controller's getters. Each getter behind w0(n) is read only when w0(n) is true, with
            // a fixed fallback otherwise; for example, w0(23) false uses defaultValue 0.
            case 6: {
                c2_2 owner = (c2_2) target;
                s3_2 controller = (s3_2) payload;
                n2_2 h = owner.h;
                owner.t = controller;
                mi.f_2 f = new mi.f_2(owner, controller);
                controller.O(f);
                owner.v = f;
                try {
                    // lets the compiler accept the RemoteException handler below
                    if (false) {
                        throw (RemoteException) null;
                    }
                    h.j.m(0, controller);
                } catch (RemoteException error) {
                    a_2.e("MediaSessionImpl", "Exception in using media1 API", error);
                }
                ((o4.c0_2) h.l.b).a.setActive(true);
                owner.s = new q3_2(controller.a0(), 0, controller.p1(), controller.o1(), controller.o1(), 0, controller.g(), controller.E0(), controller.L0(), controller.B(), controller.r1(), 0, controller.w0(18) ? controller.p0() : y1.i0_2.K, controller.w0(22) ? controller.D() : 1.0f, 1.0f, controller.w0(21) ? controller.G() : y1.e_2.i, 0, controller.w0(28) ? controller.r0() : a2.d_2.d, controller.I(), controller.w0(23) ? controller.h() : defaultValue, controller.t1(), controller.r(), 1, controller.C0(), controller.m(), controller.q0(), controller.f(), controller.s1(), controller.V0(), controller.d0(), controller.y(), controller.w0(30) ? controller.o0() : k1_2.b, controller.M0());
                owner.g(controller.p());
                return;
            }
            // getClass() fails fast on a null owner before the runnable runs.
            case 7: {
                c2_2 owner = (c2_2) target;
                Runnable runnable = (Runnable) payload;
                owner.getClass();
                runnable.run();
                return;
            }
            // Passes the owner's r() value to the payload's m method.
            case 8: {
                c2_2 owner = (c2_2) target;
                ((j0_2) payload).m(owner.r());
                return;
            }
            // get() blocks until the future is done. Cancellation yields a result with code 1, and
            // execution failure or interruption yields -1. The receiver therefore always gets a
            // send with the code and result.b, even on failure.
            case 9: {
                Future owner = (d0_2) target;
                ResultReceiver receiver = (ResultReceiver) payload;
                y3_2 result;
                done: {
                    Exception failure;
                    try {
                        result = (y3_2) owner.get();
                        h0_2.o(result, "SessionResult must not be null");
                        break done;
                    } catch (CancellationException error) {
                        a_2.n("MediaSessionLegacyStub", "Custom command cancelled", error);
                        result = new y3_2(1);
                        break done;
                    } catch (ExecutionException error) {
                        failure = error;
                    } catch (InterruptedException error) {
                        failure = error;
                    }
                    a_2.n("MediaSessionLegacyStub", "Custom command failed", failure);
                    result = new y3_2(-1);
                }
                receiver.send(result.a, result.b);
                return;
            }
            // When the owner has no current session info, a fallback is built whose package comes
            // from the intent's component, or the fixed service class name if the intent has none.
            // An intent that owner.q rejects is only logged.
            case 10: {
                c2_2 owner = (c2_2) target;
                Intent intent = (Intent) payload;
                int i1 = MediaSessionService.F;
                u1_2 sessionInfo = owner.f();
                if (sessionInfo == null) {
                    ComponentName component = intent.getComponent();
                    String s = component != null ? component.getPackageName() : "androidx.media3.session.MediaSessionService";
                    sessionInfo = new u1_2(new o4.i0_2(s, -1, -1), 1009001300, 8, false, null, Bundle.EMPTY);
                }
                if (!owner.q(sessionInfo, intent)) {
                    a_2.b("MSessionService", "Ignored unrecognized media button intent.");
                    return;
                }
                return;
            }
            // Stores the request context into field G of the object that owner.b returns for that
            // same context.
            case 11: {
                MediaSessionService owner = (MediaSessionService) target;
                l8.d_2 requestContext = (l8.d_2) payload;
                int i1 = MediaSessionService.F;
                owner.b(requestContext).G = requestContext;
                return;
            }
            // Looks up the session info for the binder. A binder with no match is ignored.
            case 12: {
                l3_2 owner = (l3_2) target;
                IInterface binder = (n4.m_2) payload;
                bi.p_2 holder = owner.f;
                u1_2 sessionInfo = holder.B(binder.asBinder());
                if (sessionInfo != null) {
                    holder.a0(sessionInfo);
                }
                return;
            }
            // Hands the session info to owner.f.u.
            case 13: {
                l3_2 owner = (l3_2) target;
                u1_2 sessionInfo = (u1_2) payload;
                owner.f.u(sessionInfo);
                return;
            }
            // Accepts a provider only once. Only while owner.b still holds the sentinel d are a
            // and b swapped under the owner's monitor. a1.b(pending) is called after the lock is
            // released, so the callback runs without that monitor held. A second call finds b no
            // longer equal to d and goes to d3.a_2.i.
            case 14: {
                nd.m_2 owner = (nd.m_2) target;
                le.b_2 pending = (le.b_2) payload;
                if (owner.b == nd.m_2.d) {
                    le.a_2 a1;
                    synchronized (owner) {
                        a1 = owner.a;
                        owner.a = null;
                        owner.b = pending;
                    }
                    a1.b(pending);
                    return;
                }
                d3.a_2.i("provide() can be called only once.");
                return;
            }
            // Buffers or resolves the pending item, as described at enqueueResult.
            case 15:
                enqueueResult();
                return;
            // Applies the picture-in-picture parameters through the activity's static helper.
            case 16:
                CustomYouTubeVideoActivity.setPipParams((CustomYouTubeVideoActivity) target, (PictureInPictureParams) payload);
                return;
            // Wraps source in a MediatorLiveData mapped by SwitchFunction(10), then attaches a
            // ChangeObserver for the view model with observeForever, so it stays attached until
            // removed explicitly.
            case 17: {
                LibraryViewModel owner = (LibraryViewModel) target;
                a5.j0_2 source = (a5.j0_2) payload;
                SwitchFunction mapper = new SwitchFunction(10);
                androidx.lifecycle.MediatorLiveData liveData = androidx.lifecycle.Transformations.f(source, mapper);
                ChangeObserver observer = new ChangeObserver(owner, liveData);
                liveData.observeForever(observer);
                return;
            }
            // The value returned by getName() is discarded. refreshItem is called with false.
            case 18: {
                LibraryViewModel owner = (LibraryViewModel) target;
                LibraryItem item = (LibraryItem) payload;
                owner.getClass();
                item.getName();
                owner.refreshItem(item, false);
                return;
            }
            // LiveData.setValue must be called on the main thread, so this case is only valid when
            // the task runs there.
            case 19:
                ((androidx.lifecycle.MutableLiveData) target).setValue((Children) payload);
                return;
            // Syncs the item with the given context, passing true.
            case 20:
                ((LibraryItem) target).sync((Context) payload, true);
                return;
            // Runs the wrapped dispatcher under the owner's lock, as described at runLocked.
            case 21:
                runLocked();
                return;
            // Computes owner.w(entry, owner.W, 0) and stores it in owner.c0 with set.
            case 22: {
                o2.q_2 owner = (o2.q_2) target;
                e0_2 entry = (e0_2) payload;
                owner.c0.set(owner.w(entry, owner.W, 0));
                return;
            }
            // The priority and the optional StrictMode policy are applied to the thread running
            // this task. They stay in effect on that thread after the runnable returns.
            case 23: {
                od.a_2 owner = (od.a_2) target;
                Runnable runnable = (Runnable) payload;
                android.os.Process.setThreadPriority(owner.c);
                StrictMode.ThreadPolicy policy = owner.d;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                runnable.run();
                return;
            }
            case 24: {
                // The callable's value goes to result.j, and any Exception goes to result.k.
                // Errors are not caught and propagate out of run().
                Callable callable = (Callable) target;
                x.g_2 result = (od.h_2) ((l2.k_2) payload).q;
                try {
                    result.j(callable.call());
                    return;
                } catch (Exception failure) {
                    result.k(failure);
                    return;
                }
            }
            // Reports the job as finished, passing false so that it is not rescheduled.
            case 25: {
                JobService owner = (JobInfoSchedulerService) target;
                JobParameters parameters = (JobParameters) payload;
                int value = JobInfoSchedulerService.b;
                owner.jobFinished(parameters, false);
                return;
            }
            // Shows the payload string as a toast in the given context.
            case 26:
                UiUtils.showToastText((Context) target, (String) payload);
                return;
            // The runnable is skipped when the activity is destroyed or finishing.
            case 27: {
                Activity owner = (Activity) target;
                Runnable runnable = (Runnable) payload;
                if (!owner.isDestroyed() && !owner.isFinishing()) {
                    runnable.run();
                    return;
                }
                return;
            }
            // Parses and handles one RTSP message, as described at handleRtspResponse.
            case 28:
                handleRtspResponse();
                return;
            // Writes the bytes to owner.b. Any exception from the write is swallowed, so a failed
            // write leaves no trace.
            default: {
                r2.x_2 owner = (r2.x_2) target;
                byte[] bytes = (byte[]) payload;
                owner.getClass();
                try {
                    owner.b.write(bytes);
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }

    /**
     * Records target, payload and taskType for run().
     */
    public RunnableDispatcher(Object target, Object payload, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Records the same three fields as the constructor above, with taskType passed between target
     * and payload.
     */
    public RunnableDispatcher(Object target, int taskType, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }
}
