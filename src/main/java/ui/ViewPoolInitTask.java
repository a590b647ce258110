package ui;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Fills the pool of media file rows for a list off the main thread (kind 7 of PoolInitTask, which
 * stays out of the build). BaseItemViewHolder.initPool schedules it when called on the main thread.
 */
public final class ViewPoolInitTask implements Runnable {
    public final ViewGroup viewGroup;
    public final FragmentActivity activity;
    public final int poolSize;

    public ViewPoolInitTask(ViewGroup viewGroup, FragmentActivity activity, int poolSize) {
        this.viewGroup = viewGroup;
        this.activity = activity;
        this.poolSize = poolSize;
    }

    @Override
    public final void run() {
        BaseItemViewHolder.initPool(viewGroup, activity, poolSize);
    }
}
