package ui.diff;

/**
 * A move whose other end has not been dispatched yet: a removal waiting for its insertion, or
 * the other way round.
 */
public final class PostponedUpdate {
    /** Position in the list the entry belongs to (old list for a removal, new list otherwise). */
    public final int ownerPosition;
    /** Current position, counted from the end of the list as updated so far. */
    public int b;
    public final boolean removal;

    public PostponedUpdate(int ownerPosition, int currentPosition, boolean removal) {
        this.ownerPosition = ownerPosition;
        this.b = currentPosition;
        this.removal = removal;
    }
}
