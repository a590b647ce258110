/*
 * Multipurpose holder whose two untyped fields, store and state, take different roles depending on
 * which constructor built the instance, and each method casts them to the types it expects, so a
 * method only works on an instance set up for it. Built through the default int branch, it routes
 * events through per-type plugin chains. A BoundsCallback instance searches laid-out children
 * against a reusable bounds check, and a JsonFactory instance splits and parses compact signed
 * tokens. Instances holding a trigger URI and its registrar act as the async result callback that
 * retries, backs off or drops the URI, and others guard a token registry or a class-keyed map with
 * a lock.
 */
package app.core2;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import analytics.Amplitude;
import app.common.ResultCallback;
import app.coroutines.Conditions;
import app.coroutines.TokenRegistry;
import app.storage.BundleStore;
import app.work.query.WorkSpecId;
import bounds.BoundsCheck;
import cache.ClassTripleKey;
import collect.MapFactory;
import collection.SmallMap;
import delivery.Target;
import destination.ForwardingPlugin;
import events.IdentityEvent;
import extras.Extras;
import com.google.api.client.json.JsonFactory;
import jsonreader.ReaderFactory;
import lang.CharMath;
import layout.BoundsCallback;
import pipeline.PipelinePlugin;
import pipeline.PluginChain;
import pipeline.PluginType;
import tokens.StartStopToken;
import tuple.KeyValue;

import com.google.api.client.json.webtoken.JsonWebSignature;
import com.google.api.client.json.webtoken.JsonWebToken;
import com.google.api.client.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class EventRouter implements ResultCallback {

    /**
     * Its type depends on the constructor: a plugin-type map, a layout callback, a JSON factory, a
     * trigger URI, a token registry, a sparse int array or an atomic reference.
     */
    public Object store;
    /**
     * Second role-dependent slot: an Amplitude, a BoundsCheck, the payload class, a trigger
     * registrar, a lock object, a SmallMap or a sparse int array.
     */
    public Object state;

    public EventRouter(String appsFlyerDevKey, Target afAppsFlyer, Extras firebaseAnalytics) {
        super();
        this.state = appsFlyerDevKey;
        this.store = afAppsFlyer;
    }
    public EventRouter(Object state,Object store){
        super();
        this.store = store;
        this.state = state;
    }

    /**
     * Sets state to the payload class that parseToken parses the middle segment into; a null
     * factory raises NullPointerException via throw null before store is set.
     */
    public EventRouter(JsonFactory jjs) {
        this.state = JsonWebToken.Payload.class;
        if (jjs == null) {
            throw null;
        }
        this.store = jjs;
    }

    /**
     * Pairs a layout callback with one BoundsCheck that findMatchingView and checkView reuse,
     * overwriting its coordinates and flags on every test.
     */
    public EventRouter(BoundsCallback layout) {
        this.store = layout;
        this.state = new BoundsCheck();
        ((BoundsCheck) this.state).flags = 0;
    }

    /**
     * Counts items into groups of spanCount: each time the running column reaches spanCount a row
     * is closed and the column restarts, and after the loop one more row is added only if col + 1
     * exceeds spanCount. For example itemCount 5, spanCount 2 closes rows after the second and
     * fourth items, ends with col 1, and since 2 is not above 2 returns 2.
     */
    public static int countRows(int itemCount, int spanCount) {
        int row = 0;
        int col = 0;
        for (int i = 0; i < itemCount; i++) {
            col++;
            if (col == spanCount) {
                col = 0;
                row++;
            } else if (col > spanCount) {
                row++;
                col = 1;
            }
        }
        if ((col + 1) > spanCount) {
            row++;
        }
        return row;
    }

    public EventRouter() {
    }

    /**
     * Chooses the roles by code: 9 gives two sparse int arrays, 11 an atomic reference with a
     * SmallMap for register, and any other value the plugin-type map used by addListener and
     * dispatch.
     */
    public EventRouter(int i) {
        switch (i) {
            case 9:
                this.store = new SparseIntArray();
                this.state = new SparseIntArray();
                return;
            case 11:
                this.store = new AtomicReference<>();
                this.state = new SmallMap(0);
                return;
            default:
                // one plugin chain per plugin type
                KeyValue before = new KeyValue(PluginType.Before, new PluginChain());
                KeyValue enrichment = new KeyValue(PluginType.Enrichment, new PluginChain());
                KeyValue destination = new KeyValue(PluginType.Destination, new PluginChain());
                PluginChain utility = new PluginChain();
                // State stays null in this branch, so getAmplitude, which addListener calls, fails
                // until an Amplitude is assigned to state.
                this.store = MapFactory.fromPairs(before, enrichment, destination, new KeyValue(PluginType.Utility, utility));
                return;
        }
    }

    /**
     * The plugin is set up with the Amplitude before being filed under its type; a type with no
     * chain leaves it set up but unregistered.
     */
    public void addListener(PipelinePlugin plugin){
        plugin.setup(getAmplitude());
        PluginChain list = (PluginChain) (((Map) store).get(plugin.getType()));
        if(list != null)list.plugins.add(plugin);
    }

    // Passes the event through the plugins registered for the given type.
    public IdentityEvent dispatch(PluginType key, IdentityEvent sub){
        // A null event or a type with no chain yields null, so a missing chain drops the event
        // rather than passing it through.
        PluginChain list = (PluginChain) (((Map) store).get(key));
        if(sub == null )return sub;
        if(list != null){
            // Iterating a copy-on-write list walks a snapshot, so plugins added during dispatch
            // are not visited and cause no ConcurrentModificationException.
            for (PipelinePlugin plugin : (CopyOnWriteArrayList<PipelinePlugin>) list.plugins) {
                // Once a plugin returns null, the later plugins are skipped and null is returned.
                if(sub != null){
                    // A forwarding plugin runs its own router's Before and then Enrichment chains
                    // on the event and delivers the result if non-null; the event seen by the
                    // later plugins here is left unchanged.
                    if (plugin instanceof ForwardingPlugin){
                        try {
                            ForwardingPlugin forwarding = (ForwardingPlugin) plugin;
                            EventRouter dm = forwarding.router;
                            if(forwarding.enabled){
                                IdentityEvent beforepl = dm.dispatch(PluginType.Before, sub);
                                IdentityEvent enpl = dm.dispatch(PluginType.Enrichment, beforepl);
                                if(enpl != null)forwarding.deliver(enpl);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(plugin instanceof ForwardingPlugin){
                        sub = null;
                    }else {
                        // Any other plugin replaces the event with its return value.
                        sub = plugin.execute(sub);
                    }

                }
            }
            return sub;
        }
        return null;
    }

    @Override
    public void onFailure(Throwable th) {
        TriggerUri triggerUri = (TriggerUri) this.store;
        TriggerRegistrar registrar = (TriggerRegistrar) this.state;
        registrar.checkOnWorkerThread();
        // 1: retriable, 2: retry with backoff, 3: drop the URI
        int i = 2;
        registrar.registering = false;
        Services services = (Services) registrar.host;
        Logger2 logger = services.logger;
        if (services.config.isEnabled(null, Flags.triggerErrorHandling)) {
            String message = th.getMessage();
            // Reset whenever the flag is on, then set again only for a retriable error whose
            // message contains Background.
            registrar.backgroundRestricted = false;
            if (message != null) {
                if ((th instanceof IllegalStateException) || message.contains("garbage collected") || th.getClass().getSimpleName().equals("ServiceUnavailableException")) {
                    i = 1;
                    if (message.contains("Background")) {
                        registrar.backgroundRestricted = true;
                    }
                } else if ((th instanceof SecurityException) && !message.endsWith("READ_DEVICE_CONFIG")) {
                    i = 3;
                }
            }
        }
        // Shifts the codes 1 to 3 onto the case labels 0 to 2.
        switch (i - 1) {
            // Retriable: the URI is requeued with backoff reset to 1, and no retry task is
            // scheduled here.
            case 0:
                Services.ensureInitialized(logger);
                logger.warn.logPair("registerTriggerAsync failed with retriable error. Will try later. App ID, throwable", Logger2.wrap(services.identity().appId()), Logger2.wrap(th.toString()));
                registrar.backoffSeconds = 1;
                registrar.pendingUris().add(triggerUri);
                return;
            // Back-off: the URI is requeued; while backoffSeconds is within the configured maximum
            // a retry is scheduled after that many seconds and the delay doubles, so with a
            // maximum of 5 the delays run 1, 2 and 4 s, and the next failure, at 8, resets to 1
            // without scheduling.
            case 1:
                registrar.pendingUris().add(triggerUri);
                if (registrar.backoffSeconds > ((Integer) Flags.maxTriggerBackoff.get(null)).intValue()) {
                    registrar.backoffSeconds = 1;
                    Services.ensureInitialized(logger);
                    logger.warn.logPair("registerTriggerAsync failed. May try later. App ID, throwable", Logger2.wrap(services.identity().appId()), Logger2.wrap(th.toString()));
                    return;
                }
                Services.ensureInitialized(logger);
                logger.warn.logTriple("registerTriggerAsync failed. App ID, delay in seconds, throwable", Logger2.wrap(services.identity().appId()), Logger2.wrap(String.valueOf(registrar.backoffSeconds)), Logger2.wrap(th.toString()));
                int i2 = registrar.backoffSeconds;
                // The retry task is created once and reused for later schedules.
                if (registrar.retryTask == null) {
                    registrar.retryTask = new DelayedTask(registrar, services, 1);
                }
                registrar.retryTask.schedule(i2 * 1000L);
                registrar.backoffSeconds += registrar.backoffSeconds;
                return;
            // Drop: the source's timestamp is still recorded, backoff resets and the registrar
            // moves on to the next URI.
            case 2:
                Services.ensureInitialized(logger);
                logger.error.logPair("registerTriggerAsync failed. Dropping URI. App ID, Throwable", Logger2.wrap(services.identity().appId()), th);
                flushUriSources();
                registrar.backoffSeconds = 1;
                registrar.registerNext();
                return;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        TriggerRegistrar registrar = (TriggerRegistrar) this.state;
        registrar.checkOnWorkerThread();
        flushUriSources();
        registrar.registering = false;
        registrar.backoffSeconds = 1;
        Logger2 logger = ((Services) registrar.host).logger;
        Services.ensureInitialized(logger);
        logger.verbose.logValue(((TriggerUri) this.store).uri, "Successfully registered trigger URI");
        registrar.registerNext();
    }

    /**
     * The registry in store is guarded by the object in state; containsKey, get2 and fetch all
     * lock it.
     */
    public boolean containsKey(WorkSpecId workSpecId) {
        synchronized (this.state) {
            return ((TokenRegistry) this.store).runs.containsKey(workSpecId);
        }
    }

    /**
     * Walks child indices from start toward end, excluding end, in either direction; start equal
     * to end checks nothing and returns null. The first child passing boundsFlags is returned at
     * once, otherwise the last child passing acceptableBoundsFlags, and a zero flag set skips that
     * test. Example: with acceptable matches only at indices 2 and 4 when scanning 0 to 5, index 4
     * is returned.
     */
    public View findMatchingView(int start,int end, int boundsFlags, int acceptableBoundsFlags){
        BoundsCallback layoutManager = (BoundsCallback) this.store;
        BoundsCheck check = (BoundsCheck) this.state;
        int boundsStart = layoutManager.parentStart();
        int boundsEnd = layoutManager.parentEnd();
        int inc = end > start ? 1 : -1;
        View acceptableMatch = null;
        for (int i2 = start; i2 != end; i2 += inc) {
            View child = layoutManager.childAt(i2);
            int childStart = layoutManager.childStart(child);
            int childEnd = layoutManager.childEnd(child);
            // The shared check is refilled for every child because earlier iterations and
            // checkView overwrite it.
            check.parentStart = boundsStart;
            check.parentEnd = boundsEnd;
            check.childStart = childStart;
            check.childEnd = childEnd;
            if (boundsFlags != 0) {
                check.flags = boundsFlags;
                if (check.matches()) {
                    return child;
                }
            }
            if (acceptableBoundsFlags != 0) {
                check.flags = acceptableBoundsFlags;
                if (check.matches()) {
                    acceptableMatch = child;
                }
            }
        }
        return acceptableMatch;
    }

    /**
     * Requires state to hold an Amplitude; a null state ends in CharMath.throwUninitialized and,
     * should that return, throw null, so null is never returned.
     */
    public Amplitude getAmplitude() {
        Amplitude t = (Amplitude) this.state;
        if (t != null) return t;
        else CharMath.throwUninitialized("amplitude");
        throw null;
    }

    /**
     * Clears only the sparse int array in store; the one in state keeps its entries.
     */
    public void clear2(){
        ((SparseIntArray)store).clear();
    }

    /**
     * Tests one child against the parent bounds with a fixed flag combination, reusing the same
     * BoundsCheck as findMatchingView.
     */
    public boolean checkView(View child) {
        BoundsCallback layoutManager = (BoundsCallback) this.store;
        BoundsCheck check = (BoundsCheck) this.state;
        int boundsStart = layoutManager.parentStart();
        int boundsEnd = layoutManager.parentEnd();
        int childStart = layoutManager.childStart(child);
        int childEnd = layoutManager.childEnd(child);
        check.parentStart = boundsStart;
        check.parentEnd = boundsEnd;
        check.childStart = childStart;
        check.childEnd = childEnd;
        check.flags = 24579;
        return check.matches();
    }

    /**
     * Splits a compact token of the form header.payload.signature at its two dots, each checked by
     * Conditions.require along with the absence of a third dot. Header and payload are
     * base64-decoded and parsed as JSON, the header must name an algorithm, and the payload is
     * parsed into the class held in state. For aaa.bbb.ccc the dots sit at 3 and 7, the signature
     * is ccc and the signed bytes are the UTF-8 of aaa.bbb.
     */
    public BundleStore parseToken(String str) {
        JsonFactory jsonf = (JsonFactory) this.store;
        int indexOf = str.indexOf(46);
        Conditions.require(indexOf != -1);
        byte[] headerBytes = Base64.decodeBase64(str.substring(0, indexOf));
        int indexOf2 = str.indexOf(46, indexOf + 1);
        Conditions.require(indexOf2 != -1);
        int i2 = indexOf2 + 1;
        Conditions.require(str.indexOf(46, i2) == -1);
        byte[] payloadBytes = Base64.decodeBase64(str.substring(indexOf + 1, indexOf2));
        byte[] signatureBytes = Base64.decodeBase64(str.substring(i2));
        String substring = str.substring(0, indexOf2);
        String str2 = com.google.api.client.util.StringUtils.LINE_SEPARATOR;
        // The signed content is the original encoded header and payload text, not the decoded
        // bytes.
        byte[] bytes = substring.getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(headerBytes);
        // The factory in store must also be a ReaderFactory, or this cast fails.
        ReaderFactory factory = (ReaderFactory) jsonf;
        JsonWebSignature.Header header = (JsonWebSignature.Header) factory.createParser(new InputStreamReader(byteArrayInputStream, StandardCharsets.UTF_8)).parse(JsonWebSignature.Header.class);
        Conditions.require(header.getAlgorithm() != null);
        JsonWebToken.Payload payload = (JsonWebToken.Payload) factory.createParser(new InputStreamReader(new ByteArrayInputStream(payloadBytes), StandardCharsets.UTF_8)).parse((Class) this.state);
        return new BundleStore(header, payload, signatureBytes, bytes);
    }

    /**
     * Files the list under the ordered triple of classes, locking the map itself.
     */
    public void register(Class orgClz, Class cls, Class cls2, List list) {
        synchronized ((SmallMap) this.state) {
            ((SmallMap) this.state).put(new ClassTripleKey(orgClz, cls, cls2), list);
        }
    }

    /**
     * A null id raises NullPointerException via throw null.
     */
    public StartStopToken get2(WorkSpecId workSpecId) {
        if (workSpecId != null) {
            synchronized (this.state) {
                StartStopToken e = ((TokenRegistry) this.store).obtain(workSpecId);
                return e;
            }
        } else {
            throw null;
        }
    }

    /**
     * Releases the token under the same lock that get2 and containsKey use.
     */
    public StartStopToken fetch(WorkSpecId id){
        synchronized (this.state) {
            StartStopToken i = ((TokenRegistry) this.store).release(id);
            return i;
        }
    }

    /**
     * Merges this URI's source and timestamp into the stored sparse array, replacing any earlier
     * timestamp for that source, then saves the whole array as two parallel arrays in the array's
     * ascending key order.
     */
    public void flushUriSources() {
        Services services = (Services) ((TriggerRegistrar) this.state).host;
        Prefs prefs = services.prefs;
        Services.ensureStarted(prefs);
        SparseArray sources = prefs.uriSources();
        TriggerUri triggerUri = (TriggerUri) this.store;
        sources.put(triggerUri.source, triggerUri.timestamp);
        Prefs prefs2 = services.prefs;
        Services.ensureStarted(prefs2);
        // Index i of both arrays describes the same source, so the arrays must be written and read
        // together.
        int[] iArr = new int[sources.size()];
        long[] jArr = new long[sources.size()];
        for (int i2 = 0; i2 < sources.size(); i2++) {
            iArr[i2] = sources.keyAt(i2);
            jArr[i2] = (Long) sources.valueAt(i2);
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray("uriSources", iArr);
        bundle.putLongArray("uriTimestamps", jArr);
        prefs2.uriSourcesStore.set(bundle);
    }

}
