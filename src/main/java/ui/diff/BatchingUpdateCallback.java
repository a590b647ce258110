package ui.diff;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Joins adjacent updates of the same kind into one before passing them on. The caller extends
 * insertion (kind 1) and removal (kind 2) batches itself; changes (kind 3) are joined here.
 */
public final class BatchingUpdateCallback {
    private final ListUpdateCallback wrapped;
    /** Kind of the pending batch: 0 none, 1 insertion, 2 removal, 3 change. */
    public int b;
    /** First position of the pending batch. */
    public int c = -1;
    /** Item count of the pending batch. */
    public int d = -1;

    public BatchingUpdateCallback(ListUpdateCallback wrapped) {
        this.wrapped = wrapped;
    }

    // Sends the pending batch, if any
    public void a() {
        switch (this.b) {
            case 1:
                this.wrapped.onInserted(this.c, this.d);
                break;
            case 2:
                this.wrapped.onRemoved(this.c, this.d);
                break;
            case 3:
                this.wrapped.onChanged(this.c, this.d, null);
                break;
            default:
                return;
        }
        this.b = 0;
    }

    // Changes count items from position, joined with a pending change it touches or overlaps
    public void b(int position, int count) {
        if (this.b == 3 && position <= this.c + this.d && position + count >= this.c) {
            int previousEnd = this.c + this.d;
            this.c = Math.min(position, this.c);
            this.d = Math.max(previousEnd, position + count) - this.c;
            return;
        }
        a();
        this.c = position;
        this.d = count;
        this.b = 3;
    }

    // Moves one item; a move is never joined, so the pending batch goes first
    public void c(int fromPosition, int toPosition) {
        a();
        this.wrapped.onMoved(fromPosition, toPosition);
    }
}
