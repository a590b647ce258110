/*
 * Supplies a ListenableFuture on demand; BrowseTask kind 0 calls run() and attaches its completion
 * listener to the returned future.
 */
package mediabrowser;

import com.google.common.util.concurrent.ListenableFuture;

public interface TaskSource {
   ListenableFuture run();
}
