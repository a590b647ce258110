package app.tasks;

import android.os.ConditionVariable;

import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Looks up the library item a media file belongs to and opens the condition variable the caller
 * blocks on (kind 25 of TaskRunnable).
 */
public final class MediaSourceLookup implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public MediaSourceLookup(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        AtomicReference reference = (AtomicReference) this.source;
        MediaFileViewModel item = (MediaFileViewModel) this.target;
        ConditionVariable variable = (ConditionVariable) this.extra;
        // The item is stored before open(), so a thread released from block() sees it in the
        // reference.
        reference.set(item.getMediaSource());
        variable.open();
    }
}
