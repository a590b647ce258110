/*
 * Holds seven collaborators, each set once by the constructor and exposed as a public final field;
 * the class has no behaviour of its own.
 */
package app.keys;

import app.common.ExecutionScope;
import app.store.StoreHandle;

/**
 * Keeps identity keys in four stores, fed by two identity providers, with its work run in one
 * scope.
 */
public class IdentityKeyStore {
    /**
     * The four stores share one type, so only their position in the constructor tells them apart,
     * and swapped arguments still compile.
     */
    public final StoreHandle firstStore;
    public final StoreHandle secondStore;
    public final StoreHandle thirdStore;
    public final StoreHandle fourthStore;
    public final IdentityProvider firstProvider;
    public final IdentityProvider secondProvider;
    public final ExecutionScope scope;

    /**
     * Arguments are stored as given, without null checks, in the same order as the seven untyped
     * fields of KeyStoreDependencies.
     */
    public IdentityKeyStore(StoreHandle firstStore, StoreHandle secondStore, StoreHandle thirdStore,
            StoreHandle fourthStore, IdentityProvider firstProvider, IdentityProvider secondProvider,
            ExecutionScope scope) {
        this.firstStore = firstStore;
        this.secondStore = secondStore;
        this.thirdStore = thirdStore;
        this.fourthStore = fourthStore;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.scope = scope;
    }
}
