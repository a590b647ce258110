/*
 * Declares an empty abstract base that implements the cache handler interface.
 */
package app.connectivity;

public abstract class AbstractCacheHandler implements handlers.CacheHandler {
}
