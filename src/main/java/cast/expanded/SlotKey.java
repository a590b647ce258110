/*
 * Key for an entry identified by its slot number. It also carries a position and a selected flag,
 * but neither takes part in equality, so new SlotKey(2, 0, true) equals new SlotKey(2, 5, false).
 * In a hash set, the second would count as a duplicate.
 */
package cast.expanded;

public final class SlotKey {
    public final int slot;
    public final int position;
    public final boolean selected;

    public SlotKey(int slot, int position, boolean selected) {
        this.slot = slot;
        this.position = position;
        this.selected = selected;
    }

    // Equality and hash depend on the slot alone.
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SlotKey)) {
            return false;
        } else {
            SlotKey key = (SlotKey) other;
            return this.slot == key.slot;
        }
    }

    @Override
    public final int hashCode() {
        // A boxed Integer hashes to its own value, so the hash is just the slot number.
        return Integer.valueOf(this.slot).hashCode();
    }
}
