package mediabrowser;

import concurrent.ObservableFuture;

/**
 * Supplies the future that BrowseTask kind 0 attaches its completion listener to.
 */
public interface TaskSource {
   ObservableFuture run();
}
