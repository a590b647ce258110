/*
 * Runs once a library future has completed and, when the future produced an outcome, delivers that
 * outcome to the controller and then verifies it against the sequence number. Both modes run
 * identical steps.
 */
package mediabrowser;

import concurrent.PendingFuture;

public final class DeferredSendTask implements Runnable {
   public final int mode;
   public final LibrarySessionCore owner;
   public final ConnectedController session;
   public final int sequenceNumber;
   public final PendingFuture future;

   public DeferredSendTask(LibrarySessionCore owner, PendingFuture future, ConnectedController session, int sequenceNumber, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.future = future;
      this.session = session;
      this.sequenceNumber = sequenceNumber;
   }

   @Override
   public final void run() {
      switch (this.mode) {
      case 0: {
         LibrarySessionCore owner = this.owner;
         owner.getClass();
         LibraryOutcome outcome = (LibraryOutcome) LibrarySessionCore.getResultOrNull(this.future);
         // A null from getResultOrNull means there is no outcome, so neither delivery nor
         // verification happens.
         if (outcome != null) {
            owner.deliverResult(this.session, outcome);
            LibrarySessionCore.verifyResult(this.sequenceNumber, outcome);
         }
         return;
      }
      default: {
         LibrarySessionCore owner = this.owner;
         owner.getClass();
         LibraryOutcome outcome = (LibraryOutcome) LibrarySessionCore.getResultOrNull(this.future);
         if (outcome != null) {
            owner.deliverResult(this.session, outcome);
            LibrarySessionCore.verifyResult(this.sequenceNumber, outcome);
         }
         return;
      }
      }
   }
}
