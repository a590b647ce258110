/*
 * Presents an array of enum constants as an immutable list whose membership and index lookups go
 * straight to the slot at a constant's ordinal, so they take constant time and match only when
 * that slot holds the very same instance.
 */
package app.enums;

import app.checks.Preconditions;

import app.collections.AbstractImmutableList;

import java.io.Serializable;

import app.text.StringUtils;

public final class EnumList extends AbstractImmutableList implements Serializable {
    public final Enum[] values;

    public EnumList(Enum[] values) {
        super(0);
        this.values = values;
    }

    @Override
    public boolean contains(Object object) {
        if (!(object instanceof Enum)) {
            return false;
        }
        Enum element = (Enum) object;
        int ordinal = element.ordinal();
        // An ordinal past the array's end, or a slot holding another constant, gives no match; a
        // constant with ordinal 5 in a three-element array yields false.
        Enum e = ordinal >= 0 && ordinal < values.length ? values[ordinal] : (Enum) null;
        return e == element;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Object get(int index) {
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        Preconditions.throwIndexOutOfBounds(
                StringUtils.concat(index, values.length, "index: ", ", size: "));
        return null;
    }

    @Override
    public int indexOf(Object object) {
        if (!(object instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) object;
        int ordinal = element.ordinal();
        Enum e = ordinal >= 0 && ordinal < values.length ? values[ordinal] : (Enum) null;
        return (e == element) ? ordinal : -1;
    }

    @Override
    public int lastIndexOf(Object object) {
        // A constant can match only at its own ordinal, so the first and last index are the same.
        return indexOf(object);
    }
}
