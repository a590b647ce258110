/*
 * Hands tasks to a LibrarySessionCore: mode 0 goes through postToSessionThread, and any other mode
 * uses Util.postOrRun on the owner's handler, which runs the task at once when it is already on
 * that handler's thread.
 */
package mediabrowser;

import java.util.concurrent.Executor;

import androidx.media3.common.util.Util;

public final class DelegatingExecutor implements Executor {
   public final int mode;
   public final LibrarySessionCore owner;

   public DelegatingExecutor(LibrarySessionCore owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void execute(Runnable runnable) {
      switch (this.mode) {
      case 0:
         LibrarySessionCore.postToSessionThread(this.owner, runnable);
         return;
      default:
         Util.postOrRun(this.owner.handler, runnable);
         return;
      }
   }
}
