/*
 * Pairs an integer index with another key; equality needs both the index and the inner key to
 * match, and the digest covers the inner key's bytes followed by the index.
 */
package app.keys;

import app.util.Util;

import app.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** Combines a key with an integer index into one key. */
public final class PairKey implements Key {
    public final Key key;
    public final int index;

    public PairKey(int index, Key key) {
        this.index = index;
        this.key = key;
    }

    @Override
    public void updateDigest(MessageDigest md) {
        key.updateDigest(md);
        // ByteBuffer writes big-endian, so index 1 adds bytes 00 00 00 01 after the inner key's
        // input.
        md.update(ByteBuffer.allocate(4).putInt(index).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PairKey) {
            PairKey other = (PairKey) o;
            return index == other.index && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hash(index, key);
    }
}
