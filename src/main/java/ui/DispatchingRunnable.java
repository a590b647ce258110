/*
 * Wraps a runnable so that running the wrapper only forwards it to a pool: position 0 picks the
 * scheduled pool and any other value picks the I/O pool.
 */
package ui;

import app.drive.util.ThreadPools;

public final class DispatchingRunnable implements Runnable {
  public final int currentPosition;
  public final Runnable bgRunnable;

  public DispatchingRunnable(Runnable bgRunnable, int currentPosition) {
    this.currentPosition = currentPosition;
    this.bgRunnable = bgRunnable;
  }

  @Override
  public final void run() {
    // Hands the wrapped runnable to the executor selected by currentPosition
    switch (currentPosition) {
      case 0:
        // The wrapper returns at once; bgRunnable runs later on a pool thread.
        ThreadPools.scheduledPool.execute(bgRunnable);
        break;
      default:
        ThreadPools.ioPool.execute(bgRunnable);
        break;
    }
  }
}
