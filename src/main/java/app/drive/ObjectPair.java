/*
 * Untyped pair of two objects built on Android's Pair, without generic parameters.
 */
package app.drive;

import android.util.Pair;

public final class ObjectPair extends Pair {
    public ObjectPair(Object obj, Object obj2) {
        super(obj, obj2);
    }
}
