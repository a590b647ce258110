/*
 * Runs one of several small suspend bodies from a single suspend-lambda class, chosen by the kind
 * field: dropping a cached response entry, comparing cache versions, running a lambda on a new
 * coroutine and waiting for its job, testing required page names against a page index, recording
 * whether the device is offline, and invalidating a key in a store's index. Each call takes the
 * same path: invoke casts its first argument, create builds a fresh task of the same kind carrying
 * arg and either that argument or the captured value, and invokeSuspend on that copy does the
 * work. The two-argument constructor is fixed to kind 2, while the others take kind explicitly.
 */
package app.connectivity;

import app.coroutines.MultiSuspendLambda;
import app.coroutines.SuspendCollector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.support.v4.media.session.a0_2;

import versions.CacheVersion;
import versions.VersionedCache;

import kotlin.ResultKt;

import sets.EmptySet;

import kotlin.jvm.functions.Function2;

import paging.PageEntry;
import paging.PageIndex;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineDispatcher;

import app.coroutine.ContextElement;
import app.coroutine.Continuation;
import app.coroutine.CoroutineContext;
import app.coroutine.ElementKey;
import app.coroutine.EmptyContext;

import analytics.AnalyticsConfig;
import analytics.ConfigSource;
import analytics.NetworkStatus;

import requests.RequestContext;

import diagnostics.DiagnosticsLogger;

import app.work.query.StackTraceUtils;

import cache.CacheStore;

import pages.PageCache;

import app.text.ResponseHolder;
import app.text.ResponseMap;

import coroutines.AbstractCoroutine;
import coroutines.Block;
import coroutines.CompletableJob;
import coroutines.CoroutineBuilders;
import coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import coroutines.LazyCoroutine;
import coroutines.MediaCallback;

import collections.CollectionUtils;

import preconditions.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.Unit;

/**
 * Two-argument suspend lambda whose body is selected by {@code kind}.
 */
public final class ContinuationTask extends SuspendLambda implements Function2 {
    /**
     * Selects both the constructor create uses and the branch invokeSuspend runs; values 0 to 6
     * have their own branches and every other value, including 7, falls to the default branch.
     */
    public final int kind;
    /**
     * Captured at construction and handed unchanged to every copy create makes; its type depends
     * on kind, such as a response holder, a cache version, a lambda, a name set, a config source,
     * a request context, a page cache or a key string.
     */
    public final Object arg;
    /**
     * Not final because create stores the invoke argument here after construction for kinds 1, 2,
     * 3, 4 and 6, while kinds 0, 5 and 7 carry over the value they were built with.
     */
    public Object value;

    /**
     * The function must be a SuspendLambda or the cast throws, and value stays null until create
     * fills it in.
     */
    public ContinuationTask(Function2 function, Continuation completion) {
        super(2, completion);
        kind = 2;
        arg = (SuspendLambda) function;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                    MediaCallback callback = (MediaCallback) first;
                    ContinuationTask task = (ContinuationTask) create((Continuation) second, callback);
                    Unit unit = Unit.INSTANCE;
                    task.invokeSuspend(unit);
                    return unit;
                }
            case 1: {
                    CacheVersion version = (CacheVersion) first;
                    return ((ContinuationTask) create((Continuation) second, version)).invokeSuspend(Unit.INSTANCE);
                }
            case 2: {
                    MediaCallback callback = (MediaCallback) first;
                    return ((ContinuationTask) create((Continuation) second, callback)).invokeSuspend(Unit.INSTANCE);
                }
            case 3: {
                    PageIndex pageIndex = (PageIndex) first;
                    return ((ContinuationTask) create((Continuation) second, pageIndex)).invokeSuspend(Unit.INSTANCE);
                }
            // Kind 4 accepts only a null first argument; anything else goes to Preconditions.fail
            // and null is returned.
            case 4: {
                    Unit unit;
                    if (first == null) {
                        ContinuationTask task = (ContinuationTask) create((Continuation) second, null);
                        unit = Unit.INSTANCE;
                        task.invokeSuspend(unit);
                    } else {
                        Preconditions.fail();
                        unit = null;
                    }
                    return unit;
                }
            case 5: {
                    MediaCallback callback = (MediaCallback) first;
                    ContinuationTask task = (ContinuationTask) create((Continuation) second, callback);
                    Unit unit = Unit.INSTANCE;
                    task.invokeSuspend(unit);
                    return unit;
                }
            case 6: {
                    MediaCallback callback = (MediaCallback) first;
                    ((ContinuationTask) create((Continuation) second, callback)).invokeSuspend(Unit.INSTANCE);
                    throw null;
                }
            default: {
                    MediaCallback callback = (MediaCallback) first;
                    ContinuationTask task = (ContinuationTask) create((Continuation) second, callback);
                    Unit unit = Unit.INSTANCE;
                    task.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Continuation create(Continuation completion, Object input) {
        switch (kind) {
            case 0:
                return new ContinuationTask((CacheOwner) value, (ResponseHolder) arg, completion, 0);
            case 1: {
                    ContinuationTask task = new ContinuationTask((CacheVersion) arg, completion, 1);
                    task.value = input;
                    return task;
                }
            case 2: {
                    ContinuationTask task = new ContinuationTask((Function2) (SuspendLambda) arg, completion);
                    task.value = input;
                    return task;
                }
            case 3: {
                    ContinuationTask task = new ContinuationTask((Set) arg, completion, 3);
                    task.value = input;
                    return task;
                }
            case 4: {
                    ContinuationTask task = new ContinuationTask((ConfigSource) arg, completion, 4);
                    task.value = input;
                    return task;
                }
            case 5:
                return new ContinuationTask((AnalyticsConfig) value, (RequestContext) arg, completion, 5);
            case 6: {
                    ContinuationTask task = new ContinuationTask((PageCache) arg, completion, 6);
                    task.value = input;
                    return task;
                }
            default:
                return new ContinuationTask((a0_2) value, (String) arg, completion, 7);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // flag serves as the Boolean result of kinds 1 and 3 and as the online indicator in kind
        // 5, and it starts false.
        int currentKind = kind;
        boolean flag = false;
        Unit unitResult = null;
        Unit unit = Unit.INSTANCE;
        Object argument = arg;
        switch (currentKind) {
            case 0: {
                // throwOnFailure rethrows when the result carries a failure, so no branch body
                // runs after a failed resumption.
                ResultKt.throwOnFailure(result);
                CacheStore store = ((CacheOwner) value).store;
                ResponseHolder holder = (ResponseHolder) argument;
                // The response map is created lazily and cached on the holder, so later calls
                // reuse the same instance.
                if (holder.responseMap == null) {
                    holder.responseMap = new ResponseMap(holder);
                }
                ResponseMap map = holder.responseMap;
                map.getClass();
                String key = (String) map.get(1);
                // Removes from the owner's store the entry keyed by the string the map returns for
                // 1.
                store.entries.remove(key);
                return unit;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                CacheVersion version = (CacheVersion) value;
                // Example: a VersionedCache value with version 3 against an arg with version 5
                // gives true; against version 2 it gives false, and a value that is not a
                // VersionedCache always gives false.
                return version instanceof VersionedCache && version.version <= ((CacheVersion) argument).version ? true : flag;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                CoroutineContext context = ((MediaCallback) value).getCoroutineContext();
                ElementKey key = ElementKey.INSTANCE;
                // A Block element is required here: when the context has none, element.getClass()
                // throws a NullPointerException before any job is created.
                ContextElement element = context.get(key);
                element.getClass();
                Block block = (Block) element;
                Object returned = block;
                CompletableJob job = CoroutineBuilders.createJob();
                // The collector receives the new job and the lambda from arg; that job is what the
                // loop below polls and what is finally awaited.
                SuspendCollector collector = new SuspendCollector(job, (Function2) (SuspendLambda) argument, null);
                CoroutineContext merged = CoroutineBuilders.newCoroutineContext(EmptyContext.INSTANCE, block, true);
                CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                // The default dispatcher is added only when the merged context neither is that
                // dispatcher nor already holds an element under ElementKey.
                CoroutineContext combined = merged == dispatcher || merged.get(key) != null ? merged : merged.plus(dispatcher);
                AbstractCoroutine coroutine = new LazyCoroutine(combined, true, 1);
                // Started with CoroutineStart.UNDISPATCHED, passing the coroutine itself as
                // receiver and the collector as its body.
                coroutine.start(CoroutineStart.UNDISPATCHED, coroutine, collector);
                // Keeps waiting on the block until the job completes, retrying when interrupted.
                while (!job.isComplete()) {
                    try {
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        returned = CoroutineBuilders.withContext(block, new MultiSuspendLambda(job, null, 2));
                    } catch (InterruptedException e1) {
                        continue;
                    }
                    return returned;
                }
                // Reached only when the job is already complete on entry to the loop, in which
                // case its awaited result is returned.
                returned = job.await();
                return returned;
            }
            case 3: {
                ResultKt.throwOnFailure(result);
                // Gathers the name of each key entry of the page index, with an initial capacity
                // from CollectionUtils.collectionSizeOrDefault and 10 as the default.
                Iterable iterable = ((PageIndex) value).asMap().keySet();
                ArrayList list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(iterable, 10));
                for (PageEntry entry : (Iterable<PageEntry>) iterable) {
                    list.add(entry.name);
                }
                Set set = (Set) argument;
                // The result is true when the required set is the shared EmptySet instance or when
                // some name in it is missing from the index; an empty set of any other kind, or
                // one whose names are all present, gives false. Example: index names {a, b} with
                // set {a, c} stop at c and return true, while set {a} returns false.
                if (set != EmptySet.INSTANCE) {
                    if (set == null || !set.isEmpty()) {
                        Iterator iterator = set.iterator();
                        do {
                            if (!iterator.hasNext()) {
                                return flag;
                            }
                        } while (list.contains((String) iterator.next()));
                        flag = true;
                    }
                } else {
                    flag = true;
                }
                return flag;
            }
            case 4:
                ResultKt.throwOnFailure(result);
                // Mirrors the kind-4 rule in invoke: the value taken from invoke must be null,
                // otherwise Preconditions.fail runs and null is returned instead of Unit.
                if (value == null) {
                    unitResult = unit;
                } else {
                    Preconditions.fail();
                }
                return unitResult;
            case 5: {
                ResultKt.throwOnFailure(result);
                NetworkStatus networkStatus = ((AnalyticsConfig) value).networkStatus;
                RequestContext requestContext = (RequestContext) argument;
                DiagnosticsLogger logger = (DiagnosticsLogger) requestContext.logger;
                Context context = (Context) requestContext.context;
                context.getClass();
                // Treated as online unless an active network can be ruled out.
                if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                    try {
                        // "connectivity" is the name of Context.CONNECTIVITY_SERVICE.
                        Object systemService = context.getSystemService("connectivity");
                        if (systemService instanceof ConnectivityManager) {
                            Network activeNetwork = ((ConnectivityManager) systemService).getActiveNetwork();
                            if (activeNetwork != null) {
                                NetworkCapabilities networkCapabilities = ((ConnectivityManager) systemService).getNetworkCapabilities(activeNetwork);
                                // An active network of any transport with readable capabilities
                                // counts as online; otherwise the flag stays false.
                                if (networkCapabilities != null) {
                                    flag = true;
                                }
                            }
                        } else {
                            logger.warn("Service is not an instance of ConnectivityManager. Offline mode is not supported");
                            flag = true;
                        }
                    } catch (Throwable e1) {
                        logger.error("Error checking network connectivity: " + e1.getMessage());
                        logger.error(StackTraceUtils.stackTraceToString(e1));
                        flag = true;
                    }
                } else {
                    flag = true;
                }
                // Only a granted permission with a null active network or null capabilities leaves
                // flag false, making offline true; every other path sets offline to false.
                networkStatus.offline = !flag;
                return unit;
            }
            case 6: {
                    ResultKt.throwOnFailure(result);
                    MediaCallback callback = (MediaCallback) value;
                    throw null;
                }
            default: {
                ResultKt.throwOnFailure(result);
                // Kind 7 and any unknown kind land here: the store is read from field b of the
                // a0_2 value and the key held in arg is invalidated in its index.
                CacheStore store = (CacheStore) ((a0_2) value).b;
                String key = (String) argument;
                store.index.invalidate(key);
                return unit;
            }
        }
    }

    /**
     * Used by create for kinds 0, 5 and 7, which carry both value and arg into the new task.
     */
    public ContinuationTask(Object value, Object arg, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.value = value;
        this.arg = arg;
    }

    /**
     * Used for kinds 1, 3, 4 and 6; value starts null and create sets it right after construction.
     */
    public ContinuationTask(Object arg, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.arg = arg;
    }
}
