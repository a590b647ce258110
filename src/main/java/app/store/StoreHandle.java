package app.store;

/**
 * One of the stores an identity key store reads and writes.
 */
public interface StoreHandle {
}
