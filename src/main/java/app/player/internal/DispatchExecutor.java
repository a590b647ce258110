/*
 * Routes Executor calls to a thread chosen at construction. Kinds 0 and 1 always post. Kinds 2 and
 * 3, and every other value, use Util.postOrRun, which runs the task inline when the caller is
 * already on the target handler's thread.
 */
package app.player.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

import mediabrowser.ControllerFuture;
import mediasession.ControllerImpl;
import mediasession.SessionImpl;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.Util;

/**
 * Executor that hands runnables to one of several kinds of targets, selected by kind.
 */
public final class DispatchExecutor implements Executor {

    public final int kind;
    public final Object target;

    public DispatchExecutor(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void execute(Runnable runnable) {
        // The target is cast only when a task arrives, so a kind that does not fit its target
        // fails here with ClassCastException rather than in the constructor.
        switch (this.kind) {
            case 0:
                ((HandlerWrapper) this.target).post(runnable);
                return;
            case 1:
                ((Handler) this.target).post(runnable);
                return;
            case 2:
                Util.postOrRun(((ControllerFuture) this.target).handler, runnable);
                return;
            case 3:
                Util.postOrRun(((ControllerImpl) this.target).handler, runnable);
                return;
            default:
                Util.postOrRun(((SessionImpl) this.target).handler, runnable);
                return;
        }
    }
}
