/*
 * Forwards an exception to the platform's uncaught-exception pre-handler, reached through
 * reflection, and only on API 26 and 27. Other API levels return at once.
 */
package app.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.coroutine.AbstractContextElement;
import app.coroutine.ContextElement;

import coroutines.Key;

public final class PreHandlerUncaughtHandler extends AbstractContextElement implements ContextElement {
  /**
   * Cached result of the reflective lookup; holds {@code this} until the lookup has been done.
   */
  private volatile Object _preHandler;

  public PreHandlerUncaughtHandler() {
    super(Key.KEY);
  }

  {
    this._preHandler = this;
  }

  public final void dispatchUncaught(Throwable exception)
      throws IllegalAccessException, InvocationTargetException {
    Thread.UncaughtExceptionHandler handler;

    handler = null;
    if (Build.VERSION.SDK_INT < 26/*Oreo*/ || Build.VERSION.SDK_INT >= 28/*Pie*/) {
      return;
    }

    Object preHandler;
    preHandler = this._preHandler;
    Method method;
    // Any value other than this means the lookup already ran. The stored Method, or null after a
    // failed lookup, is reused, so a failed lookup is never retried.
    if (preHandler != this) {
      method = (Method) preHandler;
    }
    else {
      try {
        method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
        // Only a public static method is accepted, because it is invoked with a null receiver.
        if (!Modifier.isPublic(method.getModifiers()) ||
            !Modifier.isStatic(method.getModifiers())) {
          method = null;
        }
      } catch (Throwable e) {
        method = null;
      }

      this._preHandler = method;
    }

    if (method != null) {
      preHandler = method.invoke(null);
    }
    else {
      preHandler = null;
    }

    // The handler is used only if the call returns an UncaughtExceptionHandler; it receives the
    // current thread and the exception.
    if (preHandler instanceof Thread.UncaughtExceptionHandler) {
      handler = (Thread.UncaughtExceptionHandler)preHandler;
    }

    if (handler == null) {
      return;
    }

    handler.uncaughtException(Thread.currentThread(), exception);
  }
}
