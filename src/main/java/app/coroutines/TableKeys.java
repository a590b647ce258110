/*
 * Holds an invalidation observer with parallel arrays of table ids and names, checks at
 * construction that both arrays have equal length, and derives a set of table names from the names
 * array.
 */
package app.coroutines;

import java.util.Collections;
import java.util.Set;

import androidx.room.InvalidationTracker;

import debug.DebugLog;
import kotlin.collections.EmptySet;

public final class TableKeys {
   public final InvalidationTracker.Observer observer;
   public final int[] tableIds;
   public final String[] tableNames;
   public final Set tables;

   public TableKeys(InvalidationTracker.Observer observer, int[] tableIds, String[] tableNames) {
      super();
      this.observer = observer;
      this.tableIds = tableIds;
      this.tableNames = tableNames;
      if (this.tableIds.length != this.tableNames.length) {
         DebugLog.fail("Check failed.");
         // If the fail call returns, throw null still aborts construction with a
         // NullPointerException, so mismatched arrays never produce an instance.
         throw null;
      } else {
         Set keys;
         if (tableNames.length == 0) {
            // An empty names array maps to the shared empty set instead of a new collection.
            keys = EmptySet.INSTANCE;
         } else {
            Set single = Collections.singleton(tableNames[0]);
            keys = single;
         }

         this.tables = keys;
      }
   }
}
