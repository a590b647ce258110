/*
 * Names each new thread from a counter that starts at 1. Kind 0 builds a fresh Thread named after
 * a tag, while kind 1 takes a thread from the platform default factory and renames it with a
 * numbered prefix.
 */
package app.signin;

import product.Product;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory that names its threads, either after a tag ("AdWorker(tag) #n") or, wrapping
 * the default thread factory, with a numbered "PlayBillingLibrary-" prefix.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final Object delegate;
    /**
     * getAndIncrement hands concurrent callers distinct numbers until the int wraps, so names do
     * not repeat within one factory.
     */
    public final AtomicInteger counter;
    public final int kind;

    public NamedThreadFactory(Product product) {
        this.kind = 1;
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    public NamedThreadFactory(String prefix) {
        this.kind = 0;
        this.delegate = prefix;
        this.counter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(final Runnable r) {
        switch (kind) {
        case 0:
            int count = counter.getAndIncrement();
            String tag = (String) delegate;
            // Capacity 12 covers "AdWorker(" and ") #"; tag "ClientSingle" with count 1 gives
            // "AdWorker(ClientSingle) #1".
            String name = new StringBuilder(12 + tag.length() + String.valueOf(count).length())
                            .append("AdWorker(")
                            .append(tag)
                            .append(") #")
                            .append(count)
                            .toString();
        
            return new Thread(r, name);
        default:
            Thread thread = ((ThreadFactory) delegate).newThread(r);
            thread.setName("PlayBillingLibrary-" + counter.getAndIncrement());
            return thread;
        }
    }
}
