package app.jobs;

import concurrency.Awaiter;

/**
 * Holds one Awaiter. toString labels it WaiterEB in debug output.
 */
public final class WaiterHolder {
    public final Awaiter waiter;

    public WaiterHolder(Awaiter waiter) {
        this.waiter = waiter;
    }

    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
