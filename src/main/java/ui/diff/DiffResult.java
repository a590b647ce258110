package ui.diff;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Outcome of the list diff. The constructor marks every item of both lists: the low 4 bits say
 * 1 unchanged, 2 changed, 4 moved and changed, 8 moved unchanged (0 means removed or inserted),
 * and the bits above hold the partner's position in the other list. The status arrays are the
 * ones passed in (the diff's scratch arrays, at least as long as either list), so the caller reads
 * the old statuses from its own array.
 */
public final class DiffResult {
    private final ItemDiffCallback callback;
    private final List diagonals;
    private final int[] oldStatuses;
    /** Old list size. */
    public final int b;
    /** New list size. */
    public final int q;
    /** New list statuses. */
    public final int[] C;

    public DiffResult(ItemDiffCallback callback, List diagonals, int[] oldStatuses, int[] newStatuses) {
        this.callback = callback;
        this.diagonals = diagonals;
        this.oldStatuses = oldStatuses;
        this.C = newStatuses;
        Arrays.fill(oldStatuses, 0);
        Arrays.fill(newStatuses, 0);
        this.b = callback.getOldListSize();
        this.q = callback.getNewListSize();
        // Empty diagonals at both corners let the caller's walk reach the items before the first
        // and after the last match.
        DiffDiagonal first = diagonals.isEmpty() ? null : (DiffDiagonal) diagonals.get(0);
        if (first == null || first.a != 0 || first.b != 0) {
            diagonals.add(0, new DiffDiagonal(0, 0, 0));
        }
        diagonals.add(new DiffDiagonal(this.b, this.q, 0));
        for (Object item : diagonals) {
            DiffDiagonal diagonal = (DiffDiagonal) item;
            for (int offset = 0; offset < diagonal.c; offset++) {
                int x = diagonal.a + offset;
                int y = diagonal.b + offset;
                int flag = callback.areContentsTheSame(x, y) ? 1 : 2;
                oldStatuses[x] = (y << 4) | flag;
                newStatuses[y] = (x << 4) | flag;
            }
        }
        // Each removed item looks for an inserted item that is the same: the pair becomes a move.
        int x = 0;
        for (Object item : diagonals) {
            DiffDiagonal diagonal = (DiffDiagonal) item;
            while (x < diagonal.a) {
                if (oldStatuses[x] == 0) {
                    findMatchingInsertion(x);
                }
                x++;
            }
            x = diagonal.a + diagonal.c;
        }
    }

    // Marks the first unmatched new item that is the same as old item x as its move target
    private void findMatchingInsertion(int x) {
        int y = 0;
        for (Object item : this.diagonals) {
            DiffDiagonal diagonal = (DiffDiagonal) item;
            while (y < diagonal.b) {
                if (this.C[y] == 0 && this.callback.p(x, y)) {
                    int flag = this.callback.areContentsTheSame(x, y) ? 8 : 4;
                    this.oldStatuses[x] = (y << 4) | flag;
                    this.C[y] = (x << 4) | flag;
                    return;
                }
                y++;
            }
            y = diagonal.b + diagonal.c;
        }
    }

    /**
     * Takes out the waiting update of the given kind (removal or insertion) for position, if any.
     * The updates queued after it have their current position lowered by one when a removal is
     * asked for, raised by one otherwise.
     */
    public static PostponedUpdate c(Collection postponedUpdates, int position, boolean removal) {
        PostponedUpdate found = null;
        Iterator iterator = postponedUpdates.iterator();
        while (iterator.hasNext()) {
            PostponedUpdate update = (PostponedUpdate) iterator.next();
            if (update.ownerPosition == position && update.removal == removal) {
                found = update;
                iterator.remove();
                break;
            }
        }
        while (iterator.hasNext()) {
            PostponedUpdate update = (PostponedUpdate) iterator.next();
            if (removal) {
                update.b--;
            } else {
                update.b++;
            }
        }
        return found;
    }
}
