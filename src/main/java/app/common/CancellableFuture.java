package app.common;

/**
 * A future that counts as cancelled once its stored value is a {@link Cancellation}.
 */
public abstract class CancellableFuture extends FutureBase implements ObservableFuture {

  /**
   * Only the type is checked; a null value or any other value means not cancelled.
   */
  @Override
  public final boolean isCancelled() {
    return this.value instanceof Cancellation;
  }
}
