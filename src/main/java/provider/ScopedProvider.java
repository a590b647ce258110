package provider;

/** A {@link Provider} implementation that memoizes the result of another {@link Provider}. */
public final class ScopedProvider implements Binding {
  public static final Object UNINITIALIZED = new Object();
  public volatile Binding delegate;
  public volatile Object cached;

  /**
   * Wraps the {@code delegate}. This method will cache the value returned by the
   * {@code delegate} on the first call to {@link #get()} by storing that value in a field.
   * All subsequent calls will return the cached value.
   */
  public static Provider of(Binding delegate) {
    // An already scoped provider is returned as is, so wrapping never nests.
    if (delegate instanceof ScopedProvider) {
      return delegate;
    }
    ScopedProvider provider = new ScopedProvider();
    provider.cached = UNINITIALIZED;
    provider.delegate = delegate;
    return provider;
  }

  @Override
  public final Object get() {
    // Double-checked locking: once cached holds a value, get() returns it with one volatile read
    // and no lock.
    Object memoize = cached;
    if (memoize == UNINITIALIZED) {
      synchronized (this) {
        memoize = cached;
        if (memoize == UNINITIALIZED) {
          memoize = delegate.get();
          Object cheap = cached;
          /* Check for recursion: delegate.get() may have stored a value in cached as a side
           * effect; a different value there means a circular dependency. */
          if (cheap != UNINITIALIZED && cheap != memoize) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + cheap
                    + " & "
                    + memoize
                    + ". This is likely due to a circular dependency.");
          }
          cached = memoize;
          // The delegate is never called again after this, because cached no longer equals
          // UNINITIALIZED.
          delegate = null; // Clear out the reference to the delegate on first use.
        }
      }
    }
    return memoize;
  }
}
