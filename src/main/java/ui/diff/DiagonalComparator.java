package ui.diff;

import java.util.Comparator;

/**
 * Orders diagonals by their old list position. Diagonals never overlap, so this also orders them
 * by new list position.
 */
public final class DiagonalComparator implements Comparator<DiffDiagonal> {
    public static final DiagonalComparator a = new DiagonalComparator();

    @Override
    public int compare(DiffDiagonal first, DiffDiagonal second) {
        return Integer.compare(first.a, second.a);
    }
}
