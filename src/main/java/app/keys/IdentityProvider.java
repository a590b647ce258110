package app.keys;

/**
 * Supplies the identity an identity key store keeps.
 */
public interface IdentityProvider {
}
