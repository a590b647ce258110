package ui.diff;

/**
 * A part of both lists still to be diffed: a..b spans the old list and c..d the new list
 * (start inclusive, end exclusive).
 */
public final class DiffRange {
    /** Old list start. */
    public int a;
    /** Old list end. */
    public int b;
    /** New list start. */
    public int c;
    /** New list end. */
    public int d;

    // Number of new list items in the range
    public int a() {
        return this.d - this.c;
    }

    // Number of old list items in the range
    public int b() {
        return this.b - this.a;
    }
}
