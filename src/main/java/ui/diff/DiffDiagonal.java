package ui.diff;

/**
 * A run of c matching items that starts at old position a and new position b.
 */
public final class DiffDiagonal {
    public final int a;
    public final int b;
    public final int c;

    public DiffDiagonal(int x, int y, int size) {
        this.a = x;
        this.b = y;
        this.c = size;
    }
}
