/*
 * Mutable fields; only increment, which raises count, holds the instance lock.
 */
package app.player.internal;

public final class Counter {
    public int value;
    public boolean enabled;
    public int version;
    public int count;


    public final synchronized void increment() {
        this.count++;

    }
}
