/*
 * Adapts one PlayerCommand to two callback styles: accept applies the command to a player handle,
 * and query forwards the command's value to the session callback's onSetValue along with the
 * resolved controller.
 */
package mediabrowser;

import common.ValueConsumer;
import media.SessionValue;

public final class CallbackAdapter implements SessionTask, ValueConsumer {
   public final PlayerCommand owner;

   public CallbackAdapter(PlayerCommand owner) {
      this.owner = owner;
   }

   @Override
   public void accept(Object value) {
      this.owner.applyTo((PlayerHandle) value);
   }

   @Override
   public Object query(SessionCore session, ConnectedController controller, int sequenceNumber) {
      Object value = this.owner.value;
      // A null value fails here with NullPointerException before the callback is reached.
      value.getClass();
      SessionValue sessionValue = (SessionValue) value;
      return session.callback.onSetValue(session.instance, session.resolveController(controller), sessionValue);
   }
}
