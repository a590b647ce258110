/*
 * Implements AnalyticsApi by wrapping each call in a task object and handing it to dispatcher.a.
 * Writes such as events, conditional user properties and ad exposure are queued and then
 * forgotten. Reads create a g0_2 result holder, queue a task that carries it, read the value back
 * through n with a timeout argument and cast it with g0_2.m1. When that yields null, the string
 * getters return null, while the list, map, limit and event-id reads substitute a fallback.
 */
package measurement;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.v0_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.y0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core2.AnalyticsApi;

public final class AppMeasurementBridge implements AnalyticsApi {

    public final i1_2 dispatcher;

    public AppMeasurementBridge(i1_2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void logEvent(String str, String str2, Bundle bundle) {
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new c1_2(dispatcher, str, str2, bundle, true));
    }

    @Override
    public final String getCurrentScreenName() {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        // The last argument of a1_2 selects the value being requested; this class uses 0 to 4
        // across its getters.
        dispatcher.a(new a1_2(dispatcher, resultFuture, 3));
        return (String) g0_2.m1(resultFuture.n(500L), String.class);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new v0_2(dispatcher, bundle, 0));
    }

    @Override
    public final void beginAdUnitExposure(String str) {
        i1_2 dispatcher = this.dispatcher;
        // The same task class serves begin and end, and its last argument tells them apart: 1
        // here, 0 in endAdUnitExposure.
        dispatcher.a(new y0_2(dispatcher, str, 1));
    }

    @Override
    public final void endAdUnitExposure(String str) {
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new y0_2(dispatcher, str, 0));
    }

    @Override
    public final long generateEventId() {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new a1_2(dispatcher, resultFuture, 2));
        Long l = (Long) g0_2.m1(resultFuture.n(500L), Long.class);
        if (l == null) {
            // The fallback id is seeded from nanoTime XOR currentTimeMillis and adds the
            // pre-incremented counter dispatcher.d; if d is 4, it becomes 5 and 5 is added to the
            // random long.
            long nanoTime = System.nanoTime() ^ System.currentTimeMillis();
            return new Random(nanoTime).nextLong() + ++dispatcher.d;
        }
        return l.longValue();
    }

    @Override
    public final void clearConditionalUserProperty(String str, String str2, Bundle bundle) {
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new w0_2(dispatcher, str, str2, bundle, 0));
    }

    @Override
    public final String getCurrentScreenClass() {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new a1_2(dispatcher, resultFuture, 4));
        return (String) g0_2.m1(resultFuture.n(500L), String.class);
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new w0_2(dispatcher, str, str2, resultFuture, 1));
        // This read gets a larger timeout argument, 5000, and a missing result becomes an empty
        // list, so callers never receive null.
        List list = (List) g0_2.m1(resultFuture.n(5000), List.class);
        if (list == null) {
            list = Collections.emptyList();
        }
        return list;
    }

    @Override
    public final int getMaxUserProperties(String str) {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new x0_2(dispatcher, str, resultFuture, 1));
        // With no answer the limit defaults to 25.
        Integer num = (Integer) g0_2.m1(resultFuture.n(10000), Integer.class);
        if (num == null) {
            return 25;
        }
        return num.intValue();
    }

    @Override
    public final String getGmpAppId() {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new a1_2(dispatcher, resultFuture, 0));
        return (String) g0_2.m1(resultFuture.n(500L), String.class);
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new c1_2(dispatcher, str, str2, z, resultFuture));
        BaseBundle baseBundle = resultFuture.n(5000);
        // A missing or empty bundle gives the immutable Collections.emptyMap().
        if (baseBundle == null || baseBundle.size() == 0) {
            return Collections.emptyMap();
        }
        Map<String, Object> map = new HashMap<String, Object>(baseBundle.size());
        for (String str22 : baseBundle.keySet()) {
            Object obj2 = baseBundle.get(str22);
            // Only Double, Long and String values are copied; for example {a: 1L, b: true} becomes
            // {a: 1}.
            if (obj2 instanceof Double || obj2 instanceof Long || obj2 instanceof String) {
                map.put(str22, obj2);
            }
        }
        return map;
    }

    @Override
    public final String getAppInstanceId() {
        g0_2 resultFuture = new g0_2();
        i1_2 dispatcher = this.dispatcher;
        dispatcher.a(new a1_2(dispatcher, resultFuture, 1));
        // This read uses the smallest timeout argument in the class, 50.
        return (String) g0_2.m1(resultFuture.n(50), String.class);
    }
}
