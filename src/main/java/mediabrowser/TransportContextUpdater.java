/*
 * Serves three callback roles with one long and one request object, and the request's required
 * type depends on the role. As a DatabaseFunction it stores next_request_ms for a backend name and
 * priority in transport_contexts, inserting a row when the update matched none. As a SessionTask
 * it passes the PlayerRequest through Extractors.of to setMediaItems with 0 and the long, and as a
 * RemoteCall it seeks a RemoteController to the long.
 */
package mediabrowser;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import backend.BackendContext;
import collect.Extractors;
import encoding.PriorityCodes;
import eventstore.DatabaseFunction;
import media.PlayerRequest;
import priority.RequestPriority;

public final class TransportContextUpdater implements RemoteCall, SessionTask, DatabaseFunction {
   public final long nextRequestMs;
   public final Object request;

   public TransportContextUpdater(long nextRequestMs, Object request) {
      this.request = request;
      this.nextRequestMs = nextRequestMs;
   }

   /**
    * Java picks this overload when the argument's static type is BackendContext; it stores the
    * same fields as the other constructor.
    */
   public TransportContextUpdater(long nextRequestMs, BackendContext request) {
      this.nextRequestMs = nextRequestMs;
      this.request = request;
   }

   @Override
   public Object apply(Object value) {
      // The two placeholders are the backend name and the numeric priority code, in the order of
      // the where clause below.
      String[] selectionArgs = new String[2];
      BackendContext context = (BackendContext) this.request;
      SQLiteDatabase database = (SQLiteDatabase) value;
      ContentValues values = new ContentValues();
      values.put("next_request_ms", Long.valueOf(this.nextRequestMs));
      String backendName = selectionArgs[0] = context.backendName;
      RequestPriority priority = context.priority;
      selectionArgs[1] = String.valueOf(PriorityCodes.toValue(priority));
      // insert the row when no existing context was updated
      if (database.update("transport_contexts", values, "backend_name = ? and priority = ?", selectionArgs) < 1) {
         // The values already hold next_request_ms, so the inserted row gets all three columns.
         values.put("backend_name", backendName);
         values.put("priority", Integer.valueOf(PriorityCodes.toValue(priority)));
         database.insert("transport_contexts", null, values);
      }
      // Always returns null, since the database change is the only effect.
      return null;
   }

   @Override
   public Object query(SessionCore session, ConnectedController controller, int sequenceNumber) {
      return session.setMediaItems(controller, Extractors.of((PlayerRequest) this.request), 0, this.nextRequestMs);
   }

   @Override
   public void deliver(Track callback, int sequenceNumber) throws RemoteException {
      // Only this role requires the request to be a RemoteController, and the long is passed to
      // seekTo as the position.
      RemoteController controller = (RemoteController) this.request;
      long position = this.nextRequestMs;
      callback.seekTo(controller.binder, sequenceNumber, position);
   }
}
