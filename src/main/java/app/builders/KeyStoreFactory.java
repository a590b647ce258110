package app.builders;

import app.keys.IdentityKeyStore;

/**
 * Builds an identity key store from the dependencies it holds.
 */
public interface KeyStoreFactory {
    IdentityKeyStore buildKeyStore();
}
