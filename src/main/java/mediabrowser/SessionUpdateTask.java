/*
 * Pushes a player's state into the legacy compat session: mode 0 only sets the playback state
 * built from the player, while any other mode also refreshes the queue from the player's timeline.
 */
package mediabrowser;

import browse.CompatSession;
import media.TimelineData;

public final class SessionUpdateTask implements Runnable {
   public final int mode;
   public final LegacySessionBridge owner;
   public final PlayerHandle item;

   public SessionUpdateTask(LegacySessionBridge owner, PlayerHandle item, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void run() {
      switch (this.mode) {
      case 0: {
         LegacySessionBridge owner = this.owner;
         owner.compatSession.setPlaybackState(owner.createPlaybackState(this.item));
         return;
      }
      default: {
         LegacySessionBridge owner = this.owner;
         CompatSession compatSession = owner.compatSession;
         PlayerHandle player = this.item;
         // The playback state is set first, and the queue is then rebuilt from the same player.
         compatSession.setPlaybackState(owner.createPlaybackState(player));
         // the timeline is only read when the player allows command 17
         owner.queueManager.updateQueue(player.availableCommands().contains(17) ? player.currentTimeline() : TimelineData.EMPTY);
         return;
      }
      }
   }
}
