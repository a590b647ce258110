/*
 * Provider that returns whatever dispatcher the DispatcherHolder static field holds when called.
 */
package app.core;

import dispatch.Dispatcher;
import providers.DispatcherProvider;

public final class DefaultDispatcher implements DispatcherProvider {
   @Override
   public final Dispatcher get() {
      return DispatcherHolder.dispatcher;
   }
}
