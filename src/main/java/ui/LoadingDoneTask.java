package ui;

import events.LoadingEvent;

/**
 * Ends the loading state that the first-run Drive setup started with LoadingEvent(true): posted to
 * the UI thread once the setup work is over, whether the listing succeeded or failed (task 1 of
 * IndexedAction, a shrinker-merged class that is not in the build). MainActivity then shows the
 * file list again.
 */
public final class LoadingDoneTask implements Runnable {
    @Override
    public final void run() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingEvent(false));
    }
}
