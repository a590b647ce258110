package app.keys;

/**
 * The dependencies an identity key store is built from: four stores, two identity providers and
 * the scope its work runs in. The fields are untyped because they are filled before their types
 * are known; the factory casts them.
 */
public class KeyStoreDependencies {
    public final Object firstStore;
    public final Object secondStore;
    public final Object thirdStore;
    public final Object fourthStore;
    public final Object firstProvider;
    public final Object secondProvider;
    public final Object scope;

    public KeyStoreDependencies(Object firstStore, Object secondStore, Object thirdStore, Object fourthStore,
            Object firstProvider, Object secondProvider, Object scope) {
        this.firstStore = firstStore;
        this.secondStore = secondStore;
        this.thirdStore = thirdStore;
        this.fourthStore = fourthStore;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.scope = scope;
    }
}
