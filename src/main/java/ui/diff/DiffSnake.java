package ui.diff;

/**
 * A path found by the diff from (a, b) to (c, d): x counts old list positions and y new list
 * positions. It holds one insertion or removal step and a run of matching items.
 */
public final class DiffSnake {
    /** Start x. */
    public int a;
    /** Start y. */
    public int b;
    /** End x. */
    public int c;
    /** End y. */
    public int d;
    /** True when found by the backward pass. */
    public boolean e;

    // Length of the run of matching items: the shorter of the two spans
    public int a() {
        return Math.min(this.c - this.a, this.d - this.b);
    }
}
