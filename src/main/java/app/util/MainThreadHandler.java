/*
 * Builds an asynchronous Handler for a Looper, choosing the route by API level, and at class load
 * uses it to make a HandlerDispatcher on the main looper.
 */
package app.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import core.Failure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class MainThreadHandler {
  private static volatile Choreographer choreographer;

  public static final Handler createHandler(Looper looper) {
    try {
        // From API 28 the createAsync factory is called through reflection; a null result throws
        // at getClass() and is rethrown.
        if (Build.VERSION.SDK_INT >= 28) {
            Method declaredMethod = Handler.class.getDeclaredMethod("createAsync", Looper.class);
            Object invoke = declaredMethod.invoke(null, looper);
            invoke.getClass();
            return (Handler) invoke;
        }
        Constructor<Handler> declaredConstructor;
        try {
            // Below 28 the constructor that takes an async flag is tried with true; if it does not
            // exist, a plain synchronous Handler is returned.
            declaredConstructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
        } catch (NoSuchMethodException unused) {
            return new Handler(looper);
        }
        Boolean valueOf = Boolean.valueOf(true);
        return declaredConstructor.newInstance(looper, null, valueOf);
    } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    Object result;

    try {
      result = new HandlerDispatcher(
        createHandler(
        Looper.getMainLooper()
      ), false);
    } catch (Throwable e) {
      // Any failure while building the dispatcher is captured as a Failure and becomes null
      // instead of aborting class initialization.
      result = new Failure(e);
    }

    final HandlerDispatcher dispatcher = (HandlerDispatcher) (result instanceof Failure ? null : result);
  }
}
