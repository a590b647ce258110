/*
 * Runs startup initializers listed in a metadata bundle, creating each one once and only after its
 * dependencies. A lazily created shared instance keeps the application context, the discovered
 * initializer classes and a class-to-result cache. discoverInitializers collects the matching
 * classes and passes each to initialize, which recurses through dependencies, caches results and
 * tracks in-progress classes to reject cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import androidx.tracing.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.renvetix.androidmusicplayer.R;

public final class AppInitializer {

    /**
     * Volatile so the unlocked check in getInstance sees a fully built instance.
     */
    public static volatile AppInitializer instance;

    public static final Object LOCK = new Object();

    public final Context context;

    public final HashSet discoveredInitializers;

    public final HashMap results;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
        this.discoveredInitializers = new HashSet<>();
        this.results = new HashMap<>();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            Object obj = LOCK;
            synchronized (obj) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null bundle does nothing. A key qualifies only if its string value equals the startup
     * resource string and it names a class implementing Initializer; a missing class is rethrown
     * as StartupException.
     */
    public final void discoverInitializers(Bundle bundle) {
        Context context = this.context;
        String str = context.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet hashSet = new HashSet();
                Set<String> keySet = bundle.keySet();
                Iterator<String> it = keySet.iterator();
                while (true) {
                    HashSet discovered = this.discoveredInitializers;
                    if (it.hasNext()) {
                        String next = it.next();
                        if (str.equals(bundle.getString(next, null))) {
                            Class cls = Class.forName(next);
                            if (Initializer.class.isAssignableFrom(cls)) {
                                discovered.add(cls);
                            }
                        }
                    } else {
                        Iterator discoveredIterator = discovered.iterator();
                        while (discoveredIterator.hasNext()) {
                            initialize((Class) discoveredIterator.next(), hashSet);
                        }
                        return;
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * If A depends on B and B depends on A, initialize(A) marks A and recurses into B. B's call
     * for A finds A marked and throws, and B's catch wraps that in StartupException.
     */
    public final Object initialize(Class cls, HashSet hashSet) {
        HashMap map = this.results;
        boolean traceEnabled = Trace.isEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // This is checked before the cache, so a class that is still being created is
            // rejected.
            if (hashSet.contains(cls)) {
                throw new IllegalStateException("Cannot initialize ".concat(cls.getName()) + ". Cycle detected.");
            }
            if (map.containsKey(cls)) {
                return map.get(cls);
            }
            hashSet.add(cls);
            try {
                // A no-argument constructor is required; any failure here or in create becomes
                // StartupException.
                Constructor declaredConstructor = cls.getDeclaredConstructor(new Class[0]);
                Object[] args = new Object[0];
                Initializer initializer = (Initializer) declaredConstructor.newInstance(args);
                List dependencies = initializer.dependencies();
                if (!dependencies.isEmpty()) {
                    Iterator it = dependencies.iterator();
                    while (it.hasNext()) {
                        Class dependency = (Class) it.next();
                        if (!map.containsKey(dependency)) {
                            initialize(dependency, hashSet);
                        }
                    }
                }
                Object result = initializer.create(this.context);
                // Unmarking before caching lets later requests for this class hit the cache
                // instead of the cycle check.
                hashSet.remove(cls);
                map.put(cls, result);
                return result;
            } catch (Throwable th) {
                throw new StartupException(th);
            }
        } finally {
            Trace.endSection();
        }
    }
}
