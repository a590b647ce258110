/*
 * Runs one of two cleanups chosen by selector. One unschedules a delayed task from a dispatcher's
 * handler; the other detaches a listener from a shared file observer.
 */
package app.util;

import androidx.lifecycle.w0_2;

import coroutines.DelayedRunnable;
import coroutines.PeriodicTiming;

import fileobserver.SharedFileObserver;

import java.util.LinkedHashMap;

public final class SwitchingRunnable implements PeriodicTiming {
  public final int selector;
  public final Object target;
  public final Object payload;

	public SwitchingRunnable(Object target, int selector, Object payload) {

    this.selector = selector;
    this.target = target;
    this.payload = payload;
  }

  @Override
	public final void run() {

    switch (this.selector) {
    case 0: {
      final HandlerDispatcher handlerDispatcher = (HandlerDispatcher) this.target;
      final DelayedRunnable delayedRunnable = (DelayedRunnable) payload;
      handlerDispatcher.handler.removeCallbacks(delayedRunnable);
      return;
    }
    // Every selector other than 0 lands here.
    default: {
      String wifiName = (String) this.target;
      w0_2 observer = (w0_2) payload;
      // Under SharedFileObserver.lock the listener is removed from the observer keyed by target.
      // When it was the last one, the entry leaves the map and watching stops; an unknown key does
      // nothing.
      synchronized (SharedFileObserver.lock) {
        LinkedHashMap linkedHashMap = SharedFileObserver.observers;
        SharedFileObserver fileObserver = (SharedFileObserver) linkedHashMap.get(wifiName);
        if (fileObserver != null) {
          fileObserver.listeners.remove(observer);
          if (fileObserver.listeners.isEmpty()) {
            linkedHashMap.remove(wifiName);
            fileObserver.stopWatching();
          }
        }
        return;
      }
    }
    }
  }
}
