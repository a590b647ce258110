/*
 * Hands a runnable to an executor and catches any Exception that execute throws, logging it at
 * SEVERE with both objects named instead of propagating it. A pooled executor runs the task later,
 * outside this try.
 */
package app.common;

import com.google.android.gms.internal.cast.q1_2;

import app.session.SessionStore;

import java.util.concurrent.Executor;
import java.util.logging.Level;

public final class SafeExecutor {

  public static final q1_2 logger = new q1_2(4, SafeExecutor.class);

  public SessionStore callback;
  public boolean cancelled;

  public static void executeSafely(Runnable runnable, Executor executor) {
    try {
      executor.execute(runnable);
    } catch (Exception e) {
      // A failing executor is only logged, never rethrown.
      logger
          .b()
          .log(
              Level.SEVERE,
              "RuntimeException while executing runnable " + runnable + " with executor " + executor,
              e);
    }
  }
}
