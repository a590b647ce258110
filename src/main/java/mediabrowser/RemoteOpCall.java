/*
 * Holds one remote controller operation with two int arguments and, when delivered, calls the
 * matching Track method with the controller's binder, the sequence number, the index and the
 * argument. Modes 0 to 2 move, remove or replace items, and any other mode sets device volume.
 */
package mediabrowser;

import android.os.RemoteException;

public final class RemoteOpCall implements RemoteCall {
   public final int mode;
   public final Object item;
   public final int index;
   public final int argument;

   public RemoteOpCall(Object item, int index, int argument, int mode) {
      this.mode = mode;
      this.item = item;
      this.index = index;
      this.argument = argument;
   }

   @Override
   public final void deliver(Track callback, int sequenceNumber) throws RemoteException {
      switch (this.mode) {
      case 0: {
         RemoteController controller = (RemoteController) this.item;
         int value = this.argument;
         callback.moveItems(controller.binder, sequenceNumber, this.index, value);
         return;
      }
      case 1: {
         RemoteController controller = (RemoteController) this.item;
         int value = this.argument;
         callback.removeItems(controller.binder, sequenceNumber, this.index, value);
         return;
      }
      case 2: {
         RemoteController controller = (RemoteController) this.item;
         int value = this.argument;
         callback.replaceItemRange(controller.binder, sequenceNumber, this.index, value);
         return;
      }
      // In this mode item is a ControllerWrapper rather than a RemoteController, so the binder
      // comes from its wrapped controller.
      default:
         callback.setDeviceVolume(((ControllerWrapper) this.item).controller.binder, sequenceNumber, this.index, this.argument);
         return;
      }
   }
}
