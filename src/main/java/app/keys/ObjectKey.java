/*
 * Wraps one non-null object as a key whose equality and hash come from that object, and whose
 * digest input is the object's string form encoded in Key.CHARSET.
 */
package app.keys;

import app.util.Preconditions;

import app.load.Key;

import java.security.MessageDigest;

/** A key object that forwards hash and {@code equals} calls to the contained object. */
public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        Preconditions.checkNotNull(object, "Argument must not be null");
        this.object = object;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Only toString is digested, so unequal objects with the same string form feed identical
        // bytes into the digest.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // A null or non-ObjectKey argument fails the instanceof test and yields false.
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
