package app.tasks;

import ui.SongViewHolder;

/**
 * Runs on the main thread after a playlist row's position was looked up: the first entry cannot
 * move up and the last cannot move down, so those controls are disabled. An entry that is both
 * first and last gets neither.
 */
public final class QueueUpdateTask implements Runnable {
    /** The caller's task number; 1 is the only one used. */
    public final int kind;
    public final SongViewHolder holder;
    public final boolean isFirst;
    public final boolean isLast;

    public QueueUpdateTask(int kind, SongViewHolder holder, boolean isFirst, boolean isLast) {
        this.kind = kind;
        this.holder = holder;
        this.isFirst = isFirst;
        this.isLast = isLast;
    }

    @Override
    public void run() {
        holder.moveUpControl.setEnabled(!isFirst);
        holder.moveDownControl.setEnabled(!isLast);
        // Dimmed like a disabled control, so the row shows which moves are possible.
        holder.moveUpControl.setAlpha(isFirst ? 0.3f : 1f);
        holder.moveDownControl.setAlpha(isLast ? 0.3f : 1f);
    }
}
