/*
 * Provides a single shared key whose updateDigest adds nothing, so hashing it leaves a digest
 * unchanged.
 */
package app.keys;

import app.load.Key;

import java.security.MessageDigest;

/** An empty signature key. */
public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override public void updateDigest(MessageDigest md) {}

    @Override public String toString() {
        return "EmptySignature";
    }
}
