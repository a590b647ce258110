package app.coroutines;

import events.PlaybackSnapshot;

/**
 * Runs update() of a playback snapshot, off the caller's thread (kind 27 of TaskRunner).
 */
public final class PlaybackSnapshotUpdater implements Runnable {
   public final Object target;

   public PlaybackSnapshotUpdater(Object target) {
      this.target = target;
   }

   @Override
   public final void run() {
      ((PlaybackSnapshot) target).update();
   }
}
