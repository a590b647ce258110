package tasks;

import android.content.Context;

import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;

/**
 * Syncs a library item with update checks on (task 20 of RunnableDispatcher).
 */
public final class LibraryItemSync implements Runnable {
    public final Object target;
    public final Object payload;

    public LibraryItemSync(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        ((LibraryItem) target).sync((Context) payload, true);
    }
}
