/*
 * Three shared values, each created through Track.lazy with LazyMode.NONE from its initializer in
 * DefaultInitializers, set once during class initialization.
 */
package app.storage;

import app.database.Track;

import sync.LazyMode;

public final class DefaultKeys
{
    public static final Object entryType;
    public static final Object scopeType;
    public static final Object typeCheck;

    static {
        entryType = Track.lazy(LazyMode.NONE, DefaultInitializers.ENTRY_TYPE);
        scopeType = Track.lazy(LazyMode.NONE, DefaultInitializers.SCOPE_TYPE);
        typeCheck = Track.lazy(LazyMode.NONE, DefaultInitializers.TYPE_CHECK);
    }
}
